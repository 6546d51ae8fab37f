// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockPortal (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockPortal extends Block {
    /**
     * No axis property, unlike the game's BlockPortal.
     */
    public BlockPortal() { super(Material.field_151567_E, 3); }

    public boolean func_149686_d() { return false; }
}
