// Stand-in for Minecraft 1.8.9 net.minecraft.item.ItemPotion (plain host behaviour for AitoClient; not the real game).
package net.minecraft.item;

public class ItemPotion extends Item {
    /**
     * Right-click starts no drinking, unlike the game.
     */
    public ItemPotion() { func_77627_a(true); func_77625_d(1); }

    public EnumAction func_77661_b(ItemStack stack) { return EnumAction.DRINK; }
    public int func_77626_a(ItemStack stack) { return 32; }
}
