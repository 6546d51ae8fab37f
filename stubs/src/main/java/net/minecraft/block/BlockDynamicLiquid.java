// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockDynamicLiquid (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockDynamicLiquid extends BlockLiquid {
    public BlockDynamicLiquid(Material material) { super(material); }
}
