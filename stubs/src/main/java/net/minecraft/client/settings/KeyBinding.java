// Stand-in for Minecraft 1.8.9 net.minecraft.client.settings.KeyBinding (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The host feeds keys as vanilla does: {@link #func_74510_a} (state) and {@link #func_74507_a} (one press). */
public class KeyBinding implements Comparable<KeyBinding> {
    private static final List<KeyBinding> field_74516_a = new ArrayList<>();
    private static final Map<Integer, KeyBinding> field_74514_b = new HashMap<>();

    private final String field_74515_c;
    private final int field_151472_e;
    private final String field_151471_f;
    private int field_74512_d;
    private boolean field_74513_e;
    private int field_151474_i;

    public KeyBinding(String description, int keyCode, String category) {
        this.field_74515_c = description;
        this.field_74512_d = keyCode;
        this.field_151472_e = keyCode;
        this.field_151471_f = category;
        field_74516_a.add(this);
        field_74514_b.put(keyCode, this);
    }

    /** onTick: one press of the key. */
    public static void func_74507_a(int keyCode) {
        if (keyCode == 0) return;
        KeyBinding kb = field_74514_b.get(keyCode);
        if (kb != null) ++kb.field_151474_i;
    }

    /** setKeyBindState. */
    public static void func_74510_a(int keyCode, boolean pressed) {
        if (keyCode == 0) return;
        KeyBinding kb = field_74514_b.get(keyCode);
        if (kb != null) kb.field_74513_e = pressed;
    }

    /** unPressAllKeys. */
    public static void func_74506_a() {
        for (KeyBinding kb : field_74516_a) { kb.field_74513_e = false; kb.field_151474_i = 0; }
    }

    /** resetKeyBindingArrayAndHash. */
    public static void func_74508_b() {
        field_74514_b.clear();
        for (KeyBinding kb : field_74516_a) field_74514_b.put(kb.field_74512_d, kb);
    }

    /**
     * Not in Minecraft; returns the live registry list itself, not a copy.
     */
    public static List<KeyBinding> all() { return field_74516_a; }

    public boolean func_151470_d() { return field_74513_e; }

    public boolean func_151468_f() {
        if (field_151474_i == 0) return false;
        --field_151474_i;
        return true;
    }

    public String func_151466_e() { return field_151471_f; }
    public String func_151464_g() { return field_74515_c; }
    public int func_151469_h() { return field_151472_e; }
    public int func_151463_i() { return field_74512_d; }
    public void func_151462_b(int keyCode) { this.field_74512_d = keyCode; }

    @Override
    public int compareTo(KeyBinding o) {
        // Compares the raw category and description keys; Minecraft compares their translated
        // text, so the order can differ.
        int c = field_151471_f.compareTo(o.field_151471_f);
        return c != 0 ? c : field_74515_c.compareTo(o.field_74515_c);
    }
}
