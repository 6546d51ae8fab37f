// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockStaticLiquid (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockStaticLiquid extends BlockLiquid {
    public BlockStaticLiquid(Material material) { super(material); }
}
