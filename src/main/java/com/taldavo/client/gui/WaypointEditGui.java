/*
 * Keeps five text fields seeded from the waypoint's values, which the constructor formats as text,
 * and writes back only what parses when the user confirms. Field text is carried across rebuilds
 * in func_73866_w_. The coordinate parser compares against the initial strings, so an untouched
 * coordinate is not rounded to its one-decimal display. Keys go to whichever field is focused, and
 * both confirming and cancelling leave through back(), which opens a fresh ModGui switched to its
 * waypoints view.
 */
package com.taldavo.client.gui;

import com.taldavo.client.ConfigManager;
import com.taldavo.client.module.waypoint.Waypoint;

import java.io.IOException;
import java.util.Locale;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

import org.lwjgl.input.Keyboard;

/**
 * Edits one waypoint's name, coordinates and colour (hex RRGGBB). Save (or Enter) writes the
 * changes and saves the config; both Save and Cancel (or Escape) return to the waypoints list.
 */
public class WaypointEditGui extends GuiScreen {

    private static final String[] LABELS = { "Name", "X", "Y", "Z", "Colour" };

    private final Waypoint wp;
    /** Name, x, y, z and colour, in the order of LABELS. */
    private final GuiTextField[] fields = new GuiTextField[5];
    /** The text each field started with; an unchanged coordinate keeps its exact value. */
    private final String[] initial;

    public WaypointEditGui(Waypoint wp) {
        this.wp = wp;
        // The colour shows only its low 24 bits, so 0xFF00FF00 appears as 00FF00. A null name
        // shows as empty.
        this.initial = new String[] { wp.name == null ? "" : wp.name, coord(wp.x), coord(wp.y), coord(wp.z),
                String.format("%06X", wp.color & 0xFFFFFF) };
    }

    private static String coord(double v) {
        // Locale.ROOT keeps '.' as the decimal mark, which Double.parseDouble expects. With one
        // decimal, 10.25 shows as 10.3, which is why parse checks for unchanged text.
        return String.format(Locale.ROOT, "%.1f", v);
    }

    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);
        int top = field_146295_m / 2 - 70;
        for (int i = 0; i < fields.length; i++) {
            // Typed text survives a resize, which runs this again.
            String text = fields[i] == null ? initial[i] : fields[i].func_146179_b();
            // Rows are 24 apart, so the fields sit at top+0, 24, 48, 72 and 96 and the buttons at
            // top+124. Each field is 140 wide, starting 40 left of the centre.
            fields[i] = new GuiTextField(i, field_146289_q, field_146294_l / 2 - 40, top + i * 24, 140, 18);
            fields[i].func_146203_f(32);
            fields[i].func_146180_a(text);
        }
        // Focus goes back to the name field on every rebuild.
        fields[0].func_146195_b(true);
        field_146292_n.clear();
        field_146292_n.add(new GuiButton(0, field_146294_l / 2 - 100, top + 124, 95, 20, "Save"));
        field_146292_n.add(new GuiButton(1, field_146294_l / 2 + 5, top + 124, 95, 20, "Cancel"));
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public void func_73876_c() {
        for (GuiTextField f : fields) f.func_146178_a();
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // Only Save (id 0) writes; both buttons go back.
        if (button.field_146127_k == 0) save();
        back();
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) {
            save();
            back();
        } else if (keyCode == Keyboard.KEY_ESCAPE) {
            back();
        } else {
            // Keys reach only the focused field.
            for (GuiTextField f : fields) {
                if (f.func_146206_l()) f.func_146201_a(typedChar, keyCode);
            }
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        for (GuiTextField f : fields) f.func_146192_a(mouseX, mouseY, mouseButton);
    }

    /** Blank names and text that does not parse leave the old value. */
    private void save() {
        // The name is trimmed, so an all-whitespace name counts as blank.
        String name = fields[0].func_146179_b().trim();
        if (!name.isEmpty()) wp.name = name;
        wp.x = parse(1, wp.x);
        wp.y = parse(2, wp.y);
        wp.z = parse(3, wp.z);
        wp.color = parseColor(wp.color);
        // The config is saved even when nothing changed.
        ConfigManager.getInstance().save();
    }

    private double parse(int i, double old) {
        String t = fields[i].func_146179_b().trim();
        // The trimmed text is compared with the initial string. Leaving 10.3 as it is keeps 10.25,
        // while typing 10.30 stores 10.3.
        if (t.equals(initial[i])) return old;
        try {
            return Double.parseDouble(t);
        } catch (NumberFormatException e) {
            return old;
        }
    }

    /** RRGGBB, with or without '#'; the alpha byte stays as it was. */
    private int parseColor(int old) {
        String t = fields[4].func_146179_b().trim();
        if (t.startsWith("#")) t = t.substring(1);
        // Up to six hex digits are accepted, and shorter values fill from the right, so FF gives
        // 0000FF. Longer text is rejected, so it cannot spill into the alpha byte.
        if (t.isEmpty() || t.length() > 6) return old;
        try {
            // The old alpha is kept: old 0x80123456 with 00FF00 gives 0x8000FF00.
            return (old & 0xFF000000) | Integer.parseInt(t, 16);
        } catch (NumberFormatException e) {
            return old;
        }
    }

    private void back() {
        ModGui gui = new ModGui();
        gui.setOpenToWaypoints();
        field_146297_k.func_147108_a(gui);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        int top = field_146295_m / 2 - 70;
        func_73732_a(field_146289_q, "Edit waypoint", field_146294_l / 2, top - 16, 0xFFFFFF);
        for (int i = 0; i < fields.length; i++) {
            // Labels sit 100 left of the centre and 5 below each field's top, to the left of the
            // fields.
            field_146289_q.func_175063_a(LABELS[i], field_146294_l / 2 - 100, top + i * 24 + 5, 0xAAAAAA);
            fields[i].func_146194_f();
        }
        // Swatch of the colour as typed.
        int swatch = parseColor(wp.color) | 0xFF000000;
        // parseColor runs every frame, so the swatch follows typing and falls back to the stored
        // colour when the text does not parse. Alpha is forced opaque, so a zero-alpha colour
        // still shows. The swatch spans top+96 to top+114, level with the colour field, just right
        // of the field's edge at centre+100.
        Gui.func_73734_a(field_146294_l / 2 + 104, top + 96, field_146294_l / 2 + 122, top + 114, swatch);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
