// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.entity.layers.LayerRenderer (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.entity.EntityLivingBase;

public interface LayerRenderer<E extends EntityLivingBase> {
    void func_177141_a(E entity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
                       float netHeadYaw, float headPitch, float scale);

    boolean func_177142_b();
}
