// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockStairs (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

public class BlockStairs extends Block {
    public static final PropertyDirection field_176309_a = PropertyDirection.func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);
    public static final PropertyEnum<EnumHalf> field_176308_b = PropertyEnum.func_177709_a("half", EnumHalf.class);

    /**
     * The game's constructor takes the model block state, not a material, and its state also holds
     * a SHAPE property absent here.
     */
    public BlockStairs(Material material) {
        super(material);
        func_180632_j(func_176223_P().func_177226_a(field_176308_b, EnumHalf.BOTTOM));
    }

    protected BlockState func_180661_e() { return new BlockState(this, field_176309_a, field_176308_b); }
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176308_b, (meta & 4) != 0 ? EnumHalf.TOP : EnumHalf.BOTTOM)
                .func_177226_a(field_176309_a, EnumFacing.func_82600_a(5 - (meta & 3)));
    }
    public int func_176201_c(IBlockState s) {
        return (s.func_177229_b(field_176308_b) == EnumHalf.TOP ? 4 : 0) | 5 - s.func_177229_b(field_176309_a).func_176745_a();
    }
    public boolean func_149686_d() { return false; }

    public enum EnumHalf { TOP, BOTTOM }
}
