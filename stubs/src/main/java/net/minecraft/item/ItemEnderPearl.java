// Stand-in for Minecraft 1.8.9 net.minecraft.item.ItemEnderPearl (plain host behaviour for AitoClient; not the real game).
package net.minecraft.item;

public class ItemEnderPearl extends Item {
    /**
     * Right-click throws nothing, unlike the game.
     */
    public ItemEnderPearl() { func_77625_d(16); }
}
