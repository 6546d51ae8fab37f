/*
 * Replaces func_78440_a entirely. It interpolates the equip progress and the camera angles by
 * partialTicks, runs the shadowed setup helpers in a fixed order, then picks a drawing path from
 * the held stack: map, in-use action, plain swing, or empty hand. When the OldAnimationsModule
 * found by getOldAnims is enabled, the eat/drink, block and bow paths swing using the larger of
 * the player's swing and the OldAnimationsHandler swing; otherwise those paths get a swing of 0.
 * The GlStateManager calls before and after the branch wrap every path, so a new path must sit
 * between them.
 */
package com.taldavo.client.mixin;

import com.taldavo.client.module.Module;
import com.taldavo.client.module.ModuleManager;
import com.taldavo.client.module.OldAnimationsHandler;
import com.taldavo.client.module.OldAnimationsModule;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.EnumAction;
import net.minecraft.item.ItemMap;
import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Overrides the first-person held-item rendering so that, when OldAnimations is
 * enabled, items can swing while being used (bow, food/drink, blocking).
 */
@Mixin(ItemRenderer.class)
public abstract class MixinItemRenderer {

    @Shadow private ItemStack field_78453_b;
    @Shadow private float      field_78454_c;
    @Shadow private float      field_78451_d;
    @Shadow private Minecraft  field_78455_a;

    @Shadow protected abstract void func_178101_a(float pitch, float yaw);
    @Shadow protected abstract void func_178109_a(AbstractClientPlayer player);
    @Shadow protected abstract void func_178110_a(EntityPlayerSP player, float partialTicks);
    @Shadow protected abstract void func_178095_a(AbstractClientPlayer player, float equipProgress, float swingProgress);
    @Shadow protected abstract void func_178097_a(AbstractClientPlayer player, float pitch, float equipProgress, float swingProgress);
    @Shadow protected abstract void func_178096_b(float equipProgress, float swingProgress);
    @Shadow protected abstract void func_178104_a(AbstractClientPlayer player, float partialTicks);
    @Shadow protected abstract void func_178105_d(float swingProgress);
    @Shadow protected abstract void func_178103_d();
    @Shadow protected abstract void func_178098_a(float partialTicks, AbstractClientPlayer player);
    @Shadow protected abstract void func_178099_a(EntityLivingBase entity, ItemStack stack, ItemCameraTransforms.TransformType transformType);

    @Overwrite
    public void func_78440_a(float partialTicks) {
        // The value is interpolated from field_78451_d toward field_78454_c and then inverted. For
        // example, with d = 0.2, c = 0.6 and partialTicks = 0.5 the interpolated value is 0.4, so
        // equipProgress is 0.6.
        float equipProgress = 1.0F - (this.field_78451_d + (this.field_78454_c - this.field_78451_d) * partialTicks);

        // The player is read without a null check, so this method must only run while
        // field_71439_g is set.
        EntityPlayerSP player = this.field_78455_a.field_71439_g;
        float swingProgress = player.func_70678_g(partialTicks);

        // ── Interpolated camera rotation ──
        float pitch = player.field_70127_C + (player.field_70125_A - player.field_70127_C) * partialTicks;
        // Same interpolation as pitch: a previous yaw of 10, a current yaw of 20 and partialTicks
        // of 0.25 give 12.5.
        float yaw   = player.field_70126_B + (player.field_70177_z - player.field_70126_B) * partialTicks;
        func_178101_a(pitch, yaw);
        func_178109_a(player);
        func_178110_a(player, partialTicks);
        GlStateManager.func_179091_B();
        GlStateManager.func_179094_E();

        // ── OldAnimations swing factors — only active when module is ON ────────
        OldAnimationsModule anim = getOldAnims();
        // The short-circuit matters: with no OldAnimationsModule registered, oldOn is false, so
        // the ternaries below never read options through a null anim.
        boolean oldOn = anim != null && anim.isEnabled();

        // The handler is only queried when the module is on; otherwise both values stay neutral (0
        // and false).
        float handlerSwing     = oldOn ? OldAnimationsHandler.getInstance().getSwingProgress(partialTicks) : 0f;
        boolean punching       = oldOn && OldAnimationsHandler.getInstance().isPunching();

        // Per-action swing: the higher of vanilla and handler progress, or 0 when the option is off
        float bowSwing  = (oldOn && anim.bowSwing.getValue())
                ? Math.max(swingProgress, handlerSwing) : 0f;
        // Math.max picks the further-along swing. For example, a vanilla swing of 0.3 and a
        // handler swing of 0.7 give 0.7.
        float foodSwing = (oldOn && anim.rightClickSwing.getValue())
                ? Math.max(swingProgress, handlerSwing) : 0f;
        float blockSwing = (oldOn && anim.blockHitting.getValue())
                ? Math.max(swingProgress, handlerSwing) : 0f;

        // A null stack means an empty hand. The arm is then drawn through func_178095_a unless
        // func_82150_aj returns true.
        if (this.field_78453_b != null) {
            // punching forces the action switch for a plain item even when no item is in use, so it
            // takes the NONE case with foodSwing.
            boolean useBranch = player.func_71052_bv() > 0
                    || (punching && this.field_78453_b.func_77975_n() == EnumAction.NONE);

            // Maps are tested before useBranch, so a map always gets func_178097_a with the plain
            // swingProgress, even while in use or punching.
            if (this.field_78453_b.func_77973_b() instanceof ItemMap) {
                func_178097_a(player, pitch, equipProgress, swingProgress);
            } else if (useBranch) {
                EnumAction action = this.field_78453_b.func_77975_n();
                switch (action) {
                    // foodSwing is 0 unless rightClickSwing is on, so a punch on a plain item
                    // shows no swing when that option is off.
                    case NONE:
                        func_178096_b(equipProgress, foodSwing);
                        break;
                    case EAT:
                    case DRINK:
                        func_178104_a(player, partialTicks);
                        func_178096_b(equipProgress, foodSwing);
                        break;
                    // The extra scale and shift below are applied after func_178103_d, so they act
                    // on top of its transform and only when blockHitting is on.
                    case BLOCK:
                        func_178096_b(equipProgress, blockSwing);
                        func_178103_d();
                        // Scale and shift the blocking item
                        if (oldOn && anim.blockHitting.getValue()) {
                            // The scale comes before the translation, so the shift is applied in
                            // the already scaled coordinates.
                            GlStateManager.func_179152_a(0.83f, 0.88f, 0.85f);
                            GlStateManager.func_179109_b(-0.30f, 0.10f, 0.0f);
                        }
                        break;
                    case BOW:
                        func_178096_b(equipProgress, bowSwing);
                        func_178098_a(partialTicks, player);
                        break;
                    // Actions not listed get no transform here, but the stack is still drawn by
                    // the call after the branch.
                    default:
                        break;
                }
            } else {
                // This path uses only the player's own swingProgress, so it looks the same whether
                // or not the module is on.
                func_178105_d(swingProgress);
                func_178096_b(equipProgress, swingProgress);
            }

            // Every non-null stack reaches this draw call, whichever branch or switch case ran
            // above.
            func_178099_a(player, this.field_78453_b,
                    ItemCameraTransforms.TransformType.FIRST_PERSON);
        } else if (!player.func_82150_aj()) {
            func_178095_a(player, equipProgress, swingProgress);
        }

        GlStateManager.func_179121_F();
        GlStateManager.func_179101_C();
        RenderHelper.func_74518_a();
    }

    /**
     * Scans the module list on every frame and returns the first OldAnimationsModule, or null if
     * none is registered.
     */
    private OldAnimationsModule getOldAnims() {
        for (Module mod : ModuleManager.getInstance().getModules()) {
            if (mod instanceof OldAnimationsModule) return (OldAnimationsModule) mod;
        }
        return null;
    }
}
