// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockTripWireHook (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

public class BlockTripWireHook extends Block {
    public static final PropertyDirection FACING = PropertyDirection.func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);
    public static final PropertyBool POWERED = PropertyBool.func_177716_a("powered");
    public static final PropertyBool ATTACHED = PropertyBool.func_177716_a("attached");

    public BlockTripWireHook() { super(Material.field_151594_q); }

    /**
     * Leaves out the SUSPENDED property that the game's hook also declares in its block state.
     */
    protected BlockState func_180661_e() { return new BlockState(this, FACING, POWERED, ATTACHED); }
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3)).func_177226_a(POWERED, (meta & 8) != 0).func_177226_a(ATTACHED, (meta & 4) != 0);
    }
    public int func_176201_c(IBlockState s) {
        return s.func_177229_b(FACING).func_176736_b() | (s.func_177229_b(POWERED) ? 8 : 0) | (s.func_177229_b(ATTACHED) ? 4 : 0);
    }
    public boolean func_149686_d() { return false; }
}
