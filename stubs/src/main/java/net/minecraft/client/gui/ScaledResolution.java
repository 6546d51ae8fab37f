// Stand-in for Minecraft 1.8.9 net.minecraft.client.gui.ScaledResolution (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {
    private double field_78332_c;
    private double field_78329_d;
    private int field_78333_a;
    private int field_78331_b;
    private int field_78330_e;

    public ScaledResolution(Minecraft mc) {
        this.field_78333_a = mc.field_71443_c;
        this.field_78331_b = mc.field_71440_d;
        this.field_78330_e = 1;
        int scale = mc.field_71474_y.field_74335_Z;
        if (scale == 0) scale = 1000;
        while (field_78330_e < scale && field_78333_a / (field_78330_e + 1) >= 320
                && field_78331_b / (field_78330_e + 1) >= 240) {
            ++field_78330_e;
        }
        // The real class then lowers an odd factor above 1 by one when the Unicode font is in use.
        this.field_78332_c = (double) field_78333_a / (double) field_78330_e;
        this.field_78329_d = (double) field_78331_b / (double) field_78330_e;
        this.field_78333_a = (int) Math.ceil(field_78332_c);
        this.field_78331_b = (int) Math.ceil(field_78329_d);
    }

    public int func_78326_a() { return field_78333_a; }
    public int func_78328_b() { return field_78331_b; }
    public double func_78327_c() { return field_78332_c; }
    public double func_78324_d() { return field_78329_d; }
    public int func_78325_e() { return field_78330_e; }
}
