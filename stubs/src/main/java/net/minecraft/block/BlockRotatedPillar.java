// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockRotatedPillar (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

/** Axis in meta bits 2-3: Y 0, X 4, Z 8. */
public class BlockRotatedPillar extends Block {
    public static final PropertyEnum<EnumFacing.Axis> field_176298_M = PropertyEnum.func_177709_a("axis", EnumFacing.Axis.class);

    public BlockRotatedPillar(Material material) {
        super(material);
        if (func_176223_P().func_177227_a().contains(field_176298_M)) func_180632_j(func_176223_P().func_177226_a(field_176298_M, EnumFacing.Axis.Y));
    }

    /**
     * The game's BlockRotatedPillar is abstract and leaves block state and meta to subclasses;
     * this stub defines both.
     */
    protected BlockState func_180661_e() { return new BlockState(this, field_176298_M); }
    public IBlockState func_176203_a(int meta) {
        int a = meta & 12;
        return func_176223_P().func_177226_a(field_176298_M, a == 4 ? EnumFacing.Axis.X : a == 8 ? EnumFacing.Axis.Z : EnumFacing.Axis.Y);
    }
    public int func_176201_c(IBlockState s) {
        EnumFacing.Axis a = s.func_177229_b(field_176298_M);
        return a == EnumFacing.Axis.X ? 4 : a == EnumFacing.Axis.Z ? 8 : 0;
    }
}
