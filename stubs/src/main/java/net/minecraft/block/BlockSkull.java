// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockSkull (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

/**
 * Extends Block, not BlockContainer as the game's skull does, and sets no facing-dependent bounds.
 */
public class BlockSkull extends Block {
    public static final PropertyDirection FACING = PropertyDirection.func_177714_a("facing");
    public static final PropertyBool field_176417_b = PropertyBool.func_177716_a("nodrop");

    public BlockSkull() {
        super(Material.field_151594_q);
        func_180632_j(func_176223_P().func_177226_a(FACING, EnumFacing.NORTH));
    }

    protected BlockState func_180661_e() { return new BlockState(this, FACING, field_176417_b); }
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(FACING, EnumFacing.func_82600_a(meta & 7)).func_177226_a(field_176417_b, (meta & 8) != 0);
    }
    public int func_176201_c(IBlockState s) { return s.func_177229_b(FACING).func_176745_a() | (s.func_177229_b(field_176417_b) ? 8 : 0); }
    public boolean func_149686_d() { return false; }
}
