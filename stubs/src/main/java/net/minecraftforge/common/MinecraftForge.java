// Stand-in for Forge 1.8.9 net.minecraftforge.common.MinecraftForge (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.common;

import net.minecraftforge.fml.common.eventhandler.EventBus;

public class MinecraftForge
{
    /**
     * Forge also has separate terrain and ore buses.
     */
    public static final EventBus EVENT_BUS = new EventBus();
}
