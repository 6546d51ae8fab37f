// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.EntityRenderer (plain host behaviour for AitoClient; not the real game): lightmap data, shader name, GUI frame.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.ResourceLocation;

public class EntityRenderer {
    private final Minecraft field_78531_r;
    public final ItemRenderer field_78516_c;
    private final DynamicTexture field_78513_d;
    private final int[] field_78504_Q;
    private boolean field_78536_aa = true;
    private ResourceLocation shader;

    public EntityRenderer(Minecraft mc) {
        this.field_78531_r = mc;
        this.field_78516_c = new ItemRenderer(mc);
        this.field_78513_d = new DynamicTexture(16, 16);
        this.field_78504_Q = this.field_78513_d.func_110565_c();
    }

    /** updateRenderer: one client tick. */
    public void func_78464_a() {
        field_78516_c.func_78441_a();
    }

    /** updateCameraAndRender: lightmap, then the open screen (Forge DrawScreenEvent Pre/Post around its draw). */
    public void func_181560_a(float partialTicks, long nanoTime) {
        if (field_78531_r.field_71441_e != null) func_78472_g(partialTicks);
        field_78531_r.drawScreen(partialTicks);
    }

    /** updateLightmap: a plain gamma-lifted grey ramp over sky x block light. */
    private void func_78472_g(float partialTicks) {
        if (!field_78536_aa) return;
        float gamma = field_78531_r.field_71474_y.field_74333_Y;
        for (int i = 0; i < 256; i++) {
            float light = Math.max(i / 16, i % 16) / 15.0F;
            float v = Math.min(1.0F, light + (1.0F - light) * Math.min(1.0F, gamma) * 0.5F);
            int c = (int) (v * 255.0F);
            field_78504_Q[i] = 0xFF000000 | c << 16 | c << 8 | c;
        }
        field_78513_d.func_110564_a();
        field_78536_aa = false;
    }

    /** getFOVModifier. */
    private float func_78481_a(float partialTicks, boolean useFovSetting) {
        return useFovSetting ? field_78531_r.field_71474_y.field_74334_X : 70.0F;
    }

    public void func_175069_a(ResourceLocation location) { this.shader = location; }

    public void func_181022_b() { this.shader = null; }

    /** isShaderActive. */
    public boolean func_147702_a() { return shader != null; }
}
