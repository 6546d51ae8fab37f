// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.texture.ITextureObject (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.renderer.texture;

public interface ITextureObject {
    /**
     * Declares only the id getter; Minecraft's interface also declares texture loading.
     */
    int func_110552_b();
}
