// Replacement for Schematica's SchematicFormat (relocated outside code, written from AitoClient's callers): reads and writes .schematic files (gzip NBT, "Alpha" materials).
package com.taldavo.client.deps.schematica.world.schematic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.taldavo.client.deps.schematica.api.ISchematic;
import com.taldavo.client.deps.schematica.world.storage.Schematic;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockPos;

public class SchematicFormat {
    private static final Logger LOGGER = LogManager.getLogger("Schematica");
    private static final int TAG_COMPOUND = 10;

    /** The schematic in the file, or null when it cannot be read (the reason is logged). */
    public static ISchematic readFromFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return readFromNBT(CompressedStreamTools.func_74796_a(in));
        } catch (Exception e) {
            LOGGER.error("Failed to read schematic {}", file, e);
            return null;
        }
    }

    public static boolean writeToFile(File file, ISchematic schematic) {
        try (OutputStream out = new FileOutputStream(file)) {
            CompressedStreamTools.func_74799_a(writeToNBT(schematic), out);
            return true;
        } catch (Exception e) {
            LOGGER.error("Failed to write schematic {}", file, e);
            return false;
        }
    }

    /**
     * Schematica picks a registered reader by the Materials value, but only Alpha is read here.
     * Its SchematicaMapping id table, Icon and Entities tags are ignored, so ids go straight to
     * this game's block registry and the icon is always the same fixed item.
     */
    private static ISchematic readFromNBT(NBTTagCompound tag) throws Exception {
        String materials = tag.func_74779_i("Materials");
        if (!"Alpha".equals(materials) || !tag.func_74764_b("Blocks")) {
            throw unsupported(materials.isEmpty() ? "unknown" : materials);
        }
        int width = tag.func_74765_d("Width");
        int height = tag.func_74765_d("Height");
        int length = tag.func_74765_d("Length");
        byte[] blocks = tag.func_74770_j("Blocks");
        byte[] data = tag.func_74770_j("Data");
        byte[] add = tag.func_74770_j("AddBlocks");

        Schematic schematic = new Schematic(new ItemStack(Blocks.field_150349_c), width, height, length);
        for (int y = 0; y < height; y++) {
            for (int z = 0; z < length; z++) {
                for (int x = 0; x < width; x++) {
                    int i = (y * length + z) * width + x;
                    int id = blocks[i] & 0xFF;
                    if ((i >> 1) < add.length) {
                        id |= ((i & 1) == 0 ? (add[i >> 1] >> 4) & 0xF : add[i >> 1] & 0xF) << 8;
                    }
                    Block block = Block.func_149729_e(id);
                    if (block == null || block == Blocks.field_150350_a) continue;
                    schematic.setBlockState(new BlockPos(x, y, z), block.func_176203_a(data[i] & 0xF));
                }
            }
        }

        NBTTagList tileEntities = tag.func_150295_c("TileEntities", TAG_COMPOUND);
        for (int i = 0; i < tileEntities.func_74745_c(); i++) {
            TileEntity te = TileEntity.func_145827_c(tileEntities.func_150305_b(i));
            if (te != null) schematic.setTileEntity(te.func_174877_v(), te);
        }
        return schematic;
    }

    /**
     * Unlike Schematica's Alpha writer, this writes no icon and no id mapping, and Entities is
     * always an empty list.
     */
    private static NBTTagCompound writeToNBT(ISchematic schematic) {
        int width = schematic.getWidth(), height = schematic.getHeight(), length = schematic.getLength();
        int size = width * height * length;
        byte[] blocks = new byte[size];
        byte[] data = new byte[size];
        byte[] add = new byte[(size + 1) >> 1];
        boolean hasAdd = false;
        for (int y = 0; y < height; y++) {
            for (int z = 0; z < length; z++) {
                for (int x = 0; x < width; x++) {
                    int i = (y * length + z) * width + x;
                    IBlockState state = schematic.getBlockState(new BlockPos(x, y, z));
                    Block block = state.func_177230_c();
                    int id = Block.func_149682_b(block);
                    blocks[i] = (byte) id;
                    data[i] = (byte) (block.func_176201_c(state) & 0xF);
                    if (id > 0xFF) {
                        hasAdd = true;
                        add[i >> 1] |= (byte) ((i & 1) == 0 ? ((id >> 8) & 0xF) << 4 : (id >> 8) & 0xF);
                    }
                }
            }
        }

        NBTTagList tileEntities = new NBTTagList();
        for (TileEntity te : schematic.getTileEntities()) {
            NBTTagCompound teTag = new NBTTagCompound();
            te.func_145841_b(teTag);
            tileEntities.func_74742_a(teTag);
        }

        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74777_a("Width", (short) width);
        tag.func_74777_a("Height", (short) height);
        tag.func_74777_a("Length", (short) length);
        tag.func_74778_a("Materials", "Alpha");
        tag.func_74773_a("Blocks", blocks);
        tag.func_74773_a("Data", data);
        if (hasAdd) tag.func_74773_a("AddBlocks", add);
        tag.func_74782_a("TileEntities", tileEntities);
        tag.func_74782_a("Entities", new NBTTagList());
        return tag;
    }

    /**
     * The mod's own UnsupportedFormatException of this package; it ships in the mod, not in this jar, so it is
     * made by name at run time.
     */
    private static Exception unsupported(String format) throws ReflectiveOperationException {
        return (Exception) Class.forName(SchematicFormat.class.getPackage().getName() + ".UnsupportedFormatException")
            .getConstructor(String.class).newInstance(format);
    }
}
