// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockLiquid (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;

/** Liquid level (0-15) kept as the block's meta. */
public abstract class BlockLiquid extends Block {
    /**
     * No LEVEL property here, unlike the game's BlockLiquid.
     */
    protected BlockLiquid(Material material) { super(material, 16); }

    public boolean func_149686_d() { return false; }
}
