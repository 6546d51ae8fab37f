// Stand-in for Minecraft 1.8.9 net.minecraft.entity.projectile.EntityEgg (plain host behaviour for AitoClient; not the real game).
package net.minecraft.entity.projectile;

import net.minecraft.world.World;

public class EntityEgg extends EntityThrowable {
    public EntityEgg(World world) { super(world); }
    public EntityEgg(World world, double x, double y, double z) { super(world, x, y, z); }
}
