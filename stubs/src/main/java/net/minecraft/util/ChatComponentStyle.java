// Stand-in for Minecraft 1.8.9 net.minecraft.util.ChatComponentStyle (plain host behaviour for AitoClient; not the real game).
package net.minecraft.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ChatComponentStyle implements IChatComponent {
    protected List<IChatComponent> field_150264_a = new ArrayList<>();
    private ChatStyle field_150263_b;

    public IChatComponent func_150257_a(IChatComponent sibling) {
        sibling.func_150256_b().func_150221_a(func_150256_b());
        field_150264_a.add(sibling);
        return this;
    }
    public List<IChatComponent> func_150253_a() { return field_150264_a; }
    public IChatComponent func_150258_a(String text) { return func_150257_a(new ChatComponentText(text)); }
    public IChatComponent func_150255_a(ChatStyle style) {
        field_150263_b = style;
        for (IChatComponent s : field_150264_a) s.func_150256_b().func_150221_a(func_150256_b());
        return this;
    }
    public ChatStyle func_150256_b() {
        if (field_150263_b == null) {
            field_150263_b = new ChatStyle();
            for (IChatComponent s : field_150264_a) s.func_150256_b().func_150221_a(field_150263_b);
        }
        return field_150263_b;
    }

    /** This component and all its siblings, depth first. */
    public Iterator<IChatComponent> iterator() {
        List<IChatComponent> all = new ArrayList<>();
        all.add(this);
        // The sibling objects themselves are yielded here, while Minecraft's iterator yields deep
        // copies of them with their styles flattened.
        for (IChatComponent s : field_150264_a) for (IChatComponent c : s) all.add(c);
        return all.iterator();
    }
    public final String func_150260_c() {
        StringBuilder sb = new StringBuilder();
        for (IChatComponent c : this) sb.append(c.func_150261_e());
        return sb.toString();
    }
    public final String func_150254_d() {
        StringBuilder sb = new StringBuilder();
        for (IChatComponent c : this) {
            sb.append(c.func_150256_b().func_150218_j()).append(c.func_150261_e()).append(EnumChatFormatting.RESET);
        }
        return sb.toString();
    }
    protected void copyStyleAndSiblingsTo(IChatComponent copy) {
        copy.func_150255_a(func_150256_b().func_150232_l());
        for (IChatComponent s : field_150264_a) copy.func_150257_a(s.func_150259_f());
    }
    /**
     * Gives the plain text, while Minecraft prints the component's fields.
     */
    @Override public String toString() { return func_150260_c(); }
}
