/*
 * Renders text from an AWT font by rasterizing characters 32 to 255 once into a 1024x512 texture
 * atlas and then drawing one textured quad per character. Each of the four presets is created on
 * first request and reused afterwards. Measuring and drawing both call ensureAtlas first, so glyph
 * metrics are filled in before they are read. getStringWidth and getHeight return real screen
 * pixels, and the scaled variants divide those by the GUI scale factor.
 */
package com.taldavo.client.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.texture.DynamicTexture;

import org.lwjgl.opengl.GL11;

public class CustomFont {
    private static CustomFont regularInstance;
    private static CustomFont boldInstance;
    private static CustomFont smallInstance;
    private static CustomFont tinyInstance;

    private final Font awtFont;
    /**
     * getStringWidth adds (int) tracking, so presets below 1 add nothing to the measured width,
     * while drawString advances by the full fractional value.
     */
    private final float tracking; // extra spacing between chars in px

    // Glyph atlas: characters 32-255
    private int texId = -1;
    /**
     * Set to 1024x512 in buildAtlas and used as divisors when turning glyph pixel positions into
     * texture coordinates.
     */
    private int imgW, imgH;
    /**
     * Indexed by character code; glyphIndex maps codes outside 32..255 to 63, so only those
     * entries are read.
     */
    private final int[] charX = new int[256];
    private final int[] charY = new int[256];
    private final int[] charW = new int[256];
    private int charHeight;

    private CustomFont(Font font, float tracking) {
        this.awtFont = font;
        this.tracking = tracking;
    }

    // ─── Presets ───

    public static CustomFont regular() {
        // Built on the first call and returned unchanged on every later call.
        if (regularInstance == null) {
            Font f = new Font("SansSerif", Font.PLAIN, 22);
            regularInstance = new CustomFont(f, 0.5f);
        }
        return regularInstance;
    }

    public static CustomFont bold() {
        if (boldInstance == null) {
            Font f = new Font("SansSerif", Font.BOLD, 24);
            boldInstance = new CustomFont(f, 1.0f);
        }
        return boldInstance;
    }

    public static CustomFont small() {
        if (smallInstance == null) {
            Font f = new Font("SansSerif", Font.PLAIN, 18);
            smallInstance = new CustomFont(f, 0.3f);
        }
        return smallInstance;
    }

    public static CustomFont tiny() {
        if (tinyInstance == null) {
            Font f = new Font("SansSerif", Font.PLAIN, 14);
            tinyInstance = new CustomFont(f, 0.2f);
        }
        return tinyInstance;
    }

    // ─── Atlas Building ───

    private void buildAtlas() {
        // A throwaway 1x1 image is used only to get FontMetrics, so charHeight is known before
        // glyphs are placed.
        BufferedImage tmp = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = tmp.createGraphics();
        g.setFont(awtFont);
        FontMetrics fm = g.getFontMetrics();
        charHeight = fm.getHeight();
        g.dispose();

        // Atlas dimensions: 1024 wide to fit all printable chars
        imgW = 1024;
        imgH = 512;
        BufferedImage atlas = new BufferedImage(imgW, imgH, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = atlas.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2.setFont(awtFont);
        g2.setColor(Color.WHITE);
        FontMetrics fm2 = g2.getFontMetrics();

        // Glyphs start 2 px from the edge and are separated by 2 px.
        int cx = 2, cy = 2;
        for (int i = 32; i < 256; i++) {
            char c = (char) i;
            int w = fm2.charWidth(c);
            // Characters with no width get a 4 px cell so that every code still has a slot.
            if (w <= 0) w = 4;
            // The cursor wraps when the glyph and its gap would pass the edge, e.g. cx=1000, w=30
            // gives 1032 > 1024, so the glyph moves to x=2 on the next row.
            if (cx + w + 2 > imgW) {
                cx = 2;
                cy += charHeight + 2;
            }
            // The baseline is placed at cy + ascent so the glyph's top lines up with cy, which is
            // recorded as charY.
            g2.drawString(String.valueOf(c), cx, cy + fm2.getAscent());
            charX[i] = cx;
            charY[i] = cy;
            charW[i] = w;
            cx += w + 2;
        }

        g2.dispose();
        // Because texId is no longer -1, ensureAtlas skips any later rebuild.
        texId = new DynamicTexture(atlas).func_110552_b();
    }

    private void ensureAtlas() {
        if (texId == -1) buildAtlas();
    }

    // ─── Public API ───

    public int getStringWidth(String text) {
        ensureAtlas();
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            int ci = glyphIndex(text.charAt(i));
            // For example, two glyphs of widths 10 and 12 with tracking 1.0 give 10+1+12+1 = 24.
            w += charW[ci] + (int) tracking;
        }
        return w;
    }

    private static int glyphIndex(char c) {
        int ci = c;
        if (ci >= 32 && ci < 256) return ci;
        return 63; // '?' for missing chars
    }

    public int getHeight() {
        ensureAtlas();
        return charHeight;
    }

    /**
     * Draw string at the given position with alpha.
     * x,y are in scaled GUI coordinates (same system as drawRect/drawString).
     */
    public void drawString(String text, float x, float y, int color) {
        ensureAtlas();
        // Unpacks ARGB into 0..1 floats, e.g. 0x80FF0000 gives a=0.502, r=1, g=0, b=0.
        float a = (color >> 24 & 255) / 255.0f;
        float r = (color >> 16 & 255) / 255.0f;
        float g = (color >> 8 & 255) / 255.0f;
        float b = (color & 255) / 255.0f;
        // An alpha byte of zero is drawn fully opaque, so 0xFFFFFF renders like 0xFFFFFFFF.
        if (a == 0) a = 1.0f;

        // Get scale factor so we can convert GUI coords to actual pixels
        ScaledResolution sr = new ScaledResolution(Minecraft.func_71410_x());
        int sf = sr.func_78325_e();

        GlStateManager.func_179094_E();
        GlStateManager.func_179098_w();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);

        // Scale from actual pixels back to GUI coords
        float invScale = 1.0f / sf;
        // Scaling by 1/sf lets vertices be given in real pixels, so atlas texels map one to one
        // onto the screen.
        GlStateManager.func_179152_a(invScale, invScale, 1.0f);

        // Now work in actual pixel coords (multiply gui coords by scale factor)
        float px = x * sf;
        // For example, with sf=2 and x=10, px=20, which the 1/2 scale brings back to 10 GUI units.
        float py = y * sf;

        GlStateManager.func_179144_i(texId);
        GlStateManager.func_179131_c(r, g, b, a);

        GL11.glBegin(GL11.GL_QUADS);
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            int ci = glyphIndex(ch);
            int cw = charW[ci];

            // Texture coordinates are fractions of the atlas, e.g. charX=100 gives u0 = 100/1024 ≈
            // 0.098.
            float u0 = (float) charX[ci] / imgW;
            float v0 = (float) charY[ci] / imgH;
            float u1 = (float) (charX[ci] + cw) / imgW;
            float v1 = (float) (charY[ci] + charHeight) / imgH;

            // The vertices run top-left, bottom-left, bottom-right, top-right.
            GL11.glTexCoord2f(u0, v0); GL11.glVertex2f(px, py);
            GL11.glTexCoord2f(u0, v1); GL11.glVertex2f(px, py + charHeight);
            GL11.glTexCoord2f(u1, v1); GL11.glVertex2f(px + cw, py + charHeight);
            GL11.glTexCoord2f(u1, v0); GL11.glVertex2f(px + cw, py);
            px += cw + tracking;
        }
        GL11.glEnd();

        // Resets the tint to opaque white so later textured draws are not coloured by this text.
        GlStateManager.func_179131_c(1, 1, 1, 1);
        GlStateManager.func_179121_F();
    }

    /** Draw centered within a region */
    public void drawCenteredString(String text, float cx, float cy, int color) {
        float w = getStringWidth(text);
        float h = getHeight();
        ScaledResolution sr = new ScaledResolution(Minecraft.func_71410_x());
        int sf = sr.func_78325_e();
        // Width and height are in pixels, so they are divided by sf before halving, e.g. w=80 and
        // sf=2 shifts x left by 20 GUI units.
        drawString(text, cx - (w / sf) / 2f, cy - (h / sf) / 2f, color);
    }

    /** Returns the width in scaled GUI coordinates */
    public float getScaledWidth(String text) {
        ScaledResolution sr = new ScaledResolution(Minecraft.func_71410_x());
        // For example, a 90 px string at scale 3 is 30 GUI units wide.
        return getStringWidth(text) / (float) sr.func_78325_e();
    }

    /** Returns the height in scaled GUI coordinates */
    public float getScaledHeight() {
        ScaledResolution sr = new ScaledResolution(Minecraft.func_71410_x());
        return getHeight() / (float) sr.func_78325_e();
    }
}
