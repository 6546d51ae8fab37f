package com.taldavo.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiMultiplayer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.GuiConnecting;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Adds a "Reconnect" button to the Minecraft disconnect screen and immediately reconnects
 * to the last connected server when clicked.
 */
public final class ReconnectHandler
{
    /**
     * This ID identifies the button in onActionPerformedPre and must differ from the IDs the
     * disconnect screen already uses.
     */
    private static final int RECONNECT_BUTTON_ID = 911;
    private static boolean registered = false;

    // Snapshot of the server we were last connected to.
    // Captured each client tick while a server is set (including while connecting) so that
    // by the time the disconnect screen opens, this refers to the most recent server.
    private static ServerData lastServerData = null;

    public static void register()
    {
        // A second listener would add the button twice and handle each click twice.
        if (registered)
            return;
        registered = true;

        MinecraftForge.EVENT_BUS.register(new ReconnectHandler());
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END)
            return;

        Minecraft mc = Minecraft.func_71410_x();
        ServerData sd = mc.func_147104_D();
        // Remember servers while playing on one or while attempting to connect to one.
        if (sd != null)
        {
            // Copy name and address into a fresh object instead of keeping the mutable original.
            lastServerData = new ServerData(sd.field_78847_a, sd.field_78845_b, false);
        }
    }

    @SubscribeEvent
    public void onInitGuiPost(GuiScreenEvent.InitGuiEvent.Post event)
    {
        // Nothing here clears this field, so after one server session the button appears on every
        // later disconnect screen.
        if (lastServerData == null)
            return;

        if (event.gui == null)
            return;

        // Only show the reconnect button on the default disconnect screen.
        if (!"GuiDisconnected".equals(event.gui.getClass().getSimpleName()))
            return;

        // This centres the 200-pixel-wide button at half the screen width minus 100.
        int x = event.gui.field_146294_l / 2 - 100;
        int y = computeButtonY(event);
        GuiButton reconnect = new GuiButton(RECONNECT_BUTTON_ID, x, y, 200, 20, "Reconnect");
        event.buttonList.add(reconnect);
    }

    /**
     * Example: a screen height of 240 gives a start of 120. If the lowest button sits at y 150,
     * its bottom is 170 and the result is 174.
     */
    private static int computeButtonY(GuiScreenEvent.InitGuiEvent event)
    {
        // Place the button below the lowest existing GuiButton, with a small gap.
        // This avoids overlapping the vanilla "Return to menu" button.
        // Start from the vertical center (typical middle of the GUI).
        int maxBottom = event.gui.field_146295_m / 2;
        for (Object o : event.buttonList)
        {
            if (!(o instanceof GuiButton))
                continue;
            GuiButton b = (GuiButton) o;
            int bottom = b.field_146129_i + 20;
            if (bottom > maxBottom)
                maxBottom = bottom;
        }
        return maxBottom + 4;
    }

    @SubscribeEvent
    public void onActionPerformedPre(GuiScreenEvent.ActionPerformedEvent.Pre event)
    {
        if (event.button == null)
            return;
        if (event.button.field_146127_k != RECONNECT_BUTTON_ID)
            return;

        if (lastServerData == null)
        {
            // With no server to return to, the click is still swallowed.
            event.setCanceled(true);
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        // Return path, and then attempt the connection.
        GuiScreen parent = new GuiMultiplayer(new GuiMainMenu());
        mc.func_147108_a(new GuiConnecting(parent, mc, lastServerData));

        // Prevent vanilla from also handling this button.
        event.setCanceled(true);
    }
}
