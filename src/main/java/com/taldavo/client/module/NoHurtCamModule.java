/*
 * While enabled, sets a counter on the local player to zero at the start of every rendered frame,
 * so the damage camera shake never gets a non-zero value to draw with.
 */
package com.taldavo.client.module;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class NoHurtCamModule extends Module {

    public NoHurtCamModule() {
        super("No Hurt Cam", "Disables camera shake when taking damage", ModuleCategory.PVP, "no_hurt_cam.png");
    }

    /**
     * This runs every rendered frame. It runs at START, so the value is cleared before that frame
     * draws.
     */
    @SubscribeEvent
    public void onRenderTick(TickEvent.RenderTickEvent event) {
        if (!isEnabled()) return;
        if (event.phase != TickEvent.Phase.START) return;

        Minecraft mc = Minecraft.func_71410_x();
        // No local player exists outside a world, so the frame is skipped there.
        if (mc.field_71439_g != null) {
            mc.field_71439_g.field_70737_aN = 0;
        }
    }

    /**
     * Nothing is restored on disable; the per-frame override simply stops running.
     */
    @Override
    protected void onDisable() {
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
