// Replacement for Schematica's material list screen (relocated outside code, written from AitoClient's callers): block counts of the loaded schematic.
package com.taldavo.client.deps.schematica.client.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.taldavo.client.deps.lunatriuscore.util.math.BlockPosHelper;
import com.taldavo.client.deps.lunatriuscore.util.math.MBlockPos;
import com.taldavo.client.deps.schematica.client.world.SchematicWorld;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.init.Blocks;

public class MaterialListGui extends GuiScreen {
    /** The schematic last loaded (set by SchematicWorld). */
    public static SchematicWorld schematic;

    private final List<String> lines = new ArrayList<>();

    public static void open() {
        Minecraft.func_71410_x().func_147108_a(new MaterialListGui());
    }

    public MaterialListGui() {
        if (schematic == null) return;
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (MBlockPos pos : BlockPosHelper.getAllInBoxXZY(0, 0, 0, schematic.getWidth() - 1, schematic.getHeight() - 1, schematic.getLength() - 1)) {
            IBlockState state = schematic.getBlockState(pos);
            Block block = state.func_177230_c();
            if (block == Blocks.field_150350_a) continue;
            int meta = block.func_180651_a(state);
            counts.merge(block.func_149732_F() + (meta != 0 ? ":" + meta : ""), 1, Integer::sum);
        }
        counts.entrySet().stream()
            .sorted((a, b) -> b.getValue() - a.getValue())
            .forEach(e -> this.lines.add(e.getKey() + " x" + e.getValue()));
    }

    /**
     * Draws plain text lines with no scrolling, icons or buttons, unlike Schematica's material
     * list screen, which shows item icons in a scrolling list and offers saving the list to a
     * file.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        this.field_146289_q.func_175063_a("Materials", 10, 10, 0xFFFFFF);
        int y = 24;
        for (String line : this.lines) {
            this.field_146289_q.func_175063_a(line, 10, y, 0xFFFFFF);
            y += 10;
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
