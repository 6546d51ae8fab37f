// Stand-in for Minecraft 1.8.9 net.minecraft.entity.item.EntityArmorStand (plain host behaviour for AitoClient; not the real game).
package net.minecraft.entity.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public class EntityArmorStand extends EntityLivingBase {
    public EntityArmorStand(World world) { super(world); func_70105_a(0.5F, 1.975F); }
    public EntityArmorStand(World world, double x, double y, double z) { this(world); func_70107_b(x, y, z); }
}
