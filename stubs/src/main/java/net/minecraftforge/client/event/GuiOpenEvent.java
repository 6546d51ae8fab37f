// Stand-in for Forge 1.8.9 net.minecraftforge.client.event.GuiOpenEvent (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

/** Posted when a screen is about to open; a handler may replace {@link #gui} or cancel. */
@Cancelable
public class GuiOpenEvent extends Event
{
    public GuiScreen gui;

    public GuiOpenEvent(GuiScreen gui)
    {
        this.gui = gui;
    }
}
