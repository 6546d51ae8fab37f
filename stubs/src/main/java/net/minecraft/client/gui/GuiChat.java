// Stand-in for Minecraft 1.8.9 net.minecraft.client.gui.GuiChat (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.gui;

import java.io.IOException;
import net.minecraftforge.client.ClientCommandHandler;

public class GuiChat extends GuiScreen {
    protected GuiTextField field_146415_a;
    private final String field_146409_v;

    public GuiChat() { this(""); }

    public GuiChat(String defaultText) { this.field_146409_v = defaultText; }

    @Override
    public void func_73866_w_() {
        field_146415_a = new GuiTextField(0, field_146289_q, 4, field_146295_m - 12, field_146294_l - 4, 12);
        field_146415_a.func_146203_f(100);
        field_146415_a.func_146185_a(false);
        field_146415_a.func_146195_b(true);
        field_146415_a.func_146180_a(field_146409_v);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Tab completion, sent-history recall and chat scrolling are absent here; all other keys
        // go to the text field.
        if (keyCode == 1) {
            field_146297_k.func_147108_a(null);
        } else if (keyCode == 28 || keyCode == 156) {
            String s = field_146415_a.func_146179_b().trim();
            if (!s.isEmpty()) {
                field_146297_k.field_71456_v.func_146158_b().func_146239_a(s);
                if (field_146297_k.field_71439_g != null && ClientCommandHandler.instance.executeCommand(field_146297_k.field_71439_g, s) == 0) {
                    field_146297_k.field_71439_g.func_71165_d(s);
                }
            }
            field_146297_k.func_147108_a(null);
        } else {
            field_146415_a.func_146201_a(typedChar, keyCode);
        }
    }

    @Override
    public void func_73876_c() { field_146415_a.func_146178_a(); }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        field_146415_a.func_146194_f();
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() { return false; }
}
