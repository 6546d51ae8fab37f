// Stand-in for Minecraft 1.8.9 net.minecraft.util.AxisAlignedBB (plain host behaviour for AitoClient; not the real game).
package net.minecraft.util;

public class AxisAlignedBB {
    public final double field_72340_a, field_72338_b, field_72339_c, field_72336_d, field_72337_e, field_72334_f;

    public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2) {
        field_72340_a = Math.min(x1, x2); field_72338_b = Math.min(y1, y2); field_72339_c = Math.min(z1, z2);
        field_72336_d = Math.max(x1, x2); field_72337_e = Math.max(y1, y2); field_72334_f = Math.max(z1, z2);
    }
    public AxisAlignedBB(BlockPos a, BlockPos b) {
        this(a.func_177958_n(), a.func_177956_o(), a.func_177952_p(), b.func_177958_n(), b.func_177956_o(), b.func_177952_p());
    }

    public static AxisAlignedBB func_178781_a(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new AxisAlignedBB(x1, y1, z1, x2, y2, z2);
    }

    /** Stretches the box in the direction of the given vector. */
    public AxisAlignedBB func_72321_a(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a + Math.min(x, 0), field_72338_b + Math.min(y, 0), field_72339_c + Math.min(z, 0),
                field_72336_d + Math.max(x, 0), field_72337_e + Math.max(y, 0), field_72334_f + Math.max(z, 0));
    }
    public AxisAlignedBB func_72314_b(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a - x, field_72338_b - y, field_72339_c - z, field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }
    public AxisAlignedBB func_72317_d(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a + x, field_72338_b + y, field_72339_c + z, field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }
    public AxisAlignedBB func_111270_a(AxisAlignedBB o) {
        return new AxisAlignedBB(Math.min(field_72340_a, o.field_72340_a), Math.min(field_72338_b, o.field_72338_b), Math.min(field_72339_c, o.field_72339_c),
                Math.max(field_72336_d, o.field_72336_d), Math.max(field_72337_e, o.field_72337_e), Math.max(field_72334_f, o.field_72334_f));
    }
    public boolean func_72326_a(AxisAlignedBB o) {
        return o.field_72336_d > field_72340_a && o.field_72340_a < field_72336_d && o.field_72337_e > field_72338_b
                && o.field_72338_b < field_72337_e && o.field_72334_f > field_72339_c && o.field_72339_c < field_72334_f;
    }
    public boolean func_72318_a(Vec3 v) {
        return v.field_72450_a > field_72340_a && v.field_72450_a < field_72336_d && v.field_72448_b > field_72338_b
                && v.field_72448_b < field_72337_e && v.field_72449_c > field_72339_c && v.field_72449_c < field_72334_f;
    }
    public double func_72320_b() {
        return (field_72336_d - field_72340_a + field_72337_e - field_72338_b + field_72334_f - field_72339_c) / 3.0D;
    }

    /** First point where the segment from..to enters this box, with the face it crosses; null on a miss. */
    public MovingObjectPosition func_72327_a(Vec3 from, Vec3 to) {
        Vec3[] hits = {
            from.func_72429_b(to, field_72340_a), from.func_72429_b(to, field_72336_d),
            from.func_72435_c(to, field_72338_b), from.func_72435_c(to, field_72337_e),
            from.func_72434_d(to, field_72339_c), from.func_72434_d(to, field_72334_f)};
        EnumFacing[] faces = {EnumFacing.WEST, EnumFacing.EAST, EnumFacing.DOWN, EnumFacing.UP, EnumFacing.NORTH, EnumFacing.SOUTH};
        Vec3 best = null;
        EnumFacing face = null;
        for (int i = 0; i < 6; i++) {
            Vec3 h = hits[i];
            if (h == null) continue;
            boolean in = (i < 2 || h.field_72450_a >= field_72340_a && h.field_72450_a <= field_72336_d)
                    && (i / 2 == 1 || h.field_72448_b >= field_72338_b && h.field_72448_b <= field_72337_e)
                    && (i > 3 || h.field_72449_c >= field_72339_c && h.field_72449_c <= field_72334_f);
            if (in && (best == null || from.func_72436_e(h) < from.func_72436_e(best))) { best = h; face = faces[i]; }
        }
        return best == null ? null : new MovingObjectPosition(best, face);
    }

    @Override public String toString() {
        return "box[" + field_72340_a + ", " + field_72338_b + ", " + field_72339_c + " -> " + field_72336_d + ", " + field_72337_e + ", " + field_72334_f + "]";
    }
}
