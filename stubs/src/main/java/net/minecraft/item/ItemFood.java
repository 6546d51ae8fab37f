// Stand-in for Minecraft 1.8.9 net.minecraft.item.ItemFood (plain host behaviour for AitoClient; not the real game).
package net.minecraft.item;

public class ItemFood extends Item {
    /**
     * Right-click starts no eating, unlike the game.
     */
    public ItemFood() { }

    public EnumAction func_77661_b(ItemStack stack) { return EnumAction.EAT; }
    public int func_77626_a(ItemStack stack) { return 32; }
}
