// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.BlockRendererDispatcher (plain host behaviour for AitoClient; not the real game): renders nothing.
package net.minecraft.client.renderer;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockRendererDispatcher {
    public boolean func_175018_a(IBlockState state, BlockPos pos, IBlockAccess world, WorldRenderer wr) {
        // True for any non-null state, air included, unlike the game, which returns false for a
        // block whose render type is -1.
        return state != null;
    }
}
