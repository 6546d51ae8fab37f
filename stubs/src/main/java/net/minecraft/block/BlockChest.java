// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockChest (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockChest extends FacingBlock {
    public BlockChest() { super(Material.field_151575_d); }
}
