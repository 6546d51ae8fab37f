// Stand-in for Minecraft 1.8.9 net.minecraft.util.EnumFacing (plain host behaviour for AitoClient; not the real game).
package net.minecraft.util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

public enum EnumFacing {
    DOWN(0, 1, -1, Axis.Y, 0, -1, 0),
    UP(1, 0, -1, Axis.Y, 0, 1, 0),
    NORTH(2, 3, 2, Axis.Z, 0, 0, -1),
    SOUTH(3, 2, 0, Axis.Z, 0, 0, 1),
    WEST(4, 5, 1, Axis.X, -1, 0, 0),
    EAST(5, 4, 3, Axis.X, 1, 0, 0);

    public static final EnumFacing[] field_82609_l = values();
    private static final EnumFacing[] HORIZONTALS = {SOUTH, WEST, NORTH, EAST};

    private final int index, opposite, horizontalIndex, dx, dy, dz;
    private final Axis axis;

    EnumFacing(int index, int opposite, int horizontalIndex, Axis axis, int dx, int dy, int dz) {
        this.index = index; this.opposite = opposite; this.horizontalIndex = horizontalIndex;
        this.axis = axis; this.dx = dx; this.dy = dy; this.dz = dz;
    }

    public int func_176745_a() { return index; }
    public int func_176736_b() { return horizontalIndex; }
    public Axis func_176740_k() { return axis; }
    public EnumFacing func_176734_d() { return field_82609_l[opposite]; }
    public EnumFacing func_176746_e() {
        switch (this) {
            case NORTH: return EAST;
            case EAST: return SOUTH;
            case SOUTH: return WEST;
            case WEST: return NORTH;
            default: throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        }
    }
    public EnumFacing func_176735_f() {
        switch (this) {
            case NORTH: return WEST;
            case EAST: return NORTH;
            case SOUTH: return EAST;
            case WEST: return SOUTH;
            default: throw new IllegalStateException("Unable to get CCW facing of " + this);
        }
    }
    public int func_82601_c() { return dx; }
    public int func_96559_d() { return dy; }
    public int func_82599_e() { return dz; }
    public Vec3i func_176730_m() { return new Vec3i(dx, dy, dz); }
    public String func_176610_l() { return name().toLowerCase(Locale.ROOT); }
    @Override public String toString() { return func_176610_l(); }

    public static EnumFacing func_82600_a(int i) { return field_82609_l[Math.abs(i % 6)]; }
    public static EnumFacing func_176731_b(int i) { return HORIZONTALS[Math.abs(i % 4)]; }
    public static EnumFacing func_176733_a(double yaw) { return func_176731_b(MathHelper.func_76128_c(yaw / 90.0D + 0.5D) & 3); }
    public static EnumFacing func_176739_a(String name) {
        // Only the exact lower-case name matches here, while Minecraft lower-cases the argument
        // first, so "NORTH" finds north there but gives null here.
        for (EnumFacing f : field_82609_l) if (f.func_176610_l().equals(name)) return f;
        return null;
    }

    public enum Axis {
        X, Y, Z;

        public String func_176719_a() { return name().toLowerCase(Locale.ROOT); }
        public boolean func_176720_b() { return this == Y; }
        public boolean func_176722_c() { return this != Y; }
        @Override public String toString() { return func_176719_a(); }
    }

    public enum Plane implements com.google.common.base.Predicate<EnumFacing>, Iterable<EnumFacing> {
        HORIZONTAL, VERTICAL;

        public EnumFacing[] func_179516_a() { return this == HORIZONTAL ? new EnumFacing[]{NORTH, EAST, SOUTH, WEST} : new EnumFacing[]{UP, DOWN}; }
        @Override public boolean apply(EnumFacing f) { return f != null && (f.func_176740_k() == Axis.Y) == (this == VERTICAL); }
        @Override public Iterator<EnumFacing> iterator() { return Arrays.asList(func_179516_a()).iterator(); }
    }
}
