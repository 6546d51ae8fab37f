// Stand-in for Minecraft 1.8.9 net.minecraft.client.shader.Framebuffer (plain host behaviour for AitoClient; not the real game): a size only, no GL buffer.
package net.minecraft.client.shader;

public class Framebuffer {
    public int field_147621_c;
    public int field_147618_d;

    public Framebuffer(int width, int height, boolean useDepth) {
        this.field_147621_c = width;
        this.field_147618_d = height;
    }
}
