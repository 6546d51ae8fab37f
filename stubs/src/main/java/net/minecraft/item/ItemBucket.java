// Stand-in for Minecraft 1.8.9 net.minecraft.item.ItemBucket (plain host behaviour for AitoClient; not the real game).
package net.minecraft.item;

public class ItemBucket extends Item {
    /**
     * Never fills or empties, unlike the game.
     */
    public ItemBucket() { func_77625_d(1); }
}
