/*
 * Checks the arrow labels WaypointsModule draws for waypoints, found in the last frame by their
 * "name Nm" text. One client is booted, joined and given the enabled module once for the class, so
 * both tests add to the same waypoint list. Each test places a waypoint at one position, moves the
 * player away and ticks once to get a frame to read.
 */
package com.taldavo.client.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WaypointsRenderTest {

    static Minecraft mc;
    static WaypointsModule waypoints;

    @BeforeAll
    static void start() throws Exception {
        mc = Main.boot(Files.createTempDirectory("wp").toFile());
        Main.run("join");
        waypoints = PvpModulesTest.module(WaypointsModule.class);
        waypoints.setEnabled(true);
    }

    /** The off-screen arrow label of the named waypoint in the last frame. */
    static FontRenderer.Drawn label(String name) {
        // The name goes into the pattern as is, so the whole text must be the name, a space, one
        // or more digits and "m"; the first such draw in the frame wins.
        for (FontRenderer.Drawn d : FontRenderer.frame()) if (d.text.matches(name + " \\d+m")) return d;
        throw new AssertionError("no arrow label for " + name + " in " + FontRenderer.frame());
    }

    @Test
    void arrowOfAWaypointAboveSitsInTheTopHalf() throws Exception {
        Main.run("pos 0.5 200 20.5 0 0");
        waypoints.addAtCurrentPosition("Up", null);
        Main.run("pos 0.5 64 0.5 0 0");
        Main.run("tick");
        // Screen y grows downward, so a y smaller than half of func_78328_b puts the label in the
        // upper half.
        assertTrue(label("Up").y < new ScaledResolution(mc).func_78328_b() / 2.0, "label at " + label("Up"));
    }

    @Test
    void distanceIsMeasuredFromWhereTheWaypointWasMade() throws Exception {
        Main.run("pos 40.5 64 40.5 0 0");
        waypoints.addAtCurrentPosition("Here", null);
        Main.run("pos 40.5 64 60.5 0 0");
        Main.run("tick");
        // 20 blocks away along z and the eye height below: 20.07 m.
        assertEquals("Here 20m", label("Here").text);
    }
}
