/*
 * Thins fog while the local player is in water or lava, depending on two options. onFogDensity
 * overrides the fog density event, and only the state of the event passed in changes.
 */
package com.taldavo.client.module;

import com.taldavo.client.module.ModuleSetting.BooleanSetting;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class ClearWaterModule extends Module {

    public final BooleanSetting removeFog = addSetting(new BooleanSetting("Remove Water Fog", true));
    public final BooleanSetting removeLavaFog = addSetting(new BooleanSetting("Remove Lava Fog", true));

    public ClearWaterModule() {
        super("Clear Water", "Removes liquid overlay and fog", ModuleCategory.OTHER, "clear_water.png");
    }

    @SubscribeEvent
    public void onFogDensity(EntityViewRenderEvent.FogDensity event) {
        if (!isEnabled()) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        boolean inWater = mc.field_71439_g.func_70090_H();
        boolean inLava = mc.field_71439_g.func_180799_ab();

        // Each liquid has its own option, so water fog can stay while lava fog is removed, or the
        // other way round.
        if ((inWater && removeFog.getValue()) || (inLava && removeLavaFog.getValue())) {
            // Forge uses the event's density only when the event is cancelled, so both the value
            // and the cancellation are needed.
            event.density = 0.002f;
            event.setCanceled(true);
        }
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
