// Stand-in for Minecraft 1.8.9 net.minecraft.entity.projectile.EntityFishHook (plain host behaviour for AitoClient; not the real game).
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class EntityFishHook extends Entity {
    public EntityPlayer field_146042_b;

    public EntityFishHook(World world) { super(world); func_70105_a(0.25F, 0.25F); }
    public EntityFishHook(World world, double x, double y, double z, EntityPlayer angler) { this(world); func_70107_b(x, y, z); field_146042_b = angler; }
}
