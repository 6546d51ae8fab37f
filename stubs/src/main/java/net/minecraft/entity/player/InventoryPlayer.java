// Stand-in for Minecraft 1.8.9 net.minecraft.entity.player.InventoryPlayer (plain host behaviour for AitoClient; not the real game).
package net.minecraft.entity.player;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

/** Slots 0-8 hotbar, 9-35 main, 36-39 armour (boots first). */
public class InventoryPlayer implements IInventory {
    public ItemStack[] field_70462_a = new ItemStack[36];
    public ItemStack[] field_70460_b = new ItemStack[4];
    public int field_70461_c;
    public EntityPlayer field_70458_d;

    public InventoryPlayer(EntityPlayer player) { this.field_70458_d = player; }

    public ItemStack func_70448_g() { return field_70461_c >= 0 && field_70461_c < 9 ? field_70462_a[field_70461_c] : null; }
    public ItemStack func_70440_f(int slot) { return field_70460_b[slot]; }
    public void func_70453_c(int direction) {
        if (direction > 0) direction = 1;
        if (direction < 0) direction = -1;
        for (field_70461_c -= direction; field_70461_c < 0; field_70461_c += 9) { }
        while (field_70461_c >= 9) field_70461_c -= 9;
    }

    public int func_70302_i_() { return field_70462_a.length + 4; }
    public ItemStack func_70301_a(int i) {
        // Negative or past-armour indexes give null here, where the real class throws.
        if (i < 0) return null;
        return i < field_70462_a.length ? field_70462_a[i] : i - field_70462_a.length < 4 ? field_70460_b[i - field_70462_a.length] : null;
    }
    public void func_70299_a(int i, ItemStack stack) {
        if (i < field_70462_a.length) field_70462_a[i] = stack;
        else field_70460_b[i - field_70462_a.length] = stack;
    }
    public ItemStack func_70298_a(int i, int count) {
        ItemStack s = func_70301_a(i);
        if (s == null) return null;
        if (s.field_77994_a <= count) { func_70299_a(i, null); return s; }
        ItemStack part = s.func_77946_l();
        part.field_77994_a = count;
        s.field_77994_a -= count;
        return part;
    }
    public String func_70005_c_() { return "container.inventory"; }
    public boolean func_145818_k_() { return false; }
}
