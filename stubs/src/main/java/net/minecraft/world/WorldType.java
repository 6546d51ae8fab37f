// Stand-in for Minecraft 1.8.9 net.minecraft.world.WorldType (plain host behaviour for AitoClient; not the real game).
package net.minecraft.world;

public class WorldType {
    public static final WorldType field_77137_b = new WorldType("default");
    public static final WorldType field_77138_c = new WorldType("flat");

    private final String field_77140_h;

    private WorldType(String name) { this.field_77140_h = name; }

    public String func_77127_a() { return field_77140_h; }
}
