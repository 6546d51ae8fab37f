// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.entity.RenderItem (plain host behaviour for AitoClient; not the real game): item icons draw nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.item.ItemStack;

public class RenderItem {
    private final TextureManager field_175057_n;
    public float field_77023_b;

    public RenderItem(TextureManager textureManager) { this.field_175057_n = textureManager; }

    public void func_175042_a(ItemStack stack, int x, int y) {}

    public void func_180450_b(ItemStack stack, int x, int y) {}
}
