/*
 * Swaps the vanilla main menu for a custom screen each time the game opens it, through one
 * listener that register adds at most once.
 */
package com.taldavo.client.branding;

import net.minecraft.client.gui.GuiMainMenu;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.opengl.Display;

/**
 * Sets the window title and registers on Forge's event bus to replace the vanilla main menu
 * with the AitoClient front-end.
 */
public final class MainMenuBrandingHandler {

    private static boolean registered;

    private MainMenuBrandingHandler() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        try {
            // A failure to set the title is ignored, so the listener is still registered.
            Display.setTitle("Minecraft 1.8.9 | AitoClient");
        } catch (Throwable ignored) {
        }
        MinecraftForge.EVENT_BUS.register(new MainMenuBrandingHandler());
    }

    @SubscribeEvent
    public void onGuiOpen(GuiOpenEvent event) {
        if (event == null || event.gui == null) {
            return;
        }
        // Exact class match: subclasses, and the replacement menu itself, pass through unchanged,
        // so the swap cannot repeat on its own result.
        if (event.gui.getClass() == GuiMainMenu.class) {
            event.gui = new AitoMainMenu();
        }
    }
}
