// Stand-in for Minecraft 1.8.9 net.minecraft.util.ChatComponentTranslation (plain host behaviour for AitoClient; not the real game).
package net.minecraft.util;

public class ChatComponentTranslation extends ChatComponentStyle {
    private final String field_150276_d;
    private final Object[] field_150277_e;

    public ChatComponentTranslation(String key, Object... args) {
        this.field_150276_d = key;
        this.field_150277_e = args;
        for (Object a : args) if (a instanceof IChatComponent) ((IChatComponent) a).func_150256_b().func_150221_a(func_150256_b());
    }

    public String func_150268_i() { return field_150276_d; }
    public Object[] func_150271_j() { return field_150277_e; }

    /** No language table here: the key itself is the pattern ("%s" filled in), else the key followed by its arguments. */
    public String func_150261_e() {
        Object[] plain = new Object[field_150277_e.length];
        for (int i = 0; i < plain.length; i++) {
            Object a = field_150277_e[i];
            plain[i] = a instanceof IChatComponent ? ((IChatComponent) a).func_150260_c() : String.valueOf(a);
        }
        if (field_150276_d.contains("%")) {
            // This uses String.format, not the game's own placeholder parser, and a pattern that
            // String.format rejects falls through to the key-plus-arguments text.
            try { return String.format(field_150276_d, plain); } catch (RuntimeException ignored) { }
        }
        StringBuilder sb = new StringBuilder(field_150276_d);
        for (Object p : plain) sb.append(' ').append(p);
        return sb.toString();
    }
    public ChatComponentTranslation func_150259_f() {
        Object[] args = new Object[field_150277_e.length];
        for (int i = 0; i < args.length; i++) {
            Object a = field_150277_e[i];
            args[i] = a instanceof IChatComponent ? ((IChatComponent) a).func_150259_f() : a;
        }
        ChatComponentTranslation copy = new ChatComponentTranslation(field_150276_d, args);
        copyStyleAndSiblingsTo(copy);
        return copy;
    }
}
