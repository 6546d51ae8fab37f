// Stand-in for Minecraft 1.8.9 net.minecraft.item.ItemMap (plain host behaviour for AitoClient; not the real game).
package net.minecraft.item;

public class ItemMap extends Item {
    public ItemMap() { func_77627_a(true); }
}
