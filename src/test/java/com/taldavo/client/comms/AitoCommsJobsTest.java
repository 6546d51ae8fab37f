/*
 * Boots and joins, then feeds an S_SETTING_CAPS packet that disables the FPS module. The module's
 * own enabled flag stays on while isEnabled reports off, the same split between raw and capped
 * values that ModuleSetting keeps.
 */
package com.taldavo.client.comms;

import com.taldavo.client.module.FPSModule;
import com.taldavo.client.module.Module;
import com.taldavo.client.module.ModuleManager;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Server frames on the aitocomms channel reach their consumer through AitoCommsClient. */
class AitoCommsJobsTest {

    @TempDir static Path game;

    @BeforeAll
    static void boot() throws Exception {
        Main.boot(game.toFile());
        Main.run("join");
    }

    @Test
    void settingCapsPacketLocksAModuleOff() throws Exception {
        Module fps = ModuleManager.getInstance().getModules().stream().filter(m -> m instanceof FPSModule).findFirst().orElseThrow();
        fps.setEnabled(true);
        assertTrue(fps.isEnabled());
        // The cap key is the module id followed by the setting id, here "fps.enabled".
        Main.run("packet S_SETTING_CAPS {\"caps\":{\"fps.enabled\":{\"disabled\":true}}}");
        assertTrue(fps.isEnabledLocal());
        assertFalse(fps.isEnabled());
    }
}
