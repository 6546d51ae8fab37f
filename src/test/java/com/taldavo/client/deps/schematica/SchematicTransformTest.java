/*
 * Builds a small 3x2x4 schematic with three blocks and one tile entity, then checks RotationHelper
 * and FlipHelper by where each block lands. count walks every position and counts those not
 * holding Blocks.field_150350_a, so a result of 3 shows that a transform neither lost nor copied a
 * block.
 */
package com.taldavo.client.deps.schematica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.taldavo.client.deps.schematica.api.ISchematic;
import com.taldavo.client.deps.schematica.client.util.FlipHelper;
import com.taldavo.client.deps.schematica.client.util.RotationHelper;
import com.taldavo.client.deps.schematica.world.storage.Schematic;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;

import org.junit.jupiter.api.Test;

class SchematicTransformTest {

    /** 3 wide, 2 high, 4 long; sand at the origin, obsidian at (2,1,0) with a chest's tile entity, bedrock at (0,0,3). */
    private static ISchematic sample() {
        Schematic s = new Schematic(new ItemStack(Blocks.field_150349_c), 3, 2, 4);
        s.setBlockState(new BlockPos(0, 0, 0), Blocks.field_150354_m.func_176223_P());
        s.setBlockState(new BlockPos(2, 1, 0), Blocks.field_150343_Z.func_176223_P());
        // The tile entity sits at the obsidian's position, so the flip test can check that it
        // moves with its block.
        s.setTileEntity(new BlockPos(2, 1, 0), new TileEntity("Chest"));
        s.setBlockState(new BlockPos(0, 0, 3), Blocks.field_150357_h.func_176223_P());
        return s;
    }

    private static Block at(ISchematic s, int x, int y, int z) {
        return s.getBlockState(new BlockPos(x, y, z)).func_177230_c();
    }

    private static int count(ISchematic s) {
        int n = 0;
        for (int x = 0; x < s.getWidth(); x++)
            for (int y = 0; y < s.getHeight(); y++)
                for (int z = 0; z < s.getLength(); z++)
                    if (at(s, x, y, z) != Blocks.field_150350_a) n++;
        return n;
    }

    @Test
    void rotateTurnsAroundY() {
        ISchematic r = RotationHelper.rotate(sample(), EnumFacing.UP);
        // Width and length swap; (x, y, z) goes to (length-1-z, y, x).
        assertEquals(4, r.getWidth());
        assertEquals(2, r.getHeight());
        assertEquals(3, r.getLength());
        // Traced with that rule: (0,0,0) goes to (3,0,0), (2,1,0) goes to (3,1,2), and (0,0,3)
        // goes to (0,0,0).
        assertSame(Blocks.field_150354_m, at(r, 3, 0, 0));
        assertSame(Blocks.field_150343_Z, at(r, 3, 1, 2));
        assertSame(Blocks.field_150357_h, at(r, 0, 0, 0));
        assertEquals(3, count(r));
    }

    @Test
    void flipMirrorsEachAxis() {
        // An EAST flip mirrors x across a width of 3, so x becomes 2-x: (0,0,0) goes to (2,0,0),
        // (2,1,0) to (0,1,0), and (0,0,3) to (2,0,3).
        ISchematic x = FlipHelper.flip(sample(), EnumFacing.EAST);
        assertSame(Blocks.field_150354_m, at(x, 2, 0, 0));
        assertSame(Blocks.field_150343_Z, at(x, 0, 1, 0));
        assertSame(Blocks.field_150357_h, at(x, 2, 0, 3));
        assertEquals(1, x.getTileEntities().size());
        // The tile entity moves with its block to the mirrored position.
        assertEquals(new BlockPos(0, 1, 0), x.getTileEntities().get(0).func_174877_v());

        // An UP flip mirrors y across a height of 2, so y becomes 1-y.
        ISchematic y = FlipHelper.flip(sample(), EnumFacing.UP);
        assertSame(Blocks.field_150354_m, at(y, 0, 1, 0));
        assertSame(Blocks.field_150343_Z, at(y, 2, 0, 0));
        assertSame(Blocks.field_150357_h, at(y, 0, 1, 3));

        // A SOUTH flip mirrors z across a length of 4, so z becomes 3-z.
        ISchematic z = FlipHelper.flip(sample(), EnumFacing.SOUTH);
        assertSame(Blocks.field_150354_m, at(z, 0, 0, 3));
        assertSame(Blocks.field_150343_Z, at(z, 2, 1, 3));
        assertSame(Blocks.field_150357_h, at(z, 0, 0, 0));

        assertEquals(3, count(x));
        assertEquals(3, count(y));
        assertEquals(3, count(z));
        // A flip keeps the schematic's size, unlike a rotation.
        assertEquals(3, x.getWidth());
        assertEquals(4, z.getLength());
    }
}
