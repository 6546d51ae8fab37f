// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockPistonMoving (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockPistonMoving extends Block {
    /**
     * No facing or type property, unlike the game's class.
     */
    public BlockPistonMoving() { super(Material.field_151576_e, 16); }

    public boolean func_149686_d() { return false; }
}
