/*
 * On the start phase of each client tick, finds SchematicaModule by scanning the module list and
 * computes the floor of the player's Y plus Y Offset. It writes that value to the schematic
 * world's position only when it differs from the last value written.
 */
package com.taldavo.client.module;

import com.taldavo.client.deps.schematica.client.world.SchematicWorld;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Automatically sets the schematic Y position to match the player's Y level.
 * Only runs when enabled. Disabling has no effect on the schematic.
 */
public class AutoYLevelModule extends Module {

    /**
     * Range -10 to 10, default 0. The offset is added after flooring, e.g. Y 64.7 with offset -2
     * gives 62.
     */
    public final ModuleSetting.IntSetting yOffset = addSetting(new ModuleSetting.IntSetting("Y Offset", -10, 0, 10));

    /**
     * Starts at Integer.MIN_VALUE so the first tick with a schematic always writes a position.
     * After that it caches the last Y written to skip repeated writes.
     */
    private int lastY = Integer.MIN_VALUE;

    public AutoYLevelModule() {
        super("Auto Y Level", "Auto-adjust schematic Y to player", ModuleCategory.SCHEMATIC, "auto_y_level.png");
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the START phase runs, so the position is updated once per tick rather than twice.
        if (event.phase != TickEvent.Phase.START) return;
        if (!isEnabled()) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        SchematicaModule schemMod = getSchematicaModule();
        if (schemMod == null || schemMod.getSchematicWorld() == null) return;

        SchematicWorld world = schemMod.getSchematicWorld();
        int currentY = (int) Math.floor(mc.field_71439_g.field_70163_u) + yOffset.getValue();

        if (currentY != lastY) {
            world.position.y = currentY;
            lastY = currentY;
        }
    }

    private SchematicaModule getSchematicaModule() {
        // Scanned on every tick; the first SchematicaModule found is used, and null is returned if
        // none is registered.
        for (Module m : ModuleManager.getInstance().getModules()) {
            if (m instanceof SchematicaModule) return (SchematicaModule) m;
        }
        return null;
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
