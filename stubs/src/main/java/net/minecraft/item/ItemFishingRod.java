// Stand-in for Minecraft 1.8.9 net.minecraft.item.ItemFishingRod (plain host behaviour for AitoClient; not the real game).
package net.minecraft.item;

public class ItemFishingRod extends Item {
    /**
     * Right-click casts nothing, unlike the game.
     */
    public ItemFishingRod() { func_77656_e(64); func_77625_d(1); }
}
