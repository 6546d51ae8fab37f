// Stand-in for Minecraft 1.8.9 net.minecraft.item.ItemArmor (plain host behaviour for AitoClient; not the real game).
package net.minecraft.item;

public class ItemArmor extends Item {
    /** 0 helmet, 1 chestplate, 2 leggings, 3 boots. */
    public final int field_77881_a;

    public ItemArmor(int armorType, int maxDamage) {
        this.field_77881_a = armorType;
        func_77656_e(maxDamage);
        func_77625_d(1);
    }
}
