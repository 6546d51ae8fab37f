/*
 * Exercises PvP modules in one booted, joined game, either through scripted input lines or by
 * posting Forge events straight to the event bus the modules listen on. module() and spawn() are
 * helpers that other test classes in this package also call. The world, the player and the module
 * settings are shared, so each test sets the settings it relies on before acting.
 */
package com.taldavo.client.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PvpModulesTest {

    static Minecraft mc;

    @BeforeAll
    static void start() throws Exception {
        mc = Main.boot(Files.createTempDirectory("pvp").toFile());
        Main.run("join");
    }

    static <M extends Module> M module(Class<M> type) {
        // Returns the first module that is an instance of the class; if none is, it throws an
        // AssertionError naming the class.
        for (Module m : ModuleManager.getInstance().getModules()) if (type.isInstance(m)) return type.cast(m);
        throw new AssertionError(type.getSimpleName());
    }

    static Entity spawn(String line) throws Exception {
        Main.run(line);
        // Returns the last entry of mc.field_71441_e.field_72996_f, which relies on the spawn line
        // appending its entity at the end of that list.
        return mc.field_71441_e.field_72996_f.get(mc.field_71441_e.field_72996_f.size() - 1);
    }

    /** What the game does on a left click at the entity under the crosshair. */
    static void hit(Entity target) {
        // mc.field_71476_x is set before the post, so handlers that read it see the same entity
        // the event names.
        mc.field_71476_x = new MovingObjectPosition(target);
        MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(mc.field_71439_g, target));
    }

    @Test
    void comboCountsHitsOnPlayersOnly() throws Exception {
        ComboDisplayModule combo = module(ComboDisplayModule.class);
        combo.setEnabled(true);
        Main.run("tick");
        hit(spawn("entity wolf 0.5 64 2.5"));
        // Hitting the wolf leaves the count at 0.
        assertEquals("Combo: 0", combo.getDisplayText());
        Entity bob = spawn("entity player 0.5 64 2.5 Bob");
        // Guards that the player spawn line really yields an EntityPlayer, so the combo check
        // below tests a hit on a player.
        assertTrue(bob instanceof EntityPlayer);
        hit(bob);
        assertEquals("Combo: 1", combo.getDisplayText());
    }

    @Test
    void flyboostRestsWhileToggleSprintIsOff() {
        ToggleSprintModule sprint = module(ToggleSprintModule.class);
        sprint.setEnabled(false);
        sprint.toggleFlyboost.setValue(true);
        sprint.autoFlyboost.setValue(true);
        // Set to true only for this one posted event and reset right after, so later tests do not
        // inherit it.
        mc.field_71439_g.field_71075_bZ.field_75100_b = true;
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(mc.field_71439_g));
        mc.field_71439_g.field_71075_bZ.field_75100_b = false;
        assertFalse(mc.field_71474_y.field_151444_V.func_151470_d(), "sprint key held by a disabled module");
    }

    @Test
    void toggleSneakStaysOnUntilTheNextPressOrTheModuleIsOff() throws Exception {
        ToggleSprintModule sprint = module(ToggleSprintModule.class);
        sprint.toggleSneakAlways.setValue(true);
        sprint.setEnabled(true);
        // The first press toggles sneak on; after two ticks the status must report it as toggled.
        Main.run("key LSHIFT");
        Main.run("tick 2");
        assertEquals("[Sneaking (Toggled)]", sprint.getStatusText());
        Main.run("key LSHIFT");
        assertEquals("[Standing Still]", sprint.getStatusText());
        // A third press toggles it on again, so disabling the module must release a key the module
        // is holding.
        Main.run("key LSHIFT");
        Main.run("tick");
        sprint.setEnabled(false);
        assertFalse(mc.field_71474_y.field_74311_E.func_151470_d(), "sneak key held by a disabled module");
    }

    @Test
    void freelookCameraFollowsTheMouse() throws Exception {
        FreelookModule freelook = module(FreelookModule.class);
        // With requireHold false, one LMENU press turns freelook on and the second press at the
        // end turns it off.
        freelook.requireHold.setValue(false);
        freelook.setEnabled(true);
        Main.run("key LMENU");
        assertTrue(FreelookModule.isFreelooking());
        float yaw = mc.field_71439_g.field_70177_z;
        // Both CameraSetup events start from the same yaw and zero pitch, so any difference comes
        // from freelook's handler after the drag.
        EntityViewRenderEvent.CameraSetup before = new EntityViewRenderEvent.CameraSetup(mc.field_71439_g, 1, yaw, 0, 0);
        MinecraftForge.EVENT_BUS.post(before);
        Main.run("drag 300 60");
        EntityViewRenderEvent.CameraSetup after = new EntityViewRenderEvent.CameraSetup(mc.field_71439_g, 1, yaw, 0, 0);
        MinecraftForge.EVENT_BUS.post(after);
        assertTrue(after.yaw > before.yaw, "camera yaw " + before.yaw + " -> " + after.yaw);
        assertNotEquals(before.pitch, after.pitch);
        Main.run("key LMENU");
        assertFalse(FreelookModule.isFreelooking());
    }
}
