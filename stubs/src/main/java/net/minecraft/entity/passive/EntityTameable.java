// Stand-in for Minecraft 1.8.9 net.minecraft.entity.passive.EntityTameable (plain host behaviour for AitoClient; not the real game).
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public abstract class EntityTameable extends EntityLiving {
    private boolean tamed;

    public EntityTameable(World world) { super(world); }

    public boolean func_70909_n() { return tamed; }
    public void func_70903_f(boolean b) { tamed = b; }
}
