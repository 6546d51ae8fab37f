// Stand-in for Forge 1.8.9 net.minecraftforge.fml.common.gameevent.InputEvent (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.fml.common.gameevent;

import net.minecraftforge.fml.common.eventhandler.Event;

public class InputEvent extends Event
{
    /** Posted after each keyboard event the game handles outside a screen. */
    public static class KeyInputEvent extends InputEvent
    {
    }
}
