package com.taldavo.client.deps.schematica.client.util;

import com.taldavo.client.deps.lunatriuscore.util.math.MBlockPos;
import com.taldavo.client.deps.schematica.api.ISchematic;
import com.taldavo.client.deps.schematica.world.storage.Schematic;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;

public class FlipHelper {
    public static ISchematic flip(ISchematic schematic, EnumFacing axis) {
        // flip the axis in the new schematic
        int width = schematic.getWidth();
        int height = schematic.getHeight();
        int length = schematic.getLength();
        ISchematic flippedSchematic = new Schematic(schematic.getIcon() != null ? schematic.getIcon().func_77946_l() : new ItemStack(Blocks.field_150349_c), width, height, length);

        MBlockPos pos = new MBlockPos();
        for (int y = 0; y < height; y++) {
            for (int z = 0; z < length; z++) {
                for (int x = 0; x < width; x++) {
                    pos.set(x, y, z);
                    IBlockState blockState = schematic.getBlockState(pos);

                    int newx = x;
                    int newy = y;
                    int newz = z;

                    switch (axis.func_176740_k()) {
                        case X: newx = width - 1 - x; break;
                        case Y: newy = height - 1 - y; break;
                        case Z: newz = length - 1 - z; break;
                    }

                    flippedSchematic.setBlockState(new BlockPos(newx, newy, newz), blockState);
                }
            }
        }

        return flippedSchematic;
    }
}
