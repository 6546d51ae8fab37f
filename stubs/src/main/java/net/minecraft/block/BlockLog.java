// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockLog (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;

/** Wood kind in the low two meta bits, axis in bits 2-3 (Y 0, X 4, Z 8, none 12). */
public class BlockLog extends BlockRotatedPillar {
    public static final PropertyEnum<EnumAxis> field_176299_a = PropertyEnum.func_177709_a("axis", EnumAxis.class);

    public BlockLog() {
        super(Material.field_151575_d);
        func_180632_j(func_176223_P().func_177226_a(field_176299_a, EnumAxis.Y));
    }

    protected BlockState func_180661_e() {
        // Variant is a plain integer 0 to 3 here; the game's log classes use a wood-type enum, and
        // its BlockLog is abstract.
        variantProperty = PropertyInteger.func_177719_a("variant", 0, 3);
        return new BlockState(this, variantProperty, field_176299_a);
    }
    public IBlockState func_176203_a(int meta) {
        int a = meta & 12;
        return func_176223_P().func_177226_a(variantProperty, meta & 3)
                .func_177226_a(field_176299_a, a == 0 ? EnumAxis.Y : a == 4 ? EnumAxis.X : a == 8 ? EnumAxis.Z : EnumAxis.NONE);
    }
    public int func_176201_c(IBlockState s) {
        EnumAxis a = s.func_177229_b(field_176299_a);
        return s.func_177229_b(variantProperty) | (a == EnumAxis.X ? 4 : a == EnumAxis.Z ? 8 : a == EnumAxis.NONE ? 12 : 0);
    }

    public enum EnumAxis { X, Y, Z, NONE }
}
