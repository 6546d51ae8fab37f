/*
 * Draws a translucent box for every enabled HUD element and an outline for each group, then turns
 * mouse and key input into edits on those elements. Hit testing in elementAt runs every frame to
 * refresh hovered. When the selection is empty, targets() falls back to hovered, so key and wheel
 * actions follow the element under the cursor. A left press records the grab offset and sets
 * either dragEl or dragGroup. While the mouse moves, only the HudEditorContext overrides change;
 * the release commits the real anchor and offsets, then clears the overrides. The selected list,
 * hovered and the drag fields are the state these handlers share.
 */
package com.taldavo.client.gui;

import com.taldavo.client.ConfigManager;
import com.taldavo.client.hud.BackgroundStyle;
import com.taldavo.client.hud.HudAnchor;
import com.taldavo.client.hud.HudEditorContext;
import com.taldavo.client.hud.HudElement;
import com.taldavo.client.hud.HudElementManager;
import com.taldavo.client.hud.HudGroup;
import com.taldavo.client.hud.HudGroupManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * HUD layout editor. Every enabled HUD element shows as a box over the live HUD. A drag moves an
 * element (or its whole group) and the drop re-anchors it to the nearest screen anchor; keys act on
 * the selected elements, or on the one under the mouse when nothing is selected. Elements that lie
 * wholly off-screen are brought back on open, and the config is saved on close.
 */
public class GuiHudEditor extends GuiScreen {

    /**
     * The bottom lines of the screen; func_73863_a uses their count to place the status line just
     * above them.
     */
    private static final String[] HINT = {
            "Drag: move  Right-click: select  Wheel: scale",
            "L: lock  B: background  G: group/ungroup  U: leave group",
            "R: reset (all if none selected)  Esc: save and close" };

    /**
     * ARGB colours. The box fills have a low alpha byte, so the live HUD stays visible under them,
     * while edges, labels and hints use higher alpha.
     */
    private static final int COL_BOX = 0x22FFFFFF;
    private static final int COL_HOVER = 0x44FFFFFF;
    private static final int COL_SELECTED = 0x4410B981;
    private static final int COL_EDGE = 0x99FFFFFF;
    private static final int COL_LOCKED = 0xFFEF4444;
    private static final int COL_GROUP = 0xFF34D399;
    private static final int COL_HINT = 0xFFAAAAAA;

    /**
     * Filled by right-click or by the last left-click. targets() returns this list itself, not a
     * copy, so code that clears it while still holding that result must copy it first.
     */
    private final List<HudElement> selected = new ArrayList<>();
    /** The topmost element under the mouse in the last frame drawn. */
    private HudElement hovered;
    /**
     * At most one of dragEl and dragGroup is set at a time: from a left press on an unlocked
     * element until the release.
     */
    private HudElement dragEl;
    private HudGroup dragGroup;
    /**
     * dragDX and dragDY are the mouse's offset from the dragged origin at press time; pressX and
     * pressY are the press point, compared at release to tell a click from a drag.
     */
    private int dragDX, dragDY, pressX, pressY;
    /**
     * Shown in the text line above the hints whenever nothing is hovered.
     */
    private String status = "";

    @Override
    public void func_73866_w_() {
        // This also runs on a resize, which is when elements can end up off-screen.
        HudEditorContext.begin();
        // The count only feeds the status line; zero leaves the previous message in place.
        int rescued = HudElementManager.getInstance().rescueOffscreenElements();
        if (rescued > 0) status = rescued + " off-screen element(s) moved back";
    }

    @Override
    public void func_146281_b() {
        // Ends the context begun in func_73866_w_ and then saves, so every edit made on this
        // screen is written out.
        HudEditorContext.end();
        ConfigManager.getInstance().save();
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Rebuilt on every frame, so positions follow the current GUI scale.
        ScaledResolution sr = new ScaledResolution(field_146297_k);
        for (HudGroup g : HudGroupManager.getInstance().getGroups()) {
            // Group outlines are drawn before the element boxes, so the boxes sit over them. Each
            // outline lies 2 px outside the members' union, with the group name 12 px above its
            // top.
            int[] b = groupBox(g, sr);
            if (b == null) continue;
            outline(b[0] - 2, b[1] - 2, b[2] + 2, b[3] + 2, COL_GROUP);
            field_146289_q.func_175063_a(g.getName(), b[0] - 2, b[1] - 12, COL_GROUP);
        }
        // Refreshed each frame before the boxes are drawn, so the hover tint and the key targets
        // match the latest mouse position.
        hovered = elementAt(mouseX, mouseY, sr);
        for (HudElement el : HudElementManager.getInstance().getEnabledElements()) {
            int x = el.getX(sr), y = el.getY(sr), w = el.getScaledWidth(), h = el.getScaledHeight();
            boolean sel = selected.contains(el);
            // The fill is chosen as selected first, then hovered, then plain. The edge uses
            // COL_LOCKED for locked elements whatever the fill.
            Gui.func_73734_a(x, y, x + w, y + h, sel ? COL_SELECTED : el == hovered ? COL_HOVER : COL_BOX);
            outline(x, y, x + w, y + h, el.isLocked() ? COL_LOCKED : COL_EDGE);
            // Names go above the box (below it at the top edge), for the hovered and selected ones.
            if (sel || el == hovered) field_146289_q.func_175063_a(el.getId(), x, y >= 10 ? y - 10 : y + h + 2, 0xFFFFFFFF);
        }
        // With three HINT lines, the hint rows land at height-30, -20 and -10, and this line at
        // height-42, just above them.
        String line = hovered != null ? describe(hovered) : status;
        func_73732_a(field_146289_q, line, field_146294_l / 2, field_146295_m - 12 - 10 * HINT.length, 0xFFFFFFFF);
        for (int i = 0; i < HINT.length; i++) {
            func_73732_a(field_146289_q, HINT[i], field_146294_l / 2, field_146295_m - 10 * (HINT.length - i), COL_HINT);
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        ScaledResolution sr = new ScaledResolution(field_146297_k);
        HudElement el = elementAt(mouseX, mouseY, sr);
        // The right button toggles membership: remove returns false when the element was absent,
        // and only then is it added. A miss changes nothing.
        if (mouseButton == 1) {
            if (el != null && !selected.remove(el)) selected.add(el);
            return;
        }
        // Only the left button goes on. It replaces the whole selection with the element under the
        // mouse, or empties it on a miss.
        if (mouseButton != 0) return;
        selected.clear();
        if (el == null) return;
        selected.add(el);
        // Locked elements can still be selected, but they never start a drag.
        if (el.isLocked()) return;
        pressX = mouseX;
        pressY = mouseY;
        HudGroup g = HudGroupManager.getInstance().groupOf(el);
        if (g != null) {
            // A grouped element drags its whole group: the origin is the member's position less
            // its offset inside the group.
            dragGroup = g;
            dragDX = mouseX - (el.getX(sr) - el.getRelativeOffsetX());
            dragDY = mouseY - (el.getY(sr) - el.getRelativeOffsetY());
        } else {
            dragEl = el;
            // The grab offset keeps the element from jumping: pressing at x 105 on an element at x
            // 100 gives dragDX 5, so moving the mouse to 205 places the element at 200.
            dragDX = mouseX - el.getX(sr);
            dragDY = mouseY - el.getY(sr);
        }
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
        // During a drag only the editor-context override moves; the element's stored anchor and
        // offsets stay untouched until the release.
        if (dragEl != null) HudEditorContext.setOverride(dragEl, mouseX - dragDX, mouseY - dragDY);
        if (dragGroup != null) HudEditorContext.setGroupOverride(dragGroup, mouseX - dragDX, mouseY - dragDY);
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        ScaledResolution sr = new ScaledResolution(field_146297_k);
        int x = mouseX - dragDX, y = mouseY - dragDY;
        // A press and release at the same point counts as a click, so it selects without
        // re-anchoring the element or its group.
        boolean moved = mouseX != pressX || mouseY != pressY;
        if (dragEl != null && moved) {
            // The element stays where it was dropped, now counted from the nearest anchor.
            dragEl.setAnchor(HudAnchor.nearest(x, y, dragEl.getScaledWidth(), dragEl.getScaledHeight(),
                    sr.func_78326_a(), sr.func_78328_b()));
            dragEl.snapToAbsolute(x, y);
        } else if (dragGroup != null && moved) {
            placeGroup(dragGroup, x, y, sr);
        }
        // The overrides are cleared after the commit, so from then on the element is drawn from
        // its new stored position. Both drag fields are reset, so the next drag needs a fresh
        // press.
        HudEditorContext.clearOverride(dragEl);
        HudEditorContext.clearGroupOverride(dragGroup);
        dragEl = null;
        dragGroup = null;
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        // Each wheel event changes the scale by one 0.1 step in its direction, however large the
        // wheel delta is.
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) scale(wheel > 0 ? 0.1 : -0.1);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Escape is matched by key code, ahead of the letter switch, so it works whatever
        // character it produces.
        if (keyCode == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(null);
            return;
        }
        HudGroupManager groups = HudGroupManager.getInstance();
        // Letters are lowercased, so shifted or caps-locked keys act the same.
        switch (Character.toLowerCase(typedChar)) {
            case 'l':
                for (HudElement el : targets()) el.setLocked(!el.isLocked());
                break;
            case 'b':
                for (HudElement el : targets()) {
                    // A null style counts as INHERIT. Each press moves to the next enum value,
                    // wrapping from the last value back to the first.
                    BackgroundStyle s = el.getBackgroundStyle() == null ? BackgroundStyle.INHERIT : el.getBackgroundStyle();
                    el.setBackgroundStyle(BackgroundStyle.values()[(s.ordinal() + 1) % BackgroundStyle.values().length]);
                }
                break;
            case 'g': group(targets()); break;
            case 'u':
                for (HudElement el : targets()) groups.removeMember(el);
                break;
            case 'r':
                if (targets().isEmpty()) {
                    // With nothing targeted, every group is dissolved first and then all elements
                    // are reset. The loop walks a copy of the group list, so ungroup may change
                    // the manager's list while it runs.
                    for (HudGroup g : new ArrayList<>(groups.getGroups())) groups.ungroup(g);
                    HudElementManager.getInstance().resetAll();
                }
                // Each target leaves its group and gets its default position and a scale of 1.0.
                // After a reset-all there are still no targets, so this loop does nothing.
                for (HudElement el : targets()) {
                    groups.removeMember(el);
                    el.resetPosition();
                    el.setScale(1.0);
                }
                break;
            default: break;
        }
    }

    /** Two or more elements become a new group; a single grouped element dissolves its group. */
    private void group(List<HudElement> targets) {
        ScaledResolution sr = new ScaledResolution(field_146297_k);
        // One target dissolves the group it belongs to. Zero targets fall through to the size
        // check and return.
        if (targets.size() == 1) {
            HudGroupManager.getInstance().ungroup(HudGroupManager.getInstance().groupOf(targets.get(0)));
            return;
        }
        if (targets.size() < 2) return;
        // The name counts existing groups, so with two groups this makes Group 3. The target list
        // is copied because it may be selected itself, which is cleared next.
        HudGroupManager.getInstance().createGroup("Group " + (HudGroupManager.getInstance().getGroups().size() + 1),
                new ArrayList<>(targets), sr.func_78326_a(), sr.func_78328_b());
        selected.clear();
    }

    /** Puts the group's origin at (x, y), counted from the anchor nearest its box. */
    private void placeGroup(HudGroup g, int x, int y, ScaledResolution sr) {
        // The box size is the furthest member extent from the group origin. It starts at 1, so an
        // empty group still gives a 1x1 box. Example: members at offset 0 with width 40 and at
        // offset 50 with width 30 give w 80.
        int w = 1, h = 1;
        for (HudElement m : g.getMembers()) {
            w = Math.max(w, m.getRelativeOffsetX() + m.getScaledWidth());
            h = Math.max(h, m.getRelativeOffsetY() + m.getScaledHeight());
        }
        int sw = sr.func_78326_a(), sh = sr.func_78328_b();
        HudAnchor a = HudAnchor.nearest(x, y, w, h, sw, sh);
        g.setAnchor(a);
        // The offsets are derived from the absolute drop point against the chosen anchor and the
        // screen size.
        g.setOffsetX(a.offsetXFromAbsolute(x, sw, 0));
        g.setOffsetY(a.offsetYFromAbsolute(y, sh, 0));
    }

    private void scale(double step) {
        for (HudElement el : targets()) {
            // Rounding to one decimal stops repeated steps from drifting: 1.1 + 0.1 is
            // 1.2000000000000002, ten times that rounds to 12, giving 1.2. Locked elements keep
            // their scale.
            if (!el.isLocked()) el.setScale(Math.round((el.getScale() + step) * 10) / 10.0);
        }
    }

    private List<HudElement> targets() {
        // The selection wins over hover, so while anything is selected the element under the mouse
        // is ignored.
        if (!selected.isEmpty()) return selected;
        return hovered == null ? Collections.<HudElement>emptyList() : Collections.singletonList(hovered);
    }

    /** The element drawn last, so on top, under the point; null when none. */
    private HudElement elementAt(int mx, int my, ScaledResolution sr) {
        List<HudElement> els = HudElementManager.getInstance().getEnabledElements();
        for (int i = els.size() - 1; i >= 0; i--) {
            HudElement el = els.get(i);
            int x = el.getX(sr), y = el.getY(sr);
            // The test is half-open, so an element at x 100 with width 20 covers 100 to 119, and a
            // point on its right edge belongs to the next element.
            if (mx >= x && mx < x + el.getScaledWidth() && my >= y && my < y + el.getScaledHeight()) return el;
        }
        return null;
    }

    /** {left, top, right, bottom} around a group's enabled members, or null when none is enabled. */
    private static int[] groupBox(HudGroup g, ScaledResolution sr) {
        int[] b = null;
        for (HudElement el : g.getMembers()) {
            // Disabled members are skipped, so the outline bounds only what is drawn.
            if (!el.isEnabled()) continue;
            int x = el.getX(sr), y = el.getY(sr);
            int r = x + el.getScaledWidth(), bottom = y + el.getScaledHeight();
            // The result is the union of the boxes: members at (0,0)-(10,10) and (20,5)-(30,25)
            // give {0, 0, 30, 25}.
            if (b == null) b = new int[] { x, y, r, bottom };
            else b = new int[] { Math.min(b[0], x), Math.min(b[1], y), Math.max(b[2], r), Math.max(b[3], bottom) };
        }
        return b;
    }

    private static String describe(HudElement el) {
        HudGroup g = HudGroupManager.getInstance().groupOf(el);
        BackgroundStyle bg = el.getBackgroundStyle();
        // A grouped element reports the group's name and anchor instead of its own. A null
        // background reads as INHERIT, as it does for the b key.
        return el.getId() + "  " + (g != null ? g.getName() + " @ " + g.getAnchor() : el.getAnchor().toString())
                + "  x" + el.getScale() + "  bg " + (bg == null ? BackgroundStyle.INHERIT : bg)
                + (el.isLocked() ? "  locked" : "");
    }

    private static void outline(int l, int t, int r, int b, int color) {
        // Four 1-pixel strips inside the edges, in the order top, bottom, left, right; each corner
        // pixel is covered twice.
        Gui.func_73734_a(l, t, r, t + 1, color);
        Gui.func_73734_a(l, b - 1, r, b, color);
        Gui.func_73734_a(l, t, l + 1, b, color);
        Gui.func_73734_a(r - 1, t, r, b, color);
    }
}
