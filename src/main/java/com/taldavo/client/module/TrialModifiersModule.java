package com.taldavo.client.module;

import com.taldavo.client.comms.trial.TrialHudOverlay;
import com.taldavo.client.comms.trial.TrialModifierState;
import com.taldavo.client.hud.HudEditorContext;
import com.taldavo.client.hud.HudElement;
import com.taldavo.client.hud.HudElementManager;
import com.taldavo.client.render.TooltipUtil;
import com.dallero.aitocomms.api.model.IconRef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * Renders one badge per active Trial / Madness / Stackable modifier. Each badge
 * is a single card with an accent strip along the top, an icon disc with a
 * cooldown ring, an optional caption (type prefix and name) and an optional
 * value row (countdown or stack count).
 *
 * Card size grows with the disc size and the text. The total size is pushed
 * back to the {@link HudElement} so the edit-gui hitbox tracks the rendered
 * pixels. Discs and rings are drawn directly via the {@link Tessellator}
 * ({@link #drawDisc} as a triangle fan, {@link #drawArc} as a triangle strip).
 */
public class TrialModifiersModule extends Module {
    public static final String HUD_ID = "trial_modifiers";

    // ---- Layout ----
    public final ModuleSetting.LabeledIntSetting orientation  = addSetting(new ModuleSetting.LabeledIntSetting("Orientation", 1, "Vertical", "Horizontal"));
    public final ModuleSetting.IntSetting discSize            = addSetting(new ModuleSetting.IntSetting("Disc Size", 14, 20, 40));
    public final ModuleSetting.IntSetting gap                 = addSetting(new ModuleSetting.IntSetting("Badge Gap", 0, 4, 24));
    public final ModuleSetting.IntSetting maxVisible          = addSetting(new ModuleSetting.IntSetting("Max Visible", 1, 12, 32));

    // ---- Card chrome ----
    public final ModuleSetting.BooleanSetting background       = addSetting(new ModuleSetting.BooleanSetting("Background Panel", true));
    public final ModuleSetting.IntSetting bgAlpha             = addSetting(new ModuleSetting.IntSetting("Background Alpha", 0, 140, 255));
    public final ModuleSetting.BooleanSetting accentStrip      = addSetting(new ModuleSetting.BooleanSetting("Accent Strip", true));

    // ---- Cooldown ring ----
    public final ModuleSetting.BooleanSetting showCountdownRing = addSetting(new ModuleSetting.BooleanSetting("Cooldown Ring", true));
    public final ModuleSetting.IntSetting ringWidth            = addSetting(new ModuleSetting.IntSetting("Ring Width", 1, 2, 5));

    // ---- Caption / value text ----
    public final ModuleSetting.BooleanSetting showPrefix        = addSetting(new ModuleSetting.BooleanSetting("Show Type Prefix", false));
    public final ModuleSetting.BooleanSetting showName          = addSetting(new ModuleSetting.BooleanSetting("Show Name", false));
    public final ModuleSetting.BooleanSetting showCountdownText = addSetting(new ModuleSetting.BooleanSetting("Show Countdown / Stack Text", true));

    // ---- Tooltip ----
    /** When enabled, hovering a badge while a screen is open (or the HUD editor
     *  is active) brings up a tooltip with the display name, description,
     *  stack count and time to the next cycle. */
    public final ModuleSetting.BooleanSetting hoverTooltip    = addSetting(new ModuleSetting.BooleanSetting("Hover Tooltip", true));

    // ---- Caption / value alignment ----
    /** 0 = left, 1 = center (default), 2 = right. */
    public final ModuleSetting.LabeledIntSetting contentAnchor = addSetting(new ModuleSetting.LabeledIntSetting("Content Anchor", 1, "Left", "Center", "Right"));

    // ---- Per-type palette ----
    public final ModuleSetting.ColorSetting madnessAccent     = addSetting(new ModuleSetting.ColorSetting("Madness Accent", 0xFFCC4422));
    public final ModuleSetting.ColorSetting madnessName       = addSetting(new ModuleSetting.ColorSetting("Madness Name Color", 0xFFFFFFFF));
    public final ModuleSetting.ColorSetting madnessPrefix     = addSetting(new ModuleSetting.ColorSetting("Madness Prefix Color", 0xFF8A8A8A));
    public final ModuleSetting.ColorSetting madnessValue      = addSetting(new ModuleSetting.ColorSetting("Madness Value Color", 0xFFFFFFFF));
    public final ModuleSetting.ColorSetting madnessBackground = addSetting(new ModuleSetting.ColorSetting("Madness Background Color", 0xFF000000));

    public final ModuleSetting.ColorSetting stackableAccent     = addSetting(new ModuleSetting.ColorSetting("Stackable Accent", 0xFFFFAA00));
    public final ModuleSetting.ColorSetting stackableName       = addSetting(new ModuleSetting.ColorSetting("Stackable Name Color", 0xFFFFFFFF));
    public final ModuleSetting.ColorSetting stackablePrefix     = addSetting(new ModuleSetting.ColorSetting("Stackable Prefix Color", 0xFF8A8A8A));
    public final ModuleSetting.ColorSetting stackableValue      = addSetting(new ModuleSetting.ColorSetting("Stackable Value Color", 0xFFFFFFFF));
    public final ModuleSetting.ColorSetting stackableBackground = addSetting(new ModuleSetting.ColorSetting("Stackable Background Color", 0xFF000000));

    public final ModuleSetting.ColorSetting trialAccent     = addSetting(new ModuleSetting.ColorSetting("Trial Accent", 0xFF55FFFF));
    public final ModuleSetting.ColorSetting trialName       = addSetting(new ModuleSetting.ColorSetting("Trial Name Color", 0xFFFFFFFF));
    public final ModuleSetting.ColorSetting trialPrefix     = addSetting(new ModuleSetting.ColorSetting("Trial Prefix Color", 0xFF8A8A8A));
    public final ModuleSetting.ColorSetting trialValue      = addSetting(new ModuleSetting.ColorSetting("Trial Value Color", 0xFFFFFFFF));
    public final ModuleSetting.ColorSetting trialBackground = addSetting(new ModuleSetting.ColorSetting("Trial Background Color", 0xFF000000));

    /** When on, the accent uses the server-supplied {@code colorRgba}
     *  if non-zero. Off by default — the user's palette controls the look. */
    public final ModuleSetting.BooleanSetting useServerAccent = addSetting(new ModuleSetting.BooleanSetting("Use Server Accent", false));

    // ---- Layout constants ----
    private static final int ACCENT_STRIP_H = 1;
    private static final int CARD_PAD_TOP = 10;
    private static final int CARD_PAD_BOTTOM = 4;
    private static final int CARD_PAD_X = 4;
    private static final int DISC_TEXT_GAP = 6;
    private static final int DISC_VALUE_MIN_GAP = 7;
    private static final int CAPTION_VALUE_GAP = 1;
    private static final int CAPTION_LINE_H = 9;
    private static final float VALUE_SCALE = 1.0f;

    public TrialModifiersModule() {
        super("Trial Modifiers", "Per-modifier badges with cooldown rings, name and countdown / stack count", ModuleCategory.FACTIONS, "trial_modifiers.png");
    }

    @Override public void registerEvents() { MinecraftForge.EVENT_BUS.register(this); }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        // This filters the post event to one element type so the badges are drawn once per frame.
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) return;
        if (!isEnabled()) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71474_y.field_74330_P) return;

        TrialHudOverlay overlay = TrialHudOverlay.get();
        boolean editor = HudEditorContext.isActive();
        List<TrialModifierState> source = overlay.snapshotModifiers();
        if (source.isEmpty()) {
            // Outside the HUD editor, an empty list draws nothing. Inside it, sample badges keep
            // the element visible for placement.
            if (!editor) return;
            source = previewBadges();
        }

        HudElement el = HudElementManager.getInstance().getElement(HUD_ID);
        // When no element is registered under HUD_ID, nothing is drawn and no size is reported.
        if (el == null) return;

        // At least one badge is shown even if the setting is below 1. The count never exceeds the
        // number of available modifiers.
        int cap = Math.min(source.size(), Math.max(1, maxVisible.getValue()));
        List<TrialModifierState> visible = source.subList(0, cap);

        ScaledResolution sr = new ScaledResolution(mc);
        FontRenderer fr = mc.field_71466_p;
        // Badges are laid out in unscaled units. This combined factor maps them to screen pixels.
        float scale = (float) (el.getScale() * HudSettingsModule.getInstance().getFontScale());

        int baseX = el.getX(sr);
        int baseY = el.getY(sr);
        boolean horizontal = orientation.getValue() == 1;
        int g = gap.getValue();
        // This floor matches the minimum of the Disc Size setting.
        int disc = Math.max(14, discSize.getValue());

        // Pre-compute each badge's dimensions & content so we know the overall block.
        BadgeLayout[] cards = new BadgeLayout[visible.size()];
        int maxBadgeW = 0, maxBadgeH = 0;
        for (int i = 0; i < visible.size(); i++) {
            cards[i] = layoutBadge(visible.get(i), overlay, fr, disc);
            if (cards[i].width > maxBadgeW) maxBadgeW = cards[i].width;
            if (cards[i].height > maxBadgeH) maxBadgeH = cards[i].height;
        }

        // Horizontal cards share the tallest height and vertical cards share the widest width. The
        // other dimension comes from each card.
        int badgeW = horizontal ? 0 : maxBadgeW;
        int badgeH = horizontal ? maxBadgeH : 0;
        int totalW = 0, totalH = 0;
        if (horizontal) {
            for (int i = 0; i < visible.size(); i++) {
                if (i > 0) totalW += g;
                totalW += cards[i].width;
            }
            totalH = maxBadgeH;
        } else {
            for (int i = 0; i < visible.size(); i++) {
                // The stack height is the sum of the card heights plus one gap between each pair.
                // This matches how cursorY advances while drawing.
                if (i > 0) totalH += cards[i].height + g; else totalH += cards[i].height;
            }
            totalW = maxBadgeW;
        }
        if (totalW < 1) totalW = 1;
        if (totalH < 1) totalH = 1;

        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(baseX, baseY, 0);
        GlStateManager.func_179152_a(scale, scale, 1.0f);

        // First pass: draw badges and collect per-badge bounds for the hover hit-test running
        // against latest geometry.
        int[][] hitBoxes = new int[visible.size()][4]; // [x0, y0, x1, y1] in screen-space pixels
        int cursorX = 0, cursorY = 0;
        for (int i = 0; i < visible.size(); i++) {
            BadgeLayout card = cards[i];
            int drawW = horizontal ? card.width : badgeW;
            int drawH = horizontal ? badgeH : card.height;
            int drawX = cursorX;
            int drawY = cursorY;
            drawBadge(visible.get(i), card, overlay, fr, mc, drawX, drawY, drawW, drawH);
            // Hit boxes are converted to screen pixels here, because the tooltip test runs after
            // the matrix is popped.
            hitBoxes[i][0] = baseX + (int) (drawX * scale);
            hitBoxes[i][1] = baseY + (int) (drawY * scale);
            hitBoxes[i][2] = baseX + (int) ((drawX + drawW) * scale);
            hitBoxes[i][3] = baseY + (int) ((drawY + drawH) * scale);
            if (horizontal) cursorX += drawW + g; else cursorY += drawH + g;
        }
        // The matrix is popped before the tooltip pass, so tooltips draw at screen coordinates
        // unaffected by the badge scale.
        GlStateManager.func_179121_F();

        // The size is reported in unscaled layout units, so the editor hitbox follows the rendered
        // block.
        el.setWidth(Math.max(1, totalW));
        el.setHeight(Math.max(1, totalH));

        // Tooltip pass (screen-space). Only when the cursor is visible: a screen is open
        // or the HUD editor is active.
        boolean cursorVisible = mc.field_71462_r != null || editor;
        if (hoverTooltip.getValue() && cursorVisible) {
            int mx = currentMouseX(mc, sr);
            int my = currentMouseY(mc, sr);
            for (int i = 0; i < visible.size(); i++) {
                int[] box = hitBoxes[i];
                // Edges are half-open, so a pixel on a shared border belongs to only one badge.
                if (mx >= box[0] && mx < box[2] && my >= box[1] && my < box[3]) {
                    showTooltipFor(visible.get(i), overlay, fr, sr, mx, my);
                    // Only the first hovered badge gets a tooltip.
                    return;
                }
            }
        }
    }

    // ===================================================================
    // Layout
    // ===================================================================

    /** All computed geometry needed to draw a single badge, in pre-scale pixels.
     *  The badge's width is determined by the widest text row (and the disc
     *  when present); the height scales with disc + caption + value. */
    private static final class BadgeLayout {
        int width;
        int height;
        int discCx, discCy;
        /** Each line of caption is drawn separately so we can opt into
         *  per-segment colour codes (e.g. coloured prefix + grey dot). */
        List<TextLine> caption = new ArrayList<>();
        String value = "";
        int valueColor = 0xFFFFFFFF;
    }

    private static final class TextLine {
        final String text;
        final int color;
        TextLine(String text, int color) { this.text = text; this.color = color; }
    }

    /** Resolved per-badge palette — server-supplied accent optionally merged on top of user defaults. */
    private static final class Palette {
        int accent, name, prefix, value, background;
    }

    private Palette paletteFor(TrialModifierState mod) {
        Palette p = new Palette();
        String id = mod == null ? "" : (mod.id == null ? "" : mod.id);
        // The id prefix picks the palette. A null or unrecognised id falls back to the Trial
        // colours.
        if (id.startsWith("madness:")) {
            p.accent = madnessAccent.getValue();
            p.name = madnessName.getValue();
            p.prefix = madnessPrefix.getValue();
            p.value = madnessValue.getValue();
            p.background = madnessBackground.getValue();
        } else if (id.startsWith("stackable:")) {
            p.accent = stackableAccent.getValue();
            p.name = stackableName.getValue();
            p.prefix = stackablePrefix.getValue();
            p.value = stackableValue.getValue();
            p.background = stackableBackground.getValue();
        } else {
            p.accent = trialAccent.getValue();
            p.name = trialName.getValue();
            p.prefix = trialPrefix.getValue();
            p.value = trialValue.getValue();
            p.background = trialBackground.getValue();
        }
        if (useServerAccent.getValue() && mod != null && mod.colorRgba != 0) {
            // The server's alpha byte is discarded, and any non-zero server colour is drawn
            // opaque.
            p.accent = mod.colorRgba >>> 8 | 0xFF000000;
        }
        // Text and accent colours are forced opaque. The background keeps its RGB only, because
        // drawBadge replaces its alpha with the Background Alpha setting.
        p.accent     |= 0xFF000000;
        p.name       |= 0xFF000000;
        p.prefix     |= 0xFF000000;
        p.value      |= 0xFF000000;
        return p;
    }

    private BadgeLayout layoutBadge(TrialModifierState mod, TrialHudOverlay overlay, FontRenderer fr, int disc) {
        BadgeLayout layout = new BadgeLayout();
        Palette pal = paletteFor(mod);
        int prefixColor = pal.prefix;
        // colorCode reads only the RGB bytes, so this alpha never reaches the inline caption. The
        // dot maps to the same chat code as the prefix.
        int dotColor    = (pal.prefix & 0x00FFFFFF) | 0xCC000000;
        int nameColor   = pal.name;
        int valueColor  = pal.value;

        // ---- Caption builder ----
        // Stack title uses the modifier's display name. Type + name combine on
        // a single line; we only wrap when both are present and the combined
        // width exceeds a target. The wrap target is capped so a long line
        // never silently grows the card width.
        String typeLabel = labelForType(mod.id);
        String name = mod.displayName == null ? "" : stripFormatting(mod.displayName).toUpperCase(Locale.ENGLISH);
        boolean haveType = showPrefix.getValue() && typeLabel != null;
        boolean haveName = showName.getValue() && !name.isEmpty();
        if (haveType && haveName) {
            String inline = typeLabel + " \u00B7 " + name;
            int inlineW = fr.func_78256_a(inline);
            // The wrap target is at least twice the disc size or the width of a sample caption,
            // whichever is larger, but never above 110. Wrapping cannot split a single word, so
            // one long word can still exceed it.
            int wrapTarget = Math.min(110, Math.max(disc * 2, fr.func_78256_a("STACKABLE \u00B7 GENERIC")));
            if (inlineW <= wrapTarget) {
                // Single line: reset → prefix colour → dot colour → name colour.
                String composed = "\u00A7r" + colorCode(prefixColor) + typeLabel + " " +
                        colorCode(dotColor) + "\u00B7 " + colorCode(nameColor) + name;
                layout.caption.add(new TextLine(composed, 0xFFFFFFFF));
            } else {
                // Wrap — type alone first, then the wrapped name lines.
                layout.caption.add(new TextLine(typeLabel + " \u00B7", prefixColor));
                for (String line : wrapWords(fr, name, wrapTarget)) {
                    layout.caption.add(new TextLine(line, nameColor));
                }
            }
        } else if (haveType) {
            layout.caption.add(new TextLine(typeLabel, prefixColor));
        } else if (haveName) {
            // Wrap long names so they don't expand the card width.
            int wrapTarget = Math.min(110, Math.max(disc * 2, fr.func_78256_a("STACKABLE \u00B7 GENERIC")));
            for (String line : wrapWords(fr, name, wrapTarget)) {
                layout.caption.add(new TextLine(line, nameColor));
            }
        }

        // ---- Value row ----
        layout.value = "";
        layout.valueColor = valueColor;
        if (showCountdownText.getValue()) {
            // A cycle duration takes precedence over a stack count. A modifier with both shows
            // only the countdown.
            if (mod.durationMs > 0) {
                int rem = remainingMsFor(overlay, mod);
                layout.value = formatDuration(rem);
                layout.valueColor = nameColor;
            } else if (mod.stacks > 0) {
                layout.value = "x" + mod.stacks;
                layout.valueColor = nameColor;
            }
        }

        // ---- Measure ----
        int textW = 0;
        for (TextLine line : layout.caption) {
            int w = fr.func_78256_a(stripFormatting(line.text));
            if (w > textW) textW = w;
        }
        if (!layout.value.isEmpty()) {
            int valueW = (int) Math.ceil(fr.func_78256_a(layout.value) * VALUE_SCALE);
            if (valueW > textW) textW = valueW;
        }

        // The disc needs its width plus DISC_TEXT_GAP. For example, a disc of 20 and a text width
        // of 30 give max(26, 30) + 8 = 38.
        int discFoot = disc + DISC_TEXT_GAP;
        int contentW = Math.max(discFoot, textW) + CARD_PAD_X * 2;

        // Vertical layout: pad top + disc + caption block + value block + pad bottom.
        int contentH = CARD_PAD_TOP + disc;
        if (!layout.caption.isEmpty()) {
            contentH += DISC_TEXT_GAP;
            contentH += layout.caption.size() * CAPTION_LINE_H;
            if (!layout.value.isEmpty()) contentH += CAPTION_VALUE_GAP;
        } else if (!layout.value.isEmpty()) {
            // The value sits lower when there is no caption, so it clears the ring below the disc.
            contentH += DISC_VALUE_MIN_GAP; // gap above the value when there's no caption
        }
        if (!layout.value.isEmpty()) contentH += (int) Math.ceil(fr.field_78288_b * VALUE_SCALE);
        contentH += CARD_PAD_BOTTOM;

        layout.width = contentW;
        layout.height = contentH;
        // The disc is centred in the card's own width, not in the drawn width.
        layout.discCx = contentW / 2;
        layout.discCy = CARD_PAD_TOP + disc / 2;
        return layout;
    }

    // ===================================================================
    // Drawing
    // ===================================================================

    private void drawBadge(TrialModifierState mod, BadgeLayout card, TrialHudOverlay overlay, FontRenderer fr, Minecraft mc, int x, int y, int drawW, int drawH) {
        // This must match the clamp in onRenderOverlay, or the disc would disagree with the
        // geometry computed by layoutBadge.
        int disc = Math.max(14, discSize.getValue());
        Palette pal = paletteFor(mod);
        int accent = pal.accent;

        // 1) Background panel — uses the per-type bg colour with the configured alpha.
        boolean globalBg = HudSettingsModule.getInstance().isGlobalBackground();
        boolean perElementBg = background.getValue();
        if (globalBg || perElementBg) {
            // A setting of 0 still yields alpha 1, not a fully transparent fill.
            int alpha = clampAlpha(bgAlpha.getValue());
            int fill = (pal.background & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
            Gui.func_73734_a(x, y, x + drawW, y + drawH, fill);
            // The faint white hairline is drawn over the fill edges, so it stays inside the card
            // bounds.
            int rim = 0x14FFFFFF;
            Gui.func_73734_a(x, y, x + drawW, y + 1, rim);
            Gui.func_73734_a(x, y + drawH - 1, x + drawW, y + drawH, rim);
            Gui.func_73734_a(x, y, x + 1, y + drawH, rim);
            Gui.func_73734_a(x + drawW - 1, y, x + drawW, y + drawH, rim);
        }

        // 2) Top accent strip — inside the rim, tinted with the (resolved) accent.
        if (accentStrip.getValue()) {
            // The strip is inset by one pixel so it sits inside the rim instead of covering it.
            Gui.func_73734_a(x + 1, y + 1, x + drawW - 1, y + 1 + ACCENT_STRIP_H, accent);
        }

        // 3) Disc + ring + icon — geometry drawn via Tessellator.
        double cx = x + card.discCx;
        double cy = y + card.discCy;
        double discR = disc / 2.0;

        // Drop shadow underneath the disc for a touch of depth.
        drawDisc(cx + 0.5, cy + 0.5, discR + 0.5, 0x80000000);
        // Tinted inner fill (subtle so the icon stays readable on any accent).
        drawDisc(cx, cy, discR, (accent & 0x00FFFFFF) | 0x66000000);

        int rw = Math.max(1, ringWidth.getValue());
        // The ring starts half a pixel outside the disc so the two shapes do not overlap.
        double trackInner = discR + 0.5;
        double trackOuter = trackInner + rw;
        if (showCountdownRing.getValue() && mod.durationMs > 0) {
            int rem = remainingMsFor(overlay, mod);
            // rem lies in 1..durationMs, so the ring is full just after a cycle starts and shrinks
            // toward empty. The clamps keep the sweep within 0..360.
            float progress = (float) rem / (float) mod.durationMs;
            if (progress < 0) progress = 0;
            if (progress > 1) progress = 1;
            // Full translucent ring underneath, then solid accent over the remaining fraction.
            drawArc(cx, cy, trackInner, trackOuter, 0, 360, 0x40FFFFFF);
            drawArc(cx, cy, trackInner, trackOuter, 0, progress * 360.0, accent);
        } else {
            // A badge without a countdown, or with the ring setting off, gets a solid full accent
            // ring.
            drawArc(cx, cy, trackInner, trackOuter, 0, 360, accent);
        }

        // 4) Icon centred on the disc (16 px item).
        ItemStack iconStack = resolveIconStack(mod.icon);
        if (iconStack != null) {
            // Offsetting by 8 centres a 16-pixel item on the disc centre.
            int iconX = x + card.discCx - 8;
            int iconY = y + card.discCy - 8;
            RenderHelper.func_74520_c();
            mc.func_175599_af().func_180450_b(iconStack, iconX, iconY);
            RenderHelper.func_74518_a();
        }

        // 5) Caption block (type + name).
        int alignment = clampAlignment(contentAnchor.getValue());
        // This starts at the same offset layoutBadge added for the caption block.
        int rowY = y + CARD_PAD_TOP + disc + DISC_TEXT_GAP;
        for (TextLine line : card.caption) {
            // Pass the FULL string (with embedded colour codes) to the renderer so
            // the prefix, dot and name keep their distinct colours. The width
            // measurement runs against the stripped string.
            String stripped = stripFormatting(line.text);
            int tw = fr.func_78256_a(stripped);
            int tx = x + textOffsetX(tw, drawW, alignment);
            fr.func_175063_a(line.text, tx, rowY, line.color);
            rowY += CAPTION_LINE_H;
        }

        // 6) Value row, pinned to the bottom padding so two-line captions don't push it.
        if (!card.value.isEmpty()) {
            // The value is measured up from the bottom of drawH. In horizontal mode every card
            // shares the tallest height, so value rows line up across cards.
            int valueRowY = y + drawH - CARD_PAD_BOTTOM - (int) Math.ceil(fr.field_78288_b * VALUE_SCALE);
            int valueW = (int) Math.ceil(fr.func_78256_a(card.value) * VALUE_SCALE);
            int vx = x + textOffsetX(valueW, drawW, alignment);
            fr.func_175063_a(card.value, vx, valueRowY, pal.value);
        }
    }

    /** 0=left, 1=center, 2=right. Pads inside {@code CARD_PAD_X}. */
    private static int textOffsetX(int rowW, int drawW, int alignment) {
        switch (alignment) {
            case 0:  return CARD_PAD_X;
            // A row wider than the card stays pinned at the left padding instead of starting left
            // of the card.
            case 2:  return Math.max(CARD_PAD_X, drawW - CARD_PAD_X - rowW);
            default: return (drawW - rowW) / 2;
        }
    }

    private static int clampAlignment(int v) {
        if (v < 0) return 0;
        if (v > 2) return 2;
        return v;
    }

    private static String labelForType(String id) {
        if (id == null) return "TRIAL";
        if (id.startsWith("madness:"))   return "MADNESS";
        if (id.startsWith("stackable:")) return "STACKABLE";
        return "TRIAL";
    }

    /** Approximate an ARGB colour with the closest vanilla chat colour code
     *  (nearest of the 16 codes by squared RGB distance). */
    private static String colorCode(int argb) {
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // Vanilla chat colour palette (RGB).
        int[][] palette = new int[][]{
                {0x00, 0x00, 0x00}, // 0 black
                {0x00, 0x00, 0xAA}, // 1 dark blue
                {0x00, 0xAA, 0x00}, // 2 dark green
                {0x00, 0xAA, 0xAA}, // 3 dark aqua
                {0xAA, 0x00, 0x00}, // 4 dark red
                {0xAA, 0x00, 0xAA}, // 5 dark purple
                {0xFF, 0xAA, 0x00}, // 6 gold
                {0xAA, 0xAA, 0xAA}, // 7 gray
                {0x55, 0x55, 0x55}, // 8 dark gray
                {0x55, 0x55, 0xFF}, // 9 blue
                {0x55, 0xFF, 0x55}, // a green
                {0x55, 0xFF, 0xFF}, // b aqua
                {0xFF, 0x55, 0x55}, // c red
                {0xFF, 0x55, 0xFF}, // d light purple
                {0xFF, 0xFF, 0x55}, // e yellow
                {0xFF, 0xFF, 0xFF}  // f white
        };
        // Ties keep the earlier palette entry, because the comparison is strict. White is the
        // result only if no entry is closer.
        int best = 15;
        long bestD = Long.MAX_VALUE;
        for (int i = 0; i < palette.length; i++) {
            long dr = palette[i][0] - r;
            long dg = palette[i][1] - g;
            long db = palette[i][2] - b;
            long d = dr * dr + dg * dg + db * db;
            if (d < bestD) { bestD = d; best = i; }
        }
        // The winning index becomes its hex digit, which is the vanilla formatting code character.
        char code = "0123456789abcdef".charAt(best);
        return "\u00A7" + code;
    }

    private void showTooltipFor(TrialModifierState mod, TrialHudOverlay overlay, FontRenderer fr, ScaledResolution sr, int mx, int my) {
        List<String> lines = new ArrayList<>();
        if (mod.displayName != null && !mod.displayName.isEmpty()) lines.add(mod.displayName);
        if (mod.description != null && !mod.description.isEmpty()) {
            // Literal backslash-n sequences in the description become real line breaks.
            String norm = mod.description.replace("\\n", "\n");
            for (String line : norm.split("\n")) lines.add(line);
        }
        // A single stack is not listed in the tooltip, even though the value row shows x1.
        if (mod.stacks > 1) lines.add("\u00A77Stacks: \u00A7f" + mod.stacks);
        if (mod.durationMs > 0) {
            int rem = remainingMsFor(overlay, mod);
            lines.add("\u00A77Next cycle: \u00A7f" + (rem > 0 ? formatDuration(rem) : "0s"));
        }
        // A modifier with no name, description, stacks or duration gets no tooltip.
        if (lines.isEmpty()) return;
        TooltipUtil.draw(lines, mx, my, sr.func_78326_a(), sr.func_78328_b(), fr);
    }

    /** Word-wrap {@code paragraph} into lines that fit within {@code maxWidth} pixels. */
    private static List<String> wrapWords(FontRenderer fr, String paragraph, int maxWidth) {
        List<String> out = new ArrayList<>();
        if (paragraph == null || paragraph.isEmpty()) return out;
        // A paragraph that already fits is returned unchanged, including any repeated spaces.
        if (fr.func_78256_a(paragraph) <= maxWidth) { out.add(paragraph); return out; }
        String[] words = paragraph.split(" ");
        StringBuilder current = new StringBuilder();
        for (String word : words) {
            // Repeated spaces produce empty tokens, and skipping them collapses runs of spaces.
            if (word.isEmpty()) continue;
            String candidate = current.length() == 0 ? word : current + " " + word;
            if (fr.func_78256_a(candidate) <= maxWidth) {
                current.setLength(0);
                current.append(candidate);
            } else {
                if (current.length() > 0) { out.add(current.toString()); current.setLength(0); }
                // A single word wider than maxWidth still becomes its own line rather than being
                // split.
                current.append(word);
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    private static String formatDuration(int millis) {
        // Sub-second remainders are truncated and negative input gives 0s. For example, 3725000 ms
        // gives "1h 2m 5s", 65000 gives "1m 5s" and 3600000 gives "1h 0m 0s".
        int totalSeconds = Math.max(0, millis / 1000);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) sb.append(hours).append("h ");
        if (hours > 0 || minutes > 0) sb.append(minutes).append("m ");
        sb.append(seconds).append("s");
        return sb.toString();
    }

    /** Map a server {@code IconRef} to a stack that can be rendered into the GUI.
     *  Missing refs and unknown materials fall back to a placeholder item so
     *  the modifier is never silently dropped. */
    private static ItemStack resolveIconStack(IconRef ref) {
        // Missing references, non-item references and references without a material all get the
        // placeholder stack.
        if (ref == null || !ref.isItem() || ref.material == null) {
            return new ItemStack(Items.field_151121_aF);
        }
        // The material name is lower-cased before the lookup, so references in upper case such as
        // HOPPER resolve.
        Item item = Item.func_111206_d(ref.material.toLowerCase(Locale.ENGLISH));
        if (item == null) return new ItemStack(Items.field_151121_aF);
        return new ItemStack(item, 1, ref.durability);
    }

    // ===================================================================
    // Mouse / time helpers
    // ===================================================================

    private static int currentMouseX(Minecraft mc, ScaledResolution sr) {
        int sw = sr.func_78326_a();
        int dw = mc.field_71443_c;
        if (dw <= 0) return 0;
        // The cursor is scaled from display pixels to scaled GUI pixels. For example, with a
        // 1920-pixel display and 960 scaled units, x = 1000 maps to 500. The guard avoids division
        // by zero.
        return Mouse.getX() * sw / dw;
    }

    private static int currentMouseY(Minecraft mc, ScaledResolution sr) {
        int sh = sr.func_78328_b();
        int dh = mc.field_71440_d;
        if (dh <= 0) return 0;
        // The mouse Y origin is at the bottom, so it is flipped to a top-down GUI Y. The -1 keeps
        // the result within 0..sh-1.
        return sh - Mouse.getY() * sh / dh - 1;
    }

    private static String stripFormatting(String s) {
        // Null and empty strings are returned as they are.
        if (s == null || s.isEmpty()) return s;
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            // A section sign removes itself and the following character. A trailing lone section
            // sign is kept.
            if (ch == '\u00A7' && i + 1 < s.length()) { i++; continue; }
            out.append(ch);
        }
        return out.toString();
    }

    private static int clampAlpha(int a) { return a < 1 ? 1 : (a > 255 ? 255 : a); }

    /** Three sample madness modifiers used when the HUD editor is open and no
     *  modifiers are active, so the layout can still be edited. The third
     *  entry has no cycle duration, so badges with and without a countdown
     *  are both shown. */
    private static List<TrialModifierState> previewBadges() {
        // Each sample is stamped with the current time so its countdown starts full.
        long now = System.currentTimeMillis();
        return Arrays.asList(
                new TrialModifierState("madness:hotbar_shuffle", "\u00A7cHotbar Shuffle", "Your hotbar slots are randomly rearranged every 20s.", IconRef.item("HOPPER"), 0xFFFF5555, 0, 20_000, now),
                new TrialModifierState("madness:owl_gene", "\u00A7bOwl Gene", "Every 30 seconds, all players turn 180 degrees.", IconRef.item("COMPASS"), 0xFF55FFFF, 0, 30_000, now),
                new TrialModifierState("madness:hourglass_hex", "\u00A7eHourglass Hex", "A curse distorts the hourglass \u2014 the timer is unreadable.", IconRef.item("WATCH"), 0xFFFFFF55, 0)
        );
    }

    // ===================================================================
    // Timing and geometry — geometry uses pure Tessellator fans / strips.
    // ===================================================================

    private static int remainingMsFor(TrialHudOverlay overlay, TrialModifierState mod) {
        if (mod.durationMs <= 0) return 0;
        long now = System.currentTimeMillis();
        long sample;
        // While paused or between rooms, time is sampled at the freeze point, so the ring and text
        // hold still. Taking the max with receivedAtMs means a modifier that arrived after the
        // freeze shows its full interval.
        if (overlay.isPaused() || overlay.isBetweenRooms()) {
            long frozenAt = overlay.pausedSinceForFreeze();
            // Long.MIN_VALUE means there is no freeze time. Falling back to the receipt time gives
            // zero elapsed, so the full duration shows.
            if (frozenAt == Long.MIN_VALUE) frozenAt = mod.receivedAtMs;
            sample = Math.max(mod.receivedAtMs, frozenAt);
        } else {
            sample = now;
        }
        long elapsed = Math.max(0, sample - mod.receivedAtMs);
        // Cycle locally over the fixed interval so the countdown restarts after each tick.
        long cyclePos = elapsed % (long) mod.durationMs;
        long remaining = (long) mod.durationMs - cyclePos;
        if (remaining < 0) remaining = 0;
        if (remaining > Integer.MAX_VALUE) remaining = Integer.MAX_VALUE;
        return (int) remaining;
    }

    /**
     * Filled circle (disc). Triangle-fan via {@link Tessellator}.
     *
     * @param cx screen-x centre (pixels)
     * @param cy screen-y centre (pixels)
     * @param radius outer radius in pixels (half the requested diameter)
     * @param color ARGB
     */
    private static void drawDisc(double cx, double cy, double radius, int color) {
        if (radius <= 0) return;
        float alpha = ((color >> 24) & 0xFF) / 255.0f;
        float red   = ((color >> 16) & 0xFF) / 255.0f;
        float green = ((color >> 8)  & 0xFF) / 255.0f;
        float blue  = (color & 0xFF) / 255.0f;
        // A fully transparent colour skips the disc entirely.
        if (alpha == 0) return;

        // The segment count grows with the radius, from at least 24 up to 180. For example, radius
        // 10 gives 40 and radius 20.5 gives 82.
        int segments = (int) Math.max(24, Math.ceil(radius * 4));
        if (segments > 180) segments = 180;
        GlStateManager.func_179094_E();
        GlStateManager.func_179147_l();
        GlStateManager.func_179090_x();
        GlStateManager.func_179118_c();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        // Culling is turned off so the winding order of the generated triangles cannot hide them.
        // It is turned back on after the draw.
        GL11.glDisable(GL11.GL_CULL_FACE);
        Tessellator tes = Tessellator.func_178181_a();
        WorldRenderer wr = tes.func_178180_c();
        wr.func_181668_a(GL11.GL_TRIANGLE_FAN, DefaultVertexFormats.field_181706_f);
        // The fan starts at the centre vertex. The loop runs to i == segments so the rim closes on
        // its starting point at the top.
        wr.func_181662_b(cx, cy, 0).func_181666_a(red, green, blue, alpha).func_181675_d();
        for (int i = 0; i <= segments; i++) {
            double angle = Math.toRadians((360.0 * i / segments) - 90);
            double x = cx + Math.cos(angle) * radius;
            double y = cy + Math.sin(angle) * radius;
            wr.func_181662_b(x, y, 0).func_181666_a(red, green, blue, alpha).func_181675_d();
        }
        tes.func_78381_a();
        GL11.glEnable(GL11.GL_CULL_FACE);
        // The draw colour is reset to opaque white so later textured draws are not tinted.
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        GlStateManager.func_179141_d();
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();
    }

    /**
     * Annulus (thick ring) drawn as a triangle strip between an outer and an
     * inner circle. Used by the cooldown ring. {@code startAngleDeg} and
     * {@code sweepDeg} are in degrees, measured clockwise-from-top.
     */
    private static void drawArc(double cx, double cy, double innerR, double outerR,
                                double startAngleDeg, double sweepDeg, int color) {
        // A zero sweep draws nothing, so a ring at zero progress shows only the track.
        if (sweepDeg <= 0) return;
        if (outerR <= 0) return;
        float alpha = ((color >> 24) & 0xFF) / 255.0f;
        float red   = ((color >> 16) & 0xFF) / 255.0f;
        float green = ((color >> 8)  & 0xFF) / 255.0f;
        float blue  = (color & 0xFF) / 255.0f;
        // Unlike drawDisc, a zero alpha is drawn fully opaque rather than skipped.
        if (alpha == 0) alpha = 1.0f;

        // This gives about two degrees per segment, clamped to 8..180. For example, a sweep of 360
        // gives 180 segments and a sweep of 90 gives 45.
        int segments = (int) Math.ceil(sweepDeg * 0.5); // ~2deg per segment
        if (segments < 8) segments = 8;
        if (segments > 180) segments = 180;
        // The -90 offset puts zero degrees at the top of the circle. Increasing angles run
        // clockwise in screen space.
        double startRad = Math.toRadians(startAngleDeg - 90);
        double endRad   = Math.toRadians(startAngleDeg - 90 + sweepDeg);

        GlStateManager.func_179094_E();
        GlStateManager.func_179147_l();
        GlStateManager.func_179090_x();
        GlStateManager.func_179118_c();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GL11.glDisable(GL11.GL_CULL_FACE);
        Tessellator tes = Tessellator.func_178181_a();
        WorldRenderer wr = tes.func_178180_c();
        wr.func_181668_a(GL11.GL_TRIANGLE_STRIP, DefaultVertexFormats.field_181706_f);
        for (int i = 0; i <= segments; i++) {
            double angle = startRad + (endRad - startRad) * i / segments;
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            // Vertices alternate between the outer and inner circles, so each pair of consecutive
            // steps forms one quad of the ring.
            wr.func_181662_b(cx + cos * outerR, cy + sin * outerR, 0).func_181666_a(red, green, blue, alpha).func_181675_d();
            wr.func_181662_b(cx + cos * innerR, cy + sin * innerR, 0).func_181666_a(red, green, blue, alpha).func_181675_d();
        }
        tes.func_78381_a();
        GL11.glEnable(GL11.GL_CULL_FACE);
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        GlStateManager.func_179141_d();
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();
    }
}
