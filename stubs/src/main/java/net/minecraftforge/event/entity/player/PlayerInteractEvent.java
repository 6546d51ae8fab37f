// Stand-in for Forge 1.8.9 net.minecraftforge.event.entity.player.PlayerInteractEvent (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.BlockPos;
import net.minecraftforge.fml.common.eventhandler.Cancelable;

/** Posted when a player clicks the air or a block; pos is null for RIGHT_CLICK_AIR. */
@Cancelable
public class PlayerInteractEvent extends PlayerEvent
{
    public enum Action
    {
        RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK, LEFT_CLICK_BLOCK
    }

    public final Action action;
    /**
     * Forge's event also has world, face, useBlock and useItem, absent here.
     */
    public final BlockPos pos;

    public PlayerInteractEvent(EntityPlayer player, Action action, BlockPos pos)
    {
        super(player);
        this.action = action;
        this.pos = pos;
    }
}
