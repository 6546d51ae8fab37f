// Stand-in for Minecraft 1.8.9 net.minecraft.entity.item.EntityExpBottle (plain host behaviour for AitoClient; not the real game).
package net.minecraft.entity.item;

import net.minecraft.entity.projectile.EntityThrowable;
import net.minecraft.world.World;

public class EntityExpBottle extends EntityThrowable {
    public EntityExpBottle(World world) { super(world); }
    public EntityExpBottle(World world, double x, double y, double z) { super(world, x, y, z); }
}
