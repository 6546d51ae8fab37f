/*
 * Forces LayerArmorBase.shouldCombineTextures to return true while the first registered
 * OldAnimationsModule is enabled with redArmorDamage on. In every other case the vanilla method
 * runs unchanged.
 */
package com.taldavo.client.mixin;

import com.taldavo.client.module.Module;
import com.taldavo.client.module.ModuleManager;
import com.taldavo.client.module.OldAnimationsModule;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.renderer.entity.layers.LayerArmorBase;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LayerArmorBase.class)
public class MixinLayerArmorBase<T extends ModelBase> {
    @Inject(method = "shouldCombineTextures", at = @At("HEAD"), cancellable = true)
    private void onShouldCombineTextures(CallbackInfoReturnable<Boolean> cir) {
        for (Module mod : ModuleManager.getInstance().getModules()) {
            if (mod instanceof OldAnimationsModule) {
                OldAnimationsModule anim = (OldAnimationsModule) mod;
                if (anim.isEnabled() && anim.redArmorDamage.getValue()) {
                    // Setting a return value on this cancellable HEAD injection skips the vanilla
                    // body.
                    cir.setReturnValue(true);
                }
                // The scan stops at the first OldAnimationsModule, so its settings alone decide
                // the result, even when it leaves the result unset.
                return;
            }
        }
    }
}
