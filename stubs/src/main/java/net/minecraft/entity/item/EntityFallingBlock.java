// Stand-in for Minecraft 1.8.9 net.minecraft.entity.item.EntityFallingBlock (plain host behaviour for AitoClient; not the real game).
package net.minecraft.entity.item;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityFallingBlock extends Entity {
    private IBlockState field_175132_d;

    public EntityFallingBlock(World world) { super(world); func_70105_a(0.98F, 0.98F); }
    public EntityFallingBlock(World world, double x, double y, double z, IBlockState state) { this(world); func_70107_b(x, y, z); this.field_175132_d = state; }

    public IBlockState func_175131_l() { return field_175132_d; }
}
