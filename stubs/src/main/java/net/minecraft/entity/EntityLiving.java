// Stand-in for Minecraft 1.8.9 net.minecraft.entity.EntityLiving (plain host behaviour for AitoClient; not the real game).
package net.minecraft.entity;

import net.minecraft.world.World;

/**
 * Adds nothing to the base here, unlike the real class with AI and equipment.
 */
public abstract class EntityLiving extends EntityLivingBase {
    public EntityLiving(World world) { super(world); }
}
