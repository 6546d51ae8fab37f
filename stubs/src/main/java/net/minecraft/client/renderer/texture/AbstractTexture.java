// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.texture.AbstractTexture (plain host behaviour for AitoClient; not the real game): ids are counted, no GL.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements ITextureObject {
    private static int nextId = 1;
    protected int field_110553_a = -1;

    public int func_110552_b() {
        if (field_110553_a == -1) field_110553_a = nextId++;
        return field_110553_a;
    }
}
