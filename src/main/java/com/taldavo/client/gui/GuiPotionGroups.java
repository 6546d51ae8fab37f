/*
 * Shows a centered panel for editing the potion groups held by PotionGroupManager: a group list on
 * the left, and the selected group's settings and potion checklist on the right. Each draw pass
 * records the clickable rectangles of group rows and potion rows, and the mouse handler hit-tests
 * those recorded rectangles. The fixed buttons are tested against offsets that repeat the drawing
 * code's offsets. The only state shared across these steps is the panel geometry, the selected
 * group and the name field. Name edits reach the group only through commitNameField, and closing
 * the panel commits the name and saves ConfigManager.
 */
package com.taldavo.client.gui;

import com.taldavo.client.ConfigManager;
import com.taldavo.client.module.potion.PotionGroup;
import com.taldavo.client.module.potion.PotionGroupManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.resources.I18n;
import net.minecraft.potion.Potion;

import org.lwjgl.input.Keyboard;

/**
 * Settings dialog for arranging potion effects into named groups. The left
 * column lists groups (with a "+ New Group" affordance and a "DEFAULT" badge
 * on the default group); the right column edits the selected group's name,
 * display mode, alignment, set-as-default, delete, and which potion effects
 * belong to it. The position of each group is set in the HUD editor (F4),
 * not here.
 */
public class GuiPotionGroups extends GuiScreen {

    /**
     * Fill, border and text colors for the drawing below; the _H, _HOV and _HOVER variants are
     * chosen when the mouse is over that element, and the _SEL and ACCENT ones mark the selected
     * or active choice.
     */
    private static final int COL_PANEL_BG = 0xB2000000;
    private static final int COL_PANEL_BORDER = 0x26FFFFFF;
    private static final int COL_TOPBAR_BG = 0x32000000;
    private static final int COL_DIVIDER = 0x19FFFFFF;
    private static final int COL_INPUT_BG = 0x66000000;
    private static final int COL_INPUT_BORDER = 0x33FFFFFF;
    private static final int COL_TEXT = 0xFFF0F0F0;
    private static final int COL_TEXT_60 = 0x99FFFFFF;
    private static final int COL_TEXT_50 = 0x7FFFFFFF;
    private static final int COL_ACCENT_TEXT = 0xFF34D399;
    private static final int COL_ACCENT_BG = 0x1910B981;
    private static final int COL_ACCENT_BG_H = 0x3310B981;
    private static final int COL_ACCENT_BORDER = 0x4C10B981;
    private static final int COL_ROW_BG = 0x33000000;
    private static final int COL_ROW_BG_HOV = 0x55000000;
    private static final int COL_ROW_BG_SEL = 0x3310B981;
    private static final int COL_BTN_BG = 0x66000000;
    private static final int COL_BTN_BG_HOVER = 0x7F000000;
    private static final int COL_BTN_BORDER = 0x33FFFFFF;
    private static final int COL_DANGER = 0xFFEF4444;
    private static final int COL_DANGER_BG = 0x19EF4444;
    private static final int COL_DANGER_BG_H = 0x33EF4444;

    /**
     * Potion ids offered in the checklist, in the order drawRightPane lays them out.
     */
    private static final int[] POTION_IDS_TO_SHOW;
    static {
        // Collects the id of each of the twenty-one Potion fields below, then copies them into a
        // plain int array once at class load.
        java.util.List<Integer> ids = new ArrayList<>();
        ids.add(Potion.field_76424_c.field_76415_H);
        ids.add(Potion.field_76421_d.field_76415_H);
        ids.add(Potion.field_76422_e.field_76415_H);
        ids.add(Potion.field_76419_f.field_76415_H);
        ids.add(Potion.field_76420_g.field_76415_H);
        ids.add(Potion.field_76430_j.field_76415_H);
        ids.add(Potion.field_76431_k.field_76415_H);
        ids.add(Potion.field_76428_l.field_76415_H);
        ids.add(Potion.field_76429_m.field_76415_H);
        ids.add(Potion.field_76426_n.field_76415_H);
        ids.add(Potion.field_76427_o.field_76415_H);
        ids.add(Potion.field_76441_p.field_76415_H);
        ids.add(Potion.field_76440_q.field_76415_H);
        ids.add(Potion.field_76439_r.field_76415_H);
        ids.add(Potion.field_76438_s.field_76415_H);
        ids.add(Potion.field_76437_t.field_76415_H);
        ids.add(Potion.field_76436_u.field_76415_H);
        ids.add(Potion.field_82731_v.field_76415_H);
        ids.add(Potion.field_180152_w.field_76415_H);
        ids.add(Potion.field_76444_x.field_76415_H);
        ids.add(Potion.field_76443_y.field_76415_H);
        int[] arr = new int[ids.size()];
        for (int i = 0; i < arr.length; i++) arr[i] = ids.get(i);
        POTION_IDS_TO_SHOW = arr;
    }

    /**
     * Panel bounds, set in func_73866_w_ from the scaled screen size; the drawing and hit-testing
     * code derive all their positions from these values.
     */
    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;
    /**
     * Width of the left column; the right pane starts 12 pixels past it and is 24 pixels narrower
     * than the rest of the panel.
     */
    private int leftW = 170;

    private GuiTextField nameField;
    /**
     * Group being edited, or null when there are no groups; the whole right pane and its clicks
     * depend on it.
     */
    private PotionGroup selected;

    /**
     * Each entry is {group index, x, y, w, h}, cleared and refilled on every draw, so clicks only
     * ever match rows that were drawn last frame.
     */
    private final List<int[]> groupRowRects = new ArrayList<>();
    /**
     * Each entry is {potion id, x, y, w, h}, rebuilt on every draw of the right pane and left
     * empty when nothing is selected.
     */
    private final List<int[]> potionRowRects = new ArrayList<>();

    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);
        ScaledResolution sr = new ScaledResolution(field_146297_k);
        // The panel is capped at 560 by 360 and keeps a 20-pixel margin per side; on a scaled
        // width of 480 it is min(440, 560) = 440 wide with panelX = 20.
        panelW = Math.min(sr.func_78326_a() - 40, 560);
        panelH = Math.min(sr.func_78328_b() - 40, 360);
        panelX = (sr.func_78326_a() - panelW) / 2;
        panelY = (sr.func_78328_b() - panelH) / 2;
        // An existing selection is kept, so running this method again only recomputes geometry;
        // otherwise the first group is chosen if any exist.
        if (selected == null) {
            List<PotionGroup> groups = PotionGroupManager.getInstance().getGroups();
            if (!groups.isEmpty()) selected = groups.get(0);
        }
        // Recreated after the panel moves so the field follows the new right-pane position.
        rebuildNameField();
    }

    /** (Re)create the name field positioned to track the right-pane box. */
    private void rebuildNameField() {
        int rightX = panelX + leftW + 12;
        int rightW = panelW - leftW - 24;
        nameField = new GuiTextField(0, field_146297_k.field_71466_p,
                rightX + 5, panelY + 45, rightW - 10, 16);
        nameField.func_146203_f(24);
        nameField.func_146180_a(selected == null ? "" : selected.getName());
        nameField.func_146185_a(true);
        nameField.func_146193_g(0xFFFFFFFF);
    }

    @Override
    public void func_146281_b() {
        // Commits a pending rename before saving, so text still in the field is written to the
        // config.
        Keyboard.enableRepeatEvents(false);
        commitNameField();
        ConfigManager.getInstance().save();
    }

    /**
     * Copies the trimmed field text into the selected group; blank text is ignored and the old
     * name stays.
     */
    private void commitNameField() {
        if (nameField == null || selected == null) return;
        String t = nameField.func_146179_b().trim();
        if (!t.isEmpty()) selected.setName(t);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    @Override
    public void func_73876_c() {
        if (nameField != null) nameField.func_146178_a();
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Escape is handled before the name field sees any key, so it leaves the screen even while
        // typing.
        if (keyCode == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(null);
            return;
        }
        // Keys other than Escape reach the field only while func_146206_l reports true; otherwise
        // they are dropped.
        if (nameField != null && nameField.func_146206_l()) {
            // Enter commits and then passes false to func_146195_b, and the key is not forwarded
            // to the field.
            if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) {
                commitNameField();
                nameField.func_146195_b(false);
                return;
            }
            nameField.func_146201_a(typedChar, keyCode);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // Only left clicks act. The name field sees the click first, then the regions below are
        // tested in order, and the first hit returns.
        super.func_73864_a(mouseX, mouseY, mouseButton);
        if (mouseButton != 0) return;

        if (nameField != null) nameField.func_146192_a(mouseX, mouseY, mouseButton);

        // Left: pick group
        for (int[] r : groupRowRects) {
            if (inside(mouseX, mouseY, r[1], r[2], r[3], r[4])) {
                // The rename is committed before switching, so typed text goes to the group it was
                // typed for and not to the new one.
                commitNameField();
                List<PotionGroup> groups = PotionGroupManager.getInstance().getGroups();
                int idx = r[0];
                if (idx >= 0 && idx < groups.size()) {
                    selected = groups.get(idx);
                    rebuildNameField();
                }
                return;
            }
        }
        // Left: + New Group
        int[] addBtn = addGroupBtnRect();
        if (inside(mouseX, mouseY, addBtn[0], addBtn[1], addBtn[2], addBtn[3])) {
            commitNameField();
            // The default name uses the group count taken before creation; with 2 groups the new
            // one is named "Group 3". It becomes the selection at once.
            selected = PotionGroupManager.getInstance().createGroup("Group " + (PotionGroupManager.getInstance().getGroups().size() + 1));
            rebuildNameField();
            return;
        }

        // Group rows and the add button work with no group selected; every control below needs a
        // selection.
        if (selected == null) return;

        int rightX = panelX + leftW + 12;
        int rightW = panelW - leftW - 24;

        // Right: Display mode toggle
        int modeY = panelY + 100;
        // Three segments with two 4-pixel gaps fill the pane; with rightW = 366 each is (366 - 8)
        // / 3 = 119 wide, starting at offsets 0, 123 and 246. The segment index is the display
        // mode stored on the group.
        int segW = (rightW - 8) / 3;
        for (int m = 0; m < 3; m++) {
            int x = rightX + m * (segW + 4);
            if (inside(mouseX, mouseY, x, modeY, segW, 16)) {
                selected.setDisplayMode(m);
                return;
            }
        }
        // Right: Align toggle
        int alignY = panelY + 130;
        // Two halves with a 4-pixel gap; with rightW = 366 each is 181 wide and the second starts
        // at offset 185.
        int alignSegW = (rightW - 4) / 2;
        if (inside(mouseX, mouseY, rightX, alignY, alignSegW, 16)) {
            selected.setAlign(PotionGroup.Align.VERTICAL);
            return;
        }
        if (inside(mouseX, mouseY, rightX + alignSegW + 4, alignY, alignSegW, 16)) {
            selected.setAlign(PotionGroup.Align.HORIZONTAL);
            return;
        }
        // Right: Set as default / Delete
        int actY = panelY + 158;
        int defW = 110;
        int delW = 90;
        if (inside(mouseX, mouseY, rightX, actY, defW, 16)) {
            PotionGroupManager.getInstance().setDefault(selected);
            return;
        }
        // The isDefault check mirrors the drawing code, which hides Delete for the default group,
        // so the default group cannot be deleted here.
        if (!selected.isDefault() && inside(mouseX, mouseY, rightX + defW + 6, actY, delW, 16)) {
            PotionGroup toDelete = selected;
            List<PotionGroup> groups = PotionGroupManager.getInstance().getGroups();
            // The index is taken before deletion so the selection can stay in place afterwards.
            int idx = groups.indexOf(toDelete);
            commitNameField();
            PotionGroupManager.getInstance().deleteGroup(toDelete);
            List<PotionGroup> after = PotionGroupManager.getInstance().getGroups();
            if (after.isEmpty()) selected = null;
            else selected = after.get(Math.max(0, Math.min(idx, after.size() - 1)));
            rebuildNameField();
            return;
        }

        // Right: potion-list toggle
        for (int[] pr : potionRowRects) {
            if (inside(mouseX, mouseY, pr[1], pr[2], pr[3], pr[4])) {
                int pid = pr[0];
                // A potion already in the group is removed from it; otherwise it is added through
                // the manager rather than directly on the group.
                if (selected.hasPotion(pid)) selected.removePotion(pid);
                else PotionGroupManager.getInstance().assignPotion(pid, selected);
                return;
            }
        }

        // Right: Done
        int[] doneBtn = doneBtnRect();
        if (inside(mouseX, mouseY, doneBtn[0], doneBtn[1], doneBtn[2], doneBtn[3])) {
            field_146297_k.func_147108_a(null);
        }
    }

    private int[] addGroupBtnRect() {
        // {x, y, w, h} of the add button, pinned 26 pixels above the panel bottom; shared by the
        // click test and drawGroupList.
        return new int[]{panelX + 12, panelY + panelH - 26, leftW - 12, 18};
    }

    /**
     * {x, y, w, h} of the 80-pixel Done button, right-aligned in the right pane on the same line
     * as the add button.
     */
    private int[] doneBtnRect() {
        int rightX = panelX + leftW + 12;
        int rightW = panelW - leftW - 24;
        int btnW = 80;
        return new int[]{rightX + rightW - btnW, panelY + panelH - 26, btnW, 18};
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Draws back to front: screen dim, panel border one pixel outside the panel, panel body,
        // top bar with its divider, title, hint and column divider, then both columns.
        Gui.func_73734_a(0, 0, this.field_146294_l, this.field_146295_m, 0x66000000);
        drawHollowRect(panelX - 1, panelY - 1, panelW + 2, panelH + 2, COL_PANEL_BORDER);
        Gui.func_73734_a(panelX, panelY, panelX + panelW, panelY + panelH, COL_PANEL_BG);
        Gui.func_73734_a(panelX, panelY, panelX + panelW, panelY + 22, COL_TOPBAR_BG);
        Gui.func_73734_a(panelX, panelY + 22, panelX + panelW, panelY + 23, COL_DIVIDER);
        int dotX = panelX + 12;
        int dotY = panelY + 9;
        Gui.func_73734_a(dotX, dotY, dotX + 4, dotY + 4, COL_ACCENT_TEXT);
        this.field_146297_k.field_71466_p.func_175065_a("Potion Groups", dotX + 8, panelY + 7, COL_TEXT, false);
        String hint = "Drag a group's HUD position in the HUD editor (\u00A77F4\u00A7r)";
        int hw = this.field_146297_k.field_71466_p.func_78256_a(hint);
        // The hint is right-aligned by measuring its width and ending 12 pixels before the panel
        // edge.
        this.field_146297_k.field_71466_p.func_175065_a(hint, panelX + panelW - hw - 12, panelY + 8, COL_TEXT_60, false);
        int divX = panelX + leftW;
        Gui.func_73734_a(divX, panelY + 23, divX + 1, panelY + panelH, COL_DIVIDER);

        drawGroupList(mouseX, mouseY);
        drawRightPane(mouseX, mouseY);

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private void drawGroupList(int mouseX, int mouseY) {
        groupRowRects.clear();
        this.field_146297_k.field_71466_p.func_175065_a("GROUPS", panelX + 12, panelY + 32, COL_TEXT_50, false);
        int x = panelX + 8;
        int y = panelY + 46;
        int w = leftW - 16;
        int rowH = 20;
        List<PotionGroup> groups = PotionGroupManager.getInstance().getGroups();
        // Rows stop 32 pixels above the panel bottom, clear of the add button; groups that do not
        // fit are neither drawn nor clickable.
        int listBottom = panelY + panelH - 32;
        for (int i = 0; i < groups.size(); i++) {
            if (y + rowH > listBottom) break;
            PotionGroup g = groups.get(i);
            boolean hover = inside(mouseX, mouseY, x, y, w, rowH);
            boolean sel = g == selected;
            // Selection takes priority over hover when choosing the row fill.
            int bg = sel ? COL_ROW_BG_SEL : hover ? COL_ROW_BG_HOV : COL_ROW_BG;
            Gui.func_73734_a(x, y, x + w, y + rowH, bg);
            if (sel) drawHollowRect(x, y, w, rowH, COL_ACCENT_BORDER);
            this.field_146297_k.field_71466_p.func_175065_a(g.getName(), x + 6, y + 6, sel ? COL_ACCENT_TEXT : COL_TEXT, false);
            // Right-aligned items are laid out from the right edge inward: first the potion count,
            // then the DEFAULT pill placed 6 pixels to its left.
            int rightCursor = x + w - 6;
            String count = String.valueOf(g.getPotionIds().size());
            int cw = this.field_146297_k.field_71466_p.func_78256_a(count);
            this.field_146297_k.field_71466_p.func_175065_a(count, rightCursor - cw, y + 6, COL_TEXT_60, false);
            rightCursor -= cw + 6;
            if (g.isDefault()) {
                String tag = "DEFAULT";
                int tw = this.field_146297_k.field_71466_p.func_78256_a(tag);
                int pillX = rightCursor - tw - 6;
                int pillY = y + 4;
                int pillW = tw + 6;
                int pillH = rowH - 8;
                Gui.func_73734_a(pillX, pillY, pillX + pillW, pillY + pillH, COL_ACCENT_BG);
                drawHollowRect(pillX, pillY, pillW, pillH, COL_ACCENT_BORDER);
                this.field_146297_k.field_71466_p.func_175065_a(tag, pillX + 3, pillY + 2, COL_ACCENT_TEXT, false);
            }
            groupRowRects.add(new int[]{i, x, y, w, rowH});
            y += rowH + 2;
        }

        int[] addBtn = addGroupBtnRect();
        boolean addHover = inside(mouseX, mouseY, addBtn[0], addBtn[1], addBtn[2], addBtn[3]);
        Gui.func_73734_a(addBtn[0], addBtn[1], addBtn[0] + addBtn[2], addBtn[1] + addBtn[3],
                addHover ? COL_ACCENT_BG_H : COL_ACCENT_BG);
        drawHollowRect(addBtn[0], addBtn[1], addBtn[2], addBtn[3], COL_ACCENT_BORDER);
        drawCenteredLabel("+ NEW GROUP", addBtn[0], addBtn[1], addBtn[2], addBtn[3], COL_ACCENT_TEXT);
    }

    private void drawRightPane(int mouseX, int mouseY) {
        potionRowRects.clear();
        int rightX = panelX + leftW + 12;
        int rightW = panelW - leftW - 24;
        // With no selection only a message is drawn, so potionRowRects stays empty and the Done
        // button is not drawn.
        if (selected == null) {
            this.field_146297_k.field_71466_p.func_175065_a("No group selected.", rightX, panelY + 60, COL_TEXT_60, false);
            return;
        }
        this.field_146297_k.field_71466_p.func_175065_a("NAME", rightX, panelY + 32, COL_TEXT_50, false);
        Gui.func_73734_a(rightX + 4, panelY + 44, rightX + rightW - 4, panelY + 62, COL_INPUT_BG);
        // The input background is filled before the field draws and the border after, so the
        // border sits on top.
        if (nameField != null) nameField.func_146194_f();
        drawHollowRect(rightX + 4, panelY + 44, rightW - 8, 18, COL_INPUT_BORDER);

        this.field_146297_k.field_71466_p.func_175065_a("DISPLAY MODE", rightX, panelY + 86, COL_TEXT_50, false);
        int modeY = panelY + 100;
        int segW = (rightW - 8) / 3;
        // The label order must match the mode index the click handler stores: 0, 1, 2.
        String[] modes = {"Icon + Text", "Icon Only", "Text Only"};
        for (int m = 0; m < 3; m++) {
            int sx = rightX + m * (segW + 4);
            boolean on = selected.getDisplayMode() == m;
            boolean hov = inside(mouseX, mouseY, sx, modeY, segW, 16);
            Gui.func_73734_a(sx, modeY, sx + segW, modeY + 16,
                    on ? COL_ACCENT_BG_H : hov ? COL_BTN_BG_HOVER : COL_BTN_BG);
            drawHollowRect(sx, modeY, segW, 16, on ? COL_ACCENT_BORDER : COL_BTN_BORDER);
            drawCenteredLabel(modes[m], sx, modeY, segW, 16, on ? COL_ACCENT_TEXT : COL_TEXT);
        }

        this.field_146297_k.field_71466_p.func_175065_a("ALIGN", rightX, panelY + 120, COL_TEXT_50, false);
        int alignY = panelY + 130;
        int alignSegW = (rightW - 4) / 2;
        drawSegmented(rightX, alignY, alignSegW, "Vertical", selected.getAlign() == PotionGroup.Align.VERTICAL, mouseX, mouseY);
        drawSegmented(rightX + alignSegW + 4, alignY, alignSegW, "Horizontal",
                selected.getAlign() == PotionGroup.Align.HORIZONTAL, mouseX, mouseY);

        int actY = panelY + 158;
        int defW = 110;
        int delW = 90;
        boolean defHov = inside(mouseX, mouseY, rightX, actY, defW, 16);
        // For the default group the button shows its active style and ignores hover; clicking it
        // again just sets the same group as default.
        Gui.func_73734_a(rightX, actY, rightX + defW, actY + 16,
                selected.isDefault() ? COL_ACCENT_BG : (defHov ? COL_BTN_BG_HOVER : COL_BTN_BG));
        drawHollowRect(rightX, actY, defW, 16, selected.isDefault() ? COL_ACCENT_BORDER : COL_BTN_BORDER);
        drawCenteredLabel(selected.isDefault() ? "\u2605 DEFAULT" : "SET AS DEFAULT", rightX, actY, defW, 16,
                selected.isDefault() ? COL_ACCENT_TEXT : COL_TEXT);
        if (!selected.isDefault()) {
            int dx = rightX + defW + 6;
            boolean delHov = inside(mouseX, mouseY, dx, actY, delW, 16);
            Gui.func_73734_a(dx, actY, dx + delW, actY + 16, delHov ? COL_DANGER_BG_H : COL_DANGER_BG);
            drawHollowRect(dx, actY, delW, 16, COL_DANGER);
            drawCenteredLabel("DELETE", dx, actY, delW, 16, COL_DANGER);
        }

        this.field_146297_k.field_71466_p.func_175065_a("EFFECTS IN THIS GROUP", rightX, panelY + 184, COL_TEXT_50, false);
        int gridY = panelY + 196;
        // The grid shares the 32-pixel bottom margin with the group list; once the next row would
        // cross it, the rest of the ids are skipped.
        int gridBottom = panelY + panelH - 32;
        int rowH = 16;
        // Two columns with a 6-pixel gap; with rightW = 366 each column is 180 wide.
        int colW = (rightW - 6) / 2;
        int col = 0;
        int gy = gridY;
        for (int pid : POTION_IDS_TO_SHOW) {
            if (gy + rowH > gridBottom) break;
            // Ids outside Potion.field_76425_a, or with a null entry, are skipped without taking a
            // grid slot.
            if (pid < 0 || pid >= Potion.field_76425_a.length) continue;
            Potion p = Potion.field_76425_a[pid];
            if (p == null) continue;
            int cx = rightX + col * (colW + 6);
            boolean assigned = selected.hasPotion(pid);
            // True when no group claims the potion and the default group is the one being edited;
            // such rows get a small inner square instead of a filled box.
            boolean impliedDefault = !PotionGroupManager.getInstance().isPotionAssigned(pid)
                    && selected.isDefault();
            boolean hov = inside(mouseX, mouseY, cx, gy, colW, rowH);
            int bg = assigned ? COL_ROW_BG_SEL : (hov ? COL_ROW_BG_HOV : COL_ROW_BG);
            Gui.func_73734_a(cx, gy, cx + colW, gy + rowH, bg);
            if (assigned) drawHollowRect(cx, gy, colW, rowH, COL_ACCENT_BORDER);
            // checkbox-ish dot
            int boxX = cx + 4;
            int boxY = gy + 4;
            Gui.func_73734_a(boxX, boxY, boxX + 8, boxY + 8, assigned ? COL_ACCENT_TEXT : 0xFF222222);
            drawHollowRect(boxX, boxY, 8, 8, 0xFF000000);
            if (impliedDefault && !assigned) {
                Gui.func_73734_a(boxX + 2, boxY + 2, boxX + 6, boxY + 6, COL_ACCENT_BG);
            }
            // The label is the translated form of the potion's name key.
            String name = I18n.func_135052_a(p.func_76393_a());
            this.field_146297_k.field_71466_p.func_175065_a(name, boxX + 14, gy + 4,
                    assigned ? COL_ACCENT_TEXT : COL_TEXT, false);
            potionRowRects.add(new int[]{pid, cx, gy, colW, rowH});

            // Fills the left column, then the right, and moves down one row (16 plus a 2-pixel
            // gap) after each pair.
            col++;
            if (col >= 2) {
                col = 0;
                gy += rowH + 2;
            }
        }

        int[] doneBtn = doneBtnRect();
        boolean dHov = inside(mouseX, mouseY, doneBtn[0], doneBtn[1], doneBtn[2], doneBtn[3]);
        Gui.func_73734_a(doneBtn[0], doneBtn[1], doneBtn[0] + doneBtn[2], doneBtn[1] + doneBtn[3],
                dHov ? COL_ACCENT_BG_H : COL_ACCENT_BG);
        drawHollowRect(doneBtn[0], doneBtn[1], doneBtn[2], doneBtn[3], COL_ACCENT_BORDER);
        drawCenteredLabel("DONE", doneBtn[0], doneBtn[1], doneBtn[2], doneBtn[3], COL_ACCENT_TEXT);
    }

    /**
     * Draws one 16-pixel-high option, using the same active, hover and idle styling as the
     * display-mode segments.
     */
    private void drawSegmented(int x, int y, int w, String label, boolean on, int mouseX, int mouseY) {
        boolean hov = inside(mouseX, mouseY, x, y, w, 16);
        Gui.func_73734_a(x, y, x + w, y + 16,
                on ? COL_ACCENT_BG_H : (hov ? COL_BTN_BG_HOVER : COL_BTN_BG));
        drawHollowRect(x, y, w, 16, on ? COL_ACCENT_BORDER : COL_BTN_BORDER);
        drawCenteredLabel(label, x, y, w, 16, on ? COL_ACCENT_TEXT : COL_TEXT);
    }

    /**
     * Centers horizontally by measured width and vertically by treating text as 8 pixels tall; in
     * a 16-high box the text starts 4 pixels down. Integer division rounds odd leftovers toward
     * the top-left.
     */
    private void drawCenteredLabel(String text, int x, int y, int w, int h, int color) {
        int tw = this.field_146297_k.field_71466_p.func_78256_a(text);
        this.field_146297_k.field_71466_p.func_175065_a(text,
                x + (w - tw) / 2, y + (h - 8) / 2, color, false);
    }

    /**
     * Draws four 1-pixel strips on the inside edge of the w by h box, so the outline adds nothing
     * to the box's size; callers that want it outside pass a box one pixel larger on each side.
     */
    private static void drawHollowRect(int x, int y, int w, int h, int color) {
        Gui.func_73734_a(x, y, x + w, y + 1, color);
        Gui.func_73734_a(x, y + h - 1, x + w, y + h, color);
        Gui.func_73734_a(x, y, x + 1, y + h, color);
        Gui.func_73734_a(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * The range is half-open: a point at x + w or y + h is outside, so boxes that touch edge to
     * edge never both match.
     */
    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
