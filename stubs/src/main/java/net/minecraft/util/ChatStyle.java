// Stand-in for Minecraft 1.8.9 net.minecraft.util.ChatStyle (plain host behaviour for AitoClient; not the real game).
package net.minecraft.util;

import net.minecraft.event.ClickEvent;
import net.minecraft.event.HoverEvent;

/** Unset values fall back to the parent style (the component this one was appended to). */
public class ChatStyle {
    /**
     * Unlike the game's class, this stub overrides neither equals nor hashCode, so two styles with
     * the same settings compare unequal.
     */
    private ChatStyle field_150249_a;
    private EnumChatFormatting field_150247_b;
    private Boolean field_150248_c, field_150245_d, field_150246_e, field_150243_f, field_150244_g;
    private ClickEvent field_150251_h;
    private HoverEvent field_150252_i;

    private boolean flag(Boolean own, int which) {
        if (own != null) return own;
        if (field_150249_a == null) return false;
        switch (which) {
            case 0: return field_150249_a.func_150223_b();
            case 1: return field_150249_a.func_150242_c();
            case 2: return field_150249_a.func_150236_d();
            case 3: return field_150249_a.func_150234_e();
            default: return field_150249_a.func_150233_f();
        }
    }

    public EnumChatFormatting func_150215_a() { return field_150247_b != null ? field_150247_b : field_150249_a == null ? null : field_150249_a.func_150215_a(); }
    public boolean func_150223_b() { return flag(field_150248_c, 0); }
    public boolean func_150242_c() { return flag(field_150245_d, 1); }
    public boolean func_150236_d() { return flag(field_150246_e, 2); }
    public boolean func_150234_e() { return flag(field_150243_f, 3); }
    public boolean func_150233_f() { return flag(field_150244_g, 4); }
    public ClickEvent func_150235_h() { return field_150251_h != null ? field_150251_h : field_150249_a == null ? null : field_150249_a.func_150235_h(); }
    public HoverEvent func_150210_i() { return field_150252_i != null ? field_150252_i : field_150249_a == null ? null : field_150249_a.func_150210_i(); }

    public ChatStyle func_150238_a(EnumChatFormatting c) { field_150247_b = c; return this; }
    public ChatStyle func_150227_a(Boolean b) { field_150248_c = b; return this; }
    public ChatStyle func_150217_b(Boolean b) { field_150245_d = b; return this; }
    public ChatStyle func_150225_c(Boolean b) { field_150246_e = b; return this; }
    public ChatStyle func_150228_d(Boolean b) { field_150243_f = b; return this; }
    public ChatStyle func_150237_e(Boolean b) { field_150244_g = b; return this; }
    public ChatStyle func_150241_a(ClickEvent e) { field_150251_h = e; return this; }
    public ChatStyle func_150209_a(HoverEvent e) { field_150252_i = e; return this; }
    public ChatStyle func_150221_a(ChatStyle p) { field_150249_a = p; return this; }

    /**
     * Only these eight fields are checked here, while the game's class also counts an insertion
     * string that this stub does not keep.
     */
    public boolean func_150229_g() {
        return field_150247_b == null && field_150248_c == null && field_150245_d == null && field_150246_e == null
                && field_150243_f == null && field_150244_g == null && field_150251_h == null && field_150252_i == null;
    }

    /** Section-sign codes for the effective colour and decorations. */
    public String func_150218_j() {
        if (func_150229_g()) return field_150249_a != null ? field_150249_a.func_150218_j() : "";
        StringBuilder sb = new StringBuilder();
        if (func_150215_a() != null) sb.append(func_150215_a());
        if (func_150223_b()) sb.append(EnumChatFormatting.BOLD);
        if (func_150242_c()) sb.append(EnumChatFormatting.ITALIC);
        if (func_150234_e()) sb.append(EnumChatFormatting.UNDERLINE);
        if (func_150233_f()) sb.append(EnumChatFormatting.OBFUSCATED);
        if (func_150236_d()) sb.append(EnumChatFormatting.STRIKETHROUGH);
        return sb.toString();
    }

    public ChatStyle func_150232_l() {
        ChatStyle c = new ChatStyle();
        c.field_150249_a = field_150249_a; c.field_150247_b = field_150247_b;
        c.field_150248_c = field_150248_c; c.field_150245_d = field_150245_d; c.field_150246_e = field_150246_e;
        c.field_150243_f = field_150243_f; c.field_150244_g = field_150244_g;
        c.field_150251_h = field_150251_h; c.field_150252_i = field_150252_i;
        return c;
    }
}
