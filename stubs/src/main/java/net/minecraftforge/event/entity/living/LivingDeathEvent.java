// Stand-in for Forge 1.8.9 net.minecraftforge.event.entity.living.LivingDeathEvent (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.fml.common.eventhandler.Cancelable;

@Cancelable
public class LivingDeathEvent extends LivingEvent
{
    /**
     * Forge's version also holds the DamageSource.
     */
    public LivingDeathEvent(EntityLivingBase entity)
    {
        super(entity);
    }
}
