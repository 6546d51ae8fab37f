// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockDirectional (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

/** Horizontal facing in the low two meta bits (south, west, north, east). */
public abstract class BlockDirectional extends Block {
    public static final PropertyDirection FACING = PropertyDirection.func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);

    protected BlockDirectional(Material material) { super(material); }

    /**
     * The game's BlockDirectional leaves the state and meta mapping to each subclass; here it
     * supplies facing-only versions.
     */
    protected BlockState func_180661_e() { return new BlockState(this, FACING); }
    public IBlockState func_176203_a(int meta) { return func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(meta)); }
    public int func_176201_c(IBlockState state) { return state.func_177229_b(FACING).func_176736_b(); }
}
