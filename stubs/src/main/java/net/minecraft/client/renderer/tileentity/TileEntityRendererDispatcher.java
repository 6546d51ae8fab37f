// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher (plain host behaviour for AitoClient; not the real game): renders nothing.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class TileEntityRendererDispatcher {
    public static TileEntityRendererDispatcher field_147556_a = new TileEntityRendererDispatcher();
    public World field_147550_f;

    public void func_147543_a(World world) { this.field_147550_f = world; }

    public void func_178469_a(TileEntity te, double x, double y, double z, float partialTicks, int destroyStage) {}
}
