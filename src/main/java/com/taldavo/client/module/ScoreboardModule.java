package com.taldavo.client.module;

import com.taldavo.client.hud.HudElement;
import com.taldavo.client.hud.HudElementManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.scoreboard.Score;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Module that customizes the sidebar scoreboard HUD overlay.
 *
 * <p>Features: optional red score numbers, show/hide toggle, configurable
 * text shadow, background, background alpha, uniform background mode, and
 * line spacing.
 *
 * <p>The sidebar objective is cached and removed in the
 * {@code RenderGameOverlayEvent.Pre} handler (HIGHEST priority,
 * {@code ElementType.ALL}) so the game's default renderer does not draw it.
 * The Post handler restores it and draws the custom overlay.
 */
public class ScoreboardModule extends Module {

    public final ModuleSetting.BooleanSetting renderNumbers = addSetting(new ModuleSetting.BooleanSetting("Render Red Numbers", false));
    public final ModuleSetting.BooleanSetting hideScoreboard = addSetting(new ModuleSetting.BooleanSetting("Hide Scoreboard", false));
    public final ModuleSetting.BooleanSetting textShadow = addSetting(new ModuleSetting.BooleanSetting("Text Shadow", true));
    public final ModuleSetting.BooleanSetting background = addSetting(new ModuleSetting.BooleanSetting("Background", true));
    public final ModuleSetting.IntSetting backgroundAlpha = addSetting(new ModuleSetting.IntSetting("Background Alpha", 1, 100, 255));
    public final ModuleSetting.BooleanSetting uniformBackground = addSetting(new ModuleSetting.BooleanSetting("Uniform Background", true));
    public final ModuleSetting.IntSetting lineSpacing = addSetting(new ModuleSetting.IntSetting("Line Spacing", 0, 2, 10));

    private int hudX = -1;
    private int hudY = -1;

    /** Objective cached during Pre, used to render in Post. */
    private ScoreObjective cachedObjective = null;

    public ScoreboardModule() {
        super("Scoreboard", "Renders the scoreboard", ModuleCategory.HUD, "scoreboard.png");
    }

    /** {@inheritDoc} */
    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    // ========== Pre: intercept and hide default scoreboard ==========

    /**
     * Fires at HIGHEST priority to cache the sidebar objective and temporarily
     * remove it from the scoreboard so the game's default renderer does not draw it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onRenderPre(RenderGameOverlayEvent.Pre event) {
        // Only the ALL element is handled, so the objective is removed and restored once per frame
        // rather than once per HUD element.
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) return;
        if (!isEnabled()) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) return;

        Scoreboard sb = mc.field_71441_e.func_96441_U();
        if (sb == null) return;

        ScoreObjective obj = sb.func_96539_a(1); // 1 = sidebar
        if (obj != null) {
            cachedObjective = obj;
            // While the slot is empty, later handlers and the game's own sidebar draw see no
            // objective. Post puts it back.
            sb.func_96530_a(1, null); // temporarily hide from default renderer
        }
    }

    /**
     * Fires at LOWEST priority to restore the scoreboard objective and render
     * our custom overlay on top.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onRenderPost(RenderGameOverlayEvent.Post event) {
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) return;
        if (!isEnabled()) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) return;

        // Always restore the objective - Pre may have cached it even if we skip rendering
        if (cachedObjective != null) {
            mc.field_71441_e.func_96441_U().func_96530_a(1, cachedObjective);
        }

        // With hiding on, the objective is restored and nothing is drawn, so the sidebar vanishes
        // from the HUD while the scoreboard data stays intact.
        if (hideScoreboard.getValue()) {
            cachedObjective = null;
            return;
        }

        ScoreObjective objective = cachedObjective;
        cachedObjective = null;
        if (objective == null) return;

        // Skipped while the debug screen is shown
        if (mc.field_71439_g == null || mc.field_71474_y.field_74330_P) return;
        renderScoreboard(objective);
    }

    // Buffers reused every frame; the score-value array grows on demand.
    private final ArrayList<Score> scratchScores = new ArrayList<>();
    private final ArrayList<String> scratchLines = new ArrayList<>();
    private int[] scratchScoreValues = new int[16];
    private int scratchScoreCount = 0;

    /**
     * Renders the sidebar objective as a styled overlay panel.
     *
     * @param objective the sidebar objective to render
     */
    private void renderScoreboard(ScoreObjective objective) {
        Minecraft mc = Minecraft.func_71410_x();
        FontRenderer fr = mc.field_71466_p;
        Scoreboard scoreboard = mc.field_71441_e.func_96441_U();
        boolean drawNumbers = renderNumbers.getValue();
        // Shadow is drawn when either the global setting or this module's setting is on. The
        // background below follows the same rule.
        boolean shadow = HudSettingsModule.getInstance().isGlobalTextShadow() || textShadow.getValue();

        Collection<Score> sortedScores;
        try {
            sortedScores = scoreboard.func_96534_i(objective);
        } catch (Exception e) {
            // Bail rather than crash on a stale objective.
            cachedObjective = null;
            return;
        }

        // Build line list from the sorted-ascending collection. Reverse-iterate so
        // the highest-scored entry appears at the top of the sidebar.
        scratchScores.clear();
        scratchScores.addAll(sortedScores);

        scratchLines.clear();
        scratchScoreCount = 0;
        for (int i = scratchScores.size() - 1; i >= 0; i--) {
            Score score = scratchScores.get(i);
            if (score == null) continue;
            String playerName = score.func_96653_e();
            if (playerName == null || playerName.isEmpty()) continue;
            ScorePlayerTeam team = scoreboard.func_96509_i(playerName);
            String lineText = (team != null) ? ScorePlayerTeam.func_96667_a(team, playerName) : playerName;
            if (lineText == null || lineText.isEmpty()) continue;
            // scratchLines and scratchScoreValues are filled together, so index i of both refers
            // to the same score. Skipped entries add to neither.
            scratchLines.add(lineText);
            // The value array doubles when full, for example from 16 to 32 on the seventeenth
            // line, and is kept for later frames.
            if (scratchScoreCount >= scratchScoreValues.length) {
                int[] grown = new int[scratchScoreValues.length * 2];
                System.arraycopy(scratchScoreValues, 0, grown, 0, scratchScoreValues.length);
                scratchScoreValues = grown;
            }
            scratchScoreValues[scratchScoreCount++] = score.func_96652_c();
        }
        if (scratchLines.isEmpty()) {
            cachedObjective = null;
            return;
        }

        String title = objective.func_96678_d();

        int longestWidth = findLongestWidth(title, scratchLines, fr, drawNumbers);

        int lineHeight = fr.field_78288_b + lineSpacing.getValue();
        // Example: with fr.field_78288_b of 9 and spacing 2, lineHeight is 11, and five lines give
        // 11 * 6 + 2 = 68.
        int totalHeight = lineHeight * (scratchLines.size() + 1) + 2; // +1 title, +2 padding

        // Determine position and scale. Apply the per-element scale so resizing
        // the HUD element in the editor visually scales the scoreboard.
        HudElement el = HudElementManager.getInstance().getElement("scoreboard");
        double moduleScale = (el != null) ? el.getScale() : 1.0;
        // The element's own scale is multiplied by the global font scale, so 1.5 * 0.8 gives 1.2.
        double scale = moduleScale * HudSettingsModule.getInstance().getFontScale();
        int x, y;
        // A HUD element's position takes precedence over setHudPosition. A negative hudY falls
        // back to 0.
        if (el != null) {
            ScaledResolution sr = new ScaledResolution(mc);
            x = el.getX(sr);
            y = el.getY(sr);
        } else if (hudX >= 0) {
            x = hudX;
            y = hudY >= 0 ? hudY : 0;
        } else {
            ScaledResolution sr = new ScaledResolution(mc);
            // Without either, the panel sits 5 pixels from the right edge and is centred
            // vertically. For example, a width of 480 and a panel of 90 give x = 385.
            x = sr.func_78326_a() - longestWidth - 5;
            y = (sr.func_78328_b() - totalHeight) / 2;
        }

        GlStateManager.func_179094_E();
        // Translating before scaling keeps x and y in unscaled screen pixels while the panel grows
        // from its top-left corner.
        GlStateManager.func_179109_b(x, y, 0.0F);
        GlStateManager.func_179139_a(scale, scale, 1.0);

        // Background
        if (HudSettingsModule.getInstance().isGlobalBackground() || background.getValue()) {
            // The colour is black with only the alpha byte set, so alpha 100 gives 0x64000000.
            int alpha = backgroundAlpha.getValue() & 0xFF;
            int bodyArgb = alpha << 24;
            if (uniformBackground.getValue()) {
                Gui.func_73734_a(0, 0, longestWidth, totalHeight, bodyArgb);
            } else {
                // The title band is 40 alpha steps darker than the body, capped at 255. For
                // example, 100 becomes 140 and 240 becomes 255.
                int titleAlpha = Math.min(255, alpha + 40);
                int titleArgb = titleAlpha << 24;
                Gui.func_73734_a(0, 0, longestWidth, lineHeight, titleArgb);
                Gui.func_73734_a(0, lineHeight, longestWidth, totalHeight, bodyArgb);
            }
        }

        GlStateManager.func_179098_w();

        // Title
        int titleW = fr.func_78256_a(title);
        if (shadow) {
            // The title is centred in the panel width, so a 100-pixel title in a 108-pixel panel
            // starts at 4.
            fr.func_175063_a(title, (longestWidth - titleW) / 2.0f, 2.0f, -1);
        } else {
            fr.func_78276_b(title, (longestWidth - titleW) / 2, 2, -1);
        }

        // Lines
        int lineY = lineHeight + 2;
        StringBuilder numBuf = drawNumbers ? new StringBuilder(8) : null;
        for (int i = 0; i < scratchLines.size(); i++) {
            String line = scratchLines.get(i);
            if (line == null) continue;

            if (shadow) {
                fr.func_175063_a(line, 2.0f, lineY, -1);
            } else {
                fr.func_78276_b(line, 2, lineY, -1);
            }

            if (drawNumbers) {
                numBuf.setLength(0);
                // The section sign followed by 'c' is Minecraft's red colour code. The number is
                // right-aligned 2 pixels inside the panel edge.
                numBuf.append('\u00A7').append('c').append(scratchScoreValues[i]);
                String numStr = numBuf.toString();
                int numW = fr.func_78256_a(numStr);
                if (shadow) {
                    fr.func_175063_a(numStr, longestWidth - numW - 2, lineY, -1);
                } else {
                    fr.func_78276_b(numStr, longestWidth - numW - 2, lineY, -1);
                }
            }

            lineY += lineHeight;
        }

        GlStateManager.func_179121_F();

        // Keep the HUD element dimensions in sync with the rendered size.
        if (el != null) {
            // Stored unscaled (the element applies its scale), and at least 1.
            el.setWidth(Math.max(1, longestWidth));
            el.setHeight(Math.max(1, totalHeight));
        }
    }

    /**
     * Finds the widest line among title and all score lines.
     *
     * @param title      the objective title
     * @param lines      the score lines
     * @param fr         the font renderer
     * @param drawNumbers whether red score numbers are drawn (adds width)
     * @return the pixel width of the panel
     */
    private int findLongestWidth(String title, List<String> lines, FontRenderer fr, boolean drawNumbers) {
        int longest = 0;
        int n = lines.size();
        for (int i = 0; i < n; i++) {
            String line = lines.get(i);
            if (line == null) continue;
            int w = fr.func_78256_a(line);
            if (w > longest) longest = w;
        }
        if (drawNumbers) {
            longest += 20; // room for score numbers
        }
        longest += 10; // base padding
        // The title widens the panel only when it needs more room than the lines. Lines of 60 with
        // numbers give 60 + 20 + 10 = 90, and a 100-pixel title raises that to 108.
        if (title != null) {
            int titleW = fr.func_78256_a(title);
            if (titleW + 8 > longest) longest = titleW + 8;
        }
        return longest;
    }

    /**
     * Sets a fixed HUD position.
     *
     * @param x the X position
     * @param y the Y position
     */
    public void setHudPosition(int x, int y) {
        this.hudX = x;
        this.hudY = y;
    }

    /**
     * Gets the HUD X position.
     *
     * @return the X position, or -1 if using default
     */
    public int getHudX() {
        return hudX;
    }

    /**
     * Gets the HUD Y position.
     *
     * @return the Y position, or -1 if using default
     */
    public int getHudY() {
        return hudY;
    }
}
