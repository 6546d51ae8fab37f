// Stand-in for Minecraft 1.8.9 net.minecraft.init.Items (plain host behaviour for AitoClient; not the real game).
package net.minecraft.init;

import net.minecraft.item.*;

/**
 * Unlike the game's class, which throws if it is first loaded before bootstrap registration has
 * run, this stub resolves its fields with no such check, and it holds only some of the game's item
 * fields.
 */
public class Items {
    private static Item get(String name) {
        Item i = Item.func_111206_d(name);
        if (i == null) throw new IllegalStateException("Invalid Item requested: " + name);
        return i;
    }

    public static final ItemBow field_151031_f = (ItemBow) get("bow");
    public static final Item field_151032_g = (Item) get("arrow");
    public static final ItemSword field_151048_u = (ItemSword) get("diamond_sword");
    public static final ItemArmor field_151161_ac = (ItemArmor) get("diamond_helmet");
    public static final ItemArmor field_151163_ad = (ItemArmor) get("diamond_chestplate");
    public static final ItemArmor field_151173_ae = (ItemArmor) get("diamond_leggings");
    public static final ItemArmor field_151175_af = (ItemArmor) get("diamond_boots");
    public static final Item field_151153_ao = (Item) get("golden_apple");
    public static final Item field_151155_ap = (Item) get("sign");
    public static final Item field_179570_aq = (Item) get("wooden_door");
    public static final Item field_179569_ar = (Item) get("spruce_door");
    public static final Item field_179568_as = (Item) get("birch_door");
    public static final Item field_179567_at = (Item) get("jungle_door");
    public static final Item field_179572_au = (Item) get("acacia_door");
    public static final Item field_179571_av = (Item) get("dark_oak_door");
    public static final Item field_151131_as = (Item) get("water_bucket");
    public static final Item field_151129_at = (Item) get("lava_bucket");
    public static final Item field_151139_aw = (Item) get("iron_door");
    public static final Item field_151137_ax = (Item) get("redstone");
    public static final Item field_151126_ay = (Item) get("snowball");
    public static final Item field_151120_aE = (Item) get("reeds");
    public static final Item field_151121_aF = (Item) get("paper");
    public static final Item field_151110_aK = (Item) get("egg");
    public static final ItemFishingRod field_151112_aM = (ItemFishingRod) get("fishing_rod");
    public static final Item field_151105_aU = (Item) get("cake");
    public static final Item field_151104_aV = (Item) get("bed");
    public static final Item field_151107_aW = (Item) get("repeater");
    public static final Item field_151079_bi = (Item) get("ender_pearl");
    public static final ItemPotion field_151068_bn = (ItemPotion) get("potion");
    public static final Item field_151067_bt = (Item) get("brewing_stand");
    public static final Item field_151066_bu = (Item) get("cauldron");
    public static final Item field_151062_by = (Item) get("experience_bottle");
    public static final Item field_151162_bE = (Item) get("flower_pot");
    public static final Item field_151144_bL = (Item) get("skull");
    public static final Item field_151132_bS = (Item) get("comparator");
}
