// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockTrapDoor (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

/**
 * Sets no state-dependent bounds, unlike the game's trapdoor.
 */
public class BlockTrapDoor extends Block {
    private static final EnumFacing[] BY_META = {EnumFacing.NORTH, EnumFacing.SOUTH, EnumFacing.WEST, EnumFacing.EAST};
    public static final PropertyDirection FACING = PropertyDirection.func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);
    public static final PropertyBool OPEN = PropertyBool.func_177716_a("open");
    public static final PropertyEnum<DoorHalf> field_176285_M = PropertyEnum.func_177709_a("half", DoorHalf.class);

    public BlockTrapDoor(Material material) {
        super(material);
        func_180632_j(func_176223_P().func_177226_a(field_176285_M, DoorHalf.BOTTOM));
    }

    protected BlockState func_180661_e() { return new BlockState(this, FACING, OPEN, field_176285_M); }
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(FACING, BY_META[meta & 3]).func_177226_a(OPEN, (meta & 4) != 0)
                .func_177226_a(field_176285_M, (meta & 8) != 0 ? DoorHalf.TOP : DoorHalf.BOTTOM);
    }
    public int func_176201_c(IBlockState s) {
        int i = java.util.Arrays.asList(BY_META).indexOf(s.func_177229_b(FACING));
        return i | (s.func_177229_b(OPEN) ? 4 : 0) | (s.func_177229_b(field_176285_M) == DoorHalf.TOP ? 8 : 0);
    }
    public boolean func_149686_d() { return false; }

    public enum DoorHalf { TOP, BOTTOM }
}
