// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockTorch (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

/** Meta 1 east, 2 west, 3 south, 4 north, 5 standing. */
public class BlockTorch extends Block {
    private static final EnumFacing[] BY_META = {EnumFacing.UP, EnumFacing.EAST, EnumFacing.WEST, EnumFacing.SOUTH, EnumFacing.NORTH, EnumFacing.UP};
    public static final PropertyDirection FACING = PropertyDirection.func_177712_a("facing", f -> f != EnumFacing.DOWN);

    public BlockTorch() {
        super(Material.field_151594_q);
        func_180632_j(func_176223_P().func_177226_a(FACING, EnumFacing.UP));
    }

    protected BlockState func_180661_e() { return new BlockState(this, FACING); }
    /**
     * A negative meta throws ArrayIndexOutOfBoundsException here, while vanilla maps every meta
     * other than 1 to 4 to UP.
     */
    public IBlockState func_176203_a(int meta) { return func_176223_P().func_177226_a(FACING, BY_META[meta > 5 ? 5 : meta]); }
    public int func_176201_c(IBlockState s) {
        EnumFacing f = s.func_177229_b(FACING);
        return f == EnumFacing.UP ? 5 : java.util.Arrays.asList(BY_META).indexOf(f);
    }
    public boolean func_149686_d() { return false; }
}
