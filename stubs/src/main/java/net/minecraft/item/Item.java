// Stand-in for Minecraft 1.8.9 net.minecraft.item.Item (plain host behaviour for AitoClient; not the real game).
package net.minecraft.item;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/** An item kind with its registry id and "minecraft:" name; every block that has an item gets an ItemBlock under the block's id. */
public class Item {
    private static final Map<Integer, Item> BY_ID = new LinkedHashMap<>();
    private static final Map<String, Item> BY_NAME = new LinkedHashMap<>();
    private static final Map<Item, Integer> IDS = new LinkedHashMap<>();
    private static final Map<Item, String> NAMES = new LinkedHashMap<>();
    private static final Map<Block, Item> BLOCK_TO_ITEM = new LinkedHashMap<>();

    protected int field_77777_bU = 64;
    private int field_77699_b;
    protected boolean field_77787_bX;
    private String field_77774_bZ = "";

    public Item() { }

    public boolean func_77614_k() { return field_77787_bX; }
    public Item func_77627_a(boolean b) { field_77787_bX = b; return this; }
    public int func_77612_l() { return field_77699_b; }
    public Item func_77656_e(int max) { field_77699_b = max; return this; }
    public boolean func_77645_m() { return field_77699_b > 0 && !field_77787_bX; }
    public int func_77639_j() { return field_77777_bU; }
    public Item func_77625_d(int max) { field_77777_bU = max; return this; }
    public EnumAction func_77661_b(ItemStack stack) { return EnumAction.NONE; }
    public int func_77626_a(ItemStack stack) { return 0; }
    /** onItemRightClick: a plain item does nothing. */
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) { return stack; }
    public Item func_77655_b(String name) { field_77774_bZ = name; return this; }
    public String func_77658_a() { return "item." + field_77774_bZ; }

    /** No language table here: the registry name in words, e.g. "ender_pearl" -> "Ender Pearl". */
    public String func_77653_i(ItemStack stack) {
        String path = getRegistryName();
        path = path == null ? field_77774_bZ : path.substring(path.indexOf(':') + 1);
        StringBuilder sb = new StringBuilder();
        for (String w : path.split("_")) {
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    public String getRegistryName() { func_150900_l(); return NAMES.get(this); }
    @Override public String toString() { return "Item{" + getRegistryName() + "}"; }

    /**
     * An unregistered item gives 0 here, while the game's registry gives -1 for it and keeps 0 for
     * null alone.
     */
    public static int func_150891_b(Item item) { func_150900_l(); Integer id = IDS.get(item); return id == null ? 0 : id; }
    public static Item func_150899_d(int id) { func_150900_l(); return BY_ID.get(id); }
    public static Item func_150898_a(Block block) { func_150900_l(); return BLOCK_TO_ITEM.get(block); }
    public static Item func_111206_d(String name) {
        func_150900_l();
        Item item = BY_NAME.get(name.contains(":") ? name.toLowerCase(Locale.ROOT) : "minecraft:" + name.toLowerCase(Locale.ROOT));
        if (item != null) return item;
        try { return BY_ID.get(Integer.parseInt(name)); } catch (NumberFormatException e) { return null; }
    }

    private static Item reg(int id, String name, Item item) {
        BY_ID.put(id, item);
        BY_NAME.put("minecraft:" + name, item);
        IDS.put(item, id);
        NAMES.put(item, "minecraft:" + name);
        // Unlike the game, the unlocalized name is the registry path, so names read like
        // "item.iron_sword" rather than the game's own keys.
        return item.func_77655_b(name);
    }

    private static boolean registered;

    /** Builds the registry once (after the blocks'); called before any lookup. */
    public static synchronized void func_150900_l() {
        if (registered) return;
        registered = true;
        for (Block b : Block.allBlocks()) {
            if (!b.hasItem()) continue;
            String name = b.getRegistryName();
            Item ib = reg(Block.func_149682_b(b), name.substring(name.indexOf(':') + 1), new ItemBlock(b));
            BLOCK_TO_ITEM.put(b, ib);
        }
        // Unlike the game, only these items exist, and many that have their own classes there
        // (shovel, doors, sign, snowball, egg, redstone, skull, bed, reeds) are plain Items here
        // with no use behaviour.
        reg(256, "iron_shovel", new Item().func_77656_e(250).func_77625_d(1));
        reg(258, "iron_axe", new ItemAxe(250));
        reg(261, "bow", new ItemBow());
        reg(262, "arrow", new Item());
        reg(267, "iron_sword", new ItemSword(250));
        reg(276, "diamond_sword", new ItemSword(1561));
        reg(279, "diamond_axe", new ItemAxe(1561));
        reg(293, "diamond_hoe", new ItemHoe(1561));
        reg(306, "iron_helmet", new ItemArmor(0, 165));
        reg(307, "iron_chestplate", new ItemArmor(1, 240));
        reg(308, "iron_leggings", new ItemArmor(2, 225));
        reg(309, "iron_boots", new ItemArmor(3, 195));
        reg(310, "diamond_helmet", new ItemArmor(0, 363));
        reg(311, "diamond_chestplate", new ItemArmor(1, 528));
        reg(312, "diamond_leggings", new ItemArmor(2, 495));
        reg(313, "diamond_boots", new ItemArmor(3, 429));
        reg(322, "golden_apple", new ItemFood().func_77627_a(true));
        reg(323, "sign", new Item().func_77625_d(16));
        reg(324, "wooden_door", new Item());
        reg(325, "bucket", new ItemBucket().func_77625_d(16));
        reg(326, "water_bucket", new ItemBucket());
        reg(327, "lava_bucket", new ItemBucket());
        reg(330, "iron_door", new Item());
        reg(331, "redstone", new Item());
        reg(332, "snowball", new Item().func_77625_d(16));
        reg(338, "reeds", new Item());
        reg(339, "paper", new Item());
        reg(344, "egg", new Item().func_77625_d(16));
        reg(346, "fishing_rod", new ItemFishingRod());
        reg(354, "cake", new Item().func_77625_d(1));
        reg(355, "bed", new Item().func_77625_d(1));
        reg(356, "repeater", new Item());
        reg(358, "filled_map", new ItemMap());
        reg(364, "cooked_beef", new ItemFood());
        reg(368, "ender_pearl", new ItemEnderPearl());
        reg(373, "potion", new ItemPotion());
        reg(379, "brewing_stand", new Item());
        reg(380, "cauldron", new Item());
        reg(384, "experience_bottle", new Item());
        reg(390, "flower_pot", new Item());
        reg(397, "skull", new Item().func_77627_a(true));
        reg(404, "comparator", new Item());
        reg(427, "spruce_door", new Item());
        reg(428, "birch_door", new Item());
        reg(429, "jungle_door", new Item());
        reg(430, "acacia_door", new Item());
        reg(431, "dark_oak_door", new Item());
    }
}
