// Stand-in for Minecraft 1.8.9 net.minecraft.world.biome.BiomeGenBase (plain host behaviour for AitoClient; not the real game).
package net.minecraft.world.biome;

public class BiomeGenBase {
    private static final BiomeGenBase[] BIOMES = new BiomeGenBase[256];

    public static final BiomeGenBase field_76771_b = new BiomeGenBase(0, "Ocean");
    public static final BiomeGenBase field_76772_c = new BiomeGenBase(1, "Plains");
    public static final BiomeGenBase field_76769_d = new BiomeGenBase(2, "Desert");
    public static final BiomeGenBase field_76767_f = new BiomeGenBase(4, "Forest");
    public static final BiomeGenBase field_76782_w = new BiomeGenBase(21, "Jungle");

    public final int field_76756_M;
    public String field_76791_y;

    protected BiomeGenBase(int id, String name) {
        this.field_76756_M = id;
        this.field_76791_y = name;
        BIOMES[id] = this;
    }

    /**
     * An out-of-range ID gives null here, while the game logs a warning and returns Ocean.
     */
    public static BiomeGenBase func_150568_d(int id) { return id >= 0 && id < BIOMES.length ? BIOMES[id] : null; }
}
