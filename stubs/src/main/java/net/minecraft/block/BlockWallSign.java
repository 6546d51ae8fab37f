// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockWallSign (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.world.World;

/**
 * Extends the stub-only FacingBlock instead of BlockSign as in the game.
 */
public class BlockWallSign extends FacingBlock {
    public BlockWallSign() { super(Material.field_151575_d); }

    public AxisAlignedBB func_180640_a(World world, BlockPos pos, IBlockState state) { return null; }
}
