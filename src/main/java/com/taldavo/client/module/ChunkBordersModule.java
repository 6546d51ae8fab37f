/*
 * Draws chunk boundary lines in the world around the local player each frame, and lets F3+G flip
 * the module on and off. onRenderWorld finds the player's chunk and a vertical band around the
 * camera, sets up line drawing state, and calls drawChunkBorders for the current chunk and then
 * for each neighbor in a square of the configured radius. drawChunkBorders builds each column from
 * corner pillars, top and bottom outlines, and, for the current chunk only, sub-chunk markers and
 * grid outlines. Colors are packed ARGB ints that colorLine and drawVerticalLine unpack into float
 * components, and withAlpha rewrites the alpha byte.
 */
package com.taldavo.client.module;

import com.taldavo.client.module.ModuleSetting.BooleanSetting;
import com.taldavo.client.module.ModuleSetting.ColorSetting;
import com.taldavo.client.module.ModuleSetting.DoubleSetting;
import com.taldavo.client.module.ModuleSetting.IntSetting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/**
 * ChunkBorders — renders the boundaries of Minecraft chunks around the local player.
 *
 * Each chunk is drawn as a 16×16 column limited to the configured {@code Height Range}
 * around the camera: vertical lines at the four corners, horizontal outlines at the top
 * and bottom, optional faint markers at every sub-chunk boundary and an optional
 * "Ground Grid" of horizontal outlines at the configured spacing and offset.
 *
 *   * Current chunk — axis-colored if enabled (red along X, blue along Z, current
 *     color for the vertical lines).
 *   * Surrounding chunks — neighbor color and neighbor line width.
 *
 * With "Toggle With F3+G" enabled, pressing F3+G flips the module's enabled flag
 * (rising-edge detection — only fires once per hold).
 */
public class ChunkBordersModule extends Module {

    public final BooleanSetting groundGrid = addSetting(new BooleanSetting("Ground Grid", true));
    public final BooleanSetting showNeighbors = addSetting(new BooleanSetting("Show Neighbors", true));
    public final IntSetting neighborRadius = addSetting(new IntSetting("Neighbor Radius", 1, 1, 4));
    public final IntSetting heightRange = addSetting(new IntSetting("Height Range", 16, 64, 128));
    public final BooleanSetting subChunkMarkers = addSetting(new BooleanSetting("Sub-chunk Markers", true));
    public final IntSetting horizontalLineSpacing = addSetting(new IntSetting("Horizontal Line Spacing", 1, 16, 64));
    public final IntSetting horizontalLineOffset = addSetting(new IntSetting("Horizontal Line Offset", 0, 0, 63));
    public final BooleanSetting axisColors = addSetting(new BooleanSetting("Axis Colors (F3+G)", true));
    public final ColorSetting currentColor = addSetting(new ColorSetting("Current Chunk Color", 0xFFFFFF00));   // yellow opaque
    public final ColorSetting neighborColor = addSetting(new ColorSetting("Neighbor Color", 0x6600AAFF));    // light blue, low alpha
    public final DoubleSetting currentLineWidth = addSetting(new DoubleSetting("Current Line Width", 0.5, 2.0, 5.0));
    public final DoubleSetting neighborLineWidth = addSetting(new DoubleSetting("Neighbor Line Width", 0.5, 1.0, 3.0));
    public final BooleanSetting toggleWithF3G = addSetting(new BooleanSetting("Toggle With F3+G", true));

    /**
     * Edge latch for F3+G: it is set when both keys are first seen down and cleared when either
     * key is up or the option is off, so holding the keys toggles the module only once.
     */
    private boolean f3gHeld = false;

    public ChunkBordersModule() {
        super("Chunk Borders", "Renders chunk boundaries around the player", ModuleCategory.OTHER, "chunk_borders.png");
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        if (!toggleWithF3G.getValue()) {
            f3gHeld = false;
            return;
        }
        // Keyboard.isKeyDown polls the live key state, so every key event re-checks both keys
        // whichever key raised the event.
        if (Keyboard.isKeyDown(Keyboard.KEY_F3) && Keyboard.isKeyDown(Keyboard.KEY_G)) {
            if (!f3gHeld) {
                f3gHeld = true;
                setEnabled(!isEnabled());
            }
        } else {
            f3gHeld = false;
        }
    }

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        if (!isEnabled()) return;
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc.field_71439_g;
        // Returns before any GL state is changed, so the restore block at the end never runs
        // without its matching setup.
        if (player == null || mc.field_71441_e == null) return;

        // Camera position from the render manager
        double px = mc.func_175598_ae().field_78730_l;
        double py = mc.func_175598_ae().field_78731_m;
        double pz = mc.func_175598_ae().field_78728_n;

        // Flooring before the arithmetic shift keeps negative coordinates in the right chunk, e.g.
        // -1.5 floors to -2 and -2 >> 4 is -1.
        int pcx = ((int) Math.floor(player.field_70165_t)) >> 4;
        int pcz = ((int) Math.floor(player.field_70161_v)) >> 4;

        int range = heightRange.getValue();
        // (int) truncates toward zero, and the band is clamped to 0..256. For example, py 70 with
        // range 64 gives minY 6 and maxY 134.
        int minY = Math.max(0, (int) py - range);
        int maxY = Math.min(256, (int) py + range);

        GlStateManager.func_179094_E();
        GlStateManager.func_179137_b(-px, -py, -pz);
        GlStateManager.func_179090_x();
        GlStateManager.func_179140_f();
        GlStateManager.func_179147_l();
        // Color uses standard source-alpha blending, so the alpha bytes of the color settings set
        // how see-through the lines are.
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179126_j();
        GL11.glEnable(GL11.GL_LINE_SMOOTH);
        GL11.glHint(GL11.GL_LINE_SMOOTH_HINT, GL11.GL_NICEST);

        // Current chunk first
        GL11.glLineWidth(currentLineWidth.getValue().floatValue());
        // Shifting back left gives the chunk's minimum block coordinate, e.g. chunk -1 starts at
        // -16.
        int curMinX = pcx << 4;
        int curMinZ = pcz << 4;
        drawChunkBorders(curMinX, curMinZ, minY, maxY, currentColor.getValue(), true);

        // Surrounding chunks
        if (showNeighbors.getValue()) {
            // The width is set once for all neighbors because every neighbor uses the same width.
            GL11.glLineWidth(neighborLineWidth.getValue().floatValue());
            int nColor = neighborColor.getValue();
            int radius = neighborRadius.getValue();
            // Walks a (2r+1) by (2r+1) square of chunk indices: radius 1 covers 8 neighbors and
            // radius 4 covers 80.
            for (int cx = pcx - radius; cx <= pcx + radius; cx++) {
                for (int cz = pcz - radius; cz <= pcz + radius; cz++) {
                    // The center chunk was already drawn above with its own color and width.
                    if (cx == pcx && cz == pcz) continue;
                    drawChunkBorders(cx << 4, cz << 4, minY, maxY, nColor, false);
                }
            }
        }

        // Undoes the setup in reverse order so later rendering does not inherit smoothing,
        // blending or the translation.
        GL11.glDisable(GL11.GL_LINE_SMOOTH);
        GlStateManager.func_179126_j();
        GlStateManager.func_179084_k();
        GlStateManager.func_179145_e();
        GlStateManager.func_179098_w();
        GlStateManager.func_179121_F();
    }

    /**
     * Draws one 16-block column from minX/minZ up to minX+16/minZ+16 between minY and maxY.
     * isCurrent enables axis coloring, sub-chunk markers and the grid, which neighbors never get.
     */
    private void drawChunkBorders(int minX, int minZ, int minY, int maxY, int baseColor, boolean isCurrent) {
        int maxX = minX + 16;
        int maxZ = minZ + 16;
        // Axis coloring applies only to the current chunk, so neighbors always use their base
        // color.
        boolean useAxis = axisColors.getValue() && isCurrent;
        // The base alpha as a fraction, used to scale the marker and grid alphas below so they
        // fade along with the chosen color.
        float a = ((baseColor >> 24) & 0xFF) / 255f;
        // xColor is for edges running along X and zColor for edges running along Z. The pillars
        // below always keep baseColor.
        int xColor = useAxis ? 0xFFFF4444 : baseColor;
        int zColor = useAxis ? 0xFF4488FF : baseColor;

        // 4 vertical pillars at the corners, from minY to maxY
        drawVerticalLine(minX, minZ, minY, maxY, baseColor);
        drawVerticalLine(maxX, minZ, minY, maxY, baseColor);
        drawVerticalLine(minX, maxZ, minY, maxY, baseColor);
        drawVerticalLine(maxX, maxZ, minY, maxY, baseColor);

        // Top + bottom horizontal outlines
        Tessellator tes = Tessellator.func_178181_a();
        WorldRenderer wr = tes.func_178180_c();
        // In GL_LINES mode each pair of vertices added afterward becomes one separate segment, and
        // both outlines share this one batch.
        wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);
        drawHorizontalOutline(wr, minX, maxX, minZ, maxZ, minY, xColor, zColor);
        drawHorizontalOutline(wr, minX, maxX, minZ, maxZ, maxY, xColor, zColor);
        tes.func_78381_a();

        // Clamped to at least 1 because floorMod with a spacing of zero would throw
        // ArithmeticException.
        int lineSpacing = Math.max(1, horizontalLineSpacing.getValue());
        int lineOffset = horizontalLineOffset.getValue();

        // Dimmer faint marks at every sub-chunk boundary, skipped where a grid line is drawn
        if (subChunkMarkers.getValue() && isCurrent) {
            // For an opaque base color, a is 1 and the marker alpha is 100, fainter than the
            // grid's 180.
            int subColor = withAlpha(baseColor, (int) (a * 100));
            wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);
            // Starts at the first multiple of 16 strictly above minY and stops below maxY, so
            // neither outline is redrawn. minY 6 gives 16, and minY 16 gives 32.
            for (int y = ((minY / 16) + 1) * 16; y < maxY; y += 16) {
                // With spacing 16 and offset 0, every marker height is also a grid height, so all
                // markers are skipped while the grid is on.
                if (groundGrid.getValue() && isAlignedLine(y, lineSpacing, lineOffset)) continue;
                // The four edges of the rectangle at height y: the two edges along X first, then
                // the two along Z.
                colorLine(wr, minX, y, minZ, maxX, y, minZ, subColor);
                colorLine(wr, minX, y, maxZ, maxX, y, maxZ, subColor);
                colorLine(wr, minX, y, minZ, minX, y, maxZ, subColor);
                colorLine(wr, maxX, y, minZ, maxX, y, maxZ, subColor);
            }
            tes.func_78381_a();
        }

        // Ground grid — horizontal outlines of the column, brighter than the sub-chunk
        // markers, with axis-tinted colors to disambiguate X from Z.
        if (groundGrid.getValue() && isCurrent) {
            // Same scaling as the markers but up to 180, so for an opaque color the grid is
            // brighter than the markers.
            int gridColor = withAlpha(baseColor, (int) (a * 180));
            int gridXColor = useAxis ? withAlpha(xColor, (int) (a * 180)) : gridColor;
            int gridZColor = useAxis ? withAlpha(zColor, (int) (a * 180)) : gridColor;
            // minY + 1 keeps the grid off the bottom outline. With minY 6, spacing 16 and offset
            // 0, the remainder of 7 is 7, so the first line is 7 + 9 = 16.
            int firstLineY = firstAlignedLineAtOrAbove(minY + 1, lineSpacing, lineOffset);
            wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);
            for (int y = firstLineY; y < maxY; y += lineSpacing) {
                drawHorizontalOutline(wr, minX, maxX, minZ, maxZ, y, gridXColor, gridZColor);
            }
            tes.func_78381_a();
        }
    }

    /**
     * Each call opens and submits its own batch, so one chunk's four pillars take four separate
     * draws.
     */
    private void drawVerticalLine(int x, int z, int minY, int maxY, int color) {
        float a = ((color >> 24) & 0xFF) / 255f;
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        Tessellator tes = Tessellator.func_178181_a();
        WorldRenderer wr = tes.func_178180_c();
        wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);
        wr.func_181662_b(x, minY, z).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x, maxY, z).func_181666_a(r, g, b, a).func_181675_d();
        tes.func_78381_a();
    }

    /**
     * Adds the two vertices of one segment. The caller must already have opened a GL_LINES batch
     * and must submit it afterward.
     */
    private void colorLine(WorldRenderer wr,
                            double x1, double y1, double z1,
                            double x2, double y2, double z2,
                            int color) {
        float a = ((color >> 24) & 0xFF) / 255f;
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        wr.func_181662_b(x1, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
    }

    /**
     * Adds the four edges of the column's rectangle at height y, with the edges along X in xColor
     * and those along Z in zColor.
     */
    private void drawHorizontalOutline(WorldRenderer wr,
                                       int minX, int maxX,
                                       int minZ, int maxZ,
                                       double y,
                                       int xColor, int zColor) {
        colorLine(wr, minX, y, minZ, maxX, y, minZ, xColor);
        colorLine(wr, minX, y, maxZ, maxX, y, maxZ, xColor);
        colorLine(wr, minX, y, minZ, minX, y, maxZ, zColor);
        colorLine(wr, maxX, y, minZ, maxX, y, maxZ, zColor);
    }

    private int firstAlignedLineAtOrAbove(int minY, int spacing, int offset) {
        // floorMod keeps the remainder non-negative when minY is below offset. minY 1, offset 5
        // and spacing 16 give a remainder of 12, so the result is 1 + 4 = 5.
        int remainder = Math.floorMod(minY - offset, spacing);
        return remainder == 0 ? minY : minY + (spacing - remainder);
    }

    private boolean isAlignedLine(int y, int spacing, int offset) {
        // True when y equals offset plus a whole multiple of spacing, which is the same rule
        // firstAlignedLineAtOrAbove uses.
        return Math.floorMod(y - offset, spacing) == 0;
    }

    private static int withAlpha(int color, int alpha) {
        // Clamps alpha to 0..255 and replaces only the top byte, e.g. withAlpha(0xFFFFFF00, 100)
        // gives 0x64FFFF00.
        return (Math.min(255, Math.max(0, alpha)) << 24) | (color & 0x00FFFFFF);
    }
}
