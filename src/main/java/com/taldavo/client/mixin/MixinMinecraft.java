package com.taldavo.client.mixin;

import com.taldavo.client.module.ClickThroughPlayersModule;
import com.taldavo.client.module.Module;
import com.taldavo.client.module.ModuleManager;
import com.taldavo.client.module.OldAnimationsModule;

import net.minecraft.client.Minecraft;
import net.minecraft.item.EnumAction;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Minecraft-level tweaks on right click:
 *
 * 1. BlockHitting: when right-clicking with a usable item or a block while a
 *    block is being hit, the block-breaking progress is reset first.
 *
 * 2. ClickThroughPlayers: when the module decides to click through the current
 *    target, the targeted right click is replaced by a plain use-item of the
 *    held stack, with the right-click delay set to 4 ticks.
 */
@Mixin(Minecraft.class)
public class MixinMinecraft {

    @Shadow private int field_71467_ac; // rightClickDelayTimer

    @Inject(method = "rightClickMouse", at = @At("HEAD"), cancellable = true)
    private void aito$onRightClick(CallbackInfo ci) {
        Minecraft mc = Minecraft.func_71410_x();

        // ── BlockHitting ────────────────────────────────────────────────────
        OldAnimationsModule oldAnims = findOldAnimations();
        // The null checks must come before func_181040_m is called on the controller.
        if (oldAnims != null && oldAnims.isEnabled() && oldAnims.blockHitting.getValue()
                && mc.field_71439_g != null
                && mc.field_71442_b != null
                && mc.field_71442_b.func_181040_m()) { // getIsHittingBlock
            net.minecraft.item.ItemStack held = mc.field_71439_g.func_70694_bm();
            // Resets only for usable items or blocks. An empty hand or a plain item leaves
            // breaking progress alone.
            if (held != null && (held.func_77975_n() != net.minecraft.item.EnumAction.NONE
                    || held.func_77973_b() instanceof net.minecraft.item.ItemBlock)) {
                // Reset block breaking; vanilla right click still runs afterwards
                mc.field_71442_b.func_78767_c();
            }
        }

        // ── ClickThroughPlayers ─────────────────────────────────────────────
        ClickThroughPlayersModule ctp = ClickThroughPlayersModule.getInstance();
        // Without a ClickThroughPlayers instance, the vanilla right click runs unchanged.
        if (ctp == null) return;

        // The debug string is built on every click, so it is gated on both enabled and debug.
        if (ctp.isEnabled() && ctp.debug.getValue()) {
            String over = "null";
            if (mc.field_71476_x != null) {
                over = mc.field_71476_x.field_72313_a
                        + (mc.field_71476_x.field_72308_g != null
                           ? "(" + mc.field_71476_x.field_72308_g.getClass().getSimpleName() + ")"
                           : "");
            }
            ctp.trace("rightClick fired, mouseOver=" + over);
        }

        // Called even when the module is disabled, so any enabled check has to live inside
        // shouldClickThrough.
        if (ctp.shouldClickThrough(mc.field_71476_x)) {
            if (mc.field_71439_g == null || mc.field_71442_b == null || mc.field_71441_e == null) {
                // Cancels anyway, so a click-through decision never falls back to the targeted
                // vanilla click.
                ci.cancel();
                return;
            }
            // Set before the use attempt, so the 4-tick delay applies even with an empty hand or a
            // failed use.
            field_71467_ac = 4;

            net.minecraft.item.ItemStack held =
                    mc.field_71439_g.field_71071_by.func_70448_g();
            boolean fired = false;
            if (held != null) {
                fired = mc.field_71442_b.func_78769_a(
                        mc.field_71439_g, mc.field_71441_e, held);
                if (fired) {
                    mc.field_71460_t.field_78516_c.func_78444_b();
                }
            }

            ctp.trace("intercept -> sendUseItem(" + (held != null ? held.func_82833_r() : "null")
                    + ")=" + fired);
            // Always cancelled on this path, so the vanilla targeted interaction never runs.
            ci.cancel();
        }
    }

    /**
     * Returns the first OldAnimationsModule registered, or null when there is none.
     */
    private OldAnimationsModule findOldAnimations() {
        for (Module m : ModuleManager.getInstance().getModules()) {
            if (m instanceof OldAnimationsModule) return (OldAnimationsModule) m;
        }
        return null;
    }
}
