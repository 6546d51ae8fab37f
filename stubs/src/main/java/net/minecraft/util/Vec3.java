// Stand-in for Minecraft 1.8.9 net.minecraft.util.Vec3 (plain host behaviour for AitoClient; not the real game).
package net.minecraft.util;

public class Vec3 {
    public final double field_72450_a, field_72448_b, field_72449_c;

    public Vec3(double x, double y, double z) {
        field_72450_a = x == -0.0D ? 0.0D : x;
        field_72448_b = y == -0.0D ? 0.0D : y;
        field_72449_c = z == -0.0D ? 0.0D : z;
    }
    public Vec3(Vec3i v) { this(v.func_177958_n(), v.func_177956_o(), v.func_177952_p()); }

    public Vec3 func_72444_a(Vec3 o) { return new Vec3(o.field_72450_a - field_72450_a, o.field_72448_b - field_72448_b, o.field_72449_c - field_72449_c); }
    public Vec3 func_72432_b() {
        double l = func_72433_c();
        return l < 1.0E-4D ? new Vec3(0, 0, 0) : new Vec3(field_72450_a / l, field_72448_b / l, field_72449_c / l);
    }
    public double func_72430_b(Vec3 o) { return field_72450_a * o.field_72450_a + field_72448_b * o.field_72448_b + field_72449_c * o.field_72449_c; }
    public Vec3 func_178788_d(Vec3 o) { return func_72441_c(-o.field_72450_a, -o.field_72448_b, -o.field_72449_c); }
    public Vec3 func_178787_e(Vec3 o) { return func_72441_c(o.field_72450_a, o.field_72448_b, o.field_72449_c); }
    public Vec3 func_72441_c(double x, double y, double z) { return new Vec3(field_72450_a + x, field_72448_b + y, field_72449_c + z); }
    public double func_72438_d(Vec3 o) { return Math.sqrt(func_72436_e(o)); }
    public double func_72436_e(Vec3 o) {
        double dx = o.field_72450_a - field_72450_a, dy = o.field_72448_b - field_72448_b, dz = o.field_72449_c - field_72449_c;
        return dx * dx + dy * dy + dz * dz;
    }
    public double func_72433_c() { return Math.sqrt(func_72430_b(this)); }

    /** Point on the segment this..end whose x is the given value, or null when outside the segment. */
    public Vec3 func_72429_b(Vec3 end, double x) { return along(end, (x - field_72450_a) / (end.field_72450_a - field_72450_a), end.field_72450_a - field_72450_a); }
    public Vec3 func_72435_c(Vec3 end, double y) { return along(end, (y - field_72448_b) / (end.field_72448_b - field_72448_b), end.field_72448_b - field_72448_b); }
    public Vec3 func_72434_d(Vec3 end, double z) { return along(end, (z - field_72449_c) / (end.field_72449_c - field_72449_c), end.field_72449_c - field_72449_c); }
    private Vec3 along(Vec3 end, double t, double d) {
        if (d * d < 1.0E-7D || t < 0.0D || t > 1.0D) return null;
        return new Vec3(field_72450_a + (end.field_72450_a - field_72450_a) * t, field_72448_b + (end.field_72448_b - field_72448_b) * t, field_72449_c + (end.field_72449_c - field_72449_c) * t);
    }

    public Vec3 func_178789_a(float pitch) {
        float c = MathHelper.func_76134_b(pitch), s = MathHelper.func_76126_a(pitch);
        return new Vec3(field_72450_a, field_72448_b * c + field_72449_c * s, field_72449_c * c - field_72448_b * s);
    }
    public Vec3 func_178785_b(float yaw) {
        float c = MathHelper.func_76134_b(yaw), s = MathHelper.func_76126_a(yaw);
        return new Vec3(field_72450_a * c + field_72449_c * s, field_72448_b, field_72449_c * c - field_72450_a * s);
    }

    @Override public String toString() { return "(" + field_72450_a + ", " + field_72448_b + ", " + field_72449_c + ")"; }
}
