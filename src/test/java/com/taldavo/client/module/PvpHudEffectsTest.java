/*
 * Checks three module effects in one booted game through what the host prints or draws: captured
 * System.out for sounds, and the strings drawn through FontRenderer in the frame for HUD contents.
 * The tests share the world, the player and the enabled modules.
 */
package com.taldavo.client.module;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** PVP and HUD modules whose effect needed the host's plain behaviour: sound, worn armor, stopwatch keys. */
class PvpHudEffectsTest {

    @BeforeAll
    static void start() throws Exception {
        Main.boot(Files.createTempDirectory("pvphud").toFile());
        Main.run("join");
    }

    @Test
    void lowHpPlaysItsAlertSound() throws Exception {
        PvpModulesTest.module(LowHPTintModule.class).setEnabled(true);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The capturing stream autoflushes, so every print reaches the buffer before the check
        // reads it.
        System.setOut(new PrintStream(printed, true));
        try {
            Main.run("health 5");
            Main.run("tick");
        } finally {
            System.setOut(out);
            Main.run("health 20");
        }
        assertTrue(printed.toString().contains("[SOUND] note.bass"), printed.toString());
    }

    @Test
    void armorHudShowsArmorPutOnByRightClick() throws Exception {
        PvpModulesTest.module(ArmorHudModule.class).setEnabled(true);
        Main.run("pos 0.5 64 -20.5 180 0");
        Main.run("hold diamond_helmet");
        Main.run("click 100 100 1");
        Main.run("tick");
        List<String> frame = FontRenderer.frame().stream().map(d -> d.text).collect(Collectors.toList());
        // One of the frame's drawn strings must be exactly "363".
        assertTrue(frame.contains("363"), frame.toString());
    }

    @Test
    void stopwatchKeysStartLapPauseAndReset() throws Exception {
        PvpModulesTest.module(StopwatchModule.class).setEnabled(true);
        // K starts the stopwatch, L after 10 ticks records lap #1, K again pauses, and J resets.
        Main.run("key K");
        Main.run("tick 10");
        Main.run("key L");
        String started = frame();
        Main.run("key K");
        String paused = frame();
        Main.run("key J");
        assertTrue(started.contains("\u00A7a\u25B6") && started.contains("#1 "), started);
        assertTrue(paused.contains("\u00A7e\u275A\u275A"), paused);
        // After the reset the display reads 00:00.00 and the lap line is gone.
        assertTrue(frame().contains("00:00.00") && !frame().contains("#1 "), frame());
    }

    static String frame() {
        // Joins every drawn string with newlines so a contains check can match any single draw.
        return FontRenderer.frame().stream().map(d -> d.text).collect(Collectors.joining("\n"));
    }
}
