// Stand-in for Minecraft 1.8.9 net.minecraft.block.FacingBlock (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

/** Shared shape of blocks whose meta is a horizontal facing index (chest, furnace, wall sign, ladder). Not a vanilla class. */
abstract class FacingBlock extends Block {
    public static final PropertyDirection FACING = PropertyDirection.func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);

    FacingBlock(Material material) { super(material); }

    protected BlockState func_180661_e() { return new BlockState(this, FACING); }
    public IBlockState func_176203_a(int meta) {
        EnumFacing f = EnumFacing.func_82600_a(meta);
        return func_176223_P().func_177226_a(FACING, f.func_176740_k() == EnumFacing.Axis.Y ? EnumFacing.NORTH : f);
    }
    public int func_176201_c(IBlockState state) { return state.func_177229_b(FACING).func_176745_a(); }
    public boolean func_149686_d() { return false; }
}
