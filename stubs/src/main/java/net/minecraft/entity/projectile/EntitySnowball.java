// Stand-in for Minecraft 1.8.9 net.minecraft.entity.projectile.EntitySnowball (plain host behaviour for AitoClient; not the real game).
package net.minecraft.entity.projectile;

import net.minecraft.world.World;

public class EntitySnowball extends EntityThrowable {
    public EntitySnowball(World world) { super(world); }
    public EntitySnowball(World world, double x, double y, double z) { super(world, x, y, z); }
}
