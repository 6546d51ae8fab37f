// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockQuartz (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;

public class BlockQuartz extends Block {
    public static final PropertyEnum<EnumType> field_176335_a = PropertyEnum.func_177709_a("variant", EnumType.class);

    public BlockQuartz() { super(Material.field_151576_e); }

    protected BlockState func_180661_e() { return new BlockState(this, field_176335_a); }
    /**
     * Meta above 4 gives LINES_Z here; the game's EnumType.byMetadata falls back to DEFAULT for
     * out-of-range meta.
     */
    public IBlockState func_176203_a(int meta) { return func_176223_P().func_177226_a(field_176335_a, EnumType.values()[Math.min(meta, 4)]); }
    public int func_176201_c(IBlockState s) { return s.func_177229_b(field_176335_a).ordinal(); }
    /** The three pillar axes drop one item. */
    public int func_180651_a(IBlockState s) { return Math.min(func_176201_c(s), 2); }

    public enum EnumType { DEFAULT, CHISELED, LINES_Y, LINES_X, LINES_Z }
}
