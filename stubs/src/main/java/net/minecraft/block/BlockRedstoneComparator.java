// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockRedstoneComparator (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;

public class BlockRedstoneComparator extends BlockDirectional {
    public static final PropertyBool POWERED = PropertyBool.func_177716_a("powered");
    public static final PropertyEnum<Mode> MODE = PropertyEnum.func_177709_a("mode", Mode.class);

    /**
     * The game's comparator takes a powered flag and extends BlockRedstoneDiode; this one does
     * neither.
     */
    public BlockRedstoneComparator() { super(Material.field_151594_q); }

    protected BlockState func_180661_e() { return new BlockState(this, FACING, MODE, POWERED); }
    public IBlockState func_176203_a(int meta) {
        return super.func_176203_a(meta).func_177226_a(POWERED, (meta & 8) != 0).func_177226_a(MODE, (meta & 4) != 0 ? Mode.SUBTRACT : Mode.COMPARE);
    }
    public int func_176201_c(IBlockState s) { return super.func_176201_c(s) | (s.func_177229_b(POWERED) ? 8 : 0) | (s.func_177229_b(MODE) == Mode.SUBTRACT ? 4 : 0); }
    public boolean func_149686_d() { return false; }

    public enum Mode { COMPARE, SUBTRACT }
}
