// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.entity.layers.LayerArmorBase (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.renderer.entity.RendererLivingEntity;
import net.minecraft.entity.EntityLivingBase;

public class LayerArmorBase<T extends ModelBase> implements LayerRenderer<EntityLivingBase> {
    private final RendererLivingEntity<?> field_177190_a;
    /** Whether the last layer pass drew the hurt tint over the armour (it does when textures combine). */
    public boolean lastHurtTint;

    public LayerArmorBase(RendererLivingEntity<?> renderer) { this.field_177190_a = renderer; }

    @Override
    public void func_177141_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float partialTicks,
                              float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        // Draws no armour, unlike Minecraft; it only sets lastHurtTint, which stays false because
        // func_177142_b always returns false here.
        lastHurtTint = entity.field_70737_aN > 0 && func_177142_b();
    }

    @Override
    public boolean func_177142_b() { return false; }
}
