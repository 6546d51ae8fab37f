// Stand-in for Forge 1.8.9 net.minecraftforge.client.event.DrawBlockHighlightEvent (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.client.event;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

/** Posted before the outline of the looked-at block is drawn; canceling skips the vanilla outline. */
@Cancelable
public class DrawBlockHighlightEvent extends Event
{
    /**
     * Forge's event also carries context, subID and currentItem, which this one lacks.
     */
    public final EntityPlayer player;
    public final MovingObjectPosition target;
    public final float partialTicks;

    public DrawBlockHighlightEvent(EntityPlayer player, MovingObjectPosition target, float partialTicks)
    {
        this.player = player;
        this.target = target;
        this.partialTicks = partialTicks;
    }
}
