// Stand-in for Minecraft 1.8.9 net.minecraft.client.gui.GuiSlot (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

/** Reads the host mouse event from {@link GuiScreen}'s event fields, as vanilla reads LWJGL's. */
public abstract class GuiSlot {
    protected final Minecraft field_148161_k;
    public int field_148155_a;
    public int field_148158_l;
    public int field_148153_b;
    public int field_148154_c;
    public int field_148151_d;
    public int field_148152_e;
    protected final int field_148149_f;
    protected int field_148150_g;
    protected int field_148162_h;
    protected float field_148169_q;
    private int field_148168_r = -1;
    private long field_148167_s;

    public GuiSlot(Minecraft mc, int width, int height, int top, int bottom, int slotHeight) {
        this.field_148161_k = mc;
        this.field_148155_a = width;
        this.field_148158_l = height;
        this.field_148153_b = top;
        this.field_148154_c = bottom;
        this.field_148149_f = slotHeight;
        this.field_148152_e = 0;
        this.field_148151_d = width;
    }

    protected abstract int func_148127_b();
    protected abstract void func_148144_a(int slotIndex, boolean isDoubleClick, int mouseX, int mouseY);
    protected abstract boolean func_148131_a(int slotIndex);
    protected abstract void func_148123_a();
    protected abstract void func_180791_a(int entryID, int x, int y, int slotHeight, int mouseX, int mouseY);

    protected int func_148138_e() { return func_148127_b() * field_148149_f; }

    public int func_148135_f() { return Math.max(0, func_148138_e() - (field_148154_c - field_148153_b - 4)); }

    protected void func_148121_k() {
        field_148169_q = Math.max(0, Math.min(field_148169_q, func_148135_f()));
    }

    public int func_148139_c() { return 220; }

    /** getSlotIndexFromScreenCoords. */
    public int func_148124_c(int x, int y) {
        int left = field_148152_e + field_148155_a / 2 - func_148139_c() / 2;
        int right = left + func_148139_c();
        int rel = y - field_148153_b + (int) field_148169_q - 4;
        int index = rel / field_148149_f;
        return x >= left && x <= right && rel >= 0 && index >= 0 && index < func_148127_b() ? index : -1;
    }

    /**
     * Rows get no background, scrollbar or selection box, so func_148131_a is never called.
     */
    public void func_148128_a(int mouseX, int mouseY, float partialTicks) {
        this.field_148150_g = mouseX;
        this.field_148162_h = mouseY;
        func_148123_a();
        func_148121_k();
        int x = field_148152_e + field_148155_a / 2 - func_148139_c() / 2 + 2;
        int y = field_148153_b + 4 - (int) field_148169_q;
        for (int i = 0; i < func_148127_b(); i++) {
            int rowY = y + i * field_148149_f;
            if (rowY + field_148149_f - 4 < field_148153_b || rowY > field_148154_c) continue;
            func_180791_a(i, x, rowY, field_148149_f - 4, mouseX, mouseY);
        }
    }

    /** handleMouseInput: a press selects a row (double click within 250 ms), the wheel scrolls. */
    public void func_178039_p() {
        // Only a row press and the wheel are handled; there is no scrollbar dragging as in the
        // real list.
        int x = GuiScreen.mouseEventX, y = GuiScreen.mouseEventY;
        if (GuiScreen.mouseEventButtonState && GuiScreen.mouseEventButton == 0
                && y >= field_148153_b && y <= field_148154_c) {
            int index = func_148124_c(x, y);
            if (index >= 0) {
                boolean dbl = index == field_148168_r && System.currentTimeMillis() - field_148167_s < 250L;
                func_148144_a(index, dbl, x, y);
                field_148168_r = index;
                field_148167_s = System.currentTimeMillis();
            }
        }
        int wheel = GuiScreen.mouseEventDWheel;
        if (wheel != 0) {
            field_148169_q += (wheel > 0 ? -1 : 1) * field_148149_f / 2;
            func_148121_k();
        }
    }
}
