// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockSlab (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;
import net.minecraft.world.IBlockAccess;

/** Half slabs: variant in the low three meta bits, top half in bit 8. Double slabs keep their whole meta as the variant. */
public class BlockSlab extends Block {
    public static final PropertyEnum<EnumBlockHalf> field_176554_a = PropertyEnum.func_177709_a("half", EnumBlockHalf.class);

    /**
     * The game's BlockSlab is abstract with an abstract isDouble; here a constructor flag sets it
     * through the variant count.
     */
    public BlockSlab(Material material, boolean isDouble) {
        super(material, isDouble ? 16 : 8);
        if (!isDouble) func_180632_j(func_176223_P().func_177226_a(field_176554_a, EnumBlockHalf.BOTTOM));
    }

    public boolean func_176552_j() { return variants == 16; }

    protected BlockState func_180661_e() {
        if (variants == 16) return super.func_180661_e();
        variantProperty = PropertyInteger.func_177719_a("variant", 0, 7);
        return new BlockState(this, field_176554_a, variantProperty);
    }
    public IBlockState func_176203_a(int meta) {
        if (func_176552_j()) return super.func_176203_a(meta);
        return func_176223_P().func_177226_a(variantProperty, meta & 7).func_177226_a(field_176554_a, (meta & 8) != 0 ? EnumBlockHalf.TOP : EnumBlockHalf.BOTTOM);
    }
    public int func_176201_c(IBlockState s) {
        if (func_176552_j()) return super.func_176201_c(s);
        return s.func_177229_b(variantProperty) | (s.func_177229_b(field_176554_a) == EnumBlockHalf.TOP ? 8 : 0);
    }
    public boolean func_149686_d() { return func_176552_j(); }

    public void func_180654_a(IBlockAccess world, BlockPos pos) {
        IBlockState s = world.func_180495_p(pos);
        // Any other block at pos gives full-cube bounds here; the game's slab then leaves the
        // bounds unchanged.
        if (func_176552_j() || s.func_177230_c() != this) func_149676_a(0, 0, 0, 1, 1, 1);
        else if (s.func_177229_b(field_176554_a) == EnumBlockHalf.TOP) func_149676_a(0, 0.5F, 0, 1, 1, 1);
        else func_149676_a(0, 0, 0, 1, 0.5F, 1);
    }
    public boolean isSideSolid(IBlockAccess world, BlockPos pos, EnumFacing side) {
        if (func_176552_j()) return true;
        IBlockState s = world.func_180495_p(pos);
        if (s.func_177230_c() != this) return false;
        return s.func_177229_b(field_176554_a) == EnumBlockHalf.TOP ? side == EnumFacing.UP : side == EnumFacing.DOWN;
    }

    public enum EnumBlockHalf { TOP, BOTTOM }
}
