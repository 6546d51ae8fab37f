// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockSand (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;

/**
 * Extends Block, not BlockFalling as the game's BlockSand does.
 */
public class BlockSand extends Block {
    public BlockSand() { super(Material.field_151595_p, 2); }
}
