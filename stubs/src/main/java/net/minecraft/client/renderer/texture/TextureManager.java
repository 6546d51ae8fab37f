// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.texture.TextureManager (plain host behaviour for AitoClient; not the real game): binds nothing.
package net.minecraft.client.renderer.texture;

import net.minecraft.util.ResourceLocation;

public class TextureManager {
    public void func_110577_a(ResourceLocation location) { }
}
