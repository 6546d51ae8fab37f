// Stand-in for Forge 1.8.9 net.minecraftforge.event.world.ExplosionEvent (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.event.world;

import net.minecraft.world.Explosion;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

public class ExplosionEvent extends Event
{
    public final World world;
    public final Explosion explosion;

    public ExplosionEvent(World world, Explosion explosion)
    {
        this.world = world;
        this.explosion = explosion;
    }

    /** Posted after the explosion has worked out what it hits. */
    public static class Detonate extends ExplosionEvent
    {
        /**
         * Forge's Detonate also lists affected entities; Forge adds a cancelable Start event.
         */
        public Detonate(World world, Explosion explosion)
        {
            super(world, explosion);
        }
    }
}
