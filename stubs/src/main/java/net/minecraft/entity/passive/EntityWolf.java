// Stand-in for Minecraft 1.8.9 net.minecraft.entity.passive.EntityWolf (plain host behaviour for AitoClient; not the real game).
package net.minecraft.entity.passive;

import net.minecraft.world.World;

public class EntityWolf extends EntityTameable {
    private boolean angry;

    public EntityWolf(World world) { super(world); func_70105_a(0.6F, 0.8F); }

    public boolean func_70919_bu() { return angry; }
    public void func_70916_h(boolean b) { angry = b; }
}
