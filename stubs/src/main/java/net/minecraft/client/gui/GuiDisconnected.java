// Stand-in for Minecraft 1.8.9 net.minecraft.client.gui.GuiDisconnected (plain host behaviour for AitoClient; not the real game): the reason, the message and a button back to the server list.
package net.minecraft.client.gui;

import java.io.IOException;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.IChatComponent;

public class GuiDisconnected extends GuiScreen {
    private final String field_146306_a;
    private final IChatComponent field_146304_f;
    private final GuiScreen field_146307_h;

    public GuiDisconnected(GuiScreen parent, String reasonKey, IChatComponent message) {
        this.field_146307_h = parent;
        this.field_146306_a = I18n.func_135052_a(reasonKey);
        this.field_146304_f = message;
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {}

    @Override
    public void func_73866_w_() {
        // The label is fixed text, and the message is one unwrapped line; Minecraft wraps it and
        // puts the button below the wrapped lines.
        field_146292_n.add(new GuiButton(0, field_146294_l / 2 - 100, field_146295_m / 2 + field_146289_q.field_78288_b * 2, "Back to server list"));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (button.field_146127_k == 0) field_146297_k.func_147108_a(field_146307_h);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        func_73732_a(field_146289_q, field_146306_a, field_146294_l / 2, field_146295_m / 2 - field_146289_q.field_78288_b * 2, 0xAAAAAA);
        func_73732_a(field_146289_q, field_146304_f.func_150254_d(), field_146294_l / 2, field_146295_m / 2, 0xFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
