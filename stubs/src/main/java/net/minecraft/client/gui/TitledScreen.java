// Stand-in helper (plain host behaviour for AitoClient; not the real game): the vanilla screens the mod opens but never looks into, each a titled screen with Done back to its parent.
package net.minecraft.client.gui;

import java.io.IOException;

class TitledScreen extends GuiScreen {
    protected final GuiScreen parentScreen;
    private final String title;

    TitledScreen(GuiScreen parent, String title) { this.parentScreen = parent; this.title = title; }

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
        // No default background is drawn first, as the real screens do.
        func_73732_a(field_146289_q, title, field_146294_l / 2, 20, 0xFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
