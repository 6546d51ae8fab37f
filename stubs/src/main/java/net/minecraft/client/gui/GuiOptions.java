// Stand-in for Minecraft 1.8.9 net.minecraft.client.gui.GuiOptions (plain host behaviour for AitoClient; not the real game): a titled screen with Done back to its parent.
package net.minecraft.client.gui;

import java.io.IOException;

public class GuiOptions extends GuiScreen {
    protected final GuiScreen parentScreen;

    public GuiOptions(GuiScreen parent, net.minecraft.client.settings.GameSettings settings) { this.parentScreen = parent; }

    @Override
    public void func_73866_w_() {
        field_146292_n.add(new GuiButton(200, field_146294_l / 2 - 100, field_146295_m - 28, "Done"));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (button.field_146127_k == 200) field_146297_k.func_147108_a(parentScreen);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == 1) field_146297_k.func_147108_a(parentScreen);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_73732_a(field_146289_q, "Options", field_146294_l / 2, 20, 0xFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
