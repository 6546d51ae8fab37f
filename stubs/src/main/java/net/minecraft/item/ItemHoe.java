// Stand-in for Minecraft 1.8.9 net.minecraft.item.ItemHoe (plain host behaviour for AitoClient; not the real game).
package net.minecraft.item;

public class ItemHoe extends Item {
    /**
     * Tills nothing, unlike the game.
     */
    public ItemHoe(int maxDamage) { func_77656_e(maxDamage); func_77625_d(1); }
}
