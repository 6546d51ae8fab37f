// Stand-in for Minecraft 1.8.9 net.minecraft.potion.PotionEffect (plain host behaviour for AitoClient; not the real game).
package net.minecraft.potion;

import net.minecraft.entity.EntityLivingBase;

public class PotionEffect {
    private final int field_76462_a;
    private int field_76460_b;
    private final int field_76461_c;
    private boolean field_100013_f;

    public PotionEffect(int id, int duration) { this(id, duration, 0); }
    public PotionEffect(int id, int duration, int amplifier) {
        this.field_76462_a = id;
        this.field_76460_b = duration;
        this.field_76461_c = amplifier;
    }
    public PotionEffect(PotionEffect other) { this(other.field_76462_a, other.field_76460_b, other.field_76461_c); }

    public int func_76456_a() { return field_76462_a; }
    public int func_76459_b() { return field_76460_b; }
    public int func_76458_c() { return field_76461_c; }
    public boolean func_100011_g() { return field_100013_f; }
    public void func_100012_b(boolean max) { field_100013_f = max; }
    public String func_76453_d() { Potion p = Potion.field_76425_a[field_76462_a]; return p == null ? "potion.unknown" : p.func_76393_a(); }

    /** One tick: counts down; false once the effect has run out. */
    public boolean func_76455_a(EntityLivingBase entity) {
        // The entity argument is ignored here: Minecraft also applies the potion's effect to the
        // entity on ready ticks, while this stub only counts the duration down.
        if (field_76460_b > 0) field_76460_b--;
        return field_76460_b > 0;
    }

    @Override public String toString() {
        return func_76453_d() + (field_76461_c > 0 ? " x " + (field_76461_c + 1) : "") + ", Duration: " + field_76460_b;
    }
}
