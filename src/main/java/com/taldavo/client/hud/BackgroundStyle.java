package com.taldavo.client.hud;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;

import org.lwjgl.opengl.GL11;

/**
 * Predefined background styles for a HUD element. The ARGB colour is
 * independent of the style: styles choose the shape of the background,
 * colour picks the tint.
 */
public enum BackgroundStyle {

    /** Inherit the global default style. */
    INHERIT,
    /** Plain solid fill. */
    SOLID,
    /** Transparent fill with a 1-px outline of the chosen colour. */
    OUTLINED,
    /** Vertical two-stop gradient — top row = chosen alpha, bottom row = a quarter of it. */
    GRADIENT,
    /** Skip the background draw entirely. */
    TRANSPARENT;

    /**
     * Renders the background for an element occupying
     * {@code [0, w) × [0, h)} in the current GL matrix. The caller is
     * responsible for translate+scale.
     *
     * <p>{@code baseColor} is the ARGB colour to use as the style's
     * "fill colour" — SOLID paints it directly, OUTLINED uses it for
     * the stroke, GRADIENT uses its alpha channel as the top stop and
     * fades to a quarter of that alpha at the bottom. TRANSPARENT is a no-op.
     */
    public void draw(int w, int h, int baseColor) {
        // TRANSPARENT returns before the switch, so it never reaches the solid-fill default below.
        if (this == TRANSPARENT) return;
        // INHERIT falls through to a solid fill.
        switch (this) {
            case SOLID:    Gui.func_73734_a(0, 0, w, h, baseColor); break;
            case OUTLINED: drawOutline(w, h, baseColor); break;
            case GRADIENT: drawGradient(w, h, baseColor); break;
            default:       Gui.func_73734_a(0, 0, w, h, baseColor); break;
        }
    }

    private static void drawOutline(int w, int h, int color) {
        // Just the four edges — interior stays empty.
        Gui.func_73734_a(0,     0,     w, 1,     color); // top
        // Each strip is 1 px thick. The left and right strips span the full height, so every
        // corner pixel is painted by two strips.
        Gui.func_73734_a(0,     h - 1, w, h,     color); // bottom
        Gui.func_73734_a(0,     0,     1, h,     color); // left
        Gui.func_73734_a(w - 1, 0,     w, h,     color); // right
    }

    private static void drawGradient(int w, int h, int color) {
        // Two-stop vertical gradient: top = given colour, bottom =
        // same colour with a quarter of the alpha. A single quad with
        // vertex colours and smooth shading does the interpolation.
        int topAlpha = (color >>> 24) & 0xFF;
        // Example: a top alpha of 200 gives a bottom alpha of 50.
        int botAlpha = Math.max(0, topAlpha / 4); // fade to a low but non-zero floor
        // Both stops keep the original RGB bits. Only the alpha byte differs between them.
        int topCol = (topAlpha << 24) | (color & 0x00FFFFFF);
        int botCol = (botAlpha << 24) | (color & 0x00FFFFFF);

        GlStateManager.func_179090_x(); // disable texture
        GlStateManager.func_179147_l();
        GlStateManager.func_179118_c();
        // Source-alpha blending, so the fading alpha shows as translucency over what is already
        // drawn.
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA,
                GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179103_j(GL11.GL_SMOOTH);

        Tessellator t = Tessellator.func_178181_a();
        WorldRenderer wr = t.func_178180_c();
        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
        // The two top vertices take topCol and the two bottom ones take botCol. Smooth shading
        // blends between the rows.
        addV(wr, w, 0, topCol);
        addV(wr, 0, 0, topCol);
        addV(wr, 0, h, botCol);
        addV(wr, w, h, botCol);
        t.func_78381_a();

        // Flat shading is restored after the draw, so later draws are not smooth-shaded.
        GlStateManager.func_179103_j(GL11.GL_FLAT);
        GlStateManager.func_179084_k();
        GlStateManager.func_179141_d();
        GlStateManager.func_179098_w();
    }

    private static void addV(WorldRenderer wr, int x, int y, int color) {
        // Each byte is mapped to 0..1. For example 0x80 becomes 128/255, about 0.50.
        float a = ((color >>> 24) & 0xFF) / 255.0f;
        float r = ((color >>> 16) & 0xFF) / 255.0f;
        float g = ((color >>>  8) & 0xFF) / 255.0f;
        float b = ( color         & 0xFF) / 255.0f;
        wr.func_181662_b(x, y, 0.0).func_181666_a(r, g, b, a).func_181675_d();
    }
}
