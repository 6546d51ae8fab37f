// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockAnvil (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;

/**
 * Extends BlockDirectional and uses its FACING here, while the game's anvil is a falling block
 * with its own facing property.
 */
public class BlockAnvil extends BlockDirectional {
    public static final PropertyInteger DAMAGE = PropertyInteger.func_177719_a("damage", 0, 2);

    public BlockAnvil() { super(Material.field_151574_g); }

    protected BlockState func_180661_e() { return new BlockState(this, FACING, DAMAGE); }
    public IBlockState func_176203_a(int meta) { return super.func_176203_a(meta).func_177226_a(DAMAGE, Math.min((meta & 15) >> 2, 2)); }
    public int func_176201_c(IBlockState s) { return super.func_176201_c(s) | s.func_177229_b(DAMAGE) << 2; }
    public boolean func_149686_d() { return false; }
}
