// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockButton (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

/** Meta 0 down, 1 east, 2 west, 3 south, 4 north, 5 up; bit 8 powered. */
public class BlockButton extends Block {
    private static final EnumFacing[] BY_META = {EnumFacing.DOWN, EnumFacing.EAST, EnumFacing.WEST, EnumFacing.SOUTH, EnumFacing.NORTH, EnumFacing.UP};
    public static final PropertyDirection FACING = PropertyDirection.func_177714_a("facing");
    public static final PropertyBool POWERED = PropertyBool.func_177716_a("powered");

    public BlockButton() {
        super(Material.field_151594_q);
        func_180632_j(func_176223_P().func_177226_a(FACING, EnumFacing.NORTH));
    }

    protected BlockState func_180661_e() { return new BlockState(this, FACING, POWERED); }
    public IBlockState func_176203_a(int meta) {
        int i = meta & 7;
        // Meta 6 and 7 give north here, while the game's button gives up for them.
        return func_176223_P().func_177226_a(FACING, BY_META[i > 5 ? 4 : i]).func_177226_a(POWERED, (meta & 8) != 0);
    }
    public int func_176201_c(IBlockState s) {
        return java.util.Arrays.asList(BY_META).indexOf(s.func_177229_b(FACING)) | (s.func_177229_b(POWERED) ? 8 : 0);
    }
    public boolean func_149686_d() { return false; }
}
