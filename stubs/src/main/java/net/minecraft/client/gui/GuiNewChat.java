// Stand-in for Minecraft 1.8.9 net.minecraft.client.gui.GuiNewChat (plain host behaviour for AitoClient; not the real game): keeps lines, prints each as "[CHAT] text".
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.util.IChatComponent;

public class GuiNewChat extends Gui {
    private final Minecraft field_146247_f;
    private final List<String> field_146248_g = new ArrayList<>();
    /**
     * Chat lines are kept unwrapped, and nothing draws them.
     */
    private final List<IChatComponent> field_146252_h = new ArrayList<>();

    public GuiNewChat(Minecraft mc) { this.field_146247_f = mc; }

    /** printChatMessage. */
    public void func_146227_a(IChatComponent component) {
        field_146252_h.add(0, component);
        if (field_146252_h.size() > 100) field_146252_h.remove(field_146252_h.size() - 1);
        // Each line goes to standard output.
        System.out.println("[CHAT] " + component.func_150260_c());
    }

    /** getSentMessages. */
    public List<String> func_146238_c() { return field_146248_g; }

    /** addToSentMessages. */
    public void func_146239_a(String message) {
        if (field_146248_g.isEmpty() || !field_146248_g.get(field_146248_g.size() - 1).equals(message)) field_146248_g.add(message);
    }

    /** clearChatMessages. */
    public void func_146231_a() {
        field_146252_h.clear();
        field_146248_g.clear();
    }

    /** The kept chat lines, newest first. */
    public List<IChatComponent> getChatLines() { return field_146252_h; }
}
