// Stand-in for Minecraft 1.8.9 net.minecraft.item.ItemArmor (plain host behaviour for AitoClient; not the real game).
package net.minecraft.item;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class ItemArmor extends Item {
    /** 0 helmet, 1 chestplate, 2 leggings, 3 boots. */
    public final int field_77881_a;

    /**
     * Takes durability directly, unlike the game, which derives it from an armour material.
     */
    public ItemArmor(int armorType, int maxDamage) {
        this.field_77881_a = armorType;
        func_77656_e(maxDamage);
        func_77625_d(1);
    }

    /** onItemRightClick: worn when that armor slot is empty (inventory armor index 3 is the helmet). */
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        if (player.field_71071_by.field_70460_b[3 - field_77881_a] == null) {
            player.field_71071_by.field_70460_b[3 - field_77881_a] = stack.func_77946_l();
            stack.field_77994_a = 0;
        }
        return stack;
    }
}
