/*
 * Draws the player's active potion effects on the game overlay, splitting them into groups and
 * drawing each group at the position of that group's own HUD element. onRenderOverlay drops
 * effects with no registered Potion and asks the group manager which group each one belongs to.
 * When the HUD editor is active it fills empty groups with stub effects, and it keeps live groups
 * in first-seen order through stableOrder before renderGroup measures, resizes and draws each one.
 * stableOrder and centerPivot are keyed by group id and cleared once a group has no live effects
 * outside the editor. Nothing is drawn until registerEvents has put this object on the Forge event
 * bus.
 */
package com.taldavo.client.module;

import com.taldavo.client.hud.HudAnchor;
import com.taldavo.client.hud.HudEditorContext;
import com.taldavo.client.hud.HudElement;
import com.taldavo.client.hud.HudElementManager;
import com.taldavo.client.module.potion.PotionGroup;
import com.taldavo.client.module.potion.PotionGroupManager;
import com.taldavo.client.util.ChromaUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.opengl.GL11;

/**
 * HUD overlay that shows the player's active potion effects, one HUD element per potion group,
 * laid out vertically or horizontally. Each entry can show the potion's inventory icon,
 * localised name + amplifier, and a M:SS duration counter.
 */
public class PotionHudModule extends Module {

    /**
     * Set by the constructor, so getInstance returns null before one is built and the most
     * recently built instance after that.
     */
    private static PotionHudModule instance;

    public final ModuleSetting.BooleanSetting showDuration =
            addSetting(new ModuleSetting.BooleanSetting("Show Duration", true));
    public final ModuleSetting.BooleanSetting numbersInstead =
            addSetting(new ModuleSetting.BooleanSetting("Arabic Numerals", false));
    public final ModuleSetting.BooleanSetting textShadow =
            addSetting(new ModuleSetting.BooleanSetting("Text Shadow", true));
    public final ModuleSetting.ColorSetting color =
            addSetting(new ModuleSetting.ColorSetting("Text Color", new java.awt.Color(255, 255, 255).getRGB()));
    public final ModuleSetting.BooleanSetting chroma =
            addSetting(new ModuleSetting.BooleanSetting("Chroma Text", false));
    public final ModuleSetting.BooleanSetting background =
            addSetting(new ModuleSetting.BooleanSetting("Background", true));
    public final ModuleSetting.IntSetting backgroundAlpha =
            addSetting(new ModuleSetting.IntSetting("Background Alpha", 0, 100, 255));
    /** 0 = Left (text starts after the icon), 1 = Center, 2 = Right. */
    public final ModuleSetting.LabeledIntSetting contentAnchor =
            addSetting(new ModuleSetting.LabeledIntSetting("Content Anchor", 0, "Left", "Center", "Right"));

    /** Stable insertion order per group id (grows as effects appear). */
    private final Map<String, LinkedHashSet<Integer>> stableOrder = new HashMap<>();

    public static PotionHudModule getInstance() { return instance; }

    public PotionHudModule() {
        super("Potion HUD", "Display your current Potion Effects", ModuleCategory.HUD, "potion_hud.png");
        instance = this;
        // Ensures the potion groups exist before the first render.
        com.taldavo.client.module.potion.PotionGroupManager.getInstance().ensureInitialized();
    }

    // ── Events ────────────────────────────────────────────────────────────────

    /** Last rendered on-screen center point per group id. */
    private final java.util.Map<String, int[]> centerPivot = new java.util.HashMap<>();

    /**
     * Only called once registerEvents has registered this object on the Forge bus.
     */
    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        // The Post event fires once per overlay element type, and filtering on ALL keeps the HUD
        // to one draw per frame.
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) return;
        if (!isEnabled()) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;
        if (mc.field_71474_y.field_74330_P) return;

        EntityPlayer player = mc.field_71439_g;
        Collection<PotionEffect> active = player.func_70651_bq();
        List<PotionEffect> visible = filter(active);
        boolean editor = HudEditorContext.isActive();

        ScaledResolution sr = new ScaledResolution(mc);
        FontRenderer fr = mc.field_71466_p;

        java.util.List<com.taldavo.client.module.potion.PotionGroup> groups =
                com.taldavo.client.module.potion.PotionGroupManager.getInstance().getGroups();

        boolean anyLive = !visible.isEmpty();
        // With no groups there is nothing to draw, even when live effects exist.
        if (groups.isEmpty()) return;

        for (com.taldavo.client.module.potion.PotionGroup group : groups) {
            HudElement el = HudElementManager.getInstance().getElement(group.hudElementId());
            if (el == null) continue;
            // Effects are bucketed by asking the manager about each one, so an effect the manager
            // maps to no group shown here is never drawn.
            List<PotionEffect> bucket = effectsForGroup(group, visible);
            boolean previewing = false;
            if (bucket.isEmpty()) {
                if (!editor) {
                    // Forgetting the order means an effect that comes back later is appended as if
                    // new, not restored to its old slot.
                    stableOrder.remove(group.getId());
                    centerPivot.remove(group.getId());
                    continue;
                }
                bucket = previewForGroup(group);
                previewing = true;
            }
            // Past the branch above, an empty bucket can only come from an editor preview that
            // produced no stubs.
            if (bucket.isEmpty() && (!editor || anyLive || !group.isDefault())) continue;

            // Preview stubs skip stableOrder so their ids never enter the live ordering.
            if (!previewing) bucket = applyStableOrder(group, bucket);
            renderGroup(mc, fr, sr, el, group, bucket);
        }
    }

    /** Keeps effects of a group in the order they first appeared. */
    private List<PotionEffect> applyStableOrder(com.taldavo.client.module.potion.PotionGroup group,
                                                List<PotionEffect> bucket) {
        // Example: a stored order of [1, 5] with a bucket holding ids 5 and 3 drops 1, appends 3
        // and yields [5, 3], whatever order the bucket arrived in.
        LinkedHashSet<Integer> order = stableOrder.get(group.getId());
        if (order == null) {
            order = new LinkedHashSet<>();
            stableOrder.put(group.getId(), order);
        }
        Map<Integer, PotionEffect> lookup = new HashMap<>();
        // Keyed by potion id, so if a bucket held two effects with one id, only the last would
        // survive.
        for (PotionEffect e : bucket) lookup.put(e.func_76456_a(), e);
        Iterator<Integer> it = order.iterator();
        while (it.hasNext()) {
            if (!lookup.containsKey(it.next())) it.remove();
        }
        for (PotionEffect e : bucket) {
            if (!order.contains(e.func_76456_a())) order.add(e.func_76456_a());
        }
        List<PotionEffect> out = new ArrayList<>(order.size());
        for (Integer id : order) {
            PotionEffect e = lookup.get(id);
            if (e != null) out.add(e);
        }
        return out;
    }

    /**
     * x of the text block within its region. The region starts at {@code baseX} (after the icon
     * in icon+text mode) and spans {@code regionW}.
     */
    private int alignedX(FontRenderer fr, String text, int baseX, int regionW) {
        // Text at least as wide as its region is pinned to baseX whatever the anchor is. With
        // regionW 100 and tw 60, Center gives baseX + 20 and Right gives baseX + 40.
        int tw = fr.func_78256_a(text);
        if (tw >= regionW) return baseX;
        switch (contentAnchor.getValue()) {
            case 1: return baseX + (regionW - tw) / 2;
            case 2: return baseX + (regionW - tw);
            default: return baseX; // Left: hard left edge.
        }
    }

    private void renderGroup(Minecraft mc, FontRenderer fr, ScaledResolution sr,
                             HudElement el, com.taldavo.client.module.potion.PotionGroup group,
                             List<PotionEffect> effects) {
        // Modes follow the width code: 0 draws icon and text, 1 draws the icon only, and 2 draws
        // the text only.
        int mode = group.getDisplayMode();
        boolean shadow = HudSettingsModule.getInstance().isGlobalTextShadow() || textShadow.getValue();
        HudSettingsModule gs = HudSettingsModule.getInstance();
        // Chroma, local or global, wins over the global colour, which wins over the local colour.
        // OR-ing 0xFF000000 forces the chosen colour to be fully opaque.
        int textColor = (chroma.getValue() || gs.isGlobalChroma())
                ? ChromaUtil.getColor()
                : (gs.isGlobalColor()
                        ? (gs.getGlobalColorRgb() | 0xFF000000)
                        : (color.getValue() | 0xFF000000));

        boolean horizontal = group.getAlign() == com.taldavo.client.module.potion.PotionGroup.Align.HORIZONTAL;
        int rowH = 25;
        int rowW = horizontal ? maxRowWidth(fr, effects, mode) : 0;
        int width, height;
        if (horizontal) {
            // Horizontal layout places equal cells of rowW with 4 px gaps, so 3 effects with rowW
            // 80 give 3 * 84 - 4 = 248; an empty list would give -4, which the clamp below raises
            // to 24.
            width = effects.size() * (rowW + 4) - 4;
            height = rowH;
        } else {
            width = measureWidth(fr, effects, mode);
            height = effects.size() * rowH;
        }
        if (width < 24) width = 24;
        if (height < 14) height = 14;

        // Anchor-aware reverse: right-anchored rows reverse horizontal; bottom-anchored vertical.
        HudAnchor a = el.getAnchor();
        // Reversing draws the first effect last, so it ends up at the right end of a
        // right-anchored row or the bottom of a bottom-anchored column.
        boolean reverse = horizontal ? a.isRight() : a.isBottom();
        List<PotionEffect> ordered = effects;
        if (reverse) {
            ordered = new ArrayList<>(effects);
            Collections.reverse(ordered);
        }

        // Element scale and global font scale multiply; sizes and draw offsets below stay in
        // unscaled units because the scale is applied only through the matrix.
        double s = el.getScale() * HudSettingsModule.getInstance().getFontScale();
        el.setWidth(Math.max(1, width));
        el.setHeight(Math.max(1, height));
        int x = el.getX(sr);
        int y = el.getY(sr);
        centerPivot.put(group.getId(), new int[]{ x + el.getScaledWidth() / 2, y + el.getScaledHeight() / 2 });

        // The push here must be matched by the pop at the end; between them every coordinate is
        // relative to the element's top-left corner.
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(x, y, 0);
        GlStateManager.func_179139_a(s, s, 1);

        if (HudSettingsModule.getInstance().isGlobalBackground() || background.getValue()) {
            int alpha = backgroundAlpha.getValue();
            // Only the alpha byte is set, so the fill is black at that opacity, e.g. alpha 100
            // gives 0x64000000. The rectangle extends 2 px past the content on the left, top and
            // right and 4 px below it.
            int bg = (alpha << 24);
            Gui.func_73734_a(-2, -2, width + 2, height + 4, bg);
        }

        int drawX = 0, drawY = 0;
        for (PotionEffect effect : ordered) {
            Potion potion = Potion.field_76425_a[effect.func_76456_a()];
            // A skipped effect never reaches the advance at the loop's end, so it leaves no gap in
            // the layout.
            if (potion == null) continue;

            if (mode == 0 || mode == 1) {
                drawPotionIcon(mc, potion, drawX + 3, drawY + 3);
            }
            if (mode == 0 || mode == 2) {
                // In mode 0 the text starts 24 px into the cell so it clears the 18 px icon drawn
                // 3 px in.
                int textBaseX = drawX + (mode == 0 ? 24 : 0);
                int textRegionW;
                // A horizontal cell uses the shared cell width, while a vertical row uses the
                // whole element width, so alignment is per cell or per block.
                if (horizontal) textRegionW = rowW - (mode == 0 ? 24 : 0);
                else textRegionW = width - (mode == 0 ? 24 : 0);
                String name = I18n.func_135052_a(potion.func_76393_a()) + amplifier(effect.func_76458_c());
                int nameX = alignedX(fr, name, textBaseX, textRegionW);
                // Within the 25 px row the name sits at y + 4 and the duration at y + 15; the
                // duration always uses opaque white rather than textColor.
                if (shadow) fr.func_175063_a(name, nameX, drawY + 4, textColor);
                else fr.func_78276_b(name, nameX, drawY + 4, textColor);
                if (showDuration.getValue()) {
                    String dur = formatDuration(effect);
                    int durX = alignedX(fr, dur, textBaseX, textRegionW);
                    if (shadow) fr.func_175063_a(dur, durX, drawY + 15, 0xFFFFFFFF);
                    else fr.func_78276_b(dur, durX, drawY + 15, 0xFFFFFFFF);
                }
            }
            if (horizontal) drawX += rowW + 4;
            else drawY += rowH;
        }

        GlStateManager.func_179121_F();
    }

    /**
     * Uses the same per-row formula as measureWidth so that every horizontal cell is as wide as
     * the widest entry. Example: a 50 px name in mode 0 gives 24 + 50 + 4 = 78; the result never
     * drops below 24.
     */
    private int maxRowWidth(FontRenderer fr, List<PotionEffect> effects, int mode) {
        int max = 24;
        boolean withDur = showDuration.getValue();
        for (PotionEffect e : effects) {
            Potion p = Potion.field_76425_a[e.func_76456_a()];
            if (p == null) continue;
            String name = I18n.func_135052_a(p.func_76393_a()) + amplifier(e.func_76458_c());
            int textW = fr.func_78256_a(name);
            if (withDur) textW = Math.max(textW, fr.func_78256_a(formatDuration(e)));
            int row;
            if (mode == 1) row = 24;
            else if (mode == 2) row = textW + 4;
            else row = 24 + textW + 4;
            max = Math.max(max, row);
        }
        return max;
    }

    /** Active effects whose {@link com.taldavo.client.module.potion.PotionGroupManager} assignment is {@code group}. */
    private List<PotionEffect> effectsForGroup(com.taldavo.client.module.potion.PotionGroup group,
                                               List<PotionEffect> visible) {
        List<PotionEffect> out = new ArrayList<>();
        for (PotionEffect e : visible) {
            // Groups are compared by reference, so an effect joins a bucket only when the manager
            // returns this exact group object.
            com.taldavo.client.module.potion.PotionGroup target =
                    com.taldavo.client.module.potion.PotionGroupManager.getInstance().getGroupForPotion(e.func_76456_a());
            if (target == group) out.add(e);
        }
        return out;
    }

    /** Stub effects shown in the editor when this group has nothing active. */
    private List<PotionEffect> previewForGroup(com.taldavo.client.module.potion.PotionGroup group) {
        // Each configured id that is in range and registered gets a 1200-tick, amplifier-0 stub,
        // which formatDuration shows as "1:00". A default group with no usable ids falls back to
        // three fixed stubs showing "1:23", "0:42" and "5:00".
        List<PotionEffect> stub = new ArrayList<>();
        for (Integer pid : group.getPotionIds()) {
            if (pid == null || pid < 0 || pid >= Potion.field_76425_a.length) continue;
            Potion p = Potion.field_76425_a[pid];
            if (p == null) continue;
            stub.add(new PotionEffect(pid, 1200, 0));
        }
        if (stub.isEmpty() && group.isDefault()) {
            stub.add(new PotionEffect(Potion.field_76424_c.field_76415_H, 1660, 1));
            stub.add(new PotionEffect(Potion.field_76420_g.field_76415_H, 840, 0));
            stub.add(new PotionEffect(Potion.field_76429_m.field_76415_H, 6000, 1));
        }
        return stub;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private List<PotionEffect> filter(Collection<PotionEffect> all) {
        // Dropping ids with no Potion entry here means the later lookups in renderGroup and the
        // width code normally find a non-null Potion.
        List<PotionEffect> out = new ArrayList<>();
        for (PotionEffect e : all) {
            Potion p = Potion.field_76425_a[e.func_76456_a()];
            if (p == null) continue;
            out.add(e);
        }
        return out;
    }

    /**
     * Gives the vertical block width: the widest row, at least 24. The text part of each row is
     * sized by the longer of the name and the duration, the latter only when durations are shown.
     */
    private int measureWidth(FontRenderer fr, List<PotionEffect> effects, int mode) {
        int max = 24;
        boolean withDur = showDuration.getValue();
        for (PotionEffect e : effects) {
            Potion p = Potion.field_76425_a[e.func_76456_a()];
            if (p == null) continue;
            String name = I18n.func_135052_a(p.func_76393_a()) + amplifier(e.func_76458_c());
            int textW = fr.func_78256_a(name);
            if (withDur) textW = Math.max(textW, fr.func_78256_a(formatDuration(e)));
            int row;
            if (mode == 1) row = 24;           // icon only
            else if (mode == 2) row = textW + 4; // text only
            else row = 24 + textW + 4;         // icon + text
            max = Math.max(max, row);
        }
        return Math.max(24, max);
    }

    private void drawPotionIcon(Minecraft mc, Potion potion, int x, int y) {
        // Potions whose func_76400_d returns false get no icon; the text layout still reserves the
        // icon's space.
        if (!potion.func_76400_d()) return;
        int idx = potion.func_76392_e();
        // Icons sit 8 per row in 18 px cells starting at v = 198 on a 256 px sheet, so index 10
        // gives u = 36 and v = 216.
        int u = (idx % 8) * 18;
        int v = 198 + (idx / 8) * 18;
        mc.func_110434_K().func_110577_a(INVENTORY_TEX);
        GlStateManager.func_179147_l();
        GlStateManager.func_179141_d();
        GlStateManager.func_179131_c(1, 1, 1, 1);
        Tessellator t = Tessellator.func_178181_a();
        WorldRenderer wr = t.func_178180_c();
        // Pixel coordinates are divided by 256 because texture coordinates run from 0 to 1 across
        // the sheet.
        float u1 = u / 256f, v1 = v / 256f;
        float u2 = (u + 18) / 256f, v2 = (v + 18) / 256f;
        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181707_g);
        // The quad's corners go bottom-left, bottom-right, top-right, top-left, matching the UVs
        // so the icon is not flipped.
        wr.func_181662_b(x,      y + 18, 0).func_181673_a(u1, v2).func_181675_d();
        wr.func_181662_b(x + 18, y + 18, 0).func_181673_a(u2, v2).func_181675_d();
        wr.func_181662_b(x + 18, y,      0).func_181673_a(u2, v1).func_181675_d();
        wr.func_181662_b(x,      y,      0).func_181673_a(u1, v1).func_181675_d();
        t.func_78381_a();
    }

    /**
     * Being static, this is initialised when the class loads, before any instance can call
     * drawPotionIcon.
     */
    private static final ResourceLocation INVENTORY_TEX = new ResourceLocation("textures/gui/container/inventory.png");

    private int chromaColor() {
        float hue = (System.currentTimeMillis() % 4000L) / 4000f;
        return java.awt.Color.HSBtoRGB(hue, 0.85f, 1.0f) | 0xFF000000;
    }

    /** Roman numerals up to X, plain numbers above (or always, when Arabic numerals are enabled). */
    private String amplifier(int level) {
        // The amplifier is zero-based, so level 0 shows as " I" or, with Arabic numerals on, " 1";
        // levels from 10 up always use digits, e.g. 10 gives " 11".
        if (numbersInstead.getValue()) return " " + (level + 1);
        switch (level) {
            case 0: return " I";
            case 1: return " II";
            case 2: return " III";
            case 3: return " IV";
            case 4: return " V";
            case 5: return " VI";
            case 6: return " VII";
            case 7: return " VIII";
            case 8: return " IX";
            case 9: return " X";
            default: return " " + (level + 1);
        }
    }

    private String formatDuration(PotionEffect effect) {
        if (effect.func_100011_g()) return "**:**";
        // Ticks are divided by 20 to get seconds with truncation, so 1660 ticks become 83 s and
        // then "1:23", and 19 ticks become "0:00".
        int sec = effect.func_76459_b() / 20;
        return String.format("%d:%02d", sec / 60, sec % 60);
    }

    // ── Public API for editor preview ─────────────────────────────────────────

    /**
     * Returns a list of fake potion effects to display in the HUD editor preview.
     */
    public List<PotionEffect> previewPotions() {
        // The same three stubs that previewForGroup uses for an empty default group, so both
        // previews look alike.
        List<PotionEffect> stub = new ArrayList<>();
        stub.add(new PotionEffect(Potion.field_76424_c.field_76415_H,  1660, 1));
        stub.add(new PotionEffect(Potion.field_76420_g.field_76415_H,   840,  0));
        stub.add(new PotionEffect(Potion.field_76429_m.field_76415_H, 6000, 1));
        return stub;
    }

    // ── Registration ──────────────────────────────────────────────────────────

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
        // Runs after HudElementManager.init(), which drops the group elements the constructor made.
        com.taldavo.client.module.potion.PotionGroupManager.getInstance().ensureInitialized();
    }
}
