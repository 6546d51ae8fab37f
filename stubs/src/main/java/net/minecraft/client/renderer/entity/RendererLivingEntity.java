// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.entity.RendererLivingEntity (plain host behaviour for AitoClient; not the real game): pre-render callback and layers run, GL is a no-op.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.ModelBase;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.EntityLivingBase;

public abstract class RendererLivingEntity<T extends EntityLivingBase> extends Render<T> {
    protected ModelBase field_77045_g;
    protected List<LayerRenderer<T>> field_177097_h = new ArrayList<>();

    public RendererLivingEntity(RenderManager renderManager, ModelBase model, float shadowSize) {
        super(renderManager);
        this.field_77045_g = model;
    }

    @SuppressWarnings("unchecked")
    public <V extends EntityLivingBase, U extends LayerRenderer<V>> boolean func_177094_a(U layer) {
        return field_177097_h.add((LayerRenderer<T>) layer);
    }

    public ModelBase func_177087_b() { return field_77045_g; }

    /** preRenderCallback. */
    protected void func_77041_b(T entity, float partialTicks) {}

    @Override
    public void func_76986_a(T entity, double x, double y, double z, float entityYaw, float partialTicks) {
        GlStateManager.func_179094_E();
        super.func_76986_a(entity, x, y, z, entityYaw, partialTicks);
        func_77041_b(entity, partialTicks);
        // Layers get zero limb swing, yaw and pitch, with partialTicks as the age; Minecraft
        // computes these from the entity and draws the model, which this stub never does.
        func_177093_a(entity, 0.0F, 0.0F, partialTicks, partialTicks, 0.0F, 0.0F, 0.0625F);
        GlStateManager.func_179121_F();
    }

    /** renderLayers. */
    protected void func_177093_a(T entity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
                                 float netHeadYaw, float headPitch, float scale) {
        for (LayerRenderer<T> layer : field_177097_h) {
            layer.func_177141_a(entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch, scale);
        }
    }
}
