// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockReed (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockReed extends Block {
    /**
     * No AGE property, unlike the game's BlockReed.
     */
    public BlockReed() { super(Material.field_151585_k, 16); }

    public boolean func_149686_d() { return false; }
}
