/*
 * At the head of preRenderCallback, scales each living entity by the factor
 * BossCosmeticModule.resolveScale gives it. Because the hook runs before the renderer's own
 * pre-render code, any transform that code adds is applied on top of this scale.
 */
package com.taldavo.client.mixin;

import com.taldavo.client.module.BossCosmeticModule;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RendererLivingEntity;
import net.minecraft.entity.EntityLivingBase;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RendererLivingEntity.class)
public abstract class MixinRendererLivingEntity {

    /**
     * This field is static, so the log throttle is shared by every renderer. Starting at 0 means
     * the first scaled entity is logged.
     */
    private static long aito$lastSizeLogMs = 0;

    @Inject(
            method = "preRenderCallback(Lnet/minecraft/entity/EntityLivingBase;F)V",
            at = @At("HEAD")
    )
    private void aito$resizeBoss(EntityLivingBase entity, float partialTicks, CallbackInfo ci) {
        float scale = BossCosmeticModule.resolveScale(entity);
        // A scale of 1.0 means no change, and values at or below 0.0001, including zero and
        // negatives, are skipped, so those never reach the scale call.
        if (scale == 1.0f || scale <= 0.0001f) return;
        // Log at most once every 5s to confirm the resize pipeline is firing
        long now = System.currentTimeMillis();
        // For example, if the last log was at 10000 ms, a call at 14000 is silent and a call at
        // 15001 logs and resets the timer.
        if (now - aito$lastSizeLogMs > 5000) {
            aito$lastSizeLogMs = now;
            System.out.println("[AitoClient/MixinRendererLivingEntity] preRenderCallback type="
                    + entity.getClass().getSimpleName()
                    + " uuid=" + entity.func_110124_au()
                    + " netId=" + entity.func_145782_y()
                    + " scale=" + scale);
        }
        // The same factor is used on all three axes, so 1.5 draws the model one and a half times
        // its size without distortion.
        GlStateManager.func_179152_a(scale, scale, scale);
    }
}
