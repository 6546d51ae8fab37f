package com.taldavo.client.mixin;

import com.taldavo.client.module.FullBrightModule;

import java.util.Arrays;

import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * EntityRenderer mixin for the lightmap mode of Fullbright.
 */
@Mixin(EntityRenderer.class)
public class MixinEntityRenderer {

    @Shadow private int[] field_78504_Q;
    @Shadow private DynamicTexture field_78513_d;

    /**
     * All bits set, so every byte of each packed colour value is at its maximum.
     */
    private static final int MAX_BRIGHTNESS = 0xFFFFFFFF;

    /**
     * FULLBRIGHT — when lightmap mode is active, fills the lightmap colour buffer
     * with full brightness, uploads the lightmap texture and skips the vanilla
     * lightmap computation.
     */
    @Inject(method = "updateLightmap", at = @At("HEAD"), cancellable = true)
    private void aito$overrideLightmap(float partialTicks, CallbackInfo ci) {
        // Returning without cancelling leaves the vanilla lightmap computation untouched when
        // lightmap mode is off.
        if (!FullBrightModule.isLightmapMode()) return;

        // If the buffer is null, nothing is filled or uploaded, but the vanilla update is still
        // cancelled below.
        if (field_78504_Q != null) {
            Arrays.fill(field_78504_Q, MAX_BRIGHTNESS);
            if (field_78513_d != null) field_78513_d.func_110564_a();
        }

        // Cancel original method — we've already filled the buffer with our values
        ci.cancel();
    }
}
