// Stand-in for Minecraft 1.8.9 net.minecraft.entity.item.EntityEnderPearl (plain host behaviour for AitoClient; not the real game).
package net.minecraft.entity.item;

import net.minecraft.entity.projectile.EntityThrowable;
import net.minecraft.world.World;

public class EntityEnderPearl extends EntityThrowable {
    public EntityEnderPearl(World world) { super(world); }
    public EntityEnderPearl(World world, double x, double y, double z) { super(world, x, y, z); }
}
