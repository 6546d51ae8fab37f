// Stand-in for Minecraft 1.8.9 net.minecraft.client.gui.FontRenderer (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.gui;

import net.minecraft.client.renderer.GlStateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Measures text at 6 px a character (space 4, section-sign codes 0) and records each string drawn in
 * {@link #FRAME}, at its screen position after GlStateManager's translate and scale; the host prints it and calls {@link #clearFrame()} at the start of a frame.
 */
public class FontRenderer {
    public static final List<Drawn> FRAME = new ArrayList<>();

    public int field_78288_b = 9;

    public static final class Drawn {
        public final String text;
        public final float x, y;
        public final int color;

        Drawn(String text, float x, float y, int color) {
            this.text = text; this.x = x; this.y = y; this.color = color;
        }

        @Override
        public String toString() {
            return String.format("(%.1f,%.1f) #%06X %s", x, y, color & 0xFFFFFF, text);
        }
    }

    public static void clearFrame() { synchronized (FRAME) { FRAME.clear(); } }

    public static List<Drawn> frame() { synchronized (FRAME) { return new ArrayList<>(FRAME); } }

    public int func_175063_a(String text, float x, float y, int color) { return func_175065_a(text, x, y, color, true); }

    public int func_78276_b(String text, int x, int y, int color) { return func_175065_a(text, x, y, color, false); }

    public int func_175065_a(String text, float x, float y, int color, boolean dropShadow) {
        if (text == null) return 0;
        synchronized (FRAME) { FRAME.add(new Drawn(text, GlStateManager.screenX(x), GlStateManager.screenY(y), color)); }
        return (int) x + func_78256_a(text) + (dropShadow ? 1 : 0);
    }

    /** getStringWidth. */
    public int func_78256_a(String text) {
        if (text == null) return 0;
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A bold code adds nothing here, where Minecraft widens each following bold character
            // by one.
            if (c == '\u00a7' && i + 1 < text.length()) { i++; continue; }
            w += func_78263_a(c);
        }
        return w;
    }

    /** getCharWidth. */
    public int func_78263_a(char c) {
        if (c == '\u00a7') return -1;
        return c == ' ' ? 4 : 6;
    }

    /** trimStringToWidth. */
    public String func_78269_a(String text, int width) {
        StringBuilder sb = new StringBuilder();
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) { sb.append(c).append(text.charAt(++i)); continue; }
            w += func_78263_a(c);
            if (w > width) break;
            sb.append(c);
        }
        return sb.toString();
    }
}
