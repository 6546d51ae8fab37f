/*
 * Draws the player's four armor pieces, and optionally the held item, as item icons with
 * durability text in a vertical column or a horizontal strip. onRenderOverlay checks the event
 * type, the module state and the HUD element, and measures a fixed text band from the width of
 * "9999". It then sizes the box and hands off to drawVertical or drawHorizontal, which place each
 * item by slot index through drawSlot or drawHorizontalCell. Durability comes from optional NBT
 * custom values or from the stack's own damage values, and it sets both the number or percent
 * shown and the high, mid or low color. When nothing live is shown and the HUD editor is open,
 * fixed preview armor is drawn instead, and the element's width and height are written back after
 * every draw.
 */
package com.taldavo.client.module;

import com.taldavo.client.hud.HudEditorContext;
import com.taldavo.client.hud.HudElement;
import com.taldavo.client.hud.HudElementManager;
import com.taldavo.client.util.ChromaUtil;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class ArmorHudModule extends Module {

    // ── Layout ────────────────────────────────────────────────────────────────
    public final ModuleSetting.BooleanSetting horizontal = addSetting(new ModuleSetting.BooleanSetting("Horizontal", false));
    /**
     * Also decides whether a fifth row or column is reserved, even when the held item has no
     * durability to show.
     */
    public final ModuleSetting.BooleanSetting showHeld = addSetting(new ModuleSetting.BooleanSetting("Show Held Item", true));
    // 0 = after armor, 1 = before armor
    public final ModuleSetting.LabeledIntSetting heldPosition = addSetting(new ModuleSetting.LabeledIntSetting("Held Item Position", 0,
            "After Armor", "Before Armor"));
    // Mirrors icon/text order: vertical swaps text+icon sides; horizontal swaps text/icon within each cell.
    public final ModuleSetting.BooleanSetting switchSide = addSetting(new ModuleSetting.BooleanSetting("Swap Side", false));
    /**
     * True shows remaining points, e.g. 375 of 500; false shows the truncated percentage, 75%.
     */
    public final ModuleSetting.BooleanSetting numberDurability = addSetting(new ModuleSetting.BooleanSetting("Raw Durability", true));

    // ── Colors ────────────────────────────────────────────────────────────────
    public final ModuleSetting.ColorSetting highColor = addSetting(new ModuleSetting.ColorSetting("High Color", new Color(0, 255, 0).getRGB()));
    /**
     * The three colors are picked by colorForRatio. A ratio of at least 0.66 uses High, above 0.33
     * uses Mid, otherwise Low, and alpha is always forced opaque.
     */
    public final ModuleSetting.ColorSetting midColor = addSetting(new ModuleSetting.ColorSetting("Mid Color", new Color(255, 133, 0).getRGB()));
    public final ModuleSetting.ColorSetting lowColor = addSetting(new ModuleSetting.ColorSetting("Low Color", new Color(255, 0, 0).getRGB()));

    // ── Style ─────────────────────────────────────────────────────────────────
    public final ModuleSetting.BooleanSetting background = addSetting(new ModuleSetting.BooleanSetting("Background", false));
    /**
     * Range 0 to 255, default 100; used directly as the top byte of a black fill in
     * drawBackground.
     */
    public final ModuleSetting.IntSetting backgroundAlpha = addSetting(new ModuleSetting.IntSetting("Background Alpha", 0, 100, 255));
    public final ModuleSetting.BooleanSetting textShadow = addSetting(new ModuleSetting.BooleanSetting("Text Shadow", true));
    public final ModuleSetting.BooleanSetting chroma = addSetting(new ModuleSetting.BooleanSetting("Chroma", false));
    /**
     * When off, customDuraOrNull returns null, so every stack falls back to its own damage values.
     */
    public final ModuleSetting.BooleanSetting useCustomDurability = addSetting(
            new ModuleSetting.BooleanSetting("Use Custom Durability", true));
    // Horizontal only: extra px added to each cell.
    public final ModuleSetting.IntSetting horizontalCellGap = addSetting(new ModuleSetting.IntSetting("Horizontal Spacing", 0, 2, 16));
    // 0 = left, 1 = center, 2 = right.
    public final ModuleSetting.LabeledIntSetting contentAnchor = addSetting(new ModuleSetting.LabeledIntSetting("Content Anchor", 0,
            "Left", "Center", "Right"));
    // Where the durability text sits within the 0..maxText band.
    public final ModuleSetting.LabeledIntSetting durabilityTextAlign = addSetting(new ModuleSetting.LabeledIntSetting("Durability Text Align", 0,
            "Left", "Center", "Right"));

    public ArmorHudModule() {
        super("Armor HUD", "Display your armor and its durability", ModuleCategory.HUD, "armor_hud.png");
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        // Only the ALL post-event is handled, so the HUD is drawn once per overlay pass.
        if (event.type != RenderGameOverlayEvent.ElementType.ALL)
            return;
        if (!isEnabled())
            return;

        Minecraft mc = Minecraft.func_71410_x();
        // Bails out while field_71439_g or field_71441_e is null; the player taken from the former
        // is dereferenced below.
        if (mc.field_71439_g == null || mc.field_71441_e == null)
            return;
        if (mc.field_71474_y.field_74330_P)
            return;

        HudElement el = HudElementManager.getInstance().getElement("armor_hud");
        // Without a registered "armor_hud" element there is no position or scale, so nothing is
        // drawn.
        if (el == null)
            return;

        EntityPlayer player = mc.field_71439_g;
        ItemStack[] armor = player.field_71071_by.field_70460_b;
        ItemStack heldItem = player.field_71071_by.func_70448_g();

        // Falls back to the preview only when all four armor slots are null and the held item has
        // no durability to show. A damageable held item alone keeps live mode.
        boolean noLiveContent = allEmpty(armor) && !showsDurability(heldItem);
        if (noLiveContent) {
            if (!HudEditorContext.isActive())
                return;
            // Preview armor replaces the real array and the held item is cleared, so only the
            // armor rows draw and the held slot, if reserved, stays blank.
            armor = previewArmor();
            heldItem = null;
        }

        FontRenderer fr = mc.field_71466_p;
        ScaledResolution sr = new ScaledResolution(mc);
        double scale = el.getScale();
        int x = el.getX(sr);
        int y = el.getY(sr);

        // The band width is fixed per font, not per item, so the box keeps its size as durability
        // numbers shrink.
        int maxText = computeStableMaxTextWidth(fr);
        int stripW;
        int contentW;
        int contentH;
        if (horizontal.getValue()) {
            int slots = 4 + (showHeld.getValue() ? 1 : 0);
            // Example: maxText 24 and gap 2 give colW 48, and five columns give stripW 240. This
            // colW must match the one drawHorizontal computes.
            int colW = maxText + 22 + horizontalCellGap.getValue(); // icon + padding + text band + extra gap
            stripW = Math.max(32, slots * colW);
            contentW = stripW;
            contentH = 17;
        } else {
            // Swapped: text band + icon; otherwise icon column + text band (at least 22 wide)
            stripW = switchSide.getValue() ? (maxText + 20) : (18 + Math.max(maxText, 22));
            contentW = stripW;
            // With maxText 24 the vertical strip is 42 wide unswapped (18 + 24) or 44 swapped (24
            // + 20). The height is 5 × 16 = 80 with the held row, otherwise 64.
            int slots = showHeld.getValue() ? 5 : 4;
            contentH = slots * 16;
        }

        int slack = Math.max(0, contentW - stripW);
        int stripOffsetX;
        switch (contentAnchor.getValue()) {
            case 1: // center
                stripOffsetX = slack / 2;
                break;
            case 2: // right
                stripOffsetX = slack;
                break;
            default:
                stripOffsetX = 0;
                break;
        }

        // Everything from here to the matching call at the end is wrapped together, so x, y and
        // scale affect only this element and the drawing below uses local coordinates from 0,0.
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(x, y, 0.0F);
        GlStateManager.func_179139_a(scale, scale, 1.0);

        // The background is drawn before the strip offset, so it covers the whole content box plus
        // a 2-px margin on each side.
        drawBackground(contentW, contentH);
        // Shift the strip within the content box according to the anchor
        GlStateManager.func_179109_b(stripOffsetX, 0.0F, 0.0F);

        if (horizontal.getValue()) {
            drawHorizontal(mc, fr, armor, heldItem, maxText);
        } else {
            drawVertical(mc, fr, armor, heldItem, maxText);
        }

        GlStateManager.func_179121_F();

        // The element stores the unscaled size, never below 1; it applies its scale itself.
        el.setWidth(Math.max(1, contentW));
        el.setHeight(Math.max(1, contentH));
    }

    /**
     * Width of "9999", used for every item so anchor and slot width are stable
     * and don't depend on the current durability text.
     */
    private int computeStableMaxTextWidth(FontRenderer fr) {
        return fr.func_78256_a("9999");
    }

    private void drawBackground(int w, int h) {
        if (!background.getValue())
            return;
        int alpha = backgroundAlpha.getValue();
        // alpha sits in the top byte with RGB zero, so the fill is black; e.g. 100 gives
        // 0x64000000, and 0 is fully transparent.
        Gui.func_73734_a(-2, -2, w + 2, h + 2, (alpha << 24));
    }

    // ── Vertical rows ─────────────────────────────────────────────────────────

    private void drawVertical(Minecraft mc, FontRenderer fr, ItemStack[] armor, ItemStack heldItem, int maxText) {
        // Rows are 16 px tall and indexed from the top. The held row, when reserved, takes index 0
        // for Before Armor or index 4 after the four armor rows.
        boolean swap = switchSide.getValue();
        boolean shadow = textShadow.getValue();
        boolean heldFirst = heldPosition.getValue() == 1;
        boolean drawHeld = showHeld.getValue() && showsDurability(heldItem);
        // drawHeld decides whether the held item is painted, while reserveHeldRow decides whether
        // its row exists. An item without durability therefore leaves a blank row rather than
        // shifting the armor rows.
        boolean reserveHeldRow = showHeld.getValue();

        RenderHelper.func_74520_c();

        int rowIdx = 0;

        if (heldFirst && reserveHeldRow) {
            if (drawHeld) {
                drawSlot(mc, fr, heldItem, rowIdx * 16, textYFor(fr, rowIdx * 16), shadow, swap, maxText);
                GlStateManager.func_179124_c(1f, 1f, 1f);
            }
            rowIdx++;
        }

        // Vanilla armor order: head (3) first down to feet (0)
        for (int i = 3; i >= 0; i--) {
            ItemStack stack = armor[i];
            if (stack != null) {
                drawSlot(mc, fr, stack, rowIdx * 16, textYFor(fr, rowIdx * 16), shadow, swap, maxText);
                GlStateManager.func_179124_c(1f, 1f, 1f);
            }
            rowIdx++; // consume slot regardless so positions are stable
        }

        if (!heldFirst && reserveHeldRow) {
            if (drawHeld) {
                drawSlot(mc, fr, heldItem, rowIdx * 16, textYFor(fr, rowIdx * 16), shadow, swap, maxText);
                GlStateManager.func_179124_c(1f, 1f, 1f);
            }
        }

        RenderHelper.func_74518_a();
    }

    // ── Horizontal row ────────────────────────────────────────────────────────

    private void drawHorizontal(Minecraft mc, FontRenderer fr, ItemStack[] armor, ItemStack heldItem, int colTextW) {
        boolean swap = switchSide.getValue();
        boolean shadow = textShadow.getValue();
        boolean heldFirst = heldPosition.getValue() == 1;
        boolean drawHeld = showHeld.getValue() && showsDurability(heldItem);
        boolean reserveHeldCol = showHeld.getValue();

        // Same slot order and reservation rules as drawVertical, but slots advance along x by
        // colW. This value must equal the colW used for stripW in onRenderOverlay, or the box and
        // the cells disagree.
        int colW = colTextW + 22 + horizontalCellGap.getValue();

        RenderHelper.func_74520_c();

        int colIdx = 0;

        if (heldFirst && reserveHeldCol) {
            if (drawHeld) {
                drawHorizontalCell(mc, fr, heldItem, colIdx * colW, colTextW, swap, shadow);
            }
            colIdx++;
        }

        for (int i = 3; i >= 0; i--) {
            ItemStack stack = armor[i];
            if (stack != null) {
                drawHorizontalCell(mc, fr, stack, colIdx * colW, colTextW, swap, shadow);
            }
            colIdx++;
        }

        if (!heldFirst && reserveHeldCol) {
            if (drawHeld) {
                drawHorizontalCell(mc, fr, heldItem, colIdx * colW, colTextW, swap, shadow);
            }
        }

        RenderHelper.func_74518_a();
    }

    private void drawHorizontalCell(Minecraft mc, FontRenderer fr, ItemStack stack, int drawX, int colTextW,
            boolean swap, boolean shadow) {
        // Example with colTextW 24 and drawX 48: unswapped, the icon is at 51 and text starts at
        // 70; swapped, text starts at 50 and the icon is at 78.
        int iconX = swap ? (drawX + colTextW + 6) : (drawX + 3);
        int textBaseX = swap ? (drawX + 2) : (drawX + 22);
        int textW = textWidthFor(fr, stack);
        int textX;
        switch (durabilityTextAlign.getValue()) {
        case 1:
            // Center and Right shift text only within the band and never left of its start; e.g.
            // textW 12 in a 24 band gives offsets 6 and 12.
            textX = textBaseX + Math.max(0, (colTextW - textW) / 2);
            break;
        case 2:
            textX = textBaseX + Math.max(0, colTextW - textW);
            break;
        default:
            textX = textBaseX;
            break;
        }
        // Text is vertically centred on the single 16-px icon row at y 0.
        float textY = textYFor(fr, 0);
        mc.func_175599_af().func_180450_b(stack, iconX, 0);
        drawDurabilityText(fr, stack, textX, textY, shadow);
        GlStateManager.func_179124_c(1f, 1f, 1f);
    }

    // ── Single slot ───────────────────────────────────────────────────────────

    private void drawSlot(Minecraft mc, FontRenderer fr, ItemStack stack, int drawY, float textY, boolean shadow,
            boolean swap, int maxText) {
        // Applies the same band and alignment rules as drawHorizontalCell, but with x fixed within
        // the row and y taken from drawY.
        int textW = textWidthFor(fr, stack);
        int alignIdx = durabilityTextAlign.getValue();
        if (swap) {
            // Text in [2, 2 + maxText] with alignment, icon to its right
            int baseX = 2;
            int innerOff;
            switch (alignIdx) {
            case 1:
                // Example: textW 18 in a 24 band gives offset 3 for Center and 6 for Right.
                innerOff = Math.max(0, (maxText - textW) / 2);
                break;
            case 2:
                innerOff = Math.max(0, maxText - textW);
                break;
            default:
                innerOff = 0;
                break;
            }
            // Swapped: the icon starts 2 px past the band's end at 2 + maxText, i.e. x 28 when
            // maxText is 24.
            mc.func_175599_af().func_180450_b(stack, maxText + 4, drawY);
            drawDurabilityText(fr, stack, baseX + innerOff, textY, shadow);
        } else {
            // Icon at 2, text in [2+16+2, 2+16+2+maxText] with alignment
            int baseX = 2 + 16 + 2;
            int innerOff;
            switch (alignIdx) {
            case 1:
                innerOff = Math.max(0, (maxText - textW) / 2);
                break;
            case 2:
                innerOff = Math.max(0, maxText - textW);
                break;
            default:
                innerOff = 0;
                break;
            }
            // Unswapped: the 16-px icon spans x 2 to 18 and the text band starts at 20.
            mc.func_175599_af().func_180450_b(stack, 2, drawY);
            drawDurabilityText(fr, stack, baseX + innerOff, textY, shadow);
        }
    }

    private void drawDurabilityText(FontRenderer fr, ItemStack stack, int x, float y, boolean shadow) {
        double ratio = ratioFor(stack);
        // Zero or negative remaining durability draws no text at all, and textWidthFor mirrors
        // this by reporting width 0.
        if (ratio <= 0)
            return;
        String text = textFor(stack);
        int color;
        // Priority is module or global chroma, then the global color made opaque, then the
        // ratio-based color.
        if (chroma.getValue() || HudSettingsModule.getInstance().isGlobalChroma()) {
            color = chromaColor();
        } else if (HudSettingsModule.getInstance().isGlobalColor()) {
            color = HudSettingsModule.getInstance().getGlobalColorRgb() | 0xFF000000;
        } else {
            color = colorForRatio(ratio);
        }
        drawText(fr, text, x, y, color, shadow);
    }

    private void drawText(FontRenderer fr, String text, int x, float y, int color, boolean shadow) {
        if (shadow) {
            fr.func_175063_a(text, x, y, color);
        } else {
            // The unshadowed path truncates y to an int, so a centre of 3.5 lands at 3, while the
            // shadowed path keeps the float.
            fr.func_78276_b(text, x, (int) y, color);
        }
    }

    private int chromaColor() {
        return ChromaUtil.getColor();
    }

    private int colorForRatio(double ratio) {
        // Thresholds: 0.66 and above is high, 0.5 is mid, and exactly 0.33 falls to low.
        if (ratio >= 0.66)
            return highColor.getValue() | 0xFF000000;
        if (ratio > 0.33)
            return midColor.getValue() | 0xFF000000;
        return lowColor.getValue() | 0xFF000000;
    }

    // ── Durability helpers ────────────────────────────────────────────────────

    private double ratioFor(ItemStack stack) {
        // Custom NBT values win when present. Remaining is clamped at 0 and the ratio at 1, e.g.
        // max 100 with damage 150 gives 0, and with damage -20 gives 1.0.
        int[] custom = customDuraOrNull(stack);
        if (custom != null) {
            int max = custom[0];
            int dmg = custom[1];
            if (max <= 0)
                return 1.0;
            int remaining = Math.max(0, max - dmg);
            return Math.min(1.0, (double) remaining / (double) max);
        }
        // Without custom values, an item whose max is 0 reports a full 1.0; otherwise e.g. max 363
        // and damage 100 gives about 0.72.
        int max = stack.func_77958_k();
        if (max == 0)
            return 1.0;
        return (double) (max - stack.func_77952_i()) / max;
    }

    private String textFor(ItemStack stack) {
        int cur;
        int max;
        int[] custom = customDuraOrNull(stack);
        if (custom != null) {
            max = custom[0];
            cur = Math.max(0, max - custom[1]);
        } else {
            max = stack.func_77958_k();
            cur = max - stack.func_77952_i();
        }
        if (numberDurability.getValue()) {
            return String.valueOf(cur);
        }
        // The percentage truncates, e.g. a ratio of 0.729 shows 72%.
        return (int) (ratioFor(stack) * 100.0) + "%";
    }

    /**
     * {@code {max, dmg}} from NBT, or null if custom durability is off, the stack has no tag,
     * or customMaxDurability is missing or not positive.
     */
    private int[] customDuraOrNull(ItemStack stack) {
        if (!useCustomDurability.getValue())
            return null;
        if (stack == null || !stack.func_77942_o())
            return null;
        NBTTagCompound tag = stack.func_77978_p();
        if (!tag.func_74764_b("customMaxDurability"))
            return null;
        int max = tag.func_74762_e("customMaxDurability");
        if (max <= 0)
            return null;
        // A missing customDamage counts as undamaged. Its value is not range-checked here;
        // ratioFor and textFor clamp the remaining count.
        int dmg = tag.func_74764_b("customDamage") ? tag.func_74762_e("customDamage") : 0;
        return new int[] { max, dmg };
    }

    private float textYFor(FontRenderer fr, int slotY) {
        // Centres text of height field_78288_b in a 16-px row; e.g. a height of 9 gives offset
        // 3.5, and heights of 16 or more give 0.
        return slotY + Math.max(0f, (16 - fr.field_78288_b) / 2f);
    }

    private int textWidthFor(FontRenderer fr, ItemStack stack) {
        if (ratioFor(stack) <= 0)
            return 0;
        // Calls textFor, so the width matches exactly the string that drawDurabilityText draws.
        return fr.func_78256_a(textFor(stack));
    }

    private boolean showsDurability(ItemStack stack) {
        if (stack == null)
            return false;
        // Damageable stacks always qualify; others qualify only if they carry valid custom
        // durability NBT.
        if (stack.func_77984_f())
            return true;
        return customDuraOrNull(stack) != null;
    }

    private static boolean allEmpty(ItemStack[] armor) {
        // Null entries count as empty slots.
        for (ItemStack s : armor) {
            if (s != null)
                return false;
        }
        return true;
    }

    /** Shown only in the HUD editor when there is nothing live to display. */
    public ItemStack[] previewArmor() {
        // The four stacks fill indices 0 to 3. The draw methods read from 3 down to 0, so the last
        // stack listed appears first.
        ItemStack[] fake = new ItemStack[] {
                new ItemStack(Items.field_151175_af),
                new ItemStack(Items.field_151173_ae),
                new ItemStack(Items.field_151163_ad),
                new ItemStack(Items.field_151161_ac),
        };
        fake[0].func_77964_b(100);
        fake[1].func_77964_b(200);
        fake[2].func_77964_b(350);
        fake[3].func_77964_b(50);
        return fake;
    }
}
