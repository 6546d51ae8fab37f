/*
 * Two Forge overlay handlers share one pumpkin check on the local player's head slot. The Pre
 * handler cancels the helmet overlay element, and the Post handler paints a full-screen
 * translucent rectangle after the whole HUD. Each handler is gated by its own boolean setting.
 * Colour and alpha come from the hue settings.
 */
package com.taldavo.client.module;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.opengl.GL11;

/**
 * Optionally hides the pumpkin overlay (see {@link #hideOverlay}) and optionally draws a
 * translucent colour over the top of the screen so you can tell the pumpkin is on even when
 * its overlay is hidden. Neither setting affects the item itself, only its visuals - taking
 * it off via inventory restores both instantly.
 */
public class NoPumpkinModule extends Module {

    /**
     * Read only by the Pre handler; turning it off lets the normal helmet overlay draw.
     */
    public final ModuleSetting.BooleanSetting hideOverlay =
            addSetting(new ModuleSetting.BooleanSetting("Hide Overlay", true));
    public final ModuleSetting.BooleanSetting hueIndicator =
            addSetting(new ModuleSetting.BooleanSetting("Hue Indicator", false));
    /**
     * Default is opaque orange (R 0xFF, G 0x8C, B 0x00). Its alpha byte is discarded when drawing,
     * so only the RGB part matters.
     */
    public final ModuleSetting.ColorSetting hueColor =
            addSetting(new ModuleSetting.ColorSetting("Hue Color", new java.awt.Color(0xFF, 0x8C, 0x00).getRGB()));
    /**
     * Used as the alpha byte of the tint, clamped to 0..255 when drawn.
     */
    public final ModuleSetting.IntSetting hueIntensity =
            addSetting(new ModuleSetting.IntSetting("Hue Intensity", 0, 50, 200));

    public NoPumpkinModule() {
        super("No Pumpkin", "Hides the pumpkin overlay; optional on-screen hue so you still know it's equipped",
                ModuleCategory.PVP, "no_pumpkin.png");
    }

    /**
     * Cancels only the HELMET element, and only while the check passes, so other HUD elements
     * still draw.
     */
    @SubscribeEvent
    public void onRenderOverlayPre(RenderGameOverlayEvent.Pre event) {
        if (!isEnabled()) return;
        if (!hideOverlay.getValue()) return;
        if (event.type != RenderGameOverlayEvent.ElementType.HELMET) return;
        if (!isWearingPumpkin()) return;
        event.setCanceled(true);
    }

    @SubscribeEvent
    public void onRenderOverlayPost(RenderGameOverlayEvent.Post event) {
        if (!isEnabled()) return;
        if (!hueIndicator.getValue()) return;
        // ALL fires once per frame after every element, so the tint is laid over the whole HUD
        // rather than under it.
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) return;
        if (!isWearingPumpkin()) return;

        ScaledResolution sr = event.resolution;
        int w = sr.func_78326_a();
        int h = sr.func_78328_b();

        // Example: hue 0xFF8C00 with intensity 50 gives alpha 0x32 and colour 0x32FF8C00, about
        // 20% opaque; intensity 200 gives roughly 78%.
        int rgb = hueColor.getValue() & 0xFFFFFF;
        int alpha = Math.max(0, Math.min(255, hueIntensity.getValue())) & 0xFF;
        int color = (alpha << 24) | rgb;

        // The GL calls around the fill set state up and undo it in reverse order. The source-alpha
        // blend function makes the rectangle translucent, with texturing off so it is a flat
        // colour.
        GlStateManager.func_179094_E();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179090_x();
        Gui.func_73734_a(0, 0, w, h, color);
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();
    }

    /**
     * Returns false without a player, which disables both handlers. Otherwise it compares the item
     * in armor slot index 3 with the item form of one block.
     */
    private boolean isWearingPumpkin() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return false;
        ItemStack helmet = mc.field_71439_g.field_71071_by.field_70460_b[3];
        return helmet != null && helmet.func_77973_b() == Item.func_150898_a(Blocks.field_150423_aK);
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
