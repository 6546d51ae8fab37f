// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.texture.DynamicTexture (plain host behaviour for AitoClient; not the real game): keeps the pixel array.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

public class DynamicTexture extends AbstractTexture {
    private final int[] field_110566_b;
    private final int field_94233_j;
    private final int field_94234_k;

    public DynamicTexture(BufferedImage image) {
        this(image.getWidth(), image.getHeight());
        image.getRGB(0, 0, image.getWidth(), image.getHeight(), field_110566_b, 0, image.getWidth());
        func_110564_a();
    }

    public DynamicTexture(int width, int height) {
        this.field_94233_j = width;
        this.field_94234_k = height;
        this.field_110566_b = new int[width * height];
        func_110552_b();
    }

    /** updateDynamicTexture (no GL). */
    public void func_110564_a() { }

    /** getTextureData. */
    public int[] func_110565_c() { return field_110566_b; }
}
