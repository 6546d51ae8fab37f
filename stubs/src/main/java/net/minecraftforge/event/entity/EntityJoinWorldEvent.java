// Stand-in for Forge 1.8.9 net.minecraftforge.event.entity.EntityJoinWorldEvent (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.event.entity;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Cancelable;

/** Posted when an entity is added to a world; canceling keeps it out. */
@Cancelable
public class EntityJoinWorldEvent extends EntityEvent
{
    public final World world;

    public EntityJoinWorldEvent(Entity entity, World world)
    {
        super(entity);
        this.world = world;
    }
}
