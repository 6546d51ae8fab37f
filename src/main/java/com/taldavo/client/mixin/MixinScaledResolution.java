package com.taldavo.client.mixin;

import com.taldavo.client.gui.ModGui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While ModGui is open, prevents the {@link ScaledResolution} from using a
 * GUI scale where the logical width/height is smaller than the panel minimum
 * ({@code AITO_MIN_LOGICAL_WIDTH} x {@code AITO_MIN_LOGICAL_HEIGHT}). The scale
 * factor is stepped down until the logical dimensions are large enough.
 *
 * When ModGui is not open, the player's own setting is left untouched.
 */
@Mixin(ScaledResolution.class)
public abstract class MixinScaledResolution {

    private static final int AITO_MIN_LOGICAL_WIDTH = 580;
    private static final int AITO_MIN_LOGICAL_HEIGHT = 320;

    @Shadow private int field_78333_a;
    @Shadow private int field_78331_b;
    @Shadow private int field_78330_e;
    @Shadow private double field_78332_c;
    @Shadow private double field_78329_d;

    /**
     * Runs after the vanilla constructor, so the fields already hold the vanilla result and are
     * overwritten only when a smaller factor is needed.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void aito$forceUnscaleForSettings(Minecraft mc, CallbackInfo ci) {
        if (mc == null) return;

        GuiScreen screen = mc.field_71462_r;
        if (!(screen instanceof ModGui)) return;

        int dispW = mc.field_71443_c;
        int dispH = mc.field_71440_d;
        if (dispW <= 0 || dispH <= 0) return;

        int newFactor = this.field_78330_e;
        // The factor never drops below 1 or rises above vanilla's. Example: 1920x1080 at factor 4
        // gives 480x270, too small; factor 3 gives 640x360, which is accepted.
        while (newFactor > 1) {
            int candidateW = (int) Math.ceil(dispW / (double) newFactor);
            int candidateH = (int) Math.ceil(dispH / (double) newFactor);
            if (candidateW >= AITO_MIN_LOGICAL_WIDTH && candidateH >= AITO_MIN_LOGICAL_HEIGHT) {
                break;
            }
            newFactor--;
        }
        // An unchanged factor keeps vanilla's values exactly.
        if (newFactor == this.field_78330_e) return;

        this.field_78330_e = newFactor;
        this.field_78332_c = dispW / (double) newFactor;
        this.field_78329_d = dispH / (double) newFactor;
        // Integer sizes round up, matching the ceil used in the candidate check above.
        this.field_78333_a = (int) Math.ceil(this.field_78332_c);
        this.field_78331_b = (int) Math.ceil(this.field_78329_d);
    }
}
