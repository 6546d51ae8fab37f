// Stand-in for Minecraft 1.8.9 net.minecraft.client.gui.Gui (plain host behaviour for AitoClient; not the real game): text goes to the FontRenderer, shapes draw nothing.
package net.minecraft.client.gui;

public class Gui {
    protected float field_73735_i;

    public static void func_73734_a(int left, int top, int right, int bottom, int color) {}

    protected void func_73733_a(int left, int top, int right, int bottom, int startColor, int endColor) {}

    public void func_73732_a(FontRenderer font, String text, int x, int y, int color) {
        font.func_175063_a(text, (float) (x - font.func_78256_a(text) / 2), (float) y, color);
    }

    public void func_73731_b(FontRenderer font, String text, int x, int y, int color) {
        font.func_175063_a(text, (float) x, (float) y, color);
    }

    /**
     * Textured draws do nothing either, while vanilla's drawTexturedModalRect and the scaled
     * texture helpers emit quads through the Tessellator.
     */
    public void func_73729_b(int x, int y, int textureX, int textureY, int width, int height) {}

    public static void func_146110_a(int x, int y, float u, float v, int width, int height, float texW, float texH) {}

    public static void func_152125_a(int x, int y, float u, float v, int uWidth, int vHeight, int width, int height,
                                     float tileWidth, float tileHeight) {}
}
