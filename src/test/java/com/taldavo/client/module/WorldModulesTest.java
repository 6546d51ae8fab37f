/*
 * Drives world modules on a client booted and joined once for the class: a trial packet's tier
 * colour, the schematic save point and the Clear Water toggle set through the GUI, and the printer
 * refilling a block missing from a loaded schematic. GUI steps open the screen with RSHIFT, press
 * labels through click and close with ESCAPE, so the next test starts with no screen open.
 */
package com.taldavo.client.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import com.taldavo.client.deps.elementa.UIComponent;
import com.taldavo.client.deps.elementa.WindowScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.main.Main;
import net.minecraft.init.Blocks;
import net.minecraft.util.BlockPos;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WorldModulesTest {

    static Minecraft mc;
    static SchematicaModule schematica;

    @BeforeAll
    static void start() throws Exception {
        mc = Main.boot(Files.createTempDirectory("world").toFile());
        Main.run("join");
        schematica = PvpModulesTest.module(SchematicaModule.class);
    }

    @Test
    void trialTierTakesTheServerRgbaColour() throws Exception {
        PvpModulesTest.module(TrialHudModule.class).setEnabled(true);
        // 0xFF0000FF as 0xRRGGBBAA is opaque red.
        Main.run("packet S_TRIAL_ENTER {\"trialId\":1,\"trialName\":\"Frost\",\"tierName\":\"III\",\"tierColorRgba\":-16776961,\"state\":\"RUNNING\"}");
        Main.run("tick");
        List<String> frame = FontRenderer.frame().stream().map(d -> String.format("%06X %s", d.color & 0xFFFFFF, d.text)).collect(Collectors.toList());
        assertTrue(frame.contains("FF0000 III"), frame.toString());
    }

    @Test
    void setPointHereTakesThePlayersBlock() throws Exception {
        Main.run("pos 5.5 70 -3.5");
        Main.run("key RSHIFT");
        // Each label is looked up in the screen open at that moment, so earlier clicks must bring
        // up the pages holding the later ones; click's false result is ignored, so a missing label
        // only shows as the final assert failing.
        for (String text : new String[] {"SCHEMATIC", "SAVE", "SET POINT HERE"}) click(((WindowScreen) mc.field_71462_r).getWindow(), text);
        Main.run("key ESCAPE");
        // The expected block is the floor of each coordinate: z -3.5 gives -4, not the -3 that
        // truncation would give, and x 5.5 gives 5.
        assertEquals(new BlockPos(5, 70, -4), schematica.getSavePointA());
    }

    @Test
    void clearWaterCanBeTurnedOnInTheGui() throws Exception {
        Main.run("key RSHIFT");
        click(((WindowScreen) mc.field_71462_r).getWindow(), "Search...");
        Main.run("type clear water");
        // Relies on the search having left Clear Water's toggle as the first visible component
        // reading DISABLED in tree order.
        click(((WindowScreen) mc.field_71462_r).getWindow(), "DISABLED");
        Main.run("key ESCAPE");
        assertTrue(PvpModulesTest.module(ClearWaterModule.class).isEnabled());
    }

    /** Clicks the middle of the first visible component showing this text. */
    static boolean click(UIComponent parent, String text) throws Exception {
        // Depth-first in child order, a component's subtree before its later siblings; a hidden
        // component is skipped together with everything under it.
        for (UIComponent c : parent.getChildren()) {
            if (c.getHidden()) continue;
            if (text.equals(c.toString())) {
                // The centre is cast to int, which truncates: left 10 and width 25 give x 22.
                Main.run("click " + (int) (c.getLeft() + c.getWidth() / 2) + " " + (int) (c.getTop() + c.getHeight() / 2));
                return true;
            }
            if (click(c, text)) return true;
        }
        return false;
    }

    @Test
    void printerPlacesTheMissingBlock() throws Exception {
        Main.run("block 40 64 40 stone");
        Main.run("block 40 65 40 planks");
        assertTrue(schematica.saveArea(new BlockPos(40, 64, 40), new BlockPos(40, 65, 40), "tower"));
        Main.run("block 40 65 40 air");
        schematica.setEnabled(true);
        schematica.loadSchematic(new File(mc.field_71412_D, "schematics/tower.schematic"));
        // Anchors the loaded schematic at the tower's base, so its top block lines up with the one
        // just set to air.
        schematica.getSchematicWorld().position.set(40, 64, 40);
        Main.run("pos 41.5 65 41.5");
        Main.run("hold planks 8");
        PvpModulesTest.module(PrinterModule.class).setEnabled(true);
        Main.run("tick 2");
        assertEquals(Blocks.field_150344_f, mc.field_71441_e.func_180495_p(new BlockPos(40, 65, 40)).func_177230_c());
    }
}
