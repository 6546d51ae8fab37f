// Stand-in for Minecraft 1.8.9 net.minecraft.item.ItemSword (plain host behaviour for AitoClient; not the real game).
package net.minecraft.item;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class ItemSword extends Item {
    /**
     * No tool material or attack damage, unlike the game.
     */
    public ItemSword(int maxDamage) { func_77656_e(maxDamage); func_77625_d(1); }

    public EnumAction func_77661_b(ItemStack stack) { return EnumAction.BLOCK; }
    public int func_77626_a(ItemStack stack) { return 72000; }
    /** onItemRightClick: blocking starts. */
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) { player.func_71008_a(stack, func_77626_a(stack)); return stack; }
}
