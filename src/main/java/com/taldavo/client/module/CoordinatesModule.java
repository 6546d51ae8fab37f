/*
 * Draws a box on the HUD with the player's X, Y and Z, plus optional facing and biome lines, on
 * each frame of the overlay pass. onRenderOverlay builds the list of lines and measures the widest
 * one to size the box. It then draws the background and text inside a translated and scaled
 * matrix, and writes the unscaled box size back to the "coordinates" HUD element. resolveColor
 * picks the text colour from this module's chroma and colour settings or from the global HUD
 * settings.
 */
package com.taldavo.client.module;

import com.taldavo.client.hud.HudElement;
import com.taldavo.client.hud.HudElementManager;
import com.taldavo.client.util.ChromaUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.BlockPos;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Coordinates module — renders player X/Y/Z, cardinal direction, and biome on the HUD.
 */
public class CoordinatesModule extends Module {

    public final ModuleSetting.ColorSetting      color            = addSetting(new ModuleSetting.ColorSetting("Color", Color.WHITE.getRGB()));
    public final ModuleSetting.BooleanSetting    chroma           = addSetting(new ModuleSetting.BooleanSetting("Chroma", false));
    public final ModuleSetting.BooleanSetting    textShadow       = addSetting(new ModuleSetting.BooleanSetting("Text Shadow", true));
    public final ModuleSetting.BooleanSetting    showBackground   = addSetting(new ModuleSetting.BooleanSetting("Show Background", true));
    public final ModuleSetting.IntSetting        backgroundAlpha  = addSetting(new ModuleSetting.IntSetting("Background Alpha", 1, 110, 255));
    public final ModuleSetting.BooleanSetting    showDirection    = addSetting(new ModuleSetting.BooleanSetting("Show Direction", true));
    public final ModuleSetting.BooleanSetting    showBiome        = addSetting(new ModuleSetting.BooleanSetting("Show Biome", true));
    public final ModuleSetting.BooleanSetting    decimalCoords    = addSetting(new ModuleSetting.BooleanSetting("Decimal Coordinates", false));

    /**
     * Indexed by yaw in 45-degree steps starting at 0, so index 0 covers yaw near 0 and index 4
     * covers yaw near 180.
     */
    private static final String[] DIRECTIONS = {"S", "SW", "W", "NW", "N", "NE", "E", "SE"};

    /** Left padding inside the background box. */
    private static final int PAD = 5;
    /** Height of a single text line in pixels. */
    private static final int LINE_HEIGHT = 12;

    public CoordinatesModule() {
        super("Coordinates", "Displays your coordinates on the HUD",
                ModuleCategory.HUD, "coordinates.png");
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) return;
        if (!isEnabled()) return;

        Minecraft mc = Minecraft.func_71410_x();
        // Both a player and a world are needed, the world for the biome lookup.
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;
        if (mc.field_71474_y.field_74330_P) return;

        ScaledResolution sr = new ScaledResolution(mc);

        HudElement el = HudElementManager.getInstance().getElement("coordinates");
        // If the element is missing, the box falls back to (2,2) at scale 1 and no bounds are
        // written back.
        int baseX = el != null ? el.getX(sr) : 2;
        int baseY = el != null ? el.getY(sr) : 2;
        double scale = el != null ? el.getScale() : 1.0;

        // ── Build the lines ───────────────────────────────────────────────────
        List<String> lines = new ArrayList<String>();

        if (decimalCoords.getValue()) {
            lines.add(String.format("X: %.1f", mc.field_71439_g.field_70165_t));
            lines.add(String.format("Y: %.1f", mc.field_71439_g.field_70163_u));
            lines.add(String.format("Z: %.1f", mc.field_71439_g.field_70161_v));
        } else {
            // Math.floor rounds toward negative infinity before the int cast; e.g. -0.5 shows as
            // -1 rather than 0.
            lines.add("X: " + (int) Math.floor(mc.field_71439_g.field_70165_t));
            lines.add("Y: " + (int) Math.floor(mc.field_71439_g.field_70163_u));
            lines.add("Z: " + (int) Math.floor(mc.field_71439_g.field_70161_v));
        }

        if (showDirection.getValue()) {
            // Java's % keeps the sign, so negative yaw is moved into 0–360 on the next line; e.g.
            // -100 becomes 260.
            float yaw = mc.field_71439_g.field_70177_z % 360.0f;
            if (yaw < 0) yaw += 360.0f;
            // Rounding to the nearest 45 degrees and masking with 7 wraps 360 back to 0; e.g.
            // 260/45 ≈ 5.78 rounds to 6, "E", and 350 rounds to 8, which masks to 0, "S".
            int idx = Math.round(yaw / 45.0f) & 7;
            lines.add("Direction: " + DIRECTIONS[idx]);
        }

        if (showBiome.getValue()) {
            BlockPos pos = new BlockPos(mc.field_71439_g.field_70165_t, mc.field_71439_g.field_70163_u, mc.field_71439_g.field_70161_v);
            // The player's double position is turned into a block position before the biome
            // lookup.
            BiomeGenBase biome = mc.field_71441_e.func_180494_b(pos);
            lines.add("Biome: " + biome.field_76791_y);
        }

        // ── Resolve final colour ──────────────────────────────────────────────
        int tc = resolveColor() | 0xFF000000;

        // ── Measure box width ─────────────────────────────────────────────────
        int maxWidth = 0;
        for (String line : lines) {
            int w = mc.field_71466_p.func_78256_a(line);
            if (w > maxWidth) maxWidth = w;
        }
        // e.g. a widest line of 60 pixels gives 60 + 10 + 4 = 74.
        int boxW = maxWidth + PAD * 2 + 4;
        // e.g. five lines give 5 * 12 + 8 = 68.
        int boxH = lines.size() * LINE_HEIGHT + 10 - 2; // +10 vertical padding, -2 for spacing offset

        // ── Render ────────────────────────────────────────────────────────────
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(baseX, baseY, 0);
        // Scaling after the translation keeps the top-left corner fixed at the element position
        // while the box grows or shrinks.
        GlStateManager.func_179139_a(scale, scale, 1.0);

        // Background: drawRect(x1, y1, x2, y2, ARGB)
        if (showBackground.getValue()) {
            // Only the alpha byte is set, so the background is black at the chosen opacity; e.g.
            // 110 gives 0x6E000000.
            Gui.func_73734_a(0, 0, boxW, boxH, backgroundAlpha.getValue() << 24);
        }

        // The first line sits PAD pixels below the top, and each following line moves down by
        // LINE_HEIGHT.
        int textY = PAD;
        for (String line : lines) {
            if (textShadow.getValue()) {
                // Both branches use tc, whose alpha was forced to 0xFF after resolveColor.
                mc.field_71466_p.func_175063_a(line, PAD, textY, tc);
            } else {
                mc.field_71466_p.func_78276_b(line, PAD, textY, tc);
            }
            textY += LINE_HEIGHT;
        }

        GlStateManager.func_179121_F();

        // ── Update element bounding rect ───────────────────────────────────────
        if (el != null) {
            // Bounds are stored unscaled (the element applies its scale) and never drop below 1.
            el.setWidth(Math.max(1, boxW));
            el.setHeight(Math.max(1, boxH));
        }
    }

    /** Resolves the active RGB color for this module, respecting individual → global overrides. */
    private int resolveColor() {
        // Checks run in order: this module's or the global chroma first, then the global colour,
        // then this module's own colour.
        HudSettingsModule gs = HudSettingsModule.getInstance();
        // Chroma output is masked to its RGB bits; the caller adds full alpha.
        if (chroma.getValue() || gs.isGlobalChroma()) return ChromaUtil.getColor() & 0x00FFFFFF;
        if (gs.isGlobalColor())                        return gs.getGlobalColorRgb();
        return color.getValue();
    }

    @Override
    public void registerEvents() {
        // The overlay handler above only runs after this registration on the Forge bus.
        MinecraftForge.EVENT_BUS.register(this);
    }
}
