/*
 * Checks Schematica's key bindings and printer rotation in one booted game. A stone block at (3,
 * 64, 3) sits inside a marked 2x2x2 area running from (3, 64, 3) to (4, 65, 4), and the Schematica
 * and keybind modules are on. Keys are sent as scripted lines.
 */
package com.taldavo.client.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import com.taldavo.client.deps.schematica.client.printer.PlacementHelper;

import net.minecraft.block.BlockPistonBase;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.init.Blocks;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SchematicKeysTest {

    static Minecraft mc;
    static SchematicaModule schematica;

    @BeforeAll
    static void start() throws Exception {
        mc = Main.boot(Files.createTempDirectory("schem").toFile());
        Main.run("join");
        Main.run("block 3 64 3 stone");
        schematica = PvpModulesTest.module(SchematicaModule.class);
        schematica.setEnabled(true);
        schematica.setSavePointA(new BlockPos(3, 64, 3));
        schematica.setSavePointB(new BlockPos(4, 65, 4));
        PvpModulesTest.module(SchemKeybindsModule.class).setEnabled(true);
    }

    @Test
    void saveKeyWritesTheMarkedArea() throws Exception {
        Main.run("key MULTIPLY");
        // The save key writes under mc.field_71412_D, in schematics/schematic.schematic.
        assertTrue(new File(mc.field_71412_D, "schematics/schematic.schematic").isFile());
    }

    @Test
    void loadKeyOpensTheSchematicListAfterACancel() throws Exception {
        Main.run("key DIVIDE");
        Main.run("click 260 220"); // Cancel
        assertNull(mc.field_71462_r);
        // After the Cancel, a second press must open GuiSchematicLoad.
        Main.run("key DIVIDE");
        assertTrue(mc.field_71462_r instanceof SchemLoadModule.GuiSchematicLoad, "screen " + mc.field_71462_r);
        // Escape closes the list so later tests start with no screen open.
        Main.run("key ESCAPE");
    }

    @Test
    void oneNumpadPressMovesOneBlock() throws Exception {
        // Saves and loads its own file, so this test does not depend on the save key test having
        // run first.
        assertTrue(schematica.saveArea(new BlockPos(3, 64, 3), new BlockPos(4, 65, 4), "moved"));
        schematica.loadSchematic(new File(mc.field_71412_D, "schematics/moved.schematic"));
        int z = schematica.getSchematicWorld().position.z;
        Main.run("key NUMPAD8");
        // One NUMPAD8 press must shift the schematic position by exactly −1 in z.
        assertEquals(z - 1, schematica.getSchematicWorld().position.z);
    }

    @Test
    void printerTurnsThePlayerTheWayAPistonNeeds() throws Exception {
        Main.run("pos 20.5 64 20.5");
        // Each horizontal facing in turn must produce a rotation that the printer accepts.
        for (EnumFacing facing : new EnumFacing[] {EnumFacing.NORTH, EnumFacing.SOUTH, EnumFacing.EAST, EnumFacing.WEST}) {
            IBlockState piston = Blocks.field_150331_J.func_176223_P().func_177226_a(BlockPistonBase.FACING, facing);
            BlockPos pos = new BlockPos(0, 64, 0);
            // The player's yaw is set to element 0 of the required rotation, which
            // isValidPlayerFacing must then accept for that piston.
            mc.field_71439_g.field_70177_z = PlacementHelper.getRequiredRotation(piston, pos)[0];
            assertTrue(PlacementHelper.isValidPlayerFacing(piston, mc.field_71439_g, pos), "piston facing " + facing);
        }
    }
}
