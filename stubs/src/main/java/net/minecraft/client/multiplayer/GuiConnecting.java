// Stand-in for Minecraft 1.8.9 net.minecraft.client.multiplayer.GuiConnecting (plain host behaviour for AitoClient; not the real game): names the target; the host performs the join.
package net.minecraft.client.multiplayer;

import java.io.IOException;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

public class GuiConnecting extends GuiScreen {
    private final GuiScreen field_146374_i;
    public final ServerData serverData;

    public GuiConnecting(GuiScreen parent, Minecraft mc, ServerData data) {
        this.field_146297_k = mc;
        this.field_146374_i = parent;
        this.serverData = data;
        mc.func_71403_a(null);
        mc.func_71351_a(data);
        // Only prints the address, whereas Minecraft's GuiConnecting opens the connection on its
        // own thread.
        System.out.println("[CONNECT] " + data.field_78845_b);
    }

    @Override
    public void func_73866_w_() {
        field_146292_n.add(new GuiButton(0, field_146294_l / 2 - 100, field_146295_m / 4 + 132, "Cancel"));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Only returns to the parent screen; Minecraft's GuiConnecting also closes the connection.
        if (button.field_146127_k == 0) field_146297_k.func_147108_a(field_146374_i);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {}

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Always this text, while Minecraft switches messages once a connection exists.
        func_73732_a(field_146289_q, "Connecting to the server...", field_146294_l / 2, field_146295_m / 2 - 50, 0xFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
