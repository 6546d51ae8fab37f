package com.taldavo.client.mixin;

import com.taldavo.client.module.BossCosmeticModule;

import net.minecraft.client.renderer.entity.RenderWolf;
import net.minecraft.entity.passive.EntityWolf;
import net.minecraft.util.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RenderWolf.class)
public abstract class MixinRenderWolf {

    // Vanilla wolf texture, passed to the texture resolver
    private static final ResourceLocation VANILLA_WOLF =
            new ResourceLocation("textures/entity/wolf/wolf.png");

    /**
     * Static, so one 5-second throttle is shared by all wolves and renderer instances.
     */
    private static long aito$lastTexLogMs = 0;

    @Inject(
            method = "getEntityTexture(Lnet/minecraft/entity/passive/EntityWolf;)Lnet/minecraft/util/ResourceLocation;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void aito$customTexture(EntityWolf wolf, CallbackInfoReturnable<ResourceLocation> cir) {
        // A null result means no override, and the vanilla texture choice then runs.
        ResourceLocation hintTex = BossCosmeticModule.resolveTexture(wolf, VANILLA_WOLF);
        // Also log when the lookup fails so we can trace where the hint tracking is breaking.
        // Throttled to once every 5s to avoid per-frame spam.
        long now = System.currentTimeMillis();
        // Logs at most once per 5000 ms, whether or not the lookup succeeded.
        if (now - aito$lastTexLogMs > 5000) {
            aito$lastTexLogMs = now;
            System.out.println("[AitoClient/MixinRenderWolf] texture lookup uuid=" + wolf.func_110124_au()
                    + " netId=" + wolf.func_145782_y()
                    + " hintTex=" + (hintTex == null ? "null" : hintTex.toString()));
        }
        if (hintTex != null) {
            cir.setReturnValue(hintTex);
        }
    }
}
