/*
 * Tracks ender pearl throws on the client and draws a countdown ring with the pearl icon and the
 * seconds left. Each start-of-tick event compares the held pearl stack with the previous tick's
 * count, and a drop starts the timer through triggerLocalCooldown. That method stores an end
 * timestamp and also pushes an entry to CooldownRegistry. The overlay handler reads the timestamp
 * every frame, draws two rings with drawRing and writes its size back to the "cooldown_timer" HUD
 * element. cooldownEndTime is the state shared by the tick handler, the render handler and
 * isOnCooldown, and registerEvents must run before either handler fires.
 */
package com.taldavo.client.module;

import com.taldavo.client.comms.cooldown.CooldownRegistry;
import com.taldavo.client.hud.HudEditorContext;
import com.taldavo.client.hud.HudElement;
import com.taldavo.client.hud.HudElementManager;
import com.dallero.aitocomms.api.model.CooldownCategory;
import com.dallero.aitocomms.api.model.IconRef;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.init.Items;
import net.minecraft.item.ItemEnderPearl;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.opengl.GL11;

/**
 * Displays ender pearl cooldown with a circular progress ring.
 * Simple starting-point implementation: shows a cooldown ring when using an ender pearl.
 */
public class CooldownModule extends Module {

    public final ModuleSetting.IntSetting cooldownDuration = addSetting(new ModuleSetting.IntSetting("Cooldown (sec)", 1, 15, 60));
    public final ModuleSetting.BooleanSetting showRing = addSetting(new ModuleSetting.BooleanSetting("Show Ring", true));
    public final ModuleSetting.ColorSetting ringColor = addSetting(new ModuleSetting.ColorSetting("Ring Color", new Color(180, 180, 180).getRGB()));
    public final ModuleSetting.ColorSetting ringBgColor = addSetting(new ModuleSetting.ColorSetting("Ring Background", new Color(60, 60, 60).getRGB()));
    public final ModuleSetting.DoubleSetting scale = addSetting(new ModuleSetting.DoubleSetting("Scale", 0.5, 1.0, 2.0));

    /**
     * End of the current cooldown in System.currentTimeMillis() terms; 0 means none has started,
     * so both isOnCooldown and the render check treat it as expired.
     */
    private long cooldownEndTime = 0;
    /**
     * Stack size seen on the previous tick while a pearl was held, or -1 whenever no pearl is
     * held, so a stale count is never compared after the player stops holding pearls.
     */
    private int prevPearlCount = -1;
    /**
     * Whether a pearl was held on the previous tick; a count drop only counts as a throw when this
     * tick and the previous one both hold a pearl.
     */
    private boolean wasHoldingPearl = false;

    /**
     * One shared stack used only as the icon in the ring centre, independent of what the player
     * actually holds.
     */
    private static final ItemStack PEARL_STACK = new ItemStack(Items.field_151079_bi);

    /** Registry key of the ender pearl cooldown entry. */
    public static final String REGISTRY_KEY = "client:enderpearl";

    /**
     * Colour handed only to the registry entry; the on-screen ring uses ringColor instead.
     */
    private static final int DEFAULT_REGISTRY_COLOR = 0xB4B4B4FF;

    public CooldownModule() {
        super("Cooldown Timer", "Shows ender pearl cooldown", com.taldavo.client.module.ModuleCategory.PVP, "cooldown_timer.png");
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Running only in the START phase keeps the comparison to one sample per tick.
        if (event.phase != TickEvent.Phase.START || !isEnabled())
            return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null)
            return;

        ItemStack held = mc.field_71439_g.func_70694_bm();
        boolean holdingPearl = held != null && held.func_77973_b() instanceof ItemEnderPearl;

        if (holdingPearl) {
            // e.g. 16 pearls last tick and 15 now: the drop starts the cooldown, then 15 becomes
            // the new baseline.
            int currentCount = held.field_77994_a;
            // If count decreased while holding a pearl, the player threw one
            if (wasHoldingPearl && prevPearlCount > 0 && currentCount < prevPearlCount) {
                triggerLocalCooldown();
            }
            prevPearlCount = currentCount;
        } else {
            // No longer holding a pearl — check if it was used up entirely (last one)
            if (wasHoldingPearl && prevPearlCount > 0) {
                // Either the last pearl was used or it moved to another slot;
                // look through the inventory for any other pearl stacks.
                ItemStack newHeld = mc.field_71439_g.func_70694_bm();
                // When the held item is not a pearl, the main inventory array is scanned; finding
                // any pearl there means the stack moved or pearls remain, so no cooldown starts.
                if (newHeld == null || !(newHeld.func_77973_b() instanceof ItemEnderPearl)) {
                    boolean foundPearlInInv = false;
                    for (int i = 0; i < mc.field_71439_g.field_71071_by.field_70462_a.length; i++) {
                        ItemStack stack = mc.field_71439_g.field_71071_by.field_70462_a[i];
                        if (stack != null && stack.func_77973_b() instanceof ItemEnderPearl) {
                            foundPearlInInv = true;
                            break;
                        }
                    }
                    // Only a previous count of exactly 1 with no pearl left anywhere counts as
                    // throwing the last one; e.g. switching away from a stack of 3 that has left
                    // the inventory triggers nothing.
                    if (!foundPearlInInv) {
                        // The last pearl was used
                        if (prevPearlCount == 1)
                            triggerLocalCooldown();
                    }
                }
            }
            // Resetting to -1 makes a later re-selected pearl start a fresh baseline instead of
            // being compared with an old count.
            prevPearlCount = -1;
        }

        // Stored last so the next tick compares against this tick's state.
        wasHoldingPearl = holdingPearl;
    }

    /**
     * Triggers the local cooldown timer and registers a client-side cooldown entry.
     */
    private void triggerLocalCooldown() {
        // The setting is in seconds; e.g. 15 gives 15000 ms, used for both the local end time and
        // the registry entry.
        int durationMs = cooldownDuration.getValue() * 1000;
        // The end time is set before the registry call, so a failure there still leaves the local
        // ring counting down.
        this.cooldownEndTime = System.currentTimeMillis() + durationMs;
        try {
            // Any Throwable from the registry is swallowed, so a missing registry or a rejected
            // entry never interrupts the tick handler.
            com.taldavo.client.comms.cooldown.CooldownRegistry.get().pushFinite(
                    REGISTRY_KEY, "Ender Pearl", CooldownCategory.NEUTRAL, durationMs, durationMs, DEFAULT_REGISTRY_COLOR,
                    IconRef.item("ENDER_PEARL"), 100);
        } catch (Throwable ignored) {
            // registry unavailable — local-only cooldown still functions
        }
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        if (event.type != RenderGameOverlayEvent.ElementType.ALL)
            return;
        if (!isEnabled())
            return;

        long now = System.currentTimeMillis();
        boolean editorActive = HudEditorContext.isActive();

        // Once expired the ring is hidden, except while the HUD editor is active so the element
        // can still be placed.
        if (now >= cooldownEndTime && !editorActive)
            return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71474_y.field_74330_P)
            return;

        // Without this element there is no position to draw at, so nothing renders.
        HudElement el = HudElementManager.getInstance().getElement("cooldown_timer");
        if (el == null) return;

        ScaledResolution sr = new ScaledResolution(mc);
        float s = scale.getValue().floatValue();

        int x = el.getX(sr);
        int y = el.getY(sr);
        float total = (float) cooldownDuration.getValue();

        float remaining;
        if (now >= cooldownEndTime) {
            // In the editor with no active cooldown a fixed preview value is shown, capped at the
            // configured total; e.g. a 5 s setting shows 5.0s and a full ring.
            remaining = Math.min(total, 7.3f);
        } else {
            // e.g. 7500 ms left gives 7.5, and with a 15 s total the progress below is 0.5.
            remaining = (cooldownEndTime - now) / 1000f;
        }

        float progress = remaining / total;

        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b((float) x, y, 0.0f);
        // Everything below is laid out in unscaled pixels from the element origin and multiplied
        // by s here.
        GlStateManager.func_179152_a(s, s, 1.0f);

        // The ring fills a 24×24 box: outer radius 12, inner radius 9, so a 3-pixel band around
        // the centre (12,12).
        int ringSize = 24;
        int centerX = ringSize / 2;
        int centerY = ringSize / 2;

        if (showRing.getValue()) {
            // The background ring is drawn first at full progress so the coloured arc at the
            // current progress lies on top of it.
            drawRing(centerX, centerY, ringSize / 2f, ringSize / 2f - 3f, 1.0f, ringBgColor.getValue());
            drawRing(centerX, centerY, ringSize / 2f, ringSize / 2f - 3f, progress, ringColor.getValue());
        }

        // drawRing disables blending when it finishes, so blending is turned on again here before
        // the item icon is drawn.
        GlStateManager.func_179147_l();
        GlStateManager.func_179126_j();
        RenderHelper.func_74520_c();
        // The 16-pixel item icon is offset by 8 each way to centre it in the ring.
        mc.func_175599_af().func_175042_a(PEARL_STACK, centerX - 8, centerY - 8);
        RenderHelper.func_74518_a();
        GlStateManager.func_179097_i();

        // Draw text
        FontRenderer fr = mc.field_71466_p;
        String timeText = String.format("%.1fs", remaining);
        // Text starts 4 pixels right of the ring and is centred vertically using the font height.
        fr.func_175063_a(timeText, ringSize + 4, centerY - fr.field_78288_b / 2, 0xFFFFFF);

        // Popping restores the matrix so the translation and scale don't carry into later overlay
        // drawing.
        GlStateManager.func_179121_F();

        // Width is measured from the total-duration text, not the remaining one, so the bounds
        // stay steady as the digits change; e.g. 15 gives "15.0s". Both sizes are multiplied by s,
        // so the element stores scaled bounds.
        int totalW = (int) ((ringSize + 4 + mc.field_71466_p.func_78256_a(String.format("%.1fs", total))) * s);
        int totalH = (int) (ringSize * s);
        el.setWidth(totalW);
        el.setHeight(totalH);
    }

    private void drawRing(int cx, int cy, float outerR, float innerR, float progress, int color) {
        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >> 8) & 0xFF) / 255.0f;
        float b = (color & 0xFF) / 255.0f;
        // Colour ints are read as ARGB; an alpha byte of 0 is treated as fully opaque so RGB-only
        // values still show.
        float a = ((color >> 24) & 0xFF) / 255.0f;
        if (a == 0) a = 1.0f;

        // Texturing is off while the flat band is drawn and is switched back on at the end.
        GlStateManager.func_179090_x();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GL11.glEnable(GL11.GL_LINE_SMOOTH);

        int segments = 64;
        // e.g. progress 0.5 gives 32 of 64 segments, so 33 vertex pairs cover half the circle;
        // progress 1.0 gives 65 pairs, the last landing on the first to close the ring.
        int count = (int) (segments * progress);
        // -90 degrees puts the start at the top, and because screen y grows downward, increasing
        // angles sweep clockwise.
        float startAngle = -90f;

        GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
        GlStateManager.func_179131_c(r, g, b, a);
        for (int i = 0; i <= count; i++) {
            float angle = (float) Math.toRadians(startAngle + (360.0 * i / segments));
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            // Each step emits an inner vertex and then an outer one, so the triangle strip fills
            // the band between the two radii.
            GL11.glVertex2f(cx + cos * innerR, cy + sin * innerR);
            GL11.glVertex2f(cx + cos * outerR, cy + sin * outerR);
        }
        GL11.glEnd();

        GL11.glDisable(GL11.GL_LINE_SMOOTH);
        GlStateManager.func_179084_k();
        GlStateManager.func_179098_w();
        // Resetting the colour to white keeps this tint from carrying into later draws.
        GlStateManager.func_179131_c(1, 1, 1, 1);
    }

    /**
     * Returns true if the cooldown is currently active (still counting down).
     */
    public boolean isOnCooldown() {
        // Before the first throw cooldownEndTime is 0, so this returns false.
        return System.currentTimeMillis() < cooldownEndTime;
    }

    @Override
    public void registerEvents() {
        // Both @SubscribeEvent handlers above only run after this registration on the Forge bus.
        MinecraftForge.EVENT_BUS.register(this);
    }
}
