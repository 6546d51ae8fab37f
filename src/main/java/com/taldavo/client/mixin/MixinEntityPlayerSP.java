package com.taldavo.client.mixin;

import com.taldavo.client.module.ItemLockModule;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.entity.item.EntityItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Blocks item drops when ItemLock is enabled and the player is trying
 * to drop an item from a locked slot.
 */
@Mixin(EntityPlayerSP.class)
public class MixinEntityPlayerSP {

    @Inject(method = "dropOneItem",
            at = @At("HEAD"),
            cancellable = true)
    private void onDropItem(boolean dropStack, CallbackInfoReturnable<EntityItem> cir) {
        ItemLockModule module = ItemLockModule.getInstance();
        // A missing module instance counts as disabled, so drops go through normally.
        if (module == null || !module.isEnabled()) return;

        EntityPlayerSP self = (EntityPlayerSP)(Object) this;
        int currentSlot = self.field_71071_by.field_70461_c; // currentItem
        if (module.isSlotLocked(currentSlot)) {
            // Setting a return value at HEAD cancels dropOneItem, so both single-item and
            // whole-stack drops from a locked slot are blocked.
            cir.setReturnValue(null);
        }
    }
}
