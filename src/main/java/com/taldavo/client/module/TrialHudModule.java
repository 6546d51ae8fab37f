/*
 * Draws a scaled panel of tier, trial name, timer and room rows for the active trial, optionally
 * over a background. It reads live values from TrialHudOverlay, or fixed preview values when only
 * the HUD editor is open. onRenderOverlay resolves the values, picks the timer text and decides
 * whether it is a phase label, measures the visible rows to size the panel, then draws the rows
 * top to bottom with a running y cursor. The row helpers each draw one row and return the advanced
 * cursor, and rowOffsetX places each row by the Content Anchor setting. The final size is written
 * back to the HUD element.
 */
package com.taldavo.client.module;

import com.taldavo.client.comms.trial.TrialHudOverlay;
import com.taldavo.client.hud.HudEditorContext;
import com.taldavo.client.hud.HudElement;
import com.taldavo.client.hud.HudElementManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Trial HUD (Factions). Draws a mini status pill when a trial is active (populated
 * by {@link com.taldavo.client.comms.trial.TrialHudOverlay}).
 */
public class TrialHudModule extends Module {

    /**
     * Key used to fetch this panel's position, scale and size from HudElementManager.
     */
    public static final String HUD_ID = "trial_hud";

    public final ModuleSetting.BooleanSetting showTimer = addSetting(new ModuleSetting.BooleanSetting("Show Timer", true));
    public final ModuleSetting.BooleanSetting showRoom = addSetting(new ModuleSetting.BooleanSetting("Show Room", true));
    public final ModuleSetting.BooleanSetting showTier = addSetting(new ModuleSetting.BooleanSetting("Show Tier", true));
    public final ModuleSetting.BooleanSetting showName = addSetting(new ModuleSetting.BooleanSetting("Show Trial Name", true));
    public final ModuleSetting.BooleanSetting background = addSetting(new ModuleSetting.BooleanSetting("Background", true));
    public final ModuleSetting.IntSetting bgAlpha = addSetting(new ModuleSetting.IntSetting("Background Alpha", 1, 160, 255));
    public final ModuleSetting.BooleanSetting overrideTier = addSetting(new ModuleSetting.BooleanSetting("Override Tier Color", false));
    public final ModuleSetting.ColorSetting tierColor = addSetting(new ModuleSetting.ColorSetting("Tier Color", 0xFFFFAA00));
    public final ModuleSetting.BooleanSetting textShadow = addSetting(new ModuleSetting.BooleanSetting("Text Shadow", true));
    public final ModuleSetting.LabeledIntSetting contentAnchor = addSetting(new ModuleSetting.LabeledIntSetting(
            "Content Anchor", 1,
            "Left", "Center", "Right"));

    public TrialHudModule() {
        super("Trial HUD", "Tier pill, room counter and per-room countdown for the active trial",
                ModuleCategory.FACTIONS, "trial_hud.png");
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        // Only the ALL element type passes, so the panel is drawn once per overlay pass instead of
        // once per element type.
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) return;
        if (!isEnabled()) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71474_y.field_74330_P) return;

        TrialHudOverlay overlay = TrialHudOverlay.get();
        boolean editor = HudEditorContext.isActive();
        // The HUD editor forces drawing even with no active trial, so the element can be placed
        // using the preview values below.
        if (!overlay.isActive() && !editor) return;

        HudElement el = HudElementManager.getInstance().getElement(HUD_ID);
        if (el == null) return;

        ScaledResolution sr = new ScaledResolution(mc);
        FontRenderer fr = mc.field_71466_p;
        // Element scale times the global font scale; for example, 1.5 and 1.0 give 1.5.
        float scale = (float) (el.getScale() * HudSettingsModule.getInstance().getFontScale());
        int x = el.getX(sr);
        int y = el.getY(sr);

        // Resolve the live pieces (or a representative preview for the editor).
        String tierName = overlay.isActive() ? overlay.getTierName() : "Tier I";
        String trialName = overlay.isActive() ? overlay.getTrialName() : "Trial Preview";
        // The preview color uses the overlay's RRGGBBAA order, so it goes through the same
        // conversion as live values.
        int tierRgba = overlay.isActive() ? overlay.getTierColorRgba() : 0xFFAA00FF;
        int currentRoom = overlay.isActive() ? overlay.getCurrentRoom() : 1;
        // The preview 125000 ms shows as 2:05 through formatTimer.
        int timeMs = overlay.isActive() ? overlay.getTimeRemainingMs() : 125000;
        boolean paused = overlay.isActive() && overlay.isPaused();
        boolean between = overlay.isActive() && overlay.isBetweenRooms();
        String roomName = overlay.isActive() ? overlay.getRoomName() : "Avalanche"; // current room
        int nextRoomMs = overlay.isActive() ? overlay.getNextRoomStartingInMs() : 0;

        // The override setting always wins. Otherwise the overlay's color is used unless it is 0,
        // in which case the setting's color is used. The server's 0xRRGGBBAA turns into ARGB.
        int effectiveTier = overrideTier.getValue() ? tierColor.getValue()
                : (tierRgba != 0 ? tierRgba >>> 8 : tierColor.getValue());

        String tierText = tierName != null ? tierName : "";
        String nameText = trialName != null ? trialName : "";

        // What (if anything) to show in the timer row, based on the current state.
        String state = overlay.isActive() ? overlay.getState() : "RUNNING";
        String timerText;
        boolean phaseLabelMode = false;
        // The order of checks sets precedence: loading or countdown, then ENDED, then between
        // rooms, then paused with a start time, then paused, and otherwise the room countdown.
        if ("LOADING".equals(state)
                || "COUNTDOWN".equals(state)) {
            if (nextRoomMs > 0) {
                // Rounds up to whole seconds, with a minimum of 1: 1500 ms gives (1500 + 999) /
                // 1000 = 2, and 1 ms gives 1.
                int secs = Math.max(1, (nextRoomMs + 999) / 1000);
                timerText = "Starting in " + secs + "s";
            } else {
                timerText = "Starting...";
            }
            phaseLabelMode = true;
        } else if ("ENDED".equals(state)) {
            timerText = "Ending...";
            phaseLabelMode = true;
        } else if (between) {
            // Between rooms, the countdown shows the time to the next room rather than the room's
            // remaining time, and keeps the 2x countdown scale.
            timerText = formatTimer(nextRoomMs);
        } else if (paused && nextRoomMs > 0) {
            int secs = Math.max(1, (nextRoomMs + 999) / 1000);
            timerText = "Starting in " + secs + "s";
            phaseLabelMode = true;
        } else if (paused) {
            timerText = "Paused";
            phaseLabelMode = true;
        } else {
            timerText = formatTimer(timeMs);
        }

        // A room name, when present, follows a middle dot, e.g. "Room #1 · Avalanche".
        String roomLabel = (roomName == null || roomName.isEmpty())
                ? "Room #" + currentRoom
                : ("Room #" + currentRoom + " \u00b7 " + roomName);

        // Pushing before the translate and scale puts all later drawing in panel-local units until
        // the pop after the rows.
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(x, y, 0);
        GlStateManager.func_179152_a(scale, scale, 1.0f);

        // ── Layout parameters ────────────────────────────────────────────────
        final int padX = 8;
        final int padY = 6;
        final int gapTier = 3;   // small vertical gap between tier and name rows
        final int gapName = 6;
        final int gapRoom = 4;

        // The timer row is drawn scaled up: 1.5x for phase labels, 2x for the countdown.
        final float timerScale = phaseLabelMode ? 1.5f : 2.0f;

        // Pre-compute the row widths/heights so alignment can be applied.
        int textColW = 0;
        // Widths are in unscaled font units. The timer width is multiplied by its scale and
        // rounded up, the same way drawTimerRow computes it.
        if (showTier.getValue() && !tierText.isEmpty()) textColW = Math.max(textColW, fr.func_78256_a(tierText));
        if (showName.getValue() && !nameText.isEmpty()) textColW = Math.max(textColW, fr.func_78256_a(nameText));
        if (showTimer.getValue()) {
            textColW = Math.max(textColW, (int) Math.ceil(fr.func_78256_a(timerText) * timerScale));
        }
        if (showRoom.getValue()) textColW = Math.max(textColW, fr.func_78256_a(roomLabel));

        int textColH = 0;
        boolean any = false;
        // The any flag adds a gap only between visible rows, never before the first one.
        if (showTier.getValue() && !tierText.isEmpty()) { if (any) textColH += gapTier; textColH += fr.field_78288_b; any = true; }
        if (showName.getValue() && !nameText.isEmpty()) { if (any) textColH += gapName; textColH += fr.field_78288_b; any = true; }
        if (showTimer.getValue())    { if (any) textColH += gapName; textColH += (int) Math.ceil(fr.field_78288_b * timerScale); any = true; }
        if (showRoom.getValue())     { if (any) textColH += gapRoom; textColH += fr.field_78288_b; any = true; }

        // Example: a text column 100 wide gives a panel 8 + 100 + 8 = 116 wide.
        int contentW = padX + textColW + padX;
        int contentH = padY + textColH + padY;

        // ── Background (HUD global option OR the module-local flag) ───────────
        if (HudSettingsModule.getInstance().isGlobalBackground() || background.getValue()) {
            int alpha = clampAlpha(bgAlpha.getValue());
            // The background is black with only the alpha set; an alpha of 160 gives 0xA0000000.
            Gui.func_73734_a(0, 0, contentW, contentH, (alpha & 0xFF) << 24);
        }

        // ── Rows ─────────────────────────────────────────────────────────────
        int cursor = padY;

        // Tier (accent color, own line).
        if (showTier.getValue() && !tierText.isEmpty()) {
            // Example: the live color 0xFFAA00FF shifted right by 8 gives 0x00FFAA00; the mask
            // keeps 0xFFAA00, and the OR makes it opaque as 0xFFFFAA00.
            int accentRgb = effectiveTier & 0x00FFFFFF;
            accentRgb |= 0xFF000000;
            int tx = rowOffsetX(fr.func_78256_a(tierText), padX, contentW);
            drawText(fr, tierText, tx, cursor, accentRgb);
            cursor += fr.field_78288_b + gapTier;
        }

        // Name (white, own line).
        cursor = drawNameRow(fr, cursor, contentW, nameText, gapName);

        // Timer, aligned per row, directly under the name.
        cursor = drawTimerRow(fr, cursor, contentW, timerText, phaseLabelMode, timerScale,
                (effectiveTier & 0x00FFFFFF) | 0xFF000000, timeMs, between, gapName);

        // Room row.
        if (showRoom.getValue()) {
            // The room row is amber between rooms and grey otherwise. It is the last row, so the
            // cursor is not advanced.
            int roomTint = between ? 0xFFFFCC55 : 0xFF8A8A8A;
            int tx = rowOffsetX(fr.func_78256_a(roomLabel), padX, contentW);
            drawText(fr, roomLabel, tx, cursor, roomTint);
        }

        // Matches the push before the layout, restoring the caller's transform.
        GlStateManager.func_179121_F();

        // Report the final rendered size so the HUD editor draws a tight box.
        el.setWidth(Math.max(1, contentW));
        // Width and height are both held at 1 or more.
        el.setHeight(Math.max(1, contentH));
    }

    /** Draws text, with a shadow when the global or the module's shadow option is on. */
    private void drawText(FontRenderer fr, String text, int x, int y, int color) {
        if (HudSettingsModule.getInstance().isGlobalTextShadow() || textShadow.getValue()) {
            fr.func_175063_a(text, x, y, color);
        } else {
            fr.func_78276_b(text, x, y, color);
        }
    }

    /**
     * Draws the name in white when it is shown and non-empty, returning the cursor advanced by one
     * line plus the gap, or the cursor unchanged otherwise. The padding of 8 matches padX in
     * onRenderOverlay.
     */
    private int drawNameRow(FontRenderer fr, int cursor, int contentW, String nameText, int gapName) {
        if (showName.getValue() && !nameText.isEmpty()) {
            int tx = rowOffsetX(fr.func_78256_a(nameText), 8, contentW);
            drawText(fr, nameText, tx, cursor, 0xFFFFFFFF);
            return cursor + fr.field_78288_b + gapName;
        }
        return cursor;
    }

    /**
     * Returns the cursor advanced by the scaled height, rounded up. For example, with scale 1.5
     * and a line height of 9, the row takes ceil(13.5) = 14 plus the gap.
     */
    private int drawTimerRow(FontRenderer fr, int cursor, int contentW, String timerText,
                             boolean phaseLabelMode, float timerScale, int accentRgb, int timeMs,
                             boolean between, int gapName) {
        if (!showTimer.getValue()) return cursor;
        int timerColor = phaseLabelMode ? 0xFFCCCCCC : 0xFFFFFFFF;
        // The accent color applies only to a running countdown above 0 and up to 10000 ms
        // inclusive; phase labels and between-room countdowns keep their usual color.
        if (!phaseLabelMode && timeMs > 0 && timeMs <= 10000 && !between) {
            // Last 10s of a room: use the tier accent color.
            timerColor = accentRgb;
        }
        int tw = (int) Math.ceil(fr.func_78256_a(timerText) * timerScale);
        int tx = rowOffsetX(tw, 8, contentW);
        if (timerScale == 1.0f) {
            drawText(fr, timerText, tx, cursor, timerColor);
        } else {
            // Translating before scaling keeps the row's position in panel units while only the
            // text itself is enlarged.
            GlStateManager.func_179094_E();
            GlStateManager.func_179109_b(tx, cursor, 0);
            GlStateManager.func_179152_a(timerScale, timerScale, 1.0f);
            drawText(fr, timerText, 0, 0, timerColor);
            GlStateManager.func_179121_F();
        }
        return cursor + (int) Math.ceil(fr.field_78288_b * timerScale) + gapName;
    }

    /**
     * Right alignment never goes left of the padding, while Center ignores padding. Example:
     * contentW 116 and a row of 60 give 28 when centered and max(8, 116 - 8 - 60) = 48 when
     * right-aligned.
     */
    private int rowOffsetX(int rowW, int padX, int contentW) {
        int alignment = clampAlignment(contentAnchor.getValue());
        switch (alignment) {
            case 0:  // Left
                return padX;
            case 2: { // Right
                return Math.max(padX, contentW - padX - rowW);
            }
            default: // Center
                return (contentW - rowW) / 2;
        }
    }

    /**
     * Out-of-range anchor values go to the nearest end: -1 becomes Left and 5 becomes Right.
     */
    private static int clampAlignment(int v) {
        if (v < 0) return 0;
        if (v > 2) return 2;
        return v;
    }

    /**
     * Keeps the alpha in 1..255, so it fits the single byte shifted into the top of the background
     * color.
     */
    private static int clampAlpha(int a) {
        return a < 1 ? 1 : (a > 255 ? 255 : a);
    }

    /**
     * Truncates to whole seconds and floors negatives at zero, unlike the rounded-up "Starting in"
     * text: 61999 ms gives 1:01, and -500 gives 0:00.
     */
    private static String formatTimer(int millis) {
        int totalSeconds = Math.max(0, millis / 1000);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format("%d:%02d", minutes, seconds);
    }
}
