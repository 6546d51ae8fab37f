// Stand-in for Minecraft 1.8.9 net.minecraft.inventory.InventoryBasic (plain host behaviour for AitoClient; not the real game).
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

public class InventoryBasic implements IInventory {
    private final String field_70483_a;
    private final boolean field_94051_e;
    private final ItemStack[] field_70482_c;

    public InventoryBasic(String title, boolean customName, int size) {
        this.field_70483_a = title;
        this.field_94051_e = customName;
        this.field_70482_c = new ItemStack[size];
    }

    public int func_70302_i_() { return field_70482_c.length; }
    public ItemStack func_70301_a(int i) { return i >= 0 && i < field_70482_c.length ? field_70482_c[i] : null; }
    /**
     * Unlike the game, the stack is stored as given, not cut down to a stack limit, and no
     * listener is told of the change.
     */
    public void func_70299_a(int i, ItemStack stack) { field_70482_c[i] = stack; }
    public ItemStack func_70298_a(int i, int count) {
        ItemStack s = field_70482_c[i];
        if (s == null) return null;
        if (s.field_77994_a <= count) { field_70482_c[i] = null; return s; }
        ItemStack part = s.func_77946_l();
        part.field_77994_a = count;
        s.field_77994_a -= count;
        return part;
    }
    public String func_70005_c_() { return field_70483_a; }
    public boolean func_145818_k_() { return field_94051_e; }
}
