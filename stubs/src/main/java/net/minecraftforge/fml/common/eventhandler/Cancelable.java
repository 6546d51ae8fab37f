// Stand-in for Forge 1.8.9 net.minecraftforge.fml.common.eventhandler.Cancelable (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.fml.common.eventhandler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Cancelable
{
}
