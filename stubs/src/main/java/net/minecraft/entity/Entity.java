// Stand-in for Minecraft 1.8.9 net.minecraft.entity.Entity (plain host behaviour for AitoClient; not the real game).
package net.minecraft.entity;

import java.util.UUID;
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

/** Position, motion, rotation and size; the bounding box follows the position. The host moves entities with func_70080_a / func_70107_b. */
public abstract class Entity implements ICommandSender {
    private static int field_70152_a;
    private int field_145783_c = field_70152_a++;
    protected UUID field_96093_i = UUID.randomUUID();
    public World field_70170_p;
    public double field_70169_q, field_70167_r, field_70166_s;
    public double field_70165_t, field_70163_u, field_70161_v;
    public double field_70142_S, field_70137_T, field_70136_U;
    public double field_70159_w, field_70181_x, field_70179_y;
    public float field_70177_z, field_70125_A, field_70126_B, field_70127_C;
    private AxisAlignedBB field_70121_D = new AxisAlignedBB(0, 0, 0, 0, 0, 0);
    public boolean field_70122_E;
    public boolean field_70128_L;
    public float field_70130_N = 0.6F;
    public float field_70131_O = 1.8F;
    public int field_70173_aa;
    public float field_70143_R;
    public int field_71093_bK;
    private int field_70151_c;
    public Entity field_70154_o, field_70153_n;
    private boolean sneaking, sprinting, invisible, alwaysRenderNameTag;
    private String customName = "";

    public Entity(World world) {
        this.field_70170_p = world;
        func_70107_b(0, 0, 0);
    }

    public int func_145782_y() { return field_145783_c; }
    public void func_145769_d(int id) { field_145783_c = id; }
    public UUID func_110124_au() { return field_96093_i; }
    public World func_130014_f_() { return field_70170_p; }
    public void func_70029_a(World world) { field_70170_p = world; }
    public void func_70106_y() { field_70128_L = true; }
    public boolean func_70089_S() { return !field_70128_L; }

    protected void func_70105_a(float width, float height) {
        if (width != field_70130_N || height != field_70131_O) {
            field_70130_N = width;
            field_70131_O = height;
            // Rebuilds the box centred on the position; Minecraft keeps the box's minimum corner
            // fixed instead.
            func_70107_b(field_70165_t, field_70163_u, field_70161_v);
        }
    }
    public void func_70107_b(double x, double y, double z) {
        field_70165_t = x; field_70163_u = y; field_70161_v = z;
        float w = field_70130_N / 2.0F;
        field_70121_D = new AxisAlignedBB(x - w, y, z - w, x + w, y + field_70131_O, z + w);
    }
    /** Sets position and rotation and makes the previous-tick values the same (no interpolation). */
    public void func_70080_a(double x, double y, double z, float yaw, float pitch) {
        field_70169_q = field_70142_S = x;
        field_70167_r = field_70137_T = y;
        field_70166_s = field_70136_U = z;
        field_70126_B = field_70177_z = yaw;
        field_70127_C = field_70125_A = pitch;
        func_70107_b(x, y, z);
    }
    public void func_70012_b(double x, double y, double z, float yaw, float pitch) { func_70080_a(x, y, z, yaw, pitch); }
    public AxisAlignedBB func_174813_aQ() { return field_70121_D; }
    public void func_174826_a(AxisAlignedBB box) { field_70121_D = box; }

    /** One tick: the current values become the previous ones. */
    public void func_70071_h_() {
        // Unlike Minecraft's tick, there is no fire damage, no halving of fall distance in lava
        // and no removal of entities below y -64.
        field_70169_q = field_70142_S = field_70165_t;
        field_70167_r = field_70137_T = field_70163_u;
        field_70166_s = field_70136_U = field_70161_v;
        field_70126_B = field_70177_z;
        field_70127_C = field_70125_A;
        field_70173_aa++;
        // Lava sets 300 ticks, Minecraft's 15 seconds of fire, even for fire-immune entities,
        // which Minecraft skips.
        if (func_180799_ab()) field_70151_c = 300;
        else if (func_70090_H()) field_70151_c = 0;
        else if (field_70151_c > 0) field_70151_c--;
    }

    public float func_70047_e() { return field_70131_O * 0.85F; }
    public Vec3 func_174791_d() { return new Vec3(field_70165_t, field_70163_u, field_70161_v); }
    public BlockPos func_180425_c() { return new BlockPos(field_70165_t, field_70163_u + 0.5D, field_70161_v); }
    public Vec3 func_174824_e(float partialTicks) {
        if (partialTicks == 1.0F) return new Vec3(field_70165_t, field_70163_u + func_70047_e(), field_70161_v);
        return new Vec3(field_70169_q + (field_70165_t - field_70169_q) * partialTicks,
                field_70167_r + (field_70163_u - field_70167_r) * partialTicks + func_70047_e(),
                field_70166_s + (field_70161_v - field_70166_s) * partialTicks);
    }
    public Vec3 func_70676_i(float partialTicks) {
        if (partialTicks == 1.0F) return func_174806_f(field_70125_A, field_70177_z);
        return func_174806_f(field_70127_C + (field_70125_A - field_70127_C) * partialTicks, field_70126_B + (field_70177_z - field_70126_B) * partialTicks);
    }
    protected final Vec3 func_174806_f(float pitch, float yaw) {
        float c = MathHelper.func_76134_b(-yaw * 0.017453292F - (float) Math.PI), s = MathHelper.func_76126_a(-yaw * 0.017453292F - (float) Math.PI);
        float pc = -MathHelper.func_76134_b(-pitch * 0.017453292F), ps = MathHelper.func_76126_a(-pitch * 0.017453292F);
        return new Vec3(s * pc, ps, c * pc);
    }
    public EnumFacing func_174811_aO() { return EnumFacing.func_176731_b(MathHelper.func_76128_c(field_70177_z * 4.0F / 360.0F + 0.5D) & 3); }

    /** Adds to the motion from a strafe/forward input, turned by the yaw. */
    public void func_70060_a(float strafe, float forward, float friction) {
        float f = strafe * strafe + forward * forward;
        if (f >= 1.0E-4F) {
            f = MathHelper.func_76129_c(f);
            if (f < 1.0F) f = 1.0F;
            f = friction / f;
            strafe *= f;
            forward *= f;
            float s = MathHelper.func_76126_a(field_70177_z * (float) Math.PI / 180.0F), c = MathHelper.func_76134_b(field_70177_z * (float) Math.PI / 180.0F);
            field_70159_w += strafe * c - forward * s;
            field_70179_y += forward * c + strafe * s;
        }
    }

    public double func_70011_f(double x, double y, double z) { return Math.sqrt(func_70092_e(x, y, z)); }
    public double func_70092_e(double x, double y, double z) {
        double dx = field_70165_t - x, dy = field_70163_u - y, dz = field_70161_v - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public float func_70032_d(Entity e) { return (float) Math.sqrt(func_70068_e(e)); }
    public double func_70068_e(Entity e) { return func_70092_e(e.field_70165_t, e.field_70163_u, e.field_70161_v); }

    private boolean inMaterial(Material m) {
        if (field_70170_p == null) return false;
        // Tests only the block at the entity's position; Minecraft checks a region of the bounding
        // box, so an entity partly in water or lava can count there but not here.
        Block b = field_70170_p.func_180495_p(new BlockPos(field_70165_t, field_70163_u, field_70161_v)).func_177230_c();
        return b.func_149688_o() == m;
    }
    public boolean func_70090_H() { return inMaterial(Material.field_151586_h); }
    public boolean func_180799_ab() { return inMaterial(Material.field_151587_i); }
    /** isBurning: set alight by lava (as the server does), put out by water. */
    public boolean func_70027_ad() { return field_70151_c > 0; }
    public boolean func_70093_af() { return sneaking; }
    public void func_70095_a(boolean b) { sneaking = b; }
    public boolean func_70051_ag() { return sprinting; }
    public void func_70031_b(boolean b) { sprinting = b; }
    public boolean func_82150_aj() { return invisible; }
    public void func_82142_c(boolean b) { invisible = b; }
    public boolean func_70067_L() { return false; }
    public float func_70111_Y() { return 0.1F; }
    public boolean func_70115_ae() { return field_70154_o != null; }

    public String func_95999_t() { return customName; }
    public void func_96094_a(String name) { customName = name == null ? "" : name; }
    public boolean func_145818_k_() { return !customName.isEmpty(); }
    public boolean func_174833_aM() { return alwaysRenderNameTag; }
    public void func_174805_g(boolean b) { alwaysRenderNameTag = b; }

    /**
     * Without a custom name this gives the class's simple name; Minecraft gives the translated
     * entity-type name.
     */
    public String func_70005_c_() { return func_145818_k_() ? customName : getClass().getSimpleName(); }
    /**
     * Plain text only; Minecraft also sets a hover event and the UUID as insertion text.
     */
    public IChatComponent func_145748_c_() { return new ChatComponentText(func_70005_c_()); }
    public void func_145747_a(IChatComponent component) { }
    public void func_85030_a(String sound, float volume, float pitch) {
        if (field_70170_p != null) field_70170_p.func_72980_b(field_70165_t, field_70163_u, field_70161_v, sound, volume, pitch, false);
    }

    @Override public String toString() {
        // Omits the world name and prints coordinates unrounded, unlike Minecraft's two-decimal
        // format.
        return getClass().getSimpleName() + "['" + func_70005_c_() + "'/" + field_145783_c + ", x=" + field_70165_t + ", y=" + field_70163_u + ", z=" + field_70161_v + "]";
    }
}
