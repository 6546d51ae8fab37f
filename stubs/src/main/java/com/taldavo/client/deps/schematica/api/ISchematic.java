// Replacement for Schematica's ISchematic (relocated outside code, written from AitoClient's callers).
package com.taldavo.client.deps.schematica.api;

import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockPos;

/**
 * Unlike Schematica's ISchematic, this declares no entity methods and no setIcon.
 */
public interface ISchematic {
    IBlockState getBlockState(BlockPos pos);

    boolean setBlockState(BlockPos pos, IBlockState state);

    TileEntity getTileEntity(BlockPos pos);

    List<TileEntity> getTileEntities();

    void setTileEntity(BlockPos pos, TileEntity tileEntity);

    ItemStack getIcon();

    int getWidth();

    int getHeight();

    int getLength();
}
