/*
 * While enabled and in a world, writes 0 at the start of every client tick to a private int field
 * of Minecraft. The field is located by reflection under either of two names.
 */
package com.taldavo.client.module;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

public class OldHitsModule extends Module {

    private java.lang.reflect.Field leftClickCounterField;

    public OldHitsModule() {
        super("Old Hits", "Removes 1.8 hit delay for 1.7 hit registration", ModuleCategory.PVP, "old_hits.png");
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (!isEnabled()) return;
        if (event.phase != TickEvent.Phase.START) return;
        Minecraft mc = Minecraft.func_71410_x();
        // Skips the write when no world or player is loaded, such as on menus.
        if (mc.field_71441_e == null || mc.field_71439_g == null) return;
        try {
            // The field is cached after the first successful lookup. If the lookup throws, the
            // field stays null, the exception is swallowed and the lookup is retried on the next
            // tick.
            if (leftClickCounterField == null) {
                leftClickCounterField = ReflectionHelper.findField(
                        Minecraft.class,
                        new String[]{"leftClickCounter", "field_71429_W"});
            }
            leftClickCounterField.setInt(mc, 0);
        } catch (Exception e) {
        }
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
