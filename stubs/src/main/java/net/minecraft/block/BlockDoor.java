// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockDoor (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;

/** Lower half meta: facing and open; upper half meta: 8, hinge and powered. */
public class BlockDoor extends Block {
    public static final PropertyDirection FACING = PropertyDirection.func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);
    public static final PropertyBool OPEN = PropertyBool.func_177716_a("open");
    public static final PropertyEnum<EnumHingePosition> HINGE = PropertyEnum.func_177709_a("hinge", EnumHingePosition.class);
    public static final PropertyBool POWERED = PropertyBool.func_177716_a("powered");
    public static final PropertyEnum<EnumDoorHalf> HALF = PropertyEnum.func_177709_a("half", EnumDoorHalf.class);

    public BlockDoor(Material material) {
        super(material);
        func_180632_j(func_176223_P().func_177226_a(HALF, EnumDoorHalf.LOWER));
    }

    /**
     * With no getActualState override, an upper half keeps the default facing and open values and
     * a lower half keeps the default hinge and powered values; the game fills these in from the
     * other half.
     */
    protected BlockState func_180661_e() { return new BlockState(this, HALF, FACING, OPEN, HINGE, POWERED); }
    public IBlockState func_176203_a(int meta) {
        IBlockState s = func_176223_P();
        if ((meta & 8) != 0) {
            return s.func_177226_a(HALF, EnumDoorHalf.UPPER).func_177226_a(HINGE, (meta & 1) != 0 ? EnumHingePosition.RIGHT : EnumHingePosition.LEFT)
                    .func_177226_a(POWERED, (meta & 2) != 0);
        }
        return s.func_177226_a(HALF, EnumDoorHalf.LOWER).func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3).func_176735_f()).func_177226_a(OPEN, (meta & 4) != 0);
    }
    public int func_176201_c(IBlockState s) {
        if (s.func_177229_b(HALF) == EnumDoorHalf.UPPER) {
            return 8 | (s.func_177229_b(HINGE) == EnumHingePosition.RIGHT ? 1 : 0) | (s.func_177229_b(POWERED) ? 2 : 0);
        }
        return s.func_177229_b(FACING).func_176746_e().func_176736_b() | (s.func_177229_b(OPEN) ? 4 : 0);
    }
    public boolean func_149686_d() { return false; }

    public enum EnumDoorHalf { UPPER, LOWER }
    public enum EnumHingePosition { LEFT, RIGHT }
}
