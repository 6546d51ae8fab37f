// Stand-in for Minecraft 1.8.9 net.minecraft.util.MovementInput (plain host behaviour for AitoClient; not the real game).
package net.minecraft.util;

public class MovementInput {
    public float field_78902_a;
    public float field_78900_b;
    public boolean field_78901_c;
    public boolean field_78899_d;

    public void func_78898_a() { }
}
