// Stand-in for Forge 1.8.9 net.minecraftforge.fml.common.Mod (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod
{
    String modid();

    String name() default "";

    String version() default "";

    boolean clientSideOnly() default false;

    /** Marks a method taking one FML lifecycle event; {@link Loader#post(Object)} calls it. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface EventHandler
    {
    }
}
