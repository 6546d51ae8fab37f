/*
 * Mirrors a schematic along one axis into a new schematic of the same size. flip reads every block
 * and tile entity of the source and maps each position to its mirror along the axis of the given
 * facing. Blocks are written into the new schematic as they are read. Tile entities are gathered
 * first and attached only after all blocks are placed, each given its new position.
 */
package com.taldavo.client.deps.schematica.client.util;

import com.taldavo.client.deps.lunatriuscore.util.math.MBlockPos;
import com.taldavo.client.deps.schematica.api.ISchematic;
import com.taldavo.client.deps.schematica.world.storage.Schematic;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;

public class FlipHelper {
    public static ISchematic flip(ISchematic schematic, EnumFacing axis) {
        // flip the axis in the new schematic
        int width = schematic.getWidth();
        int height = schematic.getHeight();
        int length = schematic.getLength();
        // The icon is the source icon passed through func_77946_l, or a stack of
        // Blocks.field_150349_c when there is none. The dimensions stay unchanged because a mirror
        // keeps the shape.
        ISchematic flippedSchematic = new Schematic(schematic.getIcon() != null ? schematic.getIcon().func_77946_l() : new ItemStack(Blocks.field_150349_c), width, height, length);

        Map<BlockPos, TileEntity> flippedTileEntities = new HashMap<BlockPos, TileEntity>();
        MBlockPos pos = new MBlockPos();
        for (int y = 0; y < height; y++) {
            for (int z = 0; z < length; z++) {
                for (int x = 0; x < width; x++) {
                    pos.set(x, y, z);
                    IBlockState blockState = schematic.getBlockState(pos);
                    TileEntity tileEntity = schematic.getTileEntity(pos);

                    int newx = x;
                    int newy = y;
                    int newz = z;

                    // Only the axis of the facing matters, so opposite facings give the same flip.
                    // Example on X with width 5: x 0 becomes 4, x 4 becomes 0 and x 2 stays put,
                    // while the other two coordinates are kept.
                    switch (axis.func_176740_k()) {
                        case X: newx = width - 1 - x; break;
                        case Y: newy = height - 1 - y; break;
                        case Z: newz = length - 1 - z; break;
                    }

                    // A fresh BlockPos is needed here because pos is reused on every iteration,
                    // while newPos is kept as a map key.
                    BlockPos newPos = new BlockPos(newx, newy, newz);
                    flippedSchematic.setBlockState(newPos, blockState);
                    if (tileEntity != null) {
                        // The mirror mapping is one-to-one, so no two entries collide in this map.
                        flippedTileEntities.put(newPos, tileEntity);
                    }
                }
            }
        }

        for (Map.Entry<BlockPos, TileEntity> entry : flippedTileEntities.entrySet()) {
            // Each tile entity gets its mirrored position before it is set, so the position it
            // stores agrees with the key it is stored under.
            entry.getValue().func_174878_a(entry.getKey());
            flippedSchematic.setTileEntity(entry.getKey(), entry.getValue());
        }

        return flippedSchematic;
    }
}
