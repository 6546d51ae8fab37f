package com.taldavo.client.hud;

import com.taldavo.client.comms.notification.ToastOverlay;
import com.taldavo.client.comms.notification.TooltipOverlay;
import com.taldavo.client.module.ArmorHudModule;
import com.taldavo.client.module.CPSModule;
import com.taldavo.client.module.ComboDisplayModule;
import com.taldavo.client.module.CooldownModule;
import com.taldavo.client.module.CoordinatesModule;
import com.taldavo.client.module.DirectionModule;
import com.taldavo.client.module.FPSModule;
import com.taldavo.client.module.HudSettingsModule;
import com.taldavo.client.module.KeystrokesModule;
import com.taldavo.client.module.Module;
import com.taldavo.client.module.ObsidianCounterModule;
import com.taldavo.client.module.PingModule;
import com.taldavo.client.module.PotionCounterModule;
import com.taldavo.client.module.PotionHudModule;
import com.taldavo.client.module.ReachDisplayModule;
import com.taldavo.client.module.ScoreboardModule;
import com.taldavo.client.module.ServerIPModule;
import com.taldavo.client.module.StopwatchModule;
import com.taldavo.client.module.ToggleSprintModule;
import com.taldavo.client.util.ChromaUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class HudRenderer {

    private static final int PADDING = 4;
    /** Toast text colour per ToastSeverity: INFO, GOOD, WARN, BAD. */
    private static final int[] TOAST_RGB = { 0xFFFFFF, 0x55FF55, 0xFFFF55, 0xFF5555 };

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        // Drawing only on the ALL post event keeps the HUD to one pass per frame instead of one
        // per overlay element type.
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;
        if (mc.field_71474_y.field_74330_P) return;

        FontRenderer fr = mc.field_71466_p;
        ScaledResolution sr = new ScaledResolution(mc);

        // Reflow the layout before iterating over the elements.
        HudLayoutEngine.layout(HudElementManager.getInstance().getElements(), sr);

        // An element is drawn only when it is enabled and its parent module is enabled.
        for (HudElement el : HudElementManager.getInstance().getEnabledElements()) {
            Module mod = el.getParent();
            if (!mod.isEnabled()) continue;
            // Each module renders through CrashGuard so one failing module
            // is isolated from the rest of the HUD render pass.
            CrashGuard.run(mod, () -> renderOne(mc, fr, sr, el, mod));
        }

        // Server toasts stack down from the top right, newest first, tinted by severity; the
        // server tooltip shows its title and body at the top centre.
        int row = 0;
        for (ToastOverlay.Toast t : ToastOverlay.get().snapshot()) {
            if (t.text == null) continue;
            renderCenteredStatus(fr, sr, new HudElement(null, "toast", HudAnchor.TOP_RIGHT, 2, 2 + row++ * 19, 0, 0),
                    t.text, false, TOAST_RGB[t.severity.ordinal()], true, 160, true, 0);
        }
        TooltipOverlay.Tooltip tip = TooltipOverlay.get().current();
        if (tip != null) {
            row = 0;
            for (String line : new String[] { tip.title, tip.body }) {
                if (line == null || line.isEmpty()) continue;
                renderCenteredStatus(fr, sr, new HudElement(null, "tooltip", HudAnchor.TOP_CENTER, 0, 24 + row++ * 19, 0, 0),
                        line, false, row == 1 ? 0xFFFF55 : 0xFFFFFF, true, 160, true, 0);
            }
        }
    }

    /**
     * The order matters: the skipped types return first, then Reach and Stopwatch take their own
     * multi-line renderers, and only the remaining modules reach the single-line path. Skipped
     * types never get their size updated here.
     */
    private void renderOne(Minecraft mc, FontRenderer fr, ScaledResolution sr, HudElement el, Module mod) {
            // These modules are not drawn by this generic renderer.
            if (mod instanceof KeystrokesModule) return;

            if (mod instanceof ScoreboardModule) return;

            if (mod instanceof DirectionModule) return;

            if (mod instanceof CoordinatesModule) return;

            if (mod instanceof CooldownModule) return;

            if (mod instanceof ArmorHudModule) return;
            if (mod instanceof PotionHudModule) return;

            // ReachDisplayModule has a list layout (current + optional
            // history lines + max-this-combat) and per-line colour
            // tiers, so it doesn't fit the simple text-or-counter
            // pattern below.
            if (mod instanceof ReachDisplayModule) {
                renderReach(fr, el, (ReachDisplayModule) mod);
                return;
            }

            // StopwatchModule has a multi-line layout (clock + state
            // label + optional laps list) so it doesn't fit the
            // single-line pattern below either.
            if (mod instanceof StopwatchModule) {
                renderStopwatch(fr, el, (StopwatchModule) mod);
                return;
            }

            // text stays null when no module branch matched, or when the module returned null.
            // Then nothing is drawn and the element keeps its previous width and height.
            String text = null;
            int textColor = 0xFFFFFFFF;
            boolean drawBg = false;
            boolean shadow = false;
            int bgAlpha = 128;
            // Per-module colour properties, routed through resolveColor()
            // which honours HudSettings's global toggles. Modules with their
            // own colour settings overwrite these defaults below. While the
            // HUD editor is open, empty counters stay visible.
            boolean chromaOn = false;
            // baseColor holds RGB only. resolveColor adds the opaque alpha byte.
            int baseColor = 0xFFFFFF;
            boolean editing = HudEditorContext.isActive();

            if (mod instanceof PotionCounterModule) {
                PotionCounterModule pm = (PotionCounterModule) mod;
                int n = pm.countPotions();
                // Hidden only when the count is 0, hideWhenEmpty is set and the HUD editor is
                // closed. In the editor the line shows "0 Pots".
                if (n == 0 && pm.hideWhenEmpty.getValue() && !editing) return;
                text = n + " Pots";
                chromaOn = pm.chroma.getValue();
                baseColor = pm.color.getValue();
                // Background and shadow are ORed with the global switch. When the global one is
                // on, a module cannot turn its own off.
                drawBg = HudSettingsModule.getInstance().isGlobalBackground() || pm.background.getValue();
                shadow = HudSettingsModule.getInstance().isGlobalTextShadow() || pm.textShadow.getValue();
                bgAlpha = pm.backgroundAlpha.getValue();
            } else if (mod instanceof ObsidianCounterModule) {
                ObsidianCounterModule om = (ObsidianCounterModule) mod;
                int n = om.countObsidian();
                if (n == 0 && om.hideWhenEmpty.getValue() && !editing) return;
                text = n + " Obsidian";
                chromaOn = om.chroma.getValue();
                baseColor = om.color.getValue();
                drawBg = HudSettingsModule.getInstance().isGlobalBackground() || om.background.getValue();
                shadow = HudSettingsModule.getInstance().isGlobalTextShadow() || om.textShadow.getValue();
                bgAlpha = om.backgroundAlpha.getValue();
            } else if (mod instanceof ToggleSprintModule) {
                ToggleSprintModule tsm = (ToggleSprintModule) mod;
                // Special path: the line is aligned inside a fixed-width
                // bg box sized for the widest status text, so it branches
                // out of the generic single-text render path here.
                text = tsm.getStatusText();
                chromaOn = tsm.chroma.getValue();
                baseColor = tsm.color.getValue();
                drawBg = HudSettingsModule.getInstance().isGlobalBackground() || tsm.background.getValue();
                shadow = HudSettingsModule.getInstance().isGlobalTextShadow() || tsm.textShadow.getValue();
                bgAlpha = tsm.backgroundAlpha.getValue();
                // A null status falls through to the null-text return below, so ToggleSprint draws
                // nothing rather than taking the generic path.
                if (text != null) {
                    renderAlignedStatus(fr, sr, el, text, chromaOn, baseColor, drawBg, bgAlpha, shadow, tsm.getMaxStatusWidth(fr), tsm.contentAnchor.getValue());
                    return;
                }
            } else if (mod instanceof ServerIPModule) {
                ServerIPModule sip = (ServerIPModule) mod;
                text = sip.getDisplayText();
                chromaOn = sip.chroma.getValue();
                baseColor = sip.color.getValue();
                drawBg = HudSettingsModule.getInstance().isGlobalBackground() || sip.background.getValue();
                shadow = HudSettingsModule.getInstance().isGlobalTextShadow() || sip.textShadow.getValue();
                bgAlpha = sip.backgroundAlpha.getValue();
            } else if (mod instanceof CPSModule) {
                CPSModule cps = (CPSModule) mod;
                text = cps.getDisplayText();
                chromaOn = cps.chroma.getValue();
                baseColor = cps.color.getValue();
                drawBg = HudSettingsModule.getInstance().isGlobalBackground() || cps.background.getValue();
                shadow = HudSettingsModule.getInstance().isGlobalTextShadow() || cps.textShadow.getValue();
                bgAlpha = cps.backgroundAlpha.getValue();
            } else if (mod instanceof FPSModule) {
                FPSModule fps = (FPSModule) mod;
                text = fps.getDisplayText();
                chromaOn = fps.chroma.getValue();
                baseColor = fps.color.getValue();
                drawBg = HudSettingsModule.getInstance().isGlobalBackground() || fps.background.getValue();
                shadow = HudSettingsModule.getInstance().isGlobalTextShadow() || fps.textShadow.getValue();
                bgAlpha = fps.backgroundAlpha.getValue();
            } else if (mod instanceof PingModule) {
                PingModule pm = (PingModule) mod;
                text = pm.getDisplayText();
                // A non-zero tint wins over the module's chroma + base
                // colour, but still respects HudSettings's global chroma /
                // colour override (handled in resolveColor downstream).
                // The tint is masked to its RGB part.
                int tint = pm.resolvePingTintOrZero();
                // A tint of 0 means no tint. Any non-zero value wins, including opaque black:
                // 0xFF000000 masks to RGB 0x000000 and renders black.
                if (tint != 0) {
                    chromaOn = false;
                    baseColor = tint & 0xFFFFFF;
                } else {
                    chromaOn = pm.chroma.getValue();
                    baseColor = pm.color.getValue();
                }
                drawBg = HudSettingsModule.getInstance().isGlobalBackground() || pm.background.getValue();
                shadow = HudSettingsModule.getInstance().isGlobalTextShadow() || pm.textShadow.getValue();
                bgAlpha = pm.backgroundAlpha.getValue();
            } else if (mod instanceof ComboDisplayModule) {
                ComboDisplayModule combo = (ComboDisplayModule) mod;
                text = combo.getDisplayText();
                chromaOn = combo.chroma.getValue();
                baseColor = combo.color.getValue();
                drawBg = HudSettingsModule.getInstance().isGlobalBackground() || combo.background.getValue();
                shadow = HudSettingsModule.getInstance().isGlobalTextShadow() || combo.textShadow.getValue();
                bgAlpha = combo.backgroundAlpha.getValue();
            }

            if (text == null) return;

            // Resolve final colour: chroma first, then global colour
            // override, then the module's base colour.
            textColor = resolveColor(chromaOn, baseColor);

            int textWidth = fr.func_78256_a(text);
            // 1px of slack beyond the padding on each side: text width 30 gives 30 + 8 + 2 = 40.
            int bgWidth = textWidth + PADDING * 2 + 2;
            int bgHeight = fr.field_78288_b + PADDING * 2;

            // The size is stored before the position is read, so the position lookups see this
            // frame's size. This applies in every render path.
            el.setWidth(bgWidth);
            el.setHeight(bgHeight);

            int x = el.getX(sr);
            int y = el.getY(sr);
            // Element scale multiplies the global font scale, e.g. 1.5 * 1.0 = 1.5. The box and
            // text are drawn at local coordinates after the translate and scale, so the stored
            // width and height are unscaled.
            double scale = el.getScale() * HudSettingsModule.getInstance().getFontScale();

            GlStateManager.func_179094_E();
            GlStateManager.func_179109_b(x, y, 0);
            GlStateManager.func_179139_a(scale, scale, 1.0);

            // The background goes first so the text is drawn over it.
            if (drawBg) {
                drawElementBackground(el, bgWidth, bgHeight, bgAlpha);
            }

            if (shadow) {
                fr.func_175063_a(text, PADDING, PADDING, textColor);
            } else {
                fr.func_78276_b(text, PADDING, PADDING, textColor);
            }

            GlStateManager.func_179121_F();
    }

    /** Centred status line. */
    private void renderCenteredStatus(FontRenderer fr, ScaledResolution sr, HudElement el,
                                      String text, boolean chromaOn, int baseColor,
                                      boolean drawBg, int bgAlpha, boolean shadow,
                                      int reservedTextWidth) {
        // Same pipeline as renderAlignedStatus(), with the centre
        // alignment index.
        renderAlignedStatus(fr, sr, el, text, chromaOn, baseColor, drawBg, bgAlpha, shadow,
                reservedTextWidth, 1);
    }

    /** Generic aligned status renderer. Used by ToggleSprint's text
     *  mode. */
    private void renderAlignedStatus(FontRenderer fr, ScaledResolution sr, HudElement el,
                                     String text, boolean chromaOn, int baseColor,
                                     boolean drawBg, int bgAlpha, boolean shadow,
                                     int reservedTextWidth,
                                     int alignIndex) {
        // Same layout as the generic path, except the box width comes from the larger of the text
        // and the reserved width. This keeps the box from resizing as the status changes.
        int textColor = resolveColor(chromaOn, baseColor);
        int textWidth = fr.func_78256_a(text);
        // Width is determined by the longest state we expect to render;
        // the box is never narrower than the current text.
        int contentWidth = Math.max(textWidth, reservedTextWidth);
        int bgWidth = contentWidth + PADDING * 2 + 2;
        int bgHeight = fr.field_78288_b + PADDING * 2;

        el.setWidth(bgWidth);
        el.setHeight(bgHeight);

        int x = el.getX(sr);
        int y = el.getY(sr);
        double scale = el.getScale() * HudSettingsModule.getInstance().getFontScale();

        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(x, y, 0);
        GlStateManager.func_179139_a(scale, scale, 1.0);
        if (drawBg) drawElementBackground(el, bgWidth, bgHeight, bgAlpha);

        // Compute text-x position from the alignment index.
        // reservedTextWidth keeps the box stable while the text
        // changes between states.
        int textX;
        switch (alignIndex) {
            case 0: // Left — flush against the inner-left edge.
                textX = PADDING + 1;
                break;
            case 2: // Right — flush against the inner-right edge.
                textX = PADDING + 1 + (contentWidth - textWidth);
                break;
            case 1: // Centre.
            // Any index other than 0 or 2 centres the text.
            default:
                textX = PADDING + 1 + (contentWidth - textWidth) / 2;
                break;
        }
        if (shadow) {
            fr.func_175063_a(text, textX, PADDING, textColor);
        } else {
            fr.func_78276_b(text, textX, PADDING, textColor);
        }
        GlStateManager.func_179121_F();
    }

    private void drawElementBackground(HudElement el, int w, int h, int alpha) {
        BackgroundStyle style = el.getBackgroundStyle();
        // Only the low 8 bits of alpha are used, shifted into the top byte. For example 128 gives
        // 0x80000000 and 300 gives 0x2C000000. The plain background is always black at that alpha.
        int color = (alpha & 0xFF) << 24;
        if (style == null || style == BackgroundStyle.INHERIT) {
            Gui.func_73734_a(0, 0, w, h, color);
            return;
        }
        // Styled backgrounds receive white RGB with the element's alpha. Only a null or INHERIT
        // style draws the plain black fill.
        style.draw(w, h, color | 0xFFFFFF);
    }

    /**
     * Colour resolution. Chroma (module or global) always wins.
     * Otherwise consult HudSettingsModule's global colour override;
     * fall back to the module-specific base colour as the final tier.
     */
    private int resolveColor(boolean chroma, int baseColor) {
        HudSettingsModule gs = HudSettingsModule.getInstance();
        if (chroma || gs.isGlobalChroma()) return ChromaUtil.getColor();
        // The alpha byte is forced on: global RGB 0x00FF00 becomes 0xFF00FF00.
        if (gs.isGlobalColor()) return gs.getGlobalColorRgb() | 0xFF000000;
        return baseColor | 0xFF000000;
    }

    /**
     * Render the Reach hud card. Multi-line: top line is the last
     * hit (or "-" when there is none), optional history lines and
     * a max-this-combat line.
     *
     * Distance lines are coloured by distance unless chroma or the
     * global colour override is active.
     */
    private void renderReach(FontRenderer fr, HudElement el, ReachDisplayModule rd) {
        // Returning here skips the size update, so the element keeps the width and height from the
        // last frame it was shown.
        if (!rd.showHud.getValue()) return;
        Double last = rd.getLastHit();
        List<Double> history = rd.getHistorySnapshot();

        List<String> lines = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        boolean chromaOn = rd.chroma.getValue() || HudSettingsModule.getInstance().isGlobalChroma();
        // Chroma is sampled once, so every Reach line shares the same colour within a frame.
        int chromaColor = chromaOn ? resolveColor(true, 0xFFFFFF) : 0;
        boolean globalCol = !chromaOn && HudSettingsModule.getInstance().isGlobalColor();
        int globalRgb = globalCol ? (HudSettingsModule.getInstance().getGlobalColorRgb() | 0xFF000000) : 0;

        // Current-hit line.
        if (last == null) {
            lines.add("Reach: -");
            colors.add(chromaOn ? chromaColor
                  : (globalCol ? globalRgb : 0xFFFFFFFF));
        } else {
            lines.add("Reach: " + rd.formatDistance(last));
            colors.add(chromaOn ? chromaColor
                  : (globalCol ? globalRgb
                       : (rd.colorForDistance(last) | 0xFF000000)));
        }

        // History + max line.
        if (rd.showHistory.getValue() && history.size() > 1) {
            // history.get(0) is the current hit; show the rest as a
            // compact strip.
            for (int i = 1; i < history.size(); i++) {
                double v = history.get(i);
                lines.add(rd.formatDistance(v));
                colors.add(chromaOn ? chromaColor
                      : (globalCol ? globalRgb
                           : (rd.colorForDistance(v) | 0xFF000000)));
            }
            lines.add("max " + rd.formatDistance(rd.getMaxThisCombat()));
            colors.add(chromaOn ? chromaColor : (globalCol ? globalRgb : 0xFFFFFFFF));
        }

        int maxWidth = 0;
        for (String ln : lines) maxWidth = Math.max(maxWidth, fr.func_78256_a(ln));
        // 8 matches PADDING * 2. A widest line of 40 gives a box 50 wide.
        int bgWidth = maxWidth + 8 + 2;
        // Each line takes font height plus 1. Three lines of height 9 give 3 * 10 + 8 = 38.
        int bgHeight = (fr.field_78288_b + 1) * lines.size() + 8;
        el.setWidth(bgWidth);
        el.setHeight(bgHeight);

        // renderReach and renderStopwatch get no ScaledResolution argument, so each builds its
        // own.
        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution sr = new ScaledResolution(mc);

        int x = el.getX(sr);
        int y = el.getY(sr);
        double scale = el.getScale() * HudSettingsModule.getInstance().getFontScale();

        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(x, y, 0);
        GlStateManager.func_179139_a(scale, scale, 1.0);

        if (HudSettingsModule.getInstance().isGlobalBackground() || rd.background.getValue()) {
            int alpha = rd.backgroundAlpha.getValue();
            drawElementBackground(el, bgWidth, bgHeight, alpha);
        }

        for (int i = 0; i < lines.size(); i++) {
            // Line i starts at PADDING + i * (height + 1), so with height 9 the third line is at 4
            // + 2 * 10 = 24.
            int yy = PADDING + i * (fr.field_78288_b + 1);
            if (HudSettingsModule.getInstance().isGlobalTextShadow() || rd.textShadow.getValue()) {
                fr.func_175063_a(lines.get(i), PADDING, yy, colors.get(i));
            } else {
                fr.func_78276_b(lines.get(i), PADDING, yy, colors.get(i));
            }
        }

        GlStateManager.func_179121_F();
    }

    /**
     * Render the Stopwatch hud card. Display shape:
     *   line 1: clock + state label
     *   line 2+: optional laps list (newest directly below the clock)
     */
    private void renderStopwatch(FontRenderer fr, HudElement el, StopwatchModule sw) {
        // Hide-when-idle gating runs first; the HUD editor keeps it visible.
        boolean editing = HudEditorContext.isActive();
        // Hidden only when hideWhenIdle is set, the stopwatch is idle and the HUD editor is
        // closed.
        if (sw.hideWhenIdle.getValue() && sw.isIdle() && !editing) return;

        long elapsed = sw.getElapsedMs();
        // The state label is appended with no separator, so any spacing must come from the label
        // itself.
        String mainLine = sw.formatTime(elapsed) + sw.getStateLabel();

        // Build the line list. Lap deltas are baked into each line's
        // text.
        List<String> lines = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        int mainColor = resolveColor(
            sw.chroma.getValue() || HudSettingsModule.getInstance().isGlobalChroma(),
            sw.color.getValue());
        lines.add(mainLine);
        colors.add(mainColor);

        if (sw.showLaps.getValue()) {
            // Laps are numbered 1..N in snapshot order; each one is
            // inserted right below the clock, so the newest lap ends
            // up at the top of the laps list. The delta is the time
            // since the previous lap.
            List<Long> laps = sw.getLapsSnapshot();
            // The running total starts at 0, so the first lap's delta equals its total. Laps at
            // 30000 and 75000 ms give deltas of 30000 and 45000 ms.
            long prev = 0L;
            for (int i = 0; i < laps.size(); i++) {
                long total = laps.get(i);
                long delta = total - prev;
                prev = total;
                StringBuilder sb = new StringBuilder(24);
                sb.append('#').append(i + 1).append(' ').append(sw.formatTime(total));
                if (sw.showLapDeltas.getValue()) {
                    // The section-sign formatting code changes the colour of the rest of the line,
                    // so the delta does not use lapColor even when chroma or the global colour is
                    // on.
                    sb.append(" \u00A77+").append(sw.formatTime(delta));
                }
                // Insert laps after the main line so the running clock
                // stays visually first.
                lines.add(1, sb.toString());
                // Laps use a light grey so the main clock stands out,
                // unless chroma or the global colour override applies.
                boolean lapChroma = sw.chroma.getValue()
                    || HudSettingsModule.getInstance().isGlobalChroma();
                int lapColor;
                // Chroma laps reuse the clock's colour, so all lines match within a frame.
                if (lapChroma) lapColor = mainColor;
                else if (HudSettingsModule.getInstance().isGlobalColor())
                     lapColor = HudSettingsModule.getInstance().getGlobalColorRgb() | 0xFF000000;
                else lapColor = 0xFFCCCCCC;
                colors.add(1, lapColor);
            }
        }

        int maxWidth = 0;
        for (int i = 0; i < lines.size(); i++) maxWidth = Math.max(maxWidth, fr.func_78256_a(lines.get(i)));
        int bgWidth = maxWidth + PADDING * 2 + 2;
        int bgHeight = (fr.field_78288_b + 1) * lines.size() + PADDING * 2;
        el.setWidth(bgWidth);
        el.setHeight(bgHeight);

        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution sr = new ScaledResolution(mc);

        int x = el.getX(sr);
        int y = el.getY(sr);
        double scale = el.getScale() * HudSettingsModule.getInstance().getFontScale();

        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(x, y, 0);
        GlStateManager.func_179139_a(scale, scale, 1.0);

        if (HudSettingsModule.getInstance().isGlobalBackground() || sw.background.getValue()) {
            drawElementBackground(el, bgWidth, bgHeight, sw.backgroundAlpha.getValue());
        }

        boolean shadow = HudSettingsModule.getInstance().isGlobalTextShadow() || sw.textShadow.getValue();
        for (int i = 0; i < lines.size(); i++) {
            int yy = PADDING + i * (fr.field_78288_b + 1);
            if (shadow) {
                fr.func_175063_a(lines.get(i), PADDING, yy, colors.get(i));
            } else {
                fr.func_78276_b(lines.get(i), PADDING, yy, colors.get(i));
            }
        }

        GlStateManager.func_179121_F();
    }
}
