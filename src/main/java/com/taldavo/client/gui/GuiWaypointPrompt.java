/*
 * Shows one focused text field and waits for a key. Enter passes the typed text to the first
 * WaypointsModule found and closes the screen, Escape closes it, and any other key goes to the
 * field. Key repeat is on while the screen is open and off once it closes.
 */
package com.taldavo.client.gui;

import com.taldavo.client.module.Module;
import com.taldavo.client.module.ModuleManager;
import com.taldavo.client.module.WaypointsModule;

import java.io.IOException;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

import org.lwjgl.input.Keyboard;

/**
 * Name prompt of the "Add Waypoint Here" key: Enter adds a waypoint at the player with the typed
 * name (an empty name gets an automatic one), Escape cancels.
 */
public class GuiWaypointPrompt extends GuiScreen {

    private GuiTextField nameField;

    @Override
    public void func_73866_w_() {
        // Held keys repeat while typing; func_146281_b turns this back off.
        Keyboard.enableRepeatEvents(true);
        // The field is 200 by 20 and centred: its left edge is 100 left of the middle and its top
        // 10 above it.
        nameField = new GuiTextField(0, field_146289_q, field_146294_l / 2 - 100, field_146295_m / 2 - 10, 200, 20);
        nameField.func_146203_f(32);
        nameField.func_146195_b(true);
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public void func_73876_c() {
        nameField.func_146178_a();
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) {
            // Only the first WaypointsModule is used. With none registered nothing is added, but
            // the screen still closes.
            for (Module m : ModuleManager.getInstance().getModules()) {
                if (m instanceof WaypointsModule) {
                    // A null colour gives the module's default.
                    ((WaypointsModule) m).addAtCurrentPosition(nameField.func_146179_b(), null);
                    break;
                }
            }
            field_146297_k.func_147108_a(null);
        } else if (keyCode == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(null);
        } else {
            // Every other key, editing keys included, goes to the text field.
            nameField.func_146201_a(typedChar, keyCode);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        nameField.func_146192_a(mouseX, mouseY, mouseButton);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        // The title sits 26 above the centre, the field spans from 10 above to 10 below it, and
        // the hint sits 16 below, so the three rows never overlap.
        func_73732_a(field_146289_q, "New waypoint name", field_146294_l / 2, field_146295_m / 2 - 26, 0xFFFFFF);
        nameField.func_146194_f();
        func_73732_a(field_146289_q, "Enter: add here   Esc: cancel", field_146294_l / 2, field_146295_m / 2 + 16, 0xAAAAAA);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
