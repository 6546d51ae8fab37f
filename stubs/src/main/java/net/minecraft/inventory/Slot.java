// Stand-in for Minecraft 1.8.9 net.minecraft.inventory.Slot (plain host behaviour for AitoClient; not the real game).
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

public class Slot {
    private final int field_75225_a;
    public final IInventory field_75224_c;
    public int field_75222_d;
    public int field_75223_e;
    public int field_75221_f;

    public Slot(IInventory inventory, int index, int x, int y) {
        this.field_75224_c = inventory;
        this.field_75225_a = index;
        this.field_75223_e = x;
        this.field_75221_f = y;
    }

    public ItemStack func_75211_c() { return field_75224_c.func_70301_a(field_75225_a); }
    public boolean func_75216_d() { return func_75211_c() != null; }
    /**
     * Unlike the game, putting a stack here does not mark the inventory as changed.
     */
    public void func_75215_d(ItemStack stack) { field_75224_c.func_70299_a(field_75225_a, stack); }
}
