// Stand-in for Minecraft 1.8.9 net.minecraft.client.gui.GuiTextField (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.gui;

public class GuiTextField extends Gui {
    private final int field_175208_g;
    private final FontRenderer field_146211_a;
    public int field_146209_f;
    public int field_146210_g;
    public final int field_146218_h;
    public final int field_146219_i;
    private String field_146216_j = "";
    private int field_146217_k = 32;
    private int field_146214_l;
    private boolean field_146215_m = true;
    private boolean field_146213_o;
    private int field_146224_r;
    private int field_146222_t = 0xE0E0E0;
    private boolean field_146226_p = true;

    public GuiTextField(int id, FontRenderer font, int x, int y, int width, int height) {
        this.field_175208_g = id;
        this.field_146211_a = font;
        this.field_146209_f = x;
        this.field_146210_g = y;
        this.field_146218_h = width;
        this.field_146219_i = height;
    }

    public void func_146178_a() { field_146214_l++; }

    public String func_146179_b() { return field_146216_j; }

    public void func_146180_a(String text) {
        field_146216_j = text.length() > field_146217_k ? text.substring(0, field_146217_k) : text;
        field_146224_r = field_146216_j.length();
    }

    /** writeText at the cursor. */
    public void func_146191_b(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) if (c != '\u00a7' && c >= ' ' && c != 127) sb.append(c);
        String add = sb.toString();
        int room = field_146217_k - field_146216_j.length();
        if (add.length() > room) add = add.substring(0, Math.max(0, room));
        field_146216_j = field_146216_j.substring(0, field_146224_r) + add + field_146216_j.substring(field_146224_r);
        field_146224_r += add.length();
    }

    /**
     * Unlike the real field, there are no ctrl shortcuts, no selection and no clipboard keys.
     */
    public boolean func_146201_a(char typedChar, int keyCode) {
        if (!field_146213_o) return false;
        switch (keyCode) {
            case 14:
                if (field_146226_p && field_146224_r > 0) {
                    field_146216_j = field_146216_j.substring(0, field_146224_r - 1) + field_146216_j.substring(field_146224_r);
                    field_146224_r--;
                }
                return true;
            case 211:
                if (field_146226_p && field_146224_r < field_146216_j.length()) {
                    field_146216_j = field_146216_j.substring(0, field_146224_r) + field_146216_j.substring(field_146224_r + 1);
                }
                return true;
            case 199: field_146224_r = 0; return true;
            case 207: field_146224_r = field_146216_j.length(); return true;
            case 203: if (field_146224_r > 0) field_146224_r--; return true;
            case 205: if (field_146224_r < field_146216_j.length()) field_146224_r++; return true;
            default:
                if (typedChar >= ' ' && typedChar != 127 && typedChar != '\u00a7') {
                    if (field_146226_p) func_146191_b(Character.toString(typedChar));
                    return true;
                }
                return false;
        }
    }

    public void func_146192_a(int mouseX, int mouseY, int mouseButton) {
        boolean inside = mouseX >= field_146209_f && mouseX < field_146209_f + field_146218_h
                && mouseY >= field_146210_g && mouseY < field_146210_g + field_146219_i;
        // The cursor stays where it was; the real field moves it to the clicked character.
        func_146195_b(inside);
    }

    public void func_146194_f() {
        if (field_146215_m) {
            func_73734_a(field_146209_f - 1, field_146210_g - 1, field_146209_f + field_146218_h + 1, field_146210_g + field_146219_i + 1, 0xFFA0A0A0);
            func_73734_a(field_146209_f, field_146210_g, field_146209_f + field_146218_h, field_146210_g + field_146219_i, 0xFF000000);
        }
        int x = field_146215_m ? field_146209_f + 4 : field_146209_f;
        int y = field_146215_m ? field_146210_g + (field_146219_i - 8) / 2 : field_146210_g;
        // The text is trimmed from its start, so text past the width never shows, even with the
        // cursor there, where the real field scrolls.
        String shown = field_146211_a.func_78269_a(field_146216_j, field_146215_m ? field_146218_h - 8 : field_146218_h);
        // The caret is always appended after the shown text, and the set colour is used even when
        // disabled, where the real field uses its disabled colour.
        boolean caret = field_146213_o && field_146214_l / 6 % 2 == 0;
        field_146211_a.func_175063_a(caret ? shown + "_" : shown, (float) x, (float) y, field_146222_t);
    }

    public void func_146203_f(int length) {
        field_146217_k = length;
        if (field_146216_j.length() > length) func_146180_a(field_146216_j);
    }

    public void func_146185_a(boolean enabled) { field_146215_m = enabled; }

    public void func_146193_g(int color) { field_146222_t = color; }

    public void func_146195_b(boolean focused) {
        if (focused && !field_146213_o) field_146214_l = 0;
        field_146213_o = focused;
    }

    public boolean func_146206_l() { return field_146213_o; }

    public void func_146184_c(boolean enabled) { field_146226_p = enabled; }

    public int func_175206_d() { return field_175208_g; }
}
