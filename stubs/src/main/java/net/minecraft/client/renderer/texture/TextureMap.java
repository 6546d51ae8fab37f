// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.texture.TextureMap (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.renderer.texture;

import net.minecraft.util.ResourceLocation;

public class TextureMap extends AbstractTexture {
    public static final ResourceLocation field_110575_b = new ResourceLocation("textures/atlas/blocks.png");
}
