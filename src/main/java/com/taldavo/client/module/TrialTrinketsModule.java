package com.taldavo.client.module;

import com.taldavo.client.comms.trial.TrialHudOverlay;
import com.taldavo.client.comms.trial.TrialTrinketState;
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
 * Per-trinket HUD cards: an icon disc tinted by the trinket accent, an optional
 * caption (type prefix and/or name, wrapped by words) and an amplifier value.
 * Cards stack vertically or line up horizontally.
 * <p>
 * Sized by the global HUD scale ({@code el.getScale() * HudSettings.fontScale}).
 */
public class TrialTrinketsModule extends Module {

    public static final String HUD_ID = "trial_trinkets";

    public final ModuleSetting.LabeledIntSetting orientation = addSetting(
            new ModuleSetting.LabeledIntSetting("Orientation", 1, "Vertical", "Horizontal"));

    // Sizing knobs, in unscaled pixels.
    public final ModuleSetting.IntSetting discSize = addSetting(
            new ModuleSetting.IntSetting("Disc Size", 14, 20, 40));
    public final ModuleSetting.IntSetting gap = addSetting(
            new ModuleSetting.IntSetting("Badge Gap", 0, 4, 24));
    public final ModuleSetting.IntSetting maxVisible = addSetting(
            new ModuleSetting.IntSetting("Max Visible", 1, 12, 32));

    // Content knobs. The panel is drawn when either this module's background
    // or the global HUD background is on.
    public final ModuleSetting.BooleanSetting background = addSetting(
            new ModuleSetting.BooleanSetting("Background Panel", true));
    public final ModuleSetting.IntSetting bgAlpha = addSetting(
            new ModuleSetting.IntSetting("Background Alpha", 0, 140, 255));
    public final ModuleSetting.BooleanSetting accentStrip = addSetting(
            new ModuleSetting.BooleanSetting("Accent Strip", true));
    public final ModuleSetting.BooleanSetting showPrefix = addSetting(
            new ModuleSetting.BooleanSetting("Show Type Prefix", false));
    public final ModuleSetting.BooleanSetting showName = addSetting(
            new ModuleSetting.BooleanSetting("Show Name", false));
    public final ModuleSetting.BooleanSetting showAmplifierText = addSetting(
            new ModuleSetting.BooleanSetting("Show Amplifier Text", true));
    public final ModuleSetting.BooleanSetting hoverTooltip = addSetting(
            new ModuleSetting.BooleanSetting("Hover Tooltip", true));

    /** Content (trinket names + amplifier) alignment INSIDE the card; this
     * knob only moves text horizontally within the card width. */
    public final ModuleSetting.LabeledIntSetting contentAnchor = addSetting(
            new ModuleSetting.LabeledIntSetting("Content Anchor", 1, "Left", "Center", "Right"));

    // Per-colour knobs. "Use Server Accent" lets the trinket's own colour
    // replace the configured accent.
    public final ModuleSetting.ColorSetting trinketAccent = addSetting(
            new ModuleSetting.ColorSetting("Trinket Accent", 0xFFFFAA00));
    public final ModuleSetting.ColorSetting trinketName = addSetting(
            new ModuleSetting.ColorSetting("Trinket Name Color", 0xFFFFFFFF));
    public final ModuleSetting.ColorSetting trinketPrefix = addSetting(
            new ModuleSetting.ColorSetting("Trinket Prefix Color", 0xFF8A8A8A));
    public final ModuleSetting.ColorSetting trinketValue = addSetting(
            new ModuleSetting.ColorSetting("Trinket Value Color", 0xFFFFFFFF));
    public final ModuleSetting.ColorSetting trinketBackground = addSetting(
            new ModuleSetting.ColorSetting("Trinket Background Color", 0xFF000000));
    public final ModuleSetting.BooleanSetting useServerAccent = addSetting(
            new ModuleSetting.BooleanSetting("Use Server Accent", true));

    private static final int ACCENT_STRIP_H = 1;
    private static final int CARD_PAD_TOP    = 10;
    private static final int CARD_PAD_BOTTOM = 4;
    private static final int CARD_PAD_X      = 4;

    // Gap between the icon disc and the caption column.
    private static final int DISC_TEXT_GAP    = 6;

    // Vertical gap between the disc and the value text when there is no caption.
    private static final int DISC_VALUE_MIN_GAP = 7;
    private static final int CAPTION_VALUE_GAP = 1;

    private static final int   CAPTION_LINE_H   = 9;

    // Scale factor applied to the amplifier value text measurements.
    private static final float VALUE_SCALE = 1.0f;

    public TrialTrinketsModule() {
        super("Trial Trinkets", "Per-trinket badges with portal-trinket icons and amplifier counts", ModuleCategory.FACTIONS, "trial_trinkets.png");
    }

    @Override
    public void registerEvents() { MinecraftForge.EVENT_BUS.register(this); }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) return;
        if (!isEnabled()) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71474_y.field_74330_P) return;

        TrialHudOverlay overlay = TrialHudOverlay.get();
        boolean editor = HudEditorContext.isActive();
        List<TrialTrinketState> source = overlay.snapshotTrinkets();
        // With no live trinkets, the editor falls back to sample badges so the element stays
        // visible and sizable. Outside the editor nothing is drawn.
        if (source.isEmpty()) {
            if (!editor) return;
            source = previewBadges();
        }

        HudElement el = HudElementManager.getInstance().getElement(HUD_ID);
        if (el == null) return;

        // At least one card is shown even if Max Visible is 0. For example, 20 trinkets with Max
        // Visible 12 gives 12, and 0 trinkets gives 0 because source.size() wins.
        int cap = Math.min(source.size(), Math.max(1, maxVisible.getValue()));
        List<TrialTrinketState> visible = source.subList(0, cap);

        ScaledResolution sr = new ScaledResolution(mc);
        FontRenderer fr = mc.field_71466_p;
        float scale = (float) (el.getScale() * HudSettingsModule.getInstance().getFontScale());

        int baseX = el.getX(sr);
        int baseY = el.getY(sr);
        // Orientation index 1 is "Horizontal"; any other stored value falls back to vertical
        // stacking.
        boolean horizontal = orientation.getValue() == 1;
        int g = gap.getValue();
        // Same floor of 14 as in drawBadge. Layout and drawing must agree on the disc size, or
        // captions drift off the measured rows.
        int disc = Math.max(14, discSize.getValue());

        // Measure every card first so the cross-axis dimension can be
        // stretched to the largest card.
        BadgeLayout[] cards = new BadgeLayout[visible.size()];
        int maxBadgeW = 0, maxBadgeH = 0;
        for (int i = 0; i < visible.size(); i++) {
            cards[i] = layoutBadge(visible.get(i), fr, disc);
            if (cards[i].width > maxBadgeW) maxBadgeW = cards[i].width;
            if (cards[i].height > maxBadgeH) maxBadgeH = cards[i].height;
        }

        // Vertical badges stack along Y at the maximised card width; horizontal
        // ones line up along X at the maximised card height.
        int badgeW = horizontal ? 0 : maxBadgeW;
        // Only the cross axis is stretched. Vertical cards share the widest width and keep their
        // own heights; horizontal cards share the tallest height and keep their own widths.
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
                // The gap is added only between cards. For example, heights 40, 50, 40 with gap 4
                // give 40 + 54 + 44 = 138.
                if (i > 0) totalH += cards[i].height + g;
                else        totalH += cards[i].height;
            }
            totalW = maxBadgeW;
        }
        // Keeps the element size positive when nothing measurable was laid out.
        if (totalW < 1) totalW = 1;
        if (totalH < 1) totalH = 1;

        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(baseX, baseY, 0f);
        GlStateManager.func_179152_a(scale, scale, 1f);

        // Approximate per-card scaled-coord hit boxes for tooltip hover.
        int[][] hitBoxes = new int[visible.size()][4];
        int cursorX = 0, cursorY = 0;
        for (int i = 0; i < visible.size(); i++) {
            BadgeLayout card = cards[i];
            int drawW = horizontal ? card.width : badgeW;
            int drawH = horizontal ? badgeH : card.height;
            int drawX = cursorX, drawY = cursorY;
            drawBadge(visible.get(i), card, fr, mc, drawX, drawY, drawW, drawH);
            // Hit boxes are converted back to screen coordinates by hand, truncating toward zero.
            // For example, baseX 100, drawX 30 and scale 1.5 give 145.
            hitBoxes[i][0] = baseX + (int) (drawX * scale);
            hitBoxes[i][1] = baseY + (int) (drawY * scale);
            hitBoxes[i][2] = baseX + (int) ((drawX + drawW) * scale);
            hitBoxes[i][3] = baseY + (int) ((drawY + drawH) * scale);
            // The cursor advances by the drawn size plus the gap, mirroring the totals computed
            // above.
            if (horizontal) cursorX += drawW + g;
            else            cursorY += drawH + g;
        }
        GlStateManager.func_179121_F();

        el.setWidth(Math.max(1, totalW));
        el.setHeight(Math.max(1, totalH));

        // Hover tooltip, only while a screen is open or the HUD editor is
        // active. Lines: coloured name -> description -> dimmed amplifier footer.
        boolean cursorVisible = mc.field_71462_r != null || editor;
        if (hoverTooltip.getValue() && cursorVisible) {
            int mx = currentMouseX(mc, sr);
            int my = currentMouseY(mc, sr);
            for (int i = 0; i < visible.size(); i++) {
                int[] box = hitBoxes[i];
                // The right and bottom edges are exclusive, and only the first matching card gets
                // a tooltip.
                if (mx < box[0] || mx >= box[2] || my < box[1] || my >= box[3]) continue;
                showTooltipFor(visible.get(i), fr, sr, mx, my);
                break;
            }
        }
    }

    /** Per-badge dimensions, disc centre and the pre-sized caption stack. */
    private static final class BadgeLayout {
        int width;
        int height;
        int discCx;
        int discCy;
        List<TextLine> caption = new ArrayList<>();
        String value = "";
        int valueColor = 0xFFFFFFFF;
    }

    private static final class TextLine {
        final String text;
        final int color;
        TextLine(String text, int color) { this.text = text; this.color = color; }
    }

    /** Per-draw palette resolved from settings + the trinket's server colour. */
    private static final class Palette {
        int accent;
        int name;
        int prefix;
        int value;
        int background;
    }

    /** Resolves the effective palette for one trinket. {@code useServerAccent}
     *  only ever overrides the accent; the rest are static user picks. Accent
     *  and text colours are forced to full alpha. */
    private Palette paletteFor(TrialTrinketState trinket) {
        Palette p = new Palette();
        p.accent     = trinketAccent.getValue();
        p.name       = trinketName.getValue();
        p.prefix     = trinketPrefix.getValue();
        p.value      = trinketValue.getValue();
        p.background = trinketBackground.getValue();
        // A server colour of 0 counts as "no colour", so the configured accent stays.
        if (useServerAccent.getValue() && trinket != null && trinket.colorRgba != 0) {
            p.accent = trinket.colorRgba >>> 8 | 0xFF000000;
        }
        // Alpha is forced after the override, so a server colour with a zero alpha byte still
        // draws opaque. The background keeps its own alpha because drawBadge replaces it with
        // Background Alpha.
        p.accent     |= 0xFF000000;
        p.name       |= 0xFF000000;
        p.prefix     |= 0xFF000000;
        p.value      |= 0xFF000000;
        return p;
    }

    /** Measures the card: the wrapped caption stack, the amplifier value and
     *  the resulting width and height, plus the disc centre. */
    private BadgeLayout layoutBadge(TrialTrinketState trinket, FontRenderer fr, int disc) {
        BadgeLayout c = new BadgeLayout();
        Palette pal = paletteFor(trinket);

        // Capture per-element colours up-front so the value-block derivations
        // below can read from a single source of truth (pal).
        int prefixColor    = pal.prefix;
        // The dot reuses the prefix RGB at alpha 0xCC. In the inline caption it is only used
        // through colorCode, which ignores alpha.
        int dotColor       = (pal.prefix & 0x00FFFFFF) | 0xCC000000;
        int nameColor      = pal.name;
        int valueColor     = pal.value;

        String typeLabel = "TRINKET";
        String name = trinket.displayName == null ? ""
                : stripFormatting(trinket.displayName).toUpperCase(java.util.Locale.ENGLISH);

        boolean haveType = showPrefix.getValue();
        boolean haveName = showName.getValue() && !name.isEmpty();
        if (haveType && haveName) {
            String inline = typeLabel + " \u00b7 " + name;
            int inlineW = fr.func_78256_a(inline);
            // Keep prefix and name on one line when it fits the wrap target,
            // otherwise put the prefix on its own line and wrap the name.
            int wrapTarget = Math.min(110,
                    Math.max(disc * 2, fr.func_78256_a("STACKABLE \u00b7 GENERIC")));
            if (inlineW <= wrapTarget) {
                // The inline caption carries its own colour codes, with a reset first. The line
                // colour is white only as the base, and widths are measured after stripping the
                // codes.
                String composed = "\u00A7r" + colorCode(prefixColor) + typeLabel
                        + (" " + colorCode(dotColor) + "\u00b7 ")
                        + colorCode(nameColor) + name;
                c.caption.add(new TextLine(composed, 0xFFFFFFFF));
            } else {
                // When the inline form is too wide, the prefix keeps the separator dot on its own
                // line.
                c.caption.add(new TextLine(typeLabel + " \u00b7", prefixColor));
                for (String line : wrapWords(fr, name, wrapTarget)) {
                    c.caption.add(new TextLine(line, nameColor));
                }
            }
        } else if (haveType) {
            c.caption.add(new TextLine(typeLabel, prefixColor));
        } else if (haveName) {
            int wrapTarget = Math.min(110,
                    Math.max(disc * 2, fr.func_78256_a("STACKABLE \u00b7 GENERIC")));
            for (String line : wrapWords(fr, name, wrapTarget)) {
                c.caption.add(new TextLine(line, nameColor));
            }
        }

        c.value = "";
        c.valueColor = valueColor;
        // Amplifiers of 0 or below show no value row.
        if (showAmplifierText.getValue() && trinket.amplifier > 0) {
            c.value = "+" + trinket.amplifier;
            c.valueColor = nameColor;
        }

        int textW = 0;
        for (TextLine line : c.caption) {
            int w = fr.func_78256_a(stripFormatting(line.text));
            if (w > textW) textW = w;
        }
        if (!c.value.isEmpty()) {
            // VALUE_SCALE is applied to both width and height so layout and drawing share one
            // measure. At 1.0 these are plain font sizes.
            int valueW = (int) Math.ceil(fr.func_78256_a(c.value) * VALUE_SCALE);
            if (valueW > textW) textW = valueW;
        }
        // Disc footprint sets a minimum so the badge content area is at least
        // disc + text-gap wide even when all text is short.
        int discFoot = disc + DISC_TEXT_GAP;
        // CARD_PAD_X on both sides. For example, disc 20 gives discFoot 26; text 50 wide gives 58.
        int contentW = Math.max(discFoot, textW) + CARD_PAD_X * 2; // 4px L/R breathing room

        // Disc, caption and value block stack vertically within the padded card.
        int contentH = CARD_PAD_TOP + disc;
        if (!c.caption.isEmpty()) {
            contentH += DISC_TEXT_GAP;
            contentH += c.caption.size() * CAPTION_LINE_H;
            if (!c.value.isEmpty()) contentH += CAPTION_VALUE_GAP;
        } else if (!c.value.isEmpty()) {
            contentH += DISC_VALUE_MIN_GAP;
        }
        if (!c.value.isEmpty()) {
            contentH += (int) Math.ceil(fr.field_78288_b * VALUE_SCALE);
        }
        contentH += CARD_PAD_BOTTOM;

        c.width = contentW;
        c.height = contentH;
        // The disc is centred on this card's own measured width. discCy is the top padding plus
        // half the disc, for example 10 + 10 = 20.
        c.discCx = contentW / 2;
        // Integer halving, so an odd disc size puts the centre half a pixel high.
        c.discCy = CARD_PAD_TOP + disc / 2;
        return c;
    }

    private void drawBadge(TrialTrinketState trinket, BadgeLayout card, FontRenderer fr, Minecraft mc, int x, int y, int drawW, int drawH) {
        // Must match the floor used when the layout was measured.
        int disc = Math.max(14, discSize.getValue());

        Palette pal = paletteFor(trinket);
        int accent = pal.accent;

        boolean drawPanel = HudSettingsModule.getInstance().isGlobalBackground() || background.getValue();
        if (drawPanel) {
            // Alpha is kept in 1..255, so an enabled panel never goes fully transparent.
            int alpha = clampAlpha(bgAlpha.getValue());
            int fill = (pal.background & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
            Gui.func_73734_a(x, y, x + drawW, y + drawH, fill);

            // Four 1px edges in faint white over the fill.
            int rim = 0x14FFFFFF;
            Gui.func_73734_a(x, y, x + drawW, y + 1, rim);
            Gui.func_73734_a(x, y + drawH - 1, x + drawW, y + drawH, rim);
            Gui.func_73734_a(x, y, x + 1, y + drawH, rim);
            Gui.func_73734_a(x + drawW - 1, y, x + drawW, y + drawH, rim);
        }

        if (accentStrip.getValue()) {
            // The strip sits inside the rim, inset 1px on each side.
            Gui.func_73734_a(x + 1, y + 1, x + drawW - 1, y + 1 + ACCENT_STRIP_H, accent);
        }

        // Disc — translucent body tinted by the trinket accent + drop shadow.
        double cx = x + card.discCx;
        double cy = y + card.discCy;
        double discR = disc / 2.0;
        // The shadow is offset and enlarged by half a pixel, then the tinted body is drawn over it
        // at alpha 0x66.
        drawDisc(cx + 0.5, cy + 0.5, discR + 0.5, 0x80000000); // shadow
        drawDisc(cx, cy, discR, (accent & 0x00FFFFFF) | 0x66000000);

        // Accent outline band — a 2px ring around the disc, drawn after the
        // body so it sits on top of the fill.
        int rw = 2;
        // The ring starts at the shadow's edge, so it covers the shadow rim.
        double trackInner = discR + 0.5;
        double trackOuter = trackInner + rw;
        drawArc(cx, cy, trackInner, trackOuter, 0, 360, accent);

        // Trinket item icon drawn at native 16x16 centred on the disc.
        ItemStack iconStack = resolveIconStack(trinket.icon);
        if (iconStack != null) {
            // The icon is 16px, so a -8 offset centres it on the disc centre.
            int iconX = x + card.discCx - 8;
            int iconY = y + card.discCy - 8;
            RenderHelper.func_74520_c();
            mc.func_175599_af().func_180450_b(iconStack, iconX, iconY);
            RenderHelper.func_74518_a();
        }

        // Content (caption stack below the disc + value at the card bottom)
        // honors contentAnchor: Left, Center or Right within the card width.
        int alignment = clampAlignment(contentAnchor.getValue());
        // Caption rows start below the disc at the same offsets the layout used, stepping by
        // CAPTION_LINE_H.
        int rowY = y + CARD_PAD_TOP + disc + DISC_TEXT_GAP;
        for (TextLine line : card.caption) {
            String stripped = stripFormatting(line.text);
            int tw = fr.func_78256_a(stripped);
            int tx = x + textOffsetX(tw, drawW, alignment);
            fr.func_175063_a(line.text, tx, rowY, line.color);
            rowY += CAPTION_LINE_H;
        }

        if (!card.value.isEmpty()) {
            // The value is anchored to the drawn card bottom, so on stretched cards it stays at
            // the bottom edge.
            int valueRowY = y + drawH - CARD_PAD_BOTTOM
                    - (int) Math.ceil(fr.field_78288_b * VALUE_SCALE);
            int valueW = (int) Math.ceil(fr.func_78256_a(card.value) * VALUE_SCALE);
            int vx = x + textOffsetX(valueW, drawW, alignment);
            fr.func_175063_a(card.value, vx, valueRowY, pal.value);
        }
    }

    /** Horizontal offset of a text row inside the card for the
     *  Left/Center/Right content anchor. */
    private static int textOffsetX(int rowW, int drawW, int alignment) {
        switch (alignment) {
            case 0: return CARD_PAD_X;
            // Right alignment never goes left of the padding. For example, drawW 58 and rowW 30
            // give 24 here, and centre gives 14.
            case 2: return Math.max(CARD_PAD_X, drawW - CARD_PAD_X - rowW);
            default: return (drawW - rowW) / 2;
        }
    }

    /** Range-check the LabeledIntSetting index. */
    private static int clampAlignment(int v) {
        if (v < 0) return 0;
        if (v > 2) return 2;
        return v;
    }

    /** Nearest legacy formatting colour code for an ARGB colour. */
    private static String colorCode(int argb) {
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        int[][] palette = new int[][]{{0,0,0},{0,0,170},{0,170,0},{0,170,170},{170,0,0},{170,0,170},
            {255,170,0},{170,170,170},{85,85,85},{85,85,255},{85,255,85},{85,255,255},
            {255,85,85},{255,85,255},{255,255,85},{255,255,255}};
        // Ties keep the earlier index because only a strictly smaller distance replaces the best.
        int best = 15; long bestD = Long.MAX_VALUE;
        for (int i = 0; i < palette.length; i++) {
            long dr = palette[i][0] - r;
            long dg = palette[i][1] - g;
            long db = palette[i][2] - b;
            long d = dr * dr + dg * dg + db * db;
            if (d < bestD) { bestD = d; best = i; }
        }
        char c = "0123456789abcdef".charAt(best);
        return "§" + c;
    }

    private void showTooltipFor(TrialTrinketState trinket, FontRenderer fr, ScaledResolution sr, int mx, int my) {
        List<String> lines = new ArrayList<>();
        if (trinket.displayName != null && !trinket.displayName.isEmpty()) {
            lines.add(trinket.displayName);
        }
        if (trinket.description != null && !trinket.description.isEmpty()) {
            // Descriptions may carry literal backslash-n sequences; both those and real newlines
            // split tooltip lines.
            String norm = trinket.description.replace("\\n", "\n");
            for (String line : norm.split("\n")) lines.add(line);
        }
        if (trinket.amplifier > 0) {
            lines.add("§7Amplifier: §f+" + trinket.amplifier);
        }
        // A trinket with no name, no description and no amplifier shows no tooltip.
        if (lines.isEmpty()) return;
        TooltipUtil.draw(lines, mx, my, sr.func_78326_a(), sr.func_78328_b(), fr);
    }

    // --- Simple word wrapping ------------------------------------------------

    private static List<String> wrapWords(FontRenderer fr, String paragraph, int maxWidth) {
        List<String> out = new ArrayList<>();
        if (paragraph == null || paragraph.isEmpty()) return out;
        // Text that fits is returned whole without splitting.
        if (fr.func_78256_a(paragraph) <= maxWidth) {
            out.add(paragraph);
            return out;
        }
        String[] words = paragraph.split(" ");
        StringBuilder current = new StringBuilder();
        for (String word : words) {
            // Runs of spaces produce empty tokens, which are dropped.
            if (word.isEmpty()) continue;
            String candidate = current.length() == 0 ? word : current + " " + word;
            if (fr.func_78256_a(candidate) <= maxWidth) {
                current.setLength(0);
                current.append(candidate);
                continue;
            }
            if (current.length() > 0) {
                out.add(current.toString());
                current.setLength(0);
            }
            // A single word wider than maxWidth is kept whole on its own line, so lines can exceed
            // the target.
            current.append(word);
        }
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /** Resolve an {@link IconRef} into a real {@link ItemStack} from its
     *  material name and durability. Non-item refs and unknown item names fall
     *  back to a default item so the HUD always has an icon to draw. */
    private static ItemStack resolveIconStack(IconRef ref) {
        // Non-item refs, missing materials and unknown names all fall back to one default item, so
        // the result is never null.
        if (ref == null || !ref.isItem() || ref.material == null) {
            return new ItemStack(Items.field_151121_aF);
        }
        // Material names are lowercased before lookup. Durability becomes the stack's damage
        // value.
        Item item = Item.func_111206_d(ref.material.toLowerCase(java.util.Locale.ENGLISH));
        if (item == null) return new ItemStack(Items.field_151121_aF);
        return new ItemStack(item, 1, ref.durability);
    }

    private static int currentMouseX(Minecraft mc, ScaledResolution sr) {
        int sw = sr.func_78326_a();
        int dw = mc.field_71443_c;
        if (dw <= 0) return 0;
        // Converts display pixels to scaled GUI pixels. For example, display width 1708, scaled
        // width 854 and raw X 400 give 200.
        return (Mouse.getX() * sw) / dw;
    }

    private static int currentMouseY(Minecraft mc, ScaledResolution sr) {
        int sh = sr.func_78328_b();
        int dh = mc.field_71440_d;
        if (dh <= 0) return 0;
        // The raw mouse Y has its origin at the bottom, so it is flipped. The -1 keeps the top row
        // at sh - 1 rather than sh.
        return sh - (Mouse.getY() * sh) / dh - 1;
    }

    private static String stripFormatting(String s) {
        // Null and empty inputs are returned as given.
        if (s == null || s.isEmpty()) return s;
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Drops the section sign and the following code character. A trailing lone section
            // sign is kept because there is nothing after it.
            if (c == '§' && i + 1 < s.length()) {
                i++; // skip the format code
                continue;
            }
            out.append(c);
        }
        return out.toString();
    }

    private static int clampAlpha(int a) {
        return a < 1 ? 1 : a > 255 ? 255 : a;
    }

    /** Three sample trinkets shown in the HUD editor when no live run is
     *  active so the user can see how badges behave before a real run. */
    private static List<TrialTrinketState> previewBadges() {
        return Arrays.asList(
                new TrialTrinketState("trinket:bonus_loot", "§6Bonus Loot",
                        "Extra rewards at the end of the trial.",
                        IconRef.item("DIAMOND"), 0xFFFFAA00, 3),
                new TrialTrinketState("trinket:gamblers_greed", "§cGamblers Greed",
                        "Higher highs, lower lows on madness rolls.",
                        IconRef.item("EMERALD"), 0xFFFF5555, 2),
                new TrialTrinketState("trinket:safe_bet", "§aSafe Bet",
                        "Re-roll one bad madness option per room.",
                        IconRef.item("PAPER"), 0xFF55FF55, 1)
        );
    }

    // --- GL helpers ----------------------------------------------------------

    /**
     * Draws a solid disc at {@code (cx, cy)} with the given {@code radius} and
     * the ARGB {@code color}, as a single triangle fan.
     */
    private static void drawDisc(double cx, double cy, double radius, int color) {
        if (radius <= 0) return;
        float a = ((color >> 24) & 0xFF) / 255f;
        float r = ((color >> 16) & 0xFF) / 255f;
        float gC = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        // A fully transparent colour draws nothing.
        if (a == 0f) return;
        // Scale segments with the radius so small discs stay cheap (24..180).
        int segments = (int) Math.max(24, Math.ceil(radius * 4));
        if (segments > 180) segments = 180;

        GlStateManager.func_179094_E();
        GlStateManager.func_179147_l();
        GlStateManager.func_179090_x();
        GlStateManager.func_179118_c();
        // Standard alpha blending for colour, with alpha written as source only.
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        // Face culling is off during the draw so the winding of the fan does
        // not matter, then turned back on.
        GL11.glDisable(GL11.GL_CULL_FACE);

        Tessellator tes = Tessellator.func_178181_a();
        WorldRenderer wr = tes.func_178180_c();

        wr.func_181668_a(GL11.GL_TRIANGLE_FAN, DefaultVertexFormats.field_181706_f);
        wr.func_181662_b(cx, cy, 0.0).func_181666_a(r, gC, b, a).func_181675_d();
        for (int i = 0; i <= segments; i++) {
            // The -90 offset starts at the top. Screen Y grows downward, so increasing angles run
            // clockwise.
            double angle = Math.toRadians((i * 360.0 / segments) - 90.0);
            double x = cx + Math.cos(angle) * radius;
            double y = cy + Math.sin(angle) * radius;
            wr.func_181662_b(x, y, 0.0).func_181666_a(r, gC, b, a).func_181675_d();
        }
        tes.func_78381_a();

        GL11.glEnable(GL11.GL_CULL_FACE);
        // Colour is reset to opaque white so later draws are not tinted.
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        GlStateManager.func_179141_d();
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();
    }

    /**
     * Draws a stroked arc — the area between {@code innerR} and {@code outerR},
     * starting at {@code startAngleDeg} and sweeping {@code sweepDeg} clockwise,
     * as a triangle strip.
     */
    private static void drawArc(double cx, double cy, double innerR, double outerR,
                                double startAngleDeg, double sweepDeg, int color) {
        if (sweepDeg <= 0) return;
        if (outerR <= 0) return;
        float a = ((color >> 24) & 0xFF) / 255f;
        float r = ((color >> 16) & 0xFF) / 255f;
        float gC = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        // Unlike drawDisc, a zero alpha is drawn fully opaque here instead of skipped.
        if (a == 0) a = 1f;
        // Two degrees per segment within 8..180. For example, a full 360 sweep gives 180.
        int segments = (int) Math.ceil(sweepDeg * 0.5);
        if (segments < 8) segments = 8;
        if (segments > 180) segments = 180;

        double startRad = Math.toRadians(startAngleDeg - 90.0);
        double endRad   = Math.toRadians(startAngleDeg - 90.0 + sweepDeg);

        GlStateManager.func_179094_E();
        GlStateManager.func_179147_l();
        GlStateManager.func_179090_x();
        GlStateManager.func_179118_c();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GL11.glDisable(GL11.GL_CULL_FACE);

        Tessellator tes = Tessellator.func_178181_a();
        WorldRenderer wr = tes.func_178180_c();

        wr.func_181668_a(GL11.GL_TRIANGLE_STRIP, DefaultVertexFormats.field_181706_f);
        // Outer and inner vertices alternate so the strip fills the band between the two radii.
        for (int i = 0; i <= segments; i++) {
            double angle = startRad + (endRad - startRad) * i / segments;
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            wr.func_181662_b(cx + cos * outerR, cy + sin * outerR, 0.0)
                    .func_181666_a(r, gC, b, a).func_181675_d();
            wr.func_181662_b(cx + cos * innerR, cy + sin * innerR, 0.0)
                    .func_181666_a(r, gC, b, a).func_181675_d();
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
