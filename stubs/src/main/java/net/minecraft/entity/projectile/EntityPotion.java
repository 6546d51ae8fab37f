// Stand-in for Minecraft 1.8.9 net.minecraft.entity.projectile.EntityPotion (plain host behaviour for AitoClient; not the real game).
package net.minecraft.entity.projectile;

import net.minecraft.world.World;

public class EntityPotion extends EntityThrowable {
    public EntityPotion(World world) { super(world); }
    public EntityPotion(World world, double x, double y, double z) { super(world, x, y, z); }
}
