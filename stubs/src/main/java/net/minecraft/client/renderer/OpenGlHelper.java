// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.OpenGlHelper (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.renderer;

public class OpenGlHelper {
    public static int field_77478_a = 33984;
    public static int field_77476_b = 33985;
    public static float lastBrightnessX = 0.0F;
    public static float lastBrightnessY = 0.0F;

    public static void func_77475_a(int target, float x, float y) {
        if (target == field_77476_b) { lastBrightnessX = x; lastBrightnessY = y; }
    }
}
