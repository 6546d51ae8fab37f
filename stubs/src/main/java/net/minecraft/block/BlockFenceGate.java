// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockFenceGate (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;

public class BlockFenceGate extends BlockDirectional {
    public static final PropertyBool OPEN = PropertyBool.func_177716_a("open");
    public static final PropertyBool POWERED = PropertyBool.func_177716_a("powered");

    public BlockFenceGate() { super(Material.field_151575_d); }

    /**
     * Has no in_wall property; the game's gate has one and sets it from neighbouring walls.
     */
    protected BlockState func_180661_e() { return new BlockState(this, FACING, OPEN, POWERED); }
    public IBlockState func_176203_a(int meta) { return super.func_176203_a(meta).func_177226_a(OPEN, (meta & 4) != 0).func_177226_a(POWERED, (meta & 8) != 0); }
    public int func_176201_c(IBlockState s) { return super.func_176201_c(s) | (s.func_177229_b(OPEN) ? 4 : 0) | (s.func_177229_b(POWERED) ? 8 : 0); }
    public boolean func_149686_d() { return false; }
}
