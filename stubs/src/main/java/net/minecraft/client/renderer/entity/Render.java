// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.entity.Render (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

public abstract class Render<T extends Entity> {
    protected final RenderManager field_76990_c;

    protected Render(RenderManager renderManager) { this.field_76990_c = renderManager; }

    protected abstract ResourceLocation func_110775_a(T entity);

    /** doRender: binds the entity texture (no GL). */
    public void func_76986_a(T entity, double x, double y, double z, float entityYaw, float partialTicks) {
        ResourceLocation tex = func_110775_a(entity);
        if (tex != null) field_76990_c.field_78724_e.func_110577_a(tex);
    }
}
