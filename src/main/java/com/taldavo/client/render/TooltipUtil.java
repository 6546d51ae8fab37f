package com.taldavo.client.render;

import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;

import org.lwjgl.opengl.GL11;

/**
 * Vanilla-style tooltip painter. Draws the classic Minecraft tooltip box: a translucent
 * near-black fill, a two-tone purple border, and a clamp so the box stays inside the screen.
 */
public final class TooltipUtil {

    private TooltipUtil() {}

    /**
     * Draw a tooltip at the mouse position, flipped/clamped to stay on screen.
     *
     * @param lines  one or more lines, all drawn in white; nothing is drawn for null or empty
     * @param mouseX current mouse X (scaled GUI coordinates)
     * @param mouseY current mouse Y (scaled GUI coordinates)
     * @param sw     current scaled GUI width
     * @param sh     current scaled GUI height
     * @param fr     the font renderer to measure and draw with
     */
    public static void draw(List<String> lines, int mouseX, int mouseY, int sw, int sh, FontRenderer fr) {
        // Returns before any GL state is touched, so null or empty input leaves rendering state
        // unchanged.
        if (lines == null || lines.isEmpty()) return;

        // The box width is the widest line as measured by fr; the height depends only on the line
        // count.
        int tooltipW = 0;
        for (String line : lines) {
            tooltipW = Math.max(tooltipW, fr.func_78256_a(line));
        }

        // The box starts 12 px right of the cursor and 12 px above it.
        int tooltipX = mouseX + 12;
        int tooltipY = mouseY - 12;
        // One line gives 8. Each further line adds 10, plus 2 for the gap after the title,
        // matching the text loop below. For example, 3 lines give 8 + 2 + 20 = 30.
        int tooltipH = 8 + (lines.size() > 1 ? 2 + (lines.size() - 1) * 10 : 0);

        // Flip to the left of the cursor when the box would run off the right edge
        if (tooltipX + tooltipW > sw) tooltipX -= 28 + tooltipW;
        // After a flip, the right edge sits 16 px left of the cursor (12 - 28). The box is pulled
        // up so that 6 px stay free below it.
        if (tooltipY + tooltipH + 6 > sh) tooltipY = sh - tooltipH - 6;
        // This runs after the bottom clamp, so on a box taller than the screen the top margin of 4
        // wins.
        if (tooltipY < 4) tooltipY = 4;

        int bgColor = 0xF0100010;
        int borderColor1 = 0x505000FF;
        int borderColor2 = 0x5028007F;

        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(0.0f, 0.0f, 300.0f);

        GlStateManager.func_179097_i();
        GlStateManager.func_179140_f();
        GL11.glDisable(GL11.GL_LIGHTING);

        // Background fill + border (vertical 2-tone border, matching vanilla)
        Gui.func_73734_a(tooltipX - 3, tooltipY - 4, tooltipX + tooltipW + 3, tooltipY - 3, bgColor);
        Gui.func_73734_a(tooltipX - 3, tooltipY + tooltipH + 3, tooltipX + tooltipW + 3, tooltipY + tooltipH + 4, bgColor);
        Gui.func_73734_a(tooltipX - 3, tooltipY - 3, tooltipX + tooltipW + 3, tooltipY + tooltipH + 3, bgColor);
        Gui.func_73734_a(tooltipX - 4, tooltipY - 3, tooltipX - 3, tooltipY + tooltipH + 3, bgColor);
        Gui.func_73734_a(tooltipX + tooltipW + 3, tooltipY - 3, tooltipX + tooltipW + 4, tooltipY + tooltipH + 3, bgColor);
        // Border strips come after the background fills so they paint over them at the overlapping
        // edges.
        Gui.func_73734_a(tooltipX - 3, tooltipY - 3 + 1, tooltipX - 3 + 1, tooltipY + tooltipH + 3 - 1, borderColor1);
        Gui.func_73734_a(tooltipX + tooltipW + 2, tooltipY - 3 + 1, tooltipX + tooltipW + 3, tooltipY + tooltipH + 3 - 1, borderColor2);
        Gui.func_73734_a(tooltipX - 3, tooltipY - 3, tooltipX + tooltipW + 3, tooltipY - 3 + 1, borderColor1);
        Gui.func_73734_a(tooltipX - 3, tooltipY + tooltipH + 2, tooltipX + tooltipW + 3, tooltipY + tooltipH + 3, borderColor2);

        // Text
        int ty = tooltipY;
        for (int i = 0; i < lines.size(); i++) {
            // A color of -1 has every bit set, which is opaque white.
            fr.func_175063_a(lines.get(i), tooltipX, ty, -1);
            if (i == 0) ty += 2; // extra gap after the title, matching vanilla
            ty += 10;
        }

        GlStateManager.func_179126_j();
        GlStateManager.func_179121_F();
    }
}
