/*
 * Watches key input and opens a schematic browser screen when LEFT CTRL and PERIOD go down
 * together, provided the module is enabled and a player exists. The screen lists .schematic and
 * .schem files, sorted, from a schematics folder. A scrolling list inside the screen writes the
 * clicked row into the screen's selectedIndex, which the Load button reads. Load finds the first
 * SchematicaModule among the registered modules, enables it if needed, passes it the file and
 * closes the screen. Cancel only closes it.
 */
package com.taldavo.client.module;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiSlot;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;

import org.lwjgl.input.Keyboard;

/**
 * Provides a GUI for loading .schematic files from the {@code /schematics/}
 * directory.
 *
 * <p>When the module is enabled, pressing LEFT CTRL + PERIOD opens the
 * schematic browser. Selecting a file and clicking "Load" delegates to
 * {@link SchematicaModule#loadSchematic(File)}.
 */
public class SchemLoadModule extends Module {

    /** Tracks previous-frame key state to detect rising edges. */
    private boolean keyWasDown = false;

    public SchemLoadModule() {
        super("Schem Loader", "GUI to load .schematic files", ModuleCategory.SCHEMATIC, "schem_load.png");
    }

    /**
     * Handles the hotkey (LCONTROL + PERIOD) to open the schematic load GUI.
     * Opens the GUI on the rising edge of the key combo.
     */
    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        if (!isEnabled()) return;

        Minecraft mc = Minecraft.func_71410_x();
        // Returns early while the player field is null, so the browser cannot open in that state.
        if (mc.field_71439_g == null) return;

        boolean down = Keyboard.isKeyDown(Keyboard.KEY_PERIOD)
                    && Keyboard.isKeyDown(Keyboard.KEY_LCONTROL);

        // The screen opens only on the event where the combo changes from up to down. While both
        // keys stay held, keyWasDown stays true and nothing reopens.
        if (down && !keyWasDown) {
            mc.func_147108_a(new GuiSchematicLoad());
        }

        // Releasing either key stores false here, which re-arms the next press.
        keyWasDown = down;
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * A simple file-browser GUI that lists .schematic files found in the
     * {@code /schematics/} directory and passes the chosen file to
     * {@link SchematicaModule}.
     */
    public static class GuiSchematicLoad extends GuiScreen {
        private SchematicSlot schematicSlot;
        private File schematicDir;
        private List<File> schematicFiles = new ArrayList<>();
        private int selectedIndex = -1;

        @Override
        public void func_73866_w_() {
            // The folder is created when absent, so an empty list shows a zero count.
            schematicDir = new File(Minecraft.func_71410_x().field_71412_D, "schematics");
            if (!schematicDir.exists()) schematicDir.mkdirs();

            // Collect only .schematic / .schem files
            File[] files = schematicDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.toLowerCase().endsWith(".schematic")
                        || name.toLowerCase().endsWith(".schem");
                }
            });

            // The file list is rebuilt each time this method runs, so repeated calls do not
            // duplicate entries.
            schematicFiles.clear();
            // File.listFiles returns null on an I/O error or when the path is not a directory,
            // which leaves the list empty.
            if (files != null) {
                // Arrays.sort on File orders by abstract path name, so entries appear
                // alphabetically by path.
                Arrays.sort(files);
                schematicFiles.addAll(Arrays.asList(files));
            }

            this.schematicSlot = new SchematicSlot(this.field_146297_k, this);
            // Button ids 0 and 1 are the ids func_146284_a checks. Load must be the first button
            // added, because a double click fetches the button at index 0.
            this.field_146292_n.add(new GuiButton(0, this.field_146294_l / 2 - 100, this.field_146295_m - 30, 95, 20, "Load"));
            this.field_146292_n.add(new GuiButton(1, this.field_146294_l / 2 + 5, this.field_146295_m - 30, 95, 20, "Cancel"));
        }

        @Override
        protected void func_146284_a(GuiButton button) {
            // With nothing selected (index -1) or an index past the list, Load does nothing and
            // the screen stays open.
            if (button.field_146127_k == 0 && selectedIndex >= 0 && selectedIndex < schematicFiles.size()) {
                File file = schematicFiles.get(selectedIndex);
                // Delegate file loading to the SchematicaModule
                SchematicaModule schemMod = null;
                // Only the first SchematicaModule in module order is used.
                for (Module m : ModuleManager.getInstance().getModules()) {
                    if (m instanceof SchematicaModule) {
                        schemMod = (SchematicaModule) m;
                        break;
                    }
                }
                // When no SchematicaModule is registered, the screen still closes without loading
                // anything.
                if (schemMod != null) {
                    if (!schemMod.isEnabled()) schemMod.setEnabled(true);
                    schemMod.loadSchematic(file);
                }
                this.field_146297_k.func_147108_a(null);
            } else if (button.field_146127_k == 1) {
                this.field_146297_k.func_147108_a(null);
            }
        }

        @Override
        public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
            this.func_146276_q_();
            this.schematicSlot.func_148128_a(mouseX, mouseY, partialTicks);
            this.func_73732_a(this.field_146289_q, "Load Schematic", this.field_146294_l / 2, 10, 0xFFFFFF);
            this.func_73732_a(this.field_146289_q, schematicFiles.size() + " file(s) in /schematics/", this.field_146294_l / 2, 22, 0xAAAAAA);
            super.func_73863_a(mouseX, mouseY, partialTicks);
        }

        @Override
        public void func_146274_d() throws IOException {
            super.func_146274_d();
            // Mouse input is forwarded to the list after the screen's own handling, so wheel
            // scrolling and row clicks reach it.
            this.schematicSlot.func_178039_p();
        }

        /** Scrollable slot that renders each schematic file name. */
        private class SchematicSlot extends GuiSlot {
            private final GuiSchematicLoad parent;

            public SchematicSlot(Minecraft mc, GuiSchematicLoad parent) {
                // The list spans from y 36 to 40 pixels above the bottom with 18-pixel rows. This
                // keeps it clear of the title lines at y 10 and 22 and the buttons at height minus
                // 30.
                super(mc, parent.field_146294_l, parent.field_146295_m, 36, parent.field_146295_m - 40, 18);
                this.parent = parent;
            }

            @Override
            protected int func_148127_b() { return parent.schematicFiles.size(); }

            @Override
            protected void func_148144_a(int index, boolean doubleClick, int mouseX, int mouseY) {
                // A single click only selects. A double click runs the same Load path, so the same
                // bounds check applies.
                parent.selectedIndex = index;
                if (doubleClick) {
                    parent.func_146284_a(parent.field_146292_n.get(0));
                }
            }

            @Override
            protected boolean func_148131_a(int index) { return index == parent.selectedIndex; }

            @Override
            protected void func_148123_a() { }

            @Override
            protected void func_180791_a(int index, int x, int y, int slotHeight, int mouseX, int mouseY) {
                // Guards against a row index outside the current file list.
                if (index >= 0 && index < parent.schematicFiles.size()) {
                    // Show just the filename, not the full path
                    String name = parent.schematicFiles.get(index).getName();
                    // The selected row is drawn yellow and every other row white.
                    parent.func_73731_b(parent.field_146289_q, name, x + 2, y + 2, index == parent.selectedIndex ? 0xFFFF55 : 0xFFFFFF);
                }
            }
        }
    }
}
