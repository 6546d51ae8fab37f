/*
 * Makes getIsHittingBlock report false while the first registered OldAnimationsModule is enabled
 * with breakBlocks on. If that module is off, or none is registered, no value is set and the
 * vanilla result stands.
 */
package com.taldavo.client.mixin;

import com.taldavo.client.module.Module;
import com.taldavo.client.module.ModuleManager;
import com.taldavo.client.module.OldAnimationsModule;

import net.minecraft.client.multiplayer.PlayerControllerMP;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerControllerMP.class)
public abstract class MixinPlayerControllerMP {
    @Inject(method = "getIsHittingBlock", at = @At("HEAD"), cancellable = true)
    private void onGetIsHittingBlock(CallbackInfoReturnable<Boolean> cir) {
        for (Module mod : ModuleManager.getInstance().getModules()) {
            if (mod instanceof OldAnimationsModule) {
                OldAnimationsModule anim = (OldAnimationsModule) mod;
                if (anim.isEnabled() && anim.breakBlocks.getValue()) {
                    // Make the game think we are never hitting a block
                    cir.setReturnValue(false);
                }
                // Returns after the first matching module, so any later OldAnimationsModule in the
                // list is never checked.
                return;
            }
        }
    }
}
