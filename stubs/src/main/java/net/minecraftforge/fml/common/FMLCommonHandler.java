// Stand-in for Forge 1.8.9 net.minecraftforge.fml.common.FMLCommonHandler (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.fml.common;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventBus;

public class FMLCommonHandler
{
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    public static FMLCommonHandler instance()
    {
        return INSTANCE;
    }

    /** The FML bus is the Forge bus, so a target registered on both is kept once. */
    public EventBus bus()
    {
        // Unlike this, Forge's FML bus is a separate EventBus.
        return MinecraftForge.EVENT_BUS;
    }
}
