// Stand-in for Minecraft 1.8.9 net.minecraft.client.gui.GuiMainMenu (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.gui;

import java.io.IOException;

/**
 * No Mods or Languages button is added here, and no logo or splash is drawn, unlike the Forge main
 * menu.
 */
public class GuiMainMenu extends GuiScreen {
    @Override
    public void func_73866_w_() {
        int y = field_146295_m / 4 + 48;
        field_146292_n.add(new GuiButton(1, field_146294_l / 2 - 100, y, "Singleplayer"));
        field_146292_n.add(new GuiButton(2, field_146294_l / 2 - 100, y + 24, "Multiplayer"));
        field_146292_n.add(new GuiButton(0, field_146294_l / 2 - 100, y + 72 + 12, 98, 20, "Options..."));
        field_146292_n.add(new GuiButton(4, field_146294_l / 2 + 2, y + 72 + 12, 98, 20, "Quit Game"));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (button.field_146127_k == 0) field_146297_k.func_147108_a(new GuiOptions(this, field_146297_k.field_71474_y));
        if (button.field_146127_k == 1) field_146297_k.func_147108_a(new GuiSelectWorld(this));
        if (button.field_146127_k == 2) field_146297_k.func_147108_a(new GuiMultiplayer(this));
        // This only prints a line, where the real menu shuts the game down.
        if (button.field_146127_k == 4) System.out.println("[QUIT] requested from the main menu");
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_73731_b(field_146289_q, "Minecraft 1.8.9", 2, field_146295_m - 10, -1);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {}

    @Override
    public boolean func_73868_f() { return false; }
}
