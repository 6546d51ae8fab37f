// Stand-in for Forge 1.8.9 net.minecraftforge.event.entity.EntityEvent (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.event.entity;

import net.minecraft.entity.Entity;
import net.minecraftforge.fml.common.eventhandler.Event;

public class EntityEvent extends Event
{
    public final Entity entity;

    public EntityEvent(Entity entity)
    {
        this.entity = entity;
    }
}
