// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.WorldRenderer (plain host behaviour for AitoClient; not the real game): draws nothing.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.vertex.VertexFormat;

public class WorldRenderer {
    private boolean drawing;

    public void func_181668_a(int mode, VertexFormat format) {
        if (drawing) throw new IllegalStateException("Already building!");
        drawing = true;
    }

    public WorldRenderer func_181662_b(double x, double y, double z) { return this; }
    public WorldRenderer func_181666_a(float r, float g, float b, float a) { return this; }
    public WorldRenderer func_181669_b(int r, int g, int b, int a) { return this; }
    public WorldRenderer func_181673_a(double u, double v) { return this; }
    /**
     * endVertex keeps no count or buffer here, while vanilla advances its vertex count.
     */
    public void func_181675_d() { }

    void finish() {
        if (!drawing) throw new IllegalStateException("Not building!");
        drawing = false;
    }
}
