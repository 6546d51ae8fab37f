// Stand-in for Minecraft 1.8.9 net.minecraft.util.ChatComponentText (plain host behaviour for AitoClient; not the real game).
package net.minecraft.util;

public class ChatComponentText extends ChatComponentStyle {
    private final String field_150267_b;

    public ChatComponentText(String text) { this.field_150267_b = text; }

    public String func_150265_g() { return field_150267_b; }
    public String func_150261_e() { return field_150267_b; }
    public ChatComponentText func_150259_f() {
        ChatComponentText copy = new ChatComponentText(field_150267_b);
        copyStyleAndSiblingsTo(copy);
        return copy;
    }
}
