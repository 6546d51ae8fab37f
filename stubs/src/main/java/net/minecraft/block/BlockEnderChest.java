// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockEnderChest (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockEnderChest extends FacingBlock {
    public BlockEnderChest() { super(Material.field_151576_e); func_149715_a(0.5F); }
}
