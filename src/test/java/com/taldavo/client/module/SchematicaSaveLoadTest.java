/*
 * Round-trips a world area through SchematicaModule's save and load without the scripted boot.
 * Each test builds its own Minecraft on a fresh TempDir, and the first also sets a WorldClient
 * holding a few blocks and a chest tile entity. The saved file is loaded back and compared with
 * the source world block by block, meta included, and the tile entity is checked at its
 * schematic-local position. The second test checks that bytes not in schematic format leave no
 * schematic loaded.
 */
package com.taldavo.client.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import com.taldavo.client.deps.schematica.client.world.SchematicWorld;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockPos;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SchematicaSaveLoadTest {

    @TempDir
    Path gameDir;

    @Test
    void savedAreaLoadsBackWithTheSameBlocks() throws Exception {
        // This Minecraft supplies the game directory under which saveArea writes
        // schematics/area.schematic.
        Minecraft mc = new Minecraft(gameDir.toFile(), 854, 480);
        WorldClient world = new WorldClient();
        mc.func_71403_a(world);

        // A 4x3x5 region between (7,64,5) and (10,66,9): a few blocks, one with meta, the rest air.
        world.func_175656_a(new BlockPos(7, 64, 5), Blocks.field_150348_b.func_176223_P());
        world.func_175656_a(new BlockPos(10, 64, 9), Blocks.field_150343_Z.func_176223_P());
        world.func_175656_a(new BlockPos(8, 65, 6), Blocks.field_150348_b.func_176203_a(3));
        world.func_175656_a(new BlockPos(9, 66, 7), Blocks.field_150354_m.func_176223_P());
        world.func_175656_a(new BlockPos(8, 64, 8), Blocks.field_150486_ae.func_176223_P());
        world.func_175690_a(new BlockPos(8, 64, 8), new TileEntity("Chest"));

        SchematicaModule module = new SchematicaModule();
        // The corners are passed in mixed order, so saveArea must take the min and max on each
        // axis: 10−7+1 = 4 wide, 66−64+1 = 3 high, 9−5+1 = 5 long.
        assertTrue(module.saveArea(new BlockPos(10, 66, 5), new BlockPos(7, 64, 9), "area"));
        File file = new File(new File(gameDir.toFile(), "schematics"), "area.schematic");
        assertTrue(file.isFile());

        module.loadSchematic(file);
        SchematicWorld loaded = module.getSchematicWorld();
        assertNotNull(loaded);
        assertEquals(4, loaded.getWidth());
        assertEquals(3, loaded.getHeight());
        assertEquals(5, loaded.getLength());
        for (int x = 0; x < 4; x++)
            for (int y = 0; y < 3; y++)
                for (int z = 0; z < 5; z++) {
                    // Schematic coordinate (x, y, z) maps to world (7 + x, 64 + y, 5 + z), since
                    // (7, 64, 5) is the minimum corner.
                    IBlockState expected = world.func_180495_p(new BlockPos(7 + x, 64 + y, 5 + z));
                    IBlockState actual = loaded.getBlockState(new BlockPos(x, y, z));
                    assertSame(expected.func_177230_c(), actual.func_177230_c(), "block at " + x + "," + y + "," + z);
                    // Meta is compared through each block's own meta method, so a stone variant
                    // must keep its value.
                    assertEquals(expected.func_177230_c().func_176201_c(expected),
                        actual.func_177230_c().func_176201_c(actual), "meta at " + x + "," + y + "," + z);
                }
        // The block at world (10, 64, 9) lands at local (3, 0, 4).
        assertSame(Blocks.field_150343_Z, loaded.getBlockState(new BlockPos(3, 0, 4)).func_177230_c());
        // World (8, 65, 6), placed with meta 3, lands at local (1, 1, 1).
        assertEquals(3, Blocks.field_150348_b.func_176201_c(loaded.getBlockState(new BlockPos(1, 1, 1))));
        // The chest's tile entity comes back at its schematic-local position.
        assertEquals(1, loaded.getTileEntities().size());
        // The chest at world (8, 64, 8) becomes local (1, 0, 3), and its tile entity must report
        // that same position.
        TileEntity chest = loaded.getTileEntity(new BlockPos(1, 0, 3));
        assertNotNull(chest);
        assertEquals("Chest", chest.getId());
        assertEquals(new BlockPos(1, 0, 3), chest.func_174877_v());
    }

    @Test
    void unreadableFileLoadsNothing() throws Exception {
        new Minecraft(gameDir.toFile(), 854, 480);
        File bad = gameDir.resolve("bad.schematic").toFile();
        // Three bytes that do not form a schematic file.
        Files.write(bad.toPath(), new byte[] {1, 2, 3});
        SchematicaModule module = new SchematicaModule();
        module.loadSchematic(bad);
        // The failed load leaves getSchematicWorld null and throws nothing out of loadSchematic.
        assertNull(module.getSchematicWorld());
    }
}
