// Stand-in for Minecraft 1.8.9 net.minecraft.block.material.Material (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block.material;

public class Material {
    public static final Material field_151579_a = new Material(false, false, false, true); // air
    public static final Material field_151577_b = new Material(true, true, false, false);  // grass
    public static final Material field_151578_c = new Material(true, true, false, false);  // ground
    public static final Material field_151575_d = new Material(true, true, false, false);  // wood
    public static final Material field_151576_e = new Material(true, true, false, false);  // rock
    public static final Material field_151573_f = new Material(true, true, false, false);  // iron
    public static final Material field_151574_g = new Material(true, true, false, false);  // anvil
    public static final Material field_151586_h = new Material(false, false, true, true);  // water
    public static final Material field_151587_i = new Material(false, false, true, true);  // lava
    public static final Material field_151584_j = new Material(true, false, false, false); // leaves
    public static final Material field_151585_k = new Material(false, false, false, false); // plants
    public static final Material field_151580_n = new Material(true, true, false, false);  // cloth
    public static final Material field_151595_p = new Material(true, true, false, false);  // sand
    public static final Material field_151594_q = new Material(false, false, false, false); // circuits
    public static final Material field_151592_s = new Material(true, false, false, false); // glass
    public static final Material field_151591_t = new Material(true, true, false, false);  // redstoneLight
    public static final Material field_151590_u = new Material(true, true, false, false);  // tnt
    public static final Material field_151567_E = new Material(false, false, false, false); // portal
    public static final Material field_151568_F = new Material(true, false, false, false); // cake
    public static final Material field_151569_G = new Material(false, false, false, false); // web

    private final boolean solid, opaque, liquid, replaceable;

    /**
     * Takes four flags and no map colour; the game's Material takes a MapColor and sets
     * replaceability, tool needs and push mobility through setters.
     */
    public Material(boolean solid, boolean opaque, boolean liquid, boolean replaceable) {
        this.solid = solid; this.opaque = opaque; this.liquid = liquid; this.replaceable = replaceable;
    }

    public boolean func_76224_d() { return liquid; }
    public boolean func_76220_a() { return solid; }
    /**
     * Returns the solid flag; in the game blocksMovement is overridden on its own and can differ
     * from isSolid.
     */
    public boolean func_76230_c() { return solid; }
    public boolean func_76222_j() { return replaceable; }
    public boolean func_76218_k() { return opaque; }
}
