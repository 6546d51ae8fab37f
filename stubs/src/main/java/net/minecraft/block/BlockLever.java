// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockLever (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;

/** Its "facing" is an orientation (meta 0-7), not an EnumFacing; bit 8 powered. */
public class BlockLever extends Block {
    public static final PropertyEnum<EnumOrientation> FACING = PropertyEnum.func_177709_a("facing", EnumOrientation.class);
    public static final PropertyBool POWERED = PropertyBool.func_177716_a("powered");

    public BlockLever() {
        super(Material.field_151594_q);
        func_180632_j(func_176223_P().func_177226_a(FACING, EnumOrientation.NORTH));
    }

    protected BlockState func_180661_e() { return new BlockState(this, FACING, POWERED); }
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(FACING, EnumOrientation.values()[meta & 7]).func_177226_a(POWERED, (meta & 8) != 0);
    }
    public int func_176201_c(IBlockState s) { return s.func_177229_b(FACING).ordinal() | (s.func_177229_b(POWERED) ? 8 : 0); }
    public boolean func_149686_d() { return false; }

    /**
     * Only the constants here; the game's enum also gives each one a facing and its own meta.
     */
    public enum EnumOrientation { DOWN_X, EAST, WEST, SOUTH, NORTH, UP_Z, UP_X, DOWN_Z }
}
