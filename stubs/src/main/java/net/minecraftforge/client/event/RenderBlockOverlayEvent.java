// Stand-in for Forge 1.8.9 net.minecraftforge.client.event.RenderBlockOverlayEvent (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.client.event;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

/** Posted before a first-person overlay (fire, in-block, water) is drawn; canceling skips it. */
@Cancelable
public class RenderBlockOverlayEvent extends Event
{
    public enum OverlayType
    {
        FIRE, BLOCK, WATER
    }

    /**
     * Forge's event also gives the block state and position of the overlay, absent here.
     */
    public final EntityPlayer player;
    public final float renderPartialTicks;
    public final OverlayType overlayType;

    public RenderBlockOverlayEvent(EntityPlayer player, float renderPartialTicks, OverlayType type)
    {
        this.player = player;
        this.renderPartialTicks = renderPartialTicks;
        this.overlayType = type;
    }
}
