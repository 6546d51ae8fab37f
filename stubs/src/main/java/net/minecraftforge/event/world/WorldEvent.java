// Stand-in for Forge 1.8.9 net.minecraftforge.event.world.WorldEvent (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.event.world;

import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Forge also has Unload and Save events here.
 */
public class WorldEvent extends Event
{
    public final World world;

    public WorldEvent(World world)
    {
        this.world = world;
    }

    public static class Load extends WorldEvent
    {
        public Load(World world)
        {
            super(world);
        }
    }
}
