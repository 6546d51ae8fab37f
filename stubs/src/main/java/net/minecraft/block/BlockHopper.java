// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockHopper (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

public class BlockHopper extends Block {
    public static final PropertyDirection field_176430_a = PropertyDirection.func_177712_a("facing", f -> f != EnumFacing.UP);
    public static final PropertyBool ENABLED = PropertyBool.func_177716_a("enabled");

    public BlockHopper() {
        super(Material.field_151573_f);
        func_180632_j(func_176223_P().func_177226_a(ENABLED, true));
    }

    protected BlockState func_180661_e() { return new BlockState(this, field_176430_a, ENABLED); }
    public IBlockState func_176203_a(int meta) {
        EnumFacing f = EnumFacing.func_82600_a(meta & 7);
        // Low bits naming up give down here; the game's hopper does not remap them, and up is not
        // a value of its facing property.
        return func_176223_P().func_177226_a(field_176430_a, f == EnumFacing.UP ? EnumFacing.DOWN : f).func_177226_a(ENABLED, (meta & 8) == 0);
    }
    public int func_176201_c(IBlockState s) { return s.func_177229_b(field_176430_a).func_176745_a() | (s.func_177229_b(ENABLED) ? 0 : 8); }
    public boolean func_149686_d() { return false; }
}
