// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockPistonExtension (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockPistonExtension extends Block {
    /**
     * No facing, type or short properties, unlike the game's class.
     */
    public BlockPistonExtension() { super(Material.field_151576_e, 16); }

    public boolean func_149686_d() { return false; }
}
