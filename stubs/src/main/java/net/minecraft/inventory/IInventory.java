// Stand-in for Minecraft 1.8.9 net.minecraft.inventory.IInventory (plain host behaviour for AitoClient; not the real game).
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

public interface IInventory {
    int func_70302_i_();
    ItemStack func_70301_a(int index);
    ItemStack func_70298_a(int index, int count);
    void func_70299_a(int index, ItemStack stack);
    String func_70005_c_();
    boolean func_145818_k_();
}
