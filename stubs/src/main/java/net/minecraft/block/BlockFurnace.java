// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockFurnace (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockFurnace extends FacingBlock {
    public BlockFurnace() { super(Material.field_151576_e); }

    public boolean func_149686_d() { return true; }
}
