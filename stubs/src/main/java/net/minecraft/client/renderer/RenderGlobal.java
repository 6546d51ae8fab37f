// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.RenderGlobal (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.renderer;

import net.minecraft.util.AxisAlignedBB;

public class RenderGlobal {
    /**
     * Draws no outline, unlike the game, which draws the box edges as lines.
     */
    public static void func_181561_a(AxisAlignedBB box) {}
}
