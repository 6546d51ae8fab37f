/*
 * Brightens the world in one of two modes chosen by the mode setting. In Gamma mode, each client
 * tick start forces field_74333_Y to 100. In Lightmap mode this class only answers isLightmapMode
 * and changes no setting. On disable, gamma is reset to 1.0 and, if field_71460_t implements
 * EntityRendererAccessor, a lightmap update is requested. cleanupDirtyGamma resets a raised gamma
 * left behind while the module is off.
 */
package com.taldavo.client.module;

import com.taldavo.client.mixin.EntityRendererAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class FullBrightModule extends Module {

    /**
     * Values are the indices of the labels passed to mode, in the order "Lightmap", "Gamma".
     */
    private static final int MODE_LIGHTMAP = 0;
    private static final int MODE_GAMMA = 1;

    private static final float FULLBRIGHT_GAMMA = 100.0f;
    private static final float VANILLA_GAMMA_DEFAULT = 1.0f;

    private static FullBrightModule instance;

    /**
     * Registered in the constructor through addSetting(mode), not inline like settings in other
     * modules.
     */
    public final ModuleSetting.LabeledIntSetting mode =
            new ModuleSetting.LabeledIntSetting("Mode", MODE_LIGHTMAP, "Lightmap", "Gamma");

    public FullBrightModule() {
        super("Full Bright", "Makes everything fully bright", ModuleCategory.OTHER, "full_bright.png");
        instance = this;
        addSetting(mode);
    }

    public static boolean isLightmapMode() {
        // False while no instance exists, so callers need no null check.
        return instance != null && instance.isEnabled() && instance.mode.getValue() == MODE_LIGHTMAP;
    }

    // Resets a gamma value left far above the normal range while the module is off.
    public static void cleanupDirtyGamma() {
        if (instance != null && !instance.isEnabled()) {
            Minecraft mc = Minecraft.func_71410_x();
            // The threshold is 100 - 85 = 15: a gamma of 15.0 is kept and 15.1 is reset to 1.0.
            if (mc != null && mc.field_71474_y != null && mc.field_71474_y.field_74333_Y > FULLBRIGHT_GAMMA - 85.0f) {
                mc.field_71474_y.field_74333_Y = VANILLA_GAMMA_DEFAULT;
            }
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;
        if (!isEnabled()) return;
        // Lightmap mode does no per-tick work here.
        if (mode.getValue() != MODE_GAMMA) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71474_y != null) {
            // Rewritten every tick, so any other change to gamma is overwritten while the mode is
            // on.
            mc.field_71474_y.field_74333_Y = FULLBRIGHT_GAMMA;
        }
    }

    @Override
    protected void onEnable() {
    }

    @Override
    protected void onDisable() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71474_y != null) {
            // Resets to 1.0 whichever mode was used and whatever gamma was set before enabling.
            mc.field_71474_y.field_74333_Y = VANILLA_GAMMA_DEFAULT;
        }
        EntityRenderer er = mc.field_71460_t;
        // The accessor interface is only present when field_71460_t implements it, hence the
        // instanceof check before flagging the lightmap for an update.
        if (er instanceof EntityRendererAccessor) {
            ((EntityRendererAccessor) er).setLightmapUpdateNeeded(true);
        }
    }
}
