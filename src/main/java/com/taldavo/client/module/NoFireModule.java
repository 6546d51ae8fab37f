/*
 * While enabled, cancels the fire overlay drawn over the screen; the handler only runs once
 * registerEvents has put the module on the Forge event bus.
 */
package com.taldavo.client.module;

import net.minecraftforge.client.event.RenderBlockOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class NoFireModule extends Module {

    public NoFireModule() {
        super("No Fire", "Removes fire overlay from screen", ModuleCategory.PVP, "no_fire.png");
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderBlockOverlayEvent event) {
        if (!isEnabled()) return;
        // Other overlay types such as water or block overlays pass through untouched.
        if (event.overlayType == RenderBlockOverlayEvent.OverlayType.FIRE) {
            event.setCanceled(true);
        }
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
