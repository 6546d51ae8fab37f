// Stand-in for Minecraft 1.8.9 net.minecraft.item.ItemBlock (plain host behaviour for AitoClient; not the real game).
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;

public class ItemBlock extends Item {
    protected final Block field_150939_a;

    public ItemBlock(Block block) {
        this.field_150939_a = block;
        // Unlike the game's ItemBlock, a variant property here turns on subtypes.
        for (IProperty p : block.func_176194_O().func_177623_d()) if (p.func_177701_a().equals("variant")) func_77627_a(true);
    }

    public Block func_179223_d() { return field_150939_a; }
    public String func_77653_i(ItemStack stack) { return field_150939_a.func_149732_F(); }
    public String func_77658_a() { return field_150939_a.func_149739_a(); }
}
