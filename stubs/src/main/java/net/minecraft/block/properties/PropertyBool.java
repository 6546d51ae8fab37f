// Stand-in for Minecraft 1.8.9 net.minecraft.block.properties.PropertyBool (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block.properties;

import java.util.Arrays;
import java.util.Collection;

public class PropertyBool extends PropertyHelper<Boolean> {
    private static final Collection<Boolean> VALUES = Arrays.asList(false, true);

    protected PropertyBool(String name) { super(name, Boolean.class); }

    public static PropertyBool func_177716_a(String name) { return new PropertyBool(name); }
    public Collection<Boolean> func_177700_c() { return VALUES; }
    public String func_177702_a(Boolean value) { return value.toString(); }
}
