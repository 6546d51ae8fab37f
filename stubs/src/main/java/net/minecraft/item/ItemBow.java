// Stand-in for Minecraft 1.8.9 net.minecraft.item.ItemBow (plain host behaviour for AitoClient; not the real game).
package net.minecraft.item;

public class ItemBow extends Item {
    /**
     * Right-click never draws it, unlike the game.
     */
    public ItemBow() { func_77656_e(384); func_77625_d(1); }

    public EnumAction func_77661_b(ItemStack stack) { return EnumAction.BOW; }
    public int func_77626_a(ItemStack stack) { return 72000; }
}
