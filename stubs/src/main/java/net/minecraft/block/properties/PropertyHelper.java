// Stand-in for Minecraft 1.8.9 net.minecraft.block.properties.PropertyHelper (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block.properties;

/**
 * No equals or hashCode here; the game's PropertyHelper compares name and value class.
 */
public abstract class PropertyHelper<T extends Comparable<T>> implements IProperty<T> {
    private final Class<T> valueClass;
    private final String name;

    protected PropertyHelper(String name, Class<T> valueClass) { this.name = name; this.valueClass = valueClass; }

    public String func_177701_a() { return name; }
    public Class<T> func_177699_b() { return valueClass; }
    @Override public String toString() { return "Property{name=" + name + ", values=" + func_177700_c() + "}"; }
}
