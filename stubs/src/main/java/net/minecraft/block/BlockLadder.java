// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockLadder (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockLadder extends FacingBlock {
    public BlockLadder() { super(Material.field_151594_q); }
}
