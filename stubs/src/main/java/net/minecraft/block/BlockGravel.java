// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockGravel (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockGravel extends Block {
    public BlockGravel() { super(Material.field_151595_p); }
}
