// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockWeb (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockWeb extends Block {
    /**
     * No null collision box or entity slowdown, unlike the game's web.
     */
    public BlockWeb() { super(Material.field_151569_G); }

    public boolean func_149686_d() { return false; }
}
