// Replacement for Schematica's SchematicWorld (relocated outside code, written from AitoClient's callers): a placed schematic with its view state.
package com.taldavo.client.deps.schematica.client.world;

import java.util.List;

import com.taldavo.client.deps.lunatriuscore.util.math.MBlockPos;
import com.taldavo.client.deps.schematica.api.ISchematic;
import com.taldavo.client.deps.schematica.client.gui.MaterialListGui;

import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockPos;

/**
 * This is a plain object, unlike Schematica's SchematicWorld, which extends the client world class
 * so the schematic can be rendered as a world.
 */
public class SchematicWorld {
    public enum LayerMode {
        ALL("All"),
        SINGLE_LAYER("Single Layer"),
        ALL_BELOW("All Below");

        public final String name;

        LayerMode(String name) {
            this.name = name;
        }

        public static LayerMode next(LayerMode mode) {
            LayerMode[] values = values();
            return values[(mode.ordinal() + 1) % values.length];
        }
    }

    private ISchematic schematic;
    /** World position of the schematic's (0, 0, 0) corner. */
    public final MBlockPos position = new MBlockPos();
    public boolean isRendering = true;
    public LayerMode layerMode = LayerMode.ALL;
    public int renderingLayer = 0;

    public SchematicWorld(ISchematic schematic) {
        this.schematic = schematic;
        // Publishing itself here is what the material list counts from, so the most recently
        // constructed instance is the one listed.
        MaterialListGui.schematic = this;
    }

    public ISchematic getSchematic() {
        return this.schematic;
    }

    public void setSchematic(ISchematic schematic) {
        this.schematic = schematic;
    }

    public void toggleRendering() {
        this.isRendering = !this.isRendering;
    }

    public boolean isInside(BlockPos pos) {
        int x = pos.func_177958_n(), y = pos.func_177956_o(), z = pos.func_177952_p();
        return x >= 0 && y >= 0 && z >= 0 && x < getWidth() && y < getHeight() && z < getLength();
    }

    public IBlockState getBlockState(BlockPos pos) {
        return this.schematic.getBlockState(pos);
    }

    public TileEntity getTileEntity(BlockPos pos) {
        return this.schematic.getTileEntity(pos);
    }

    public List<TileEntity> getTileEntities() {
        return this.schematic.getTileEntities();
    }

    public int getWidth() {
        return this.schematic.getWidth();
    }

    public int getHeight() {
        return this.schematic.getHeight();
    }

    public int getLength() {
        return this.schematic.getLength();
    }
}
