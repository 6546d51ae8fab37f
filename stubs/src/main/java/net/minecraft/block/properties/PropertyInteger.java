// Stand-in for Minecraft 1.8.9 net.minecraft.block.properties.PropertyInteger (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PropertyInteger extends PropertyHelper<Integer> {
    private final List<Integer> values = new ArrayList<>();

    /**
     * Unchecked here; the game throws IllegalArgumentException for negative min or max not above
     * min.
     */
    protected PropertyInteger(String name, int min, int max) {
        super(name, Integer.class);
        for (int i = min; i <= max; i++) values.add(i);
    }

    public static PropertyInteger func_177719_a(String name, int min, int max) { return new PropertyInteger(name, min, max); }
    public Collection<Integer> func_177700_c() { return values; }
    public String func_177702_a(Integer value) { return value.toString(); }
}
