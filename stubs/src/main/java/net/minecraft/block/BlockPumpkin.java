// Stand-in for Minecraft 1.8.9 net.minecraft.block.BlockPumpkin (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockPumpkin extends BlockDirectional {
    public BlockPumpkin() { super(Material.field_151576_e); }
}
