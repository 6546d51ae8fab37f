// Stand-in for Minecraft 1.8.9 net.minecraft.client.gui.GuiIngame (plain host behaviour for AitoClient; not the real game): keeps chat, title and action-bar state.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;

public class GuiIngame extends Gui {
    protected final Minecraft field_73839_d;
    protected final GuiNewChat field_73840_e;
    protected int field_73837_f;
    public String field_73838_g = "";
    public int field_73845_h;
    public String field_175201_x = "";
    public String field_175200_y = "";
    public int field_175195_w;
    protected int field_175199_z = 10;
    protected int field_175192_A = 70;
    protected int field_175193_B = 20;

    public GuiIngame(Minecraft mc) {
        this.field_73839_d = mc;
        this.field_73840_e = new GuiNewChat(mc);
    }

    public GuiNewChat func_146158_b() { return field_73840_e; }

    /** updateTick. */
    public void func_73831_a() {
        if (field_73845_h > 0) field_73845_h--;
        if (field_175195_w > 0 && --field_175195_w <= 0) {
            field_175201_x = "";
            field_175200_y = "";
        }
        field_73837_f++;
    }

    /** displayTitle(title, subTitle, fadeIn, stay, fadeOut). */
    public void func_175178_a(String title, String subTitle, int fadeIn, int stay, int fadeOut) {
        if (title == null && subTitle == null && fadeIn < 0 && stay < 0 && fadeOut < 0) {
            field_175201_x = "";
            field_175200_y = "";
            field_175195_w = 0;
        } else if (title != null) {
            field_175201_x = title;
            field_175195_w = field_175199_z + field_175192_A + field_175193_B;
            // Printing titles, subtitles and action-bar text to standard output is extra to
            // Minecraft.
            System.out.println("[TITLE] " + title);
        } else if (subTitle != null) {
            field_175200_y = subTitle;
            System.out.println("[SUBTITLE] " + subTitle);
        } else {
            if (fadeIn >= 0) field_175199_z = fadeIn;
            if (stay >= 0) field_175192_A = stay;
            if (fadeOut >= 0) field_175193_B = fadeOut;
            if (field_175195_w > 0) field_175195_w = field_175199_z + field_175192_A + field_175193_B;
        }
    }

    /** setRecordPlayingMessage. */
    public void func_73833_a(String recordName) {
        func_110326_a(I18n.func_135052_a("record.nowPlaying", recordName), true);
    }

    /** setRecordPlaying. */
    public void func_110326_a(String message, boolean isPlaying) {
        // isPlaying is ignored; in Minecraft it makes the action-bar text cycle through colours.
        field_73838_g = message;
        field_73845_h = 60;
        System.out.println("[ACTIONBAR] " + message);
    }
}
