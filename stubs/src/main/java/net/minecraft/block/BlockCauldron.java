// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockCauldron (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockCauldron extends Block {
    /**
     * The fill level 0 to 3 sits in the generic "variant" property here, while the game names it
     * "level".
     */
    public BlockCauldron() { super(Material.field_151573_f, 4); }

    public boolean func_149686_d() { return false; }
}
