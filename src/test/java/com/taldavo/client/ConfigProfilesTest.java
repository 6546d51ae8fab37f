/*
 * Boots the client once into a temporary game directory and checks that ConfigManager and
 * ProfileManager keep each profile's settings in its own file. The tests share that boot and
 * return to the Default profile after switching away, because the export test works on whatever
 * profile is active.
 */
package com.taldavo.client;

import com.taldavo.client.module.CooldownV2Module;
import com.taldavo.client.module.ModuleManager;
import com.taldavo.client.profile.ProfileManager;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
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
        // A new profile starts from defaults, so the value is 32 there, and switching back to
        // Default reloads the 48 saved with it.
        assertEquals(32, m.circleSize.getValue());
        assertTrue(ConfigManager.getInstance().switchProfile("Default"));
        assertEquals(48, m.circleSize.getValue());
    }

    @Test
    void unreadableProfileFileIsNotOverwritten() throws Exception {
        ProfileManager pm = ProfileManager.getInstance();
        assertTrue(pm.createProfile("edited"));
        Path file = new File(pm.getProfilesDir(), "edited.json").toPath();
        // Leaves the file as JSON that does not parse, so loading it fails.
        Files.writeString(file, "{\"modules\": {");
        assertTrue(ConfigManager.getInstance().switchProfile("edited"));
        ConfigManager.getInstance().save(); // as closing the GUI does
        // The save must keep the unparsable text rather than replace it with the in-memory
        // settings.
        assertEquals("{\"modules\": {", Files.readString(file));
        assertTrue(ConfigManager.getInstance().switchProfile("Default"));
    }

    @Test
    void exportedProfileImportsUnderAFreeName() throws Exception {
        ProfileManager pm = ProfileManager.getInstance();
        File out = game.resolve("Default.json").toFile();
        assertTrue(pm.exportActiveProfile(out));
        byte[] active = Files.readAllBytes(pm.getActiveProfileFile().toPath());
        // Exporting onto the profiles directory itself still returns true, but it must leave the
        // active profile's bytes unchanged.
        assertTrue(pm.exportActiveProfile(pm.getProfilesDir()));
        assertArrayEquals(active, Files.readAllBytes(pm.getActiveProfileFile().toPath()));
        // The name Default is already taken, so the import picks the next free name.
        assertEquals("Default (2)", pm.importProfile(out));
        assertTrue(pm.getProfiles().contains("Default (2)"));
        assertNull(pm.importProfile(game.resolve("missing.json").toFile()));
    }
}
