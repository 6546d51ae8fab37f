// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockRedstoneRepeater (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;

public class BlockRedstoneRepeater extends BlockDirectional {
    public static final PropertyInteger DELAY = PropertyInteger.func_177719_a("delay", 1, 4);

    public BlockRedstoneRepeater() { super(Material.field_151594_q); }

    /**
     * The game's repeater state also holds LOCKED, and its constructor takes a powered flag;
     * neither is here.
     */
    protected BlockState func_180661_e() { return new BlockState(this, FACING, DELAY); }
    public IBlockState func_176203_a(int meta) { return super.func_176203_a(meta).func_177226_a(DELAY, 1 + (meta >> 2 & 3)); }
    public int func_176201_c(IBlockState s) { return super.func_176201_c(s) | (s.func_177229_b(DELAY) - 1) << 2; }
    public boolean func_149686_d() { return false; }
}
