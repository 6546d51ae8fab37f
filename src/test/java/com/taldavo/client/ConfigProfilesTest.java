package com.taldavo.client;

import com.taldavo.client.module.CooldownV2Module;
import com.taldavo.client.module.ModuleManager;
import com.taldavo.client.profile.ProfileManager;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** ConfigManager keeps each profile's module settings in its own file. */
class ConfigProfilesTest {

    @TempDir static Path game;

    @BeforeAll
    static void boot() throws Exception {
        Main.boot(game.toFile());
    }

    @Test
    void settingSavedWithItsProfileAndLoadedBack() {
        CooldownV2Module m = (CooldownV2Module) ModuleManager.getInstance().getModules().stream()
                .filter(x -> x instanceof CooldownV2Module).findFirst().orElseThrow();
        m.circleSize.setValue(48);
        assertTrue(ConfigManager.getInstance().switchProfile("pvp"));
        assertEquals(32, m.circleSize.getValue());
        assertTrue(ConfigManager.getInstance().switchProfile("Default"));
        assertEquals(48, m.circleSize.getValue());
    }

    @Test
    void exportedProfileImportsUnderAFreeName() {
        ProfileManager pm = ProfileManager.getInstance();
        File out = game.resolve("Default.json").toFile();
        assertTrue(pm.exportActiveProfile(out));
        assertEquals("Default (2)", pm.importProfile(out));
        assertTrue(pm.getProfiles().contains("Default (2)"));
        assertNull(pm.importProfile(game.resolve("missing.json").toFile()));
    }
}
