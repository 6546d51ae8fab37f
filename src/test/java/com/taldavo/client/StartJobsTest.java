/*
 * Boots the client over a legacy config that must be migrated, joins a world, then drives it
 * through Main.run words as a user would: keys, typed text, ticks, clicks, drags and chat
 * commands. Each test starts with no screen open and checks its result through the current screen,
 * the text drawn in the last frame, the chat lines or the saved files.
 */
package com.taldavo.client;

import com.taldavo.client.branding.AitoMainMenu;
import com.taldavo.client.gui.ModGui;
import com.taldavo.client.module.Module;
import com.taldavo.client.module.ModuleManager;
import com.taldavo.client.module.waypoint.WaypointStore;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.main.Main;
import net.minecraft.util.IChatComponent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/** The jobs of the start, run as a user types them into the stand-in host. */
class StartJobsTest {

    @TempDir static Path game;
    static Minecraft mc;
    static GuiScreen firstScreen;

    @BeforeAll
    static void boot() throws Exception {
        // A legacy single-file config from before profiles: the start migrates and loads it.
        File legacy = game.resolve("config/aitoclient.json").toFile();
        legacy.getParentFile().mkdirs();
        Files.writeString(legacy.toPath(), "{\"modules\":{\"FPS\":{\"enabled\":true}}}");
        mc = Main.boot(game.toFile());
        // Captured before joining, as the screen the start shows first; the account switcher test
        // reopens it later.
        firstScreen = mc.field_71462_r;
        Main.run("join");
    }

    @BeforeEach
    void inGame() throws Exception {
        // Closes any screen an earlier test left open, so that key presses reach the game rather
        // than a GUI.
        if (mc.field_71462_r != null) mc.func_147108_a(null);
    }

    static Module module(String name) {
        return ModuleManager.getInstance().getModules().stream().filter(m -> m.getName().equals(name)).findFirst().orElseThrow();
    }

    static String frame() {
        // Joins the text of every string drawn in the last frame, one per line, so a regex can
        // search it.
        return FontRenderer.frame().stream().map(d -> d.text).collect(Collectors.joining("\n"));
    }

    @Test
    void startLoadsAndSavesTheConfig() {
        assertTrue(module("FPS").isEnabledLocal());
        assertTrue(game.resolve("config/aitoclient/profiles/Default.json").toFile().isFile());
        // The migration keeps the legacy file as a backup next to the new Default profile.
        assertTrue(game.resolve("config/aitoclient.json.bak").toFile().isFile());
    }

    @Test
    void mainMenuIsReplaced() {
        assertInstanceOf(AitoMainMenu.class, firstScreen);
    }

    @Test
    void rightShiftOpensTheModGui() throws Exception {
        Main.run("key RSHIFT");
        assertInstanceOf(ModGui.class, mc.field_71462_r);
    }

    @Test
    void hudModuleTextIsDrawn() throws Exception {
        Main.run("tick");
        // Accepts either "60 FPS" or "FPS: 60" anywhere in the multi-line frame, and prints the
        // frame when the match fails.
        assertTrue(frame().matches("(?s).*\\d+ FPS.*|.*FPS:? ?\\d+.*"), frame());
    }

    @Test
    void waypointKeyPromptAddsAWaypoint() throws Exception {
        module("Waypoints").setEnabled(true);
        Main.run("key B");
        // The typed text goes into the prompt that B opened, and RETURN confirms it.
        Main.run("type home");
        Main.run("key RETURN");
        assertTrue(WaypointStore.getInstance().getAll().stream().map(w -> w.name).anyMatch("home"::equals));
    }

    @Test
    void copyImageCommandReportsAMissingFile() throws Exception {
        Main.run("/aitocopyimg nothere.png");
        assertTrue(mc.field_71456_v.func_146158_b().getChatLines().stream().map(IChatComponent::func_150260_c)
                .anyMatch(l -> l.contains("Screenshot not found") && l.contains("nothere.png")));
    }

    @Test
    void accountSwitcherSwitchesTheSessionAndBack() throws Exception {
        Files.writeString(game.resolve("launcher-accounts.json"), "[{\"name\":\"Alice\",\"uuid\":\"11111111-2222-3333-4444-555555555555\","
                + "\"type\":\"msa\",\"active\":true},{\"name\":\"Bob\",\"uuid\":\"66666666-7777-8888-9999-000000000000\"}]");
        mc.func_147108_a(firstScreen);
        // Switches to the second account, then back to the first; each pair holds the card's y
        // coordinate and the name the menu must show after the switch.
        for (String[] card : new String[][]{{"110", "Bob"}, {"62", "Alice"}}) {
            Main.run("click 380 19");
            Main.run("drag 200 " + card[0]); // the switcher acts on the card hovered in the last frame
            Main.run("click 200 " + card[0]);
            assertSame(firstScreen, mc.field_71462_r);
            assertTrue(frame().contains(card[1]), frame());
        }
    }
}
