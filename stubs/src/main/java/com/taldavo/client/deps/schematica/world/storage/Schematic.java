// Replacement for Schematica's Schematic (relocated outside code, written from AitoClient's callers): block states and tile entities in memory.
package com.taldavo.client.deps.schematica.world.storage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.taldavo.client.deps.schematica.api.ISchematic;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockPos;

public class Schematic implements ISchematic {
    private final ItemStack icon;
    private final int width;
    private final int height;
    private final int length;
    /** Index (y * length + z) * width + x; null is air. */
    private final IBlockState[] states;
    private final Map<Integer, TileEntity> tileEntities = new LinkedHashMap<>();

    public Schematic(ItemStack icon, int width, int height, int length) {
        this.icon = icon;
        this.width = width;
        this.height = height;
        this.length = length;
        this.states = new IBlockState[width * height * length];
    }

    private boolean isInside(BlockPos pos) {
        int x = pos.func_177958_n(), y = pos.func_177956_o(), z = pos.func_177952_p();
        return x >= 0 && y >= 0 && z >= 0 && x < this.width && y < this.height && z < this.length;
    }

    private int index(BlockPos pos) {
        return (pos.func_177956_o() * this.length + pos.func_177952_p()) * this.width + pos.func_177958_n();
    }

    @Override
    public IBlockState getBlockState(BlockPos pos) {
        IBlockState state = isInside(pos) ? this.states[index(pos)] : null;
        return state != null ? state : Blocks.field_150350_a.func_176223_P();
    }

    @Override
    public boolean setBlockState(BlockPos pos, IBlockState state) {
        if (!isInside(pos)) return false;
        this.states[index(pos)] = state;
        return true;
    }

    @Override
    public TileEntity getTileEntity(BlockPos pos) {
        return isInside(pos) ? this.tileEntities.get(index(pos)) : null;
    }

    @Override
    public List<TileEntity> getTileEntities() {
        return new ArrayList<>(this.tileEntities.values());
    }

    @Override
    public void setTileEntity(BlockPos pos, TileEntity tileEntity) {
        if (!isInside(pos)) return;
        if (tileEntity == null) {
            this.tileEntities.remove(index(pos));
            return;
        }
        tileEntity.func_174878_a(new BlockPos(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()));
        this.tileEntities.put(index(pos), tileEntity);
    }

    @Override
    public ItemStack getIcon() {
        return this.icon;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getLength() {
        return this.length;
    }
}
