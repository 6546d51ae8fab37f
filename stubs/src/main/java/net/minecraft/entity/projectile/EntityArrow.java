// Stand-in for Minecraft 1.8.9 net.minecraft.entity.projectile.EntityArrow (plain host behaviour for AitoClient; not the real game).
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityArrow extends Entity {
    public EntityArrow(World world) { super(world); func_70105_a(0.5F, 0.5F); }
    public EntityArrow(World world, double x, double y, double z) { this(world); func_70107_b(x, y, z); }
}
