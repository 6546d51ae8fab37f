// Stand-in for Minecraft 1.8.9 net.minecraft.potion.Potion (plain host behaviour for AitoClient; not the real game).
package net.minecraft.potion;

public class Potion {
    public static final Potion[] field_76425_a = new Potion[32];

    public static final Potion field_76424_c = new Potion(1, "moveSpeed", false).func_76399_b(0, 0);
    public static final Potion field_76421_d = new Potion(2, "moveSlowdown", true).func_76399_b(1, 0);
    public static final Potion field_76422_e = new Potion(3, "digSpeed", false).func_76399_b(2, 0);
    public static final Potion field_76419_f = new Potion(4, "digSlowDown", true).func_76399_b(3, 0);
    public static final Potion field_76420_g = new Potion(5, "damageBoost", false).func_76399_b(4, 0);
    public static final Potion field_76432_h = new Potion(6, "heal", false);
    public static final Potion field_76433_i = new Potion(7, "harm", true);
    public static final Potion field_76430_j = new Potion(8, "jump", false).func_76399_b(2, 1);
    public static final Potion field_76431_k = new Potion(9, "confusion", true).func_76399_b(3, 1);
    public static final Potion field_76428_l = new Potion(10, "regeneration", false).func_76399_b(7, 0);
    public static final Potion field_76429_m = new Potion(11, "resistance", false).func_76399_b(6, 1);
    public static final Potion field_76426_n = new Potion(12, "fireResistance", false).func_76399_b(7, 1);
    public static final Potion field_76427_o = new Potion(13, "waterBreathing", false).func_76399_b(0, 2);
    public static final Potion field_76441_p = new Potion(14, "invisibility", false).func_76399_b(0, 1);
    public static final Potion field_76440_q = new Potion(15, "blindness", true).func_76399_b(5, 1);
    public static final Potion field_76439_r = new Potion(16, "nightVision", false).func_76399_b(4, 1);
    public static final Potion field_76438_s = new Potion(17, "hunger", true).func_76399_b(1, 1);
    public static final Potion field_76437_t = new Potion(18, "weakness", true).func_76399_b(5, 0);
    public static final Potion field_76436_u = new Potion(19, "poison", true).func_76399_b(6, 0);
    public static final Potion field_82731_v = new Potion(20, "wither", true).func_76399_b(1, 2);
    public static final Potion field_180152_w = new Potion(21, "healthBoost", false).func_76399_b(7, 2);
    public static final Potion field_76444_x = new Potion(22, "absorption", false).func_76399_b(2, 2);
    public static final Potion field_76443_y = new Potion(23, "saturation", false);

    public final int field_76415_H;
    private final String field_76416_I;
    private final boolean field_76418_K;
    private int field_76417_J = -1;

    /**
     * Unlike the game's constructor, this one takes no colour, and no effect here gets the
     * effectiveness or attribute modifiers the game assigns, such as the movement-speed change on
     * speed.
     */
    protected Potion(int id, String name, boolean badEffect) {
        this.field_76415_H = id;
        this.field_76416_I = "potion." + name;
        this.field_76418_K = badEffect;
        field_76425_a[id] = this;
    }

    protected Potion func_76399_b(int x, int y) { field_76417_J = x + y * 8; return this; }
    public String func_76393_a() { return field_76416_I; }
    public boolean func_76400_d() { return field_76417_J >= 0; }
    public int func_76392_e() { return field_76417_J; }
    public boolean func_76398_f() { return field_76418_K; }
    public int func_76396_c() { return field_76415_H; }
    @Override public String toString() { return field_76416_I; }
}
