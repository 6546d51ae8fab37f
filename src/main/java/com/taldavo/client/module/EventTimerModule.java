package com.taldavo.client.module;

import com.taldavo.client.comms.envoy.EnvoyTimerOverlay;
import com.taldavo.client.hud.HudEditorContext;
import com.taldavo.client.hud.HudElement;
import com.taldavo.client.hud.HudElementManager;
import com.dallero.aitocomms.api.packet.client.SEnvoyTimerPacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Network-driven HUD overlay that renders live server-side event timers
 * (e.g. envoy spawn countdowns).
 *
 * <p>Each visible timer occupies one row consisting of:</p>
 * <ol>
 *   <li>A 2px-wide colored accent stripe on the row's left edge</li>
 *   <li>A type chip (single letter derived from the entry's {@code kind}
 *       + {@code id}) on a colored backdrop</li>
 *   <li>A "NEXT" badge for entries that are scheduled but not yet active</li>
 *   <li>Display name + time remaining</li>
 * </ol>
 *
 * <p>Renders whatever {@link EnvoyTimerOverlay} last received; countdown
 * values come from the server, not from client-side ticking. When the cache
 * is empty, renders a 3-row preview while the HUD editor is active so users
 * can position the element before the server pushes anything.</p>
 */
public class EventTimerModule extends Module
{
    public static final String HUD_ID = "event_timer";

    // ---- Layout ----
    private static final int ROW_GAP        = 2;
    private static final int ACCENT_W       = 2;
    private static final int PAD_LEFT       = 4;
    private static final int PAD_RIGHT      = 5;
    private static final int PAD_Y          = 2;

    private static final int GAP_AFTER_CHIP  = 4;
    private static final int GAP_AFTER_PHASE = 4;
    private static final int GAP_BEFORE_TIME = 8;

    // ---- Settings ----
    public final ModuleSetting.BooleanSetting  showActive      = addSetting(new ModuleSetting.BooleanSetting("Show Active", true));
    public final ModuleSetting.BooleanSetting  showNext        = addSetting(new ModuleSetting.BooleanSetting("Show Next", true));
    public final ModuleSetting.BooleanSetting  accentStrip     = addSetting(new ModuleSetting.BooleanSetting("Accent Strip", true));
    public final ModuleSetting.BooleanSetting  typeChip        = addSetting(new ModuleSetting.BooleanSetting("Type Chip", true));
    public final ModuleSetting.BooleanSetting  phaseBadge      = addSetting(new ModuleSetting.BooleanSetting("Phase Badge", true));
    public final ModuleSetting.BooleanSetting  background      = addSetting(new ModuleSetting.BooleanSetting("Background", true));
    public final ModuleSetting.IntSetting      bgAlpha         = addSetting(new ModuleSetting.IntSetting("Background Alpha", 1, 178, 255));
    public final ModuleSetting.IntSetting      maxVisible      = addSetting(new ModuleSetting.IntSetting("Max Visible", 1, 6, 16));

    public final ModuleSetting.BooleanSetting  textShadow      = addSetting(new ModuleSetting.BooleanSetting("Text Shadow", true));
    public final ModuleSetting.LabeledIntSetting timeFormat = addSetting(
        new ModuleSetting.LabeledIntSetting("Time Format", 0, "M:SS", "HH:MM:SS"));
    /**
     * Position of the content block (chip + phase badge + name + time) within
     * the element's resize-box. {@code 0 = Left} (snug against the left padding),
     * {@code 1 = Center} (default), {@code 2 = Right}
     * (shifted by the full slack). Drives chip x-positioning + name/time
     * x-positioning so resizing the element with this anchor pins that edge.
     */
    public final ModuleSetting.LabeledIntSetting contentAnchor = addSetting(
        new ModuleSetting.LabeledIntSetting("Content Anchor", 1, "Left", "Center", "Right"));

    public final ModuleSetting.ColorSetting activeBg     = addSetting(new ModuleSetting.ColorSetting("Active Background", 0xB3000000));
    public final ModuleSetting.ColorSetting nextBg       = addSetting(new ModuleSetting.ColorSetting("Next Background", 0x80000000));
    public final ModuleSetting.ColorSetting activeName   = addSetting(new ModuleSetting.ColorSetting("Active Name Color", 0xFFFFFFFF));
    public final ModuleSetting.ColorSetting nextName     = addSetting(new ModuleSetting.ColorSetting("Next Name Color", 0xFFB8B8B8));
    public final ModuleSetting.ColorSetting activeTime   = addSetting(new ModuleSetting.ColorSetting("Active Time Color", 0xFFFFDD44));
    public final ModuleSetting.ColorSetting nextTime     = addSetting(new ModuleSetting.ColorSetting("Next Time Color", 0xFF9090A0));
    public final ModuleSetting.ColorSetting urgentColor  = addSetting(new ModuleSetting.ColorSetting("Urgent Time Color", 0xFFFF5555));

    public EventTimerModule()
    {
        super("Event Timer", "Live server-side envoy countdowns \u2014 active timers and the next spawn",
                ModuleCategory.FACTIONS, "event_timer.png");
    }

    @Override
    public void registerEvents()
    {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event)
    {
        // Post fires once per overlay element type. Drawing only on ALL keeps the rows to one draw
        // per frame.
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) return;
        if (!isEnabled()) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71474_y.field_74330_P) return;

        boolean inEditor = HudEditorContext.isActive();

        // Pull the cache snapshot — fall back to preview rows when running in
        // the HUD editor with nothing currently on the wire so users can
        // drag/resize the element with realistic text in place.
        List<SEnvoyTimerPacket.Entry> raw = EnvoyTimerOverlay.get().snapshot();
        // When the cache is empty outside the editor, nothing is drawn and the element's stored
        // width and height stay as last measured.
        if (raw.isEmpty())
        {
            if (!inEditor) return;
            // Preview rows are used for this frame only. The overlay cache is not written.
            raw = previewEntries();
        }

        HudElement el = HudElementManager.getInstance().getElement(HUD_ID);
        // Without a registered element there is no position or scale to draw at.
        if (el == null) return;

        // Filter + cap based on Show Active / Show Next / Max Visible settings.
        // Order: NEXT rows first, then ACTIVE rows.
        List<SEnvoyTimerPacket.Entry> next = new ArrayList<>();
        List<SEnvoyTimerPacket.Entry> active = new ArrayList<>();
        for (SEnvoyTimerPacket.Entry e : raw)
        {
            // Null entries in the snapshot are skipped instead of rendered.
            if (e == null) continue;
            // Any phase other than ACTIVE is treated as NEXT: shown by Show Next, dimmed and
            // badged in renderRow.
            if (e.phase == SEnvoyTimerPacket.Phase.ACTIVE)
            {
                if (showActive.getValue()) active.add(e);
            }
            else
            {
                if (showNext.getValue()) next.add(e);
            }
        }
        // The floor of 1 guards against a zero or negative Max Visible.
        int cap = Math.max(1, maxVisible.getValue());
        List<SEnvoyTimerPacket.Entry> ordered = new ArrayList<>(next.size() + active.size());
        ordered.addAll(next);
        ordered.addAll(active);
        // NEXT rows come first, so capping drops ACTIVE rows before NEXT rows. With cap 6, 4 NEXT
        // and 5 ACTIVE entries show 4 NEXT plus 2 ACTIVE.
        if (ordered.size() > cap) ordered = ordered.subList(0, cap);

        // With both toggles off, or every entry filtered out, nothing is drawn and the previous
        // size is kept.
        if (ordered.isEmpty()) return;

        ScaledResolution sr = new ScaledResolution(mc);
        FontRenderer fr = mc.field_71466_p;
        // Element scale is combined with the global HUD font scale. All layout below is in
        // unscaled units.
        float scale = (float)(el.getScale() * HudSettingsModule.getInstance().getFontScale());
        int x = el.getX(sr);
        int y = el.getY(sr);

        // A row is the font line height plus PAD_Y above and below. With a 9px line, rowH is 13.
        int rowH = PAD_Y + fr.field_78288_b + PAD_Y;

        // Every row is drawn at the widest row's width so backgrounds line up. Narrower rows get
        // slack that Content Anchor distributes.
        int maxRowW = 0;
        int[] rowWidths = new int[ordered.size()];
        for (int i = 0; i < ordered.size(); i++)
        {
            rowWidths[i] = measureRowWidth(fr, ordered.get(i));
            if (rowWidths[i] > maxRowW) maxRowW = rowWidths[i];
        }

        // Rows plus the gaps between them. Three 13px rows give 3 * 13 + 2 * 2 = 43.
        int totalH = ordered.size() * rowH + Math.max(0, (ordered.size() - 1) * ROW_GAP);

        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(x, y, 0);
        GlStateManager.func_179152_a(scale, scale, 1.0f);

        for (int i = 0; i < ordered.size(); i++)
        {
            SEnvoyTimerPacket.Entry e = ordered.get(i);
            boolean dimmed = e.phase != SEnvoyTimerPacket.Phase.ACTIVE;
            // Rows are laid out from 0,0 in unscaled units; the x, y and scale passed above place
            // them on screen.
            renderRow(fr, 0, i * (rowH + ROW_GAP), maxRowW, rowH, e, dimmed);
        }

        GlStateManager.func_179121_F();

        // The stored size is unscaled (the element applies its scale) and never below 1.
        el.setWidth(Math.max(1, maxRowW));
        el.setHeight(Math.max(1, totalH));
    }

    // ---- Layout helpers ----

    /**
     * Width contributed by the type chip: the width of the entry's tag letter
     * plus a small padding.
     */
    private static int chipWidth(FontRenderer fr, SEnvoyTimerPacket.Entry e)
    {
        // The extra 4 leaves 2px on each side of the letter once it is centered in renderRow.
        return fr.func_78256_a(String.valueOf(tagLetterFor(e))) + 4;
    }

    /**
     * Must add exactly the same pieces as renderRow. A gap added in one and not the other skews
     * the anchor slack and the reported element width.
     */
    private int measureRowWidth(FontRenderer fr, SEnvoyTimerPacket.Entry e)
    {
        boolean dimmed = e.phase != SEnvoyTimerPacket.Phase.ACTIVE;
        String name = displayName(e);
        String time = formatSeconds(e.secondsRemaining);
        String phase = phaseBadgeText(dimmed);

        // The accent width counts only when the stripe is on; PAD_LEFT always counts.
        int w = (accentStrip.getValue() ? ACCENT_W : 0) + PAD_LEFT;
        if (typeChip.getValue())
        {
            w += chipWidth(fr, e) + GAP_AFTER_CHIP;
        }
        // ACTIVE rows have empty badge text, so they add no badge width.
        if (phaseBadge.getValue() && !phase.isEmpty())
        {
            w += fr.func_78256_a(phase) + GAP_AFTER_PHASE;
        }
        w += fr.func_78256_a(name);
        w += GAP_BEFORE_TIME;
        w += fr.func_78256_a(time);
        w += PAD_RIGHT;
        return w;
    }

    private void renderRow(FontRenderer fr, int x, int y, int rowW, int rowH,
                           SEnvoyTimerPacket.Entry e, boolean dimmed)
    {
        int accent = accentColorFor(e);
        // NEXT rows draw the stripe at alpha 180, replacing whatever alpha the accent carried.
        int dimmedAccent = dimmed ? withAlpha(accent, 180) : accent;
        int bg = dimmed ? nextBg.getValue() : activeBg.getValue();
        // Both phase backgrounds are scaled by the Background Alpha slider.
        bg = applyAlphaMultiplier(bg);
        int nameColor = dimmed ? nextName.getValue() : activeName.getValue();
        int timeColor = dimmed ? nextTime.getValue() : activeTime.getValue();
        // The urgent color applies only to ACTIVE rows with 0 to 10 seconds left. Negative values
        // keep the normal color while still displaying 0:00.
        if (!dimmed && e.secondsRemaining <= 10 && e.secondsRemaining >= 0)
        {
            timeColor = urgentColor.getValue();
        }

        // Background
        if (HudSettingsModule.getInstance().isGlobalBackground() || background.getValue())
        {
            Gui.func_73734_a(x, y, x + rowW, y + rowH, bg);
        }

        // Accent stripe — always anchored to the row's left edge regardless
        // of anchor mode (it's a structural element of the row, not content).
        if (accentStrip.getValue())
        {
            Gui.func_73734_a(x, y, x + ACCENT_W, y + rowH, dimmedAccent);
        }

        // Anchor offset: shift content right (Right) or center it (Center)
        // when the element box is wider than the row's natural size.
        int natural = measureRowWidth(fr, e);
        // Slack is never negative because rowW is the widest row. For example, rowW 120 and
        // natural 90 shift content by 15 for Center and 30 for Right.
        int slack = Math.max(0, rowW - natural);
        int anchor = contentAnchor.getValue();
        int contentShift;
        if (anchor == 1) contentShift = slack / 2;
        else if (anchor == 2) contentShift = slack;
        else contentShift = 0;

        int leftReserve = (accentStrip.getValue() ? ACCENT_W : 0) + PAD_LEFT;
        // The cursor is relative to x. The stripe and PAD_LEFT stay reserved ahead of any anchor
        // shift.
        int cursor = leftReserve + contentShift;
        int textY = y + PAD_Y;

        // Type chip — colored backdrop + single-letter label so users can
        // tell envoy vs event rows apart.
        if (typeChip.getValue())
        {
            int chipX = x + cursor;
            int chipY = y + 1;
            // The chip leaves 1px of row background above and below.
            int chipH = rowH - 2;
            int chipW = chipWidth(fr, e);
            Gui.func_73734_a(chipX, chipY, chipX + chipW, chipY + chipH,
                withAlpha(accent, dimmed ? 140 : 220));
            String letter = String.valueOf(tagLetterFor(e));
            int letterW = fr.func_78256_a(letter);
            int letterX = chipX + (chipW - letterW) / 2;
            // With rowH 13 and a 9px line, chipH is 11 and the letter sits 1px below chipY.
            int letterY = chipY + (chipH - fr.field_78288_b) / 2;
            drawText(fr, letter, letterX, letterY, dimmed ? 0xFFE0E0E0 : 0xFFFFFFFF);
            cursor += chipW + GAP_AFTER_CHIP;
        }

        // Phase badge — "NEXT" label for scheduled-but-not-yet-active rows.
        if (phaseBadge.getValue())
        {
            String badge = phaseBadgeText(dimmed);
            if (!badge.isEmpty())
            {
                int badgeColor = dimmed ? 0xFF8888A0 : withAlpha(accent, 255);
                drawText(fr, badge, x + cursor, textY, badgeColor);
                cursor += fr.func_78256_a(badge) + GAP_AFTER_PHASE;
            }
        }

        // Display name.
        String name = displayName(e);
        drawText(fr, name, x + cursor, textY, nameColor);
        cursor += fr.func_78256_a(name);

        // Time remaining, placed after a fixed gap following the name.
        String time = formatSeconds(e.secondsRemaining);
        // Time follows the name at a fixed gap rather than being right-aligned, so it moves with
        // the anchor shift.
        cursor += GAP_BEFORE_TIME;
        drawText(fr, time, x + cursor, textY, timeColor);
    }

    private void drawText(FontRenderer fr, String text, int x, int y, int color)
    {
        // The global text shadow setting applies a shadow even when this module's toggle is off.
        if (HudSettingsModule.getInstance().isGlobalTextShadow() || textShadow.getValue())
        {
            fr.func_175063_a(text, x, y, color);
        }
        else
        {
            fr.func_78276_b(text, x, y, color);
        }
    }

    /** Multiplies the color's stored alpha by the user's background alpha slider. */
    private int applyAlphaMultiplier(int argb)
    {
        // The slider scales the stored alpha. 0xB3 (179) with slider 178 gives 179 * 178 / 255 =
        // 124.
        int origA = (argb >>> 24) & 0xFF;
        int slider = bgAlpha.getValue();
        if (slider < 0) slider = 0;
        if (slider > 255) slider = 255;
        int outA = (origA * slider) / 255;
        return (outA << 24) | (argb & 0x00FFFFFF);
    }

    private static int withAlpha(int argb, int newAlpha)
    {
        // Only the low 8 bits of newAlpha are used, so 256 becomes 0.
        return (argb & 0x00FFFFFF) | ((newAlpha & 0xFF) << 24);
    }

    // ---- Per-row derivations ----

    private static int accentColorFor(SEnvoyTimerPacket.Entry e)
    {
        // Server-supplied RRGGBBAA — convert to ARGB int here so we can blend
        // alpha at draw time. A 0 alpha byte is treated as fully opaque.
        // A value of 0 overall falls through to the kind-based default.
        if (e.accentRgba != 0)
        {
            // For example, 0x44FF88CC becomes rgb 0x44FF88 with alpha 0xCC, giving 0xCC44FF88.
            int rgb = (e.accentRgba >>> 8) & 0x00FFFFFF;
            int alpha = e.accentRgba & 0xFF;
            if (alpha == 0) alpha = 255;
            return (alpha << 24) | rgb;
        }
        if (e.kind == SEnvoyTimerPacket.Kind.ENVOY) return 0xFF44FF88;
        return 0xFFAAAAAA;
    }

    /**
     * Tag letter shown in the type chip. For envoys, "E". For other kinds,
     * the upper-cased first letter of the entry id, or "?" when the id is
     * missing.
     */
    private static char tagLetterFor(SEnvoyTimerPacket.Entry e)
    {
        if (e.kind == SEnvoyTimerPacket.Kind.ENVOY) return 'E';
        if (e.id == null || e.id.isEmpty()) return '?';
        return Character.toUpperCase(e.id.charAt(0));
    }

    private static String displayName(SEnvoyTimerPacket.Entry e)
    {
        return e.displayName == null ? e.id : e.displayName;
    }

    /**
     * Phase badge text. Empty for ACTIVE rows (no badge needed — color alone
     * carries the phase). "NEXT" for everything else.
     */
    private static String phaseBadgeText(boolean dimmed)
    {
        return dimmed ? "NEXT" : "";
    }

    // ---- Time formatting ----

    private String formatSeconds(int seconds)
    {
        // Negative server values display as 0:00.
        if (seconds < 0) seconds = 0;
        // H:MM:SS is used only in format 1 and from one hour up; otherwise minutes run past 59.
        // 3725 seconds gives "1:02:05" or "62:05".
        boolean long_ = timeFormat.getValue() == 1 && seconds >= 3600;
        if (long_)
        {
            int h = seconds / 3600;
            int m = (seconds % 3600) / 60;
            int s = seconds % 60;
            return String.format("%d:%02d:%02d", h, m, s);
        }
        int m = seconds / 60;
        int s = seconds % 60;
        return String.format("%d:%02d", m, s);
    }

    /**
     * Preview rows used when the HUD editor is open with no live data
     * present: one NEXT envoy and two ACTIVE envoys, one of them with a
     * world coordinate.
     */
    private static List<SEnvoyTimerPacket.Entry> previewEntries()
    {
        return new ArrayList<>(Arrays.asList(
            new SEnvoyTimerPacket.Entry(SEnvoyTimerPacket.Kind.ENVOY, "preview-next",
                "Common Envoy", 0, SEnvoyTimerPacket.Phase.NEXT,
                252, null, 0, 0, 0),
            new SEnvoyTimerPacket.Entry(SEnvoyTimerPacket.Kind.ENVOY, "preview-active-forgotten",
                "Forgotten Envoy", 0, SEnvoyTimerPacket.Phase.ACTIVE,
                1025, null, 0, 0, 0),
            new SEnvoyTimerPacket.Entry(SEnvoyTimerPacket.Kind.ENVOY, "preview-active",
                "Rare Envoy", 0, SEnvoyTimerPacket.Phase.ACTIVE,
                47, "world", 1234, 64, -567)
        ));
    }
}
