/*
 * Holds one File and offers Load or Cancel, both as buttons and as keys. Every path ends by
 * closing the screen, and only Load or Enter call load(). load() hands the file to the first
 * SchematicaModule among the registered modules, switching it on beforehand.
 */
package com.taldavo.client.gui;

import com.taldavo.client.module.Module;
import com.taldavo.client.module.ModuleManager;
import com.taldavo.client.module.SchematicaModule;

import java.io.File;
import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;

/**
 * Asks before loading one schematic file. Load (or Enter) hands it to the schematic module, which
 * places it at the player, and closes; Cancel (or Escape) just closes.
 */
public class PasteGui extends GuiScreen {

    private final File file;

    public PasteGui(File file) {
        this.file = file;
    }

    @Override
    public void func_73866_w_() {
        field_146292_n.clear();
        // Button id 0 is Load and id 1 is Cancel; func_146284_a tells them apart by that id.
        field_146292_n.add(new GuiButton(0, field_146294_l / 2 - 100, field_146295_m / 2 + 10, 95, 20, "Load"));
        field_146292_n.add(new GuiButton(1, field_146294_l / 2 + 5, field_146295_m / 2 + 10, 95, 20, "Cancel"));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 0) load();
        // Any button closes the screen; Cancel just closes it without loading.
        field_146297_k.func_147108_a(null);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        boolean enter = keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER;
        if (enter) load();
        if (enter || keyCode == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(null);
    }

    private void load() {
        // With no SchematicaModule registered, nothing is loaded and the screen still closes.
        for (Module m : ModuleManager.getInstance().getModules()) {
            // isEnabled also needs the server's cap. So when the cap forbids the module and the
            // local flag is already on, setEnabled(true) changes nothing.
            if (m instanceof SchematicaModule) {
                // The module is switched on first so the loaded schematic is drawn.
                if (!m.isEnabled()) m.setEnabled(true);
                ((SchematicaModule) m).loadSchematic(file);
                return;
            }
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        func_73732_a(field_146289_q, "Load schematic", field_146294_l / 2, field_146295_m / 2 - 30, 0xFFFFFF);
        // The size is whole kibibytes rounded down and never below 1: 500 bytes shows 1 KB, 2047
        // shows 1 and 2048 shows 2.
        func_73732_a(field_146289_q, file.getName() + " (" + Math.max(1, file.length() / 1024) + " KB)",
                field_146294_l / 2, field_146295_m / 2 - 16, 0xAAAAAA);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
