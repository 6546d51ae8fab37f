// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockStandingSign (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.world.World;

/**
 * Extends Block directly, not BlockSign as in the game.
 */
public class BlockStandingSign extends Block {
    public static final PropertyInteger field_176413_a = PropertyInteger.func_177719_a("rotation", 0, 15);

    public BlockStandingSign() { super(Material.field_151575_d); }

    protected BlockState func_180661_e() { return new BlockState(this, field_176413_a); }
    public IBlockState func_176203_a(int meta) { return func_176223_P().func_177226_a(field_176413_a, meta & 15); }
    public int func_176201_c(IBlockState s) { return s.func_177229_b(field_176413_a); }
    public AxisAlignedBB func_180640_a(World world, BlockPos pos, IBlockState state) { return null; }
    public boolean func_149686_d() { return false; }
}
