// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockGrass (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockGrass extends Block {
    /**
     * Has no snowy property, unlike the game's grass.
     */
    public BlockGrass() { super(Material.field_151577_b); }
}
