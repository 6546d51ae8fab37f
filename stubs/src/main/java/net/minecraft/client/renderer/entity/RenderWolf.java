// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.entity.RenderWolf (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.passive.EntityWolf;
import net.minecraft.util.ResourceLocation;

public class RenderWolf extends RendererLivingEntity<EntityWolf> {
    private static final ResourceLocation field_110917_a = new ResourceLocation("textures/entity/wolf/wolf.png");
    private static final ResourceLocation field_110915_f = new ResourceLocation("textures/entity/wolf/wolf_tame.png");
    private static final ResourceLocation field_110916_g = new ResourceLocation("textures/entity/wolf/wolf_angry.png");

    public RenderWolf(RenderManager renderManager, ModelBase model, float shadowSize) {
        // No collar layer is added here, unlike Minecraft's wolf renderer.
        super(renderManager, model, shadowSize);
    }

    @Override
    protected ResourceLocation func_110775_a(EntityWolf entity) {
        return entity.func_70909_n() ? field_110915_f : entity.func_70919_bu() ? field_110916_g : field_110917_a;
    }
}
