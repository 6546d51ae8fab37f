/*
 * Turns a schematic a quarter turn about the vertical axis into a new schematic whose width and
 * length are swapped. rotate accepts only UP or DOWN, and both give the same turn. Any other
 * facing logs a warning and returns the input unchanged. Blocks are remapped cell by cell, then
 * every tile entity of the source is moved with the same shape of formula and attached.
 */
package com.taldavo.client.deps.schematica.client.util;

import com.taldavo.client.deps.lunatriuscore.util.math.MBlockPos;
import com.taldavo.client.deps.schematica.api.ISchematic;
import com.taldavo.client.deps.schematica.reference.Reference;
import com.taldavo.client.deps.schematica.world.storage.Schematic;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;

public class RotationHelper {
    public static ISchematic rotate(ISchematic schematic, EnumFacing axis) {
        if (axis != EnumFacing.UP && axis != EnumFacing.DOWN) {
            Reference.logger.warn("Only UP/DOWN rotation supported");
            return schematic;
        }
        // rotate around Y by 90 degrees
        int width = schematic.getWidth();
        int height = schematic.getHeight();
        int length = schematic.getLength();
        // The new width is the old length and the new length is the old width, so the remapped
        // coordinates below stay in range.
        ISchematic rotatedSchematic = new Schematic(schematic.getIcon() != null ? schematic.getIcon().func_77946_l() : new ItemStack(Blocks.field_150349_c), length, height, width);

        MBlockPos pos = new MBlockPos();
        for (int y = 0; y < height; y++) {
            for (int z = 0; z < length; z++) {
                for (int x = 0; x < width; x++) {
                    pos.set(x, y, z);
                    IBlockState blockState = schematic.getBlockState(pos);

                    // Example with width 3 and length 2: (0,y,0) goes to (1,y,0) and (2,y,1) goes
                    // to (0,y,2). y never changes.
                    int newX = length - 1 - z;
                    int newY = y;
                    int newZ = x;

                    rotatedSchematic.setBlockState(new BlockPos(newX, newY, newZ), blockState);
                }
            }
        }



        // Tile entities are placed from their own stored position rather than the loop counters,
        // using the same shape of formula as newX, newY and newZ. Each is updated with that
        // position before it is set.
        for (TileEntity te : schematic.getTileEntities()) {
            BlockPos tPos = te.func_174877_v();
            int tx = length - 1 - tPos.func_177952_p();
            int ty = tPos.func_177956_o();
            int tz = tPos.func_177958_n();

            BlockPos newTPos = new BlockPos(tx, ty, tz);

            te.func_174878_a(newTPos);

            rotatedSchematic.setTileEntity(newTPos, te);
        }

        return rotatedSchematic;
    }
}
