// Stand-in for Forge 1.8.9 net.minecraftforge.event.entity.player.AttackEntityEvent (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.eventhandler.Cancelable;

/** Posted when a player attacks an entity; canceling stops the attack. */
@Cancelable
public class AttackEntityEvent extends PlayerEvent
{
    public final Entity target;

    public AttackEntityEvent(EntityPlayer player, Entity target)
    {
        super(player);
        this.target = target;
    }
}
