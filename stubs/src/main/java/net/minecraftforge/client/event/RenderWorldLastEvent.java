// Stand-in for Forge 1.8.9 net.minecraftforge.client.event.RenderWorldLastEvent (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.RenderGlobal;
import net.minecraftforge.fml.common.eventhandler.Event;

/** Posted after the world is drawn, with the camera still in world space. */
public class RenderWorldLastEvent extends Event
{
    public final RenderGlobal context;
    public final float partialTicks;

    public RenderWorldLastEvent(RenderGlobal context, float partialTicks)
    {
        this.context = context;
        this.partialTicks = partialTicks;
    }
}
