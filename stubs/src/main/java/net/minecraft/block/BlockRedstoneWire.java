// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockRedstoneWire (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockRedstoneWire extends Block {
    /**
     * No power or side-connection properties, unlike the game's class.
     */
    public BlockRedstoneWire() { super(Material.field_151594_q, 16); }

    public boolean func_149686_d() { return false; }
}
