// Stand-in for Minecraft 1.8.9 net.minecraft.block.Block (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * A block kind: material, bounds, light, its state set and the meta <-> state mapping. The registry holds each
 * block under its numeric id and "minecraft:" name. Blocks built with a variant count keep their whole meta in
 * a "variant" property, so meta survives a round trip.
 */
public class Block {
    private static final Map<Integer, Block> BY_ID = new LinkedHashMap<>();
    private static final Map<String, Block> BY_NAME = new LinkedHashMap<>();
    private static final Map<Block, Integer> IDS = new LinkedHashMap<>();
    private static final Map<Block, String> NAMES = new LinkedHashMap<>();

    protected final Material field_149764_J;
    protected final int variants;
    protected PropertyInteger variantProperty;
    protected final BlockState field_176227_L;
    private IBlockState field_176228_M;
    protected boolean field_149787_q;
    protected int field_149784_t;
    protected boolean noItem;
    protected double field_149759_B, field_149760_C, field_149754_D, field_149755_E = 1, field_149756_F = 1, field_149757_G = 1;
    private String field_149770_b = "";

    public Block(Material material) { this(material, 1); }
    protected Block(Material material, int variants) {
        this.field_149764_J = material;
        this.variants = variants;
        this.field_176227_L = func_180661_e();
        func_180632_j(field_176227_L.func_177621_b());
        this.field_149787_q = func_149662_c();
    }

    /**
     * The game's base Block builds a state with no properties, and its blocks with kinds hold them
     * in named enum properties such as wool's color; here any block built with a variant count
     * gets one integer "variant" property, and meta above the top variant is clamped to it.
     */
    protected BlockState func_180661_e() {
        if (variants <= 1) return new BlockState(this);
        variantProperty = PropertyInteger.func_177719_a("variant", 0, variants - 1);
        return new BlockState(this, variantProperty);
    }
    protected final void func_180632_j(IBlockState state) { this.field_176228_M = state; }
    public final IBlockState func_176223_P() { return field_176228_M; }
    public BlockState func_176194_O() { return field_176227_L; }

    public IBlockState func_176203_a(int meta) {
        return variantProperty == null ? func_176223_P() : func_176223_P().func_177226_a(variantProperty, Math.min(meta, variants - 1));
    }
    public int func_176201_c(IBlockState state) {
        if (variantProperty != null) return state.func_177229_b(variantProperty);
        if (state != null && !state.func_177227_a().isEmpty()) throw new IllegalArgumentException("Don't know how to convert " + state + " back into data...");
        return 0;
    }
    /** The item damage the block drops: its variant, without the orientation bits other properties hold. */
    public int func_180651_a(IBlockState state) { return variantProperty == null ? 0 : state.func_177229_b(variantProperty); }
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) { return state; }

    public Material func_149688_o() { return field_149764_J; }
    public boolean func_149730_j() { return field_149787_q; }
    public boolean func_149686_d() { return true; }
    /**
     * The game's base Block always returns true here; this stub works it out from the material and
     * from whether the block is a full cube.
     */
    public boolean func_149662_c() { return field_149764_J.func_76218_k() && func_149686_d(); }
    public int func_149750_m() { return field_149784_t; }
    public Block func_149715_a(float level) { field_149784_t = (int) (15.0F * level); return this; }
    public Block func_149663_c(String name) { field_149770_b = name; return this; }
    public String func_149739_a() { return "tile." + field_149770_b; }

    /** No language table here: the registry name in words, e.g. "oak_door" -> "Oak Door". */
    public String func_149732_F() {
        // The game translates the unlocalized name plus ".name" through its language table
        // instead.
        String path = getRegistryName();
        path = path == null ? field_149770_b : path.substring(path.indexOf(':') + 1);
        StringBuilder sb = new StringBuilder();
        for (String w : path.split("_")) {
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    public boolean func_176200_f(World world, BlockPos pos) { return field_149764_J.func_76222_j(); }
    public boolean func_176205_b(IBlockAccess world, BlockPos pos) { return !field_149764_J.func_76230_c(); }

    protected final void func_149676_a(float x1, float y1, float z1, float x2, float y2, float z2) {
        field_149759_B = x1; field_149760_C = y1; field_149754_D = z1; field_149755_E = x2; field_149756_F = y2; field_149757_G = z2;
    }
    public void func_180654_a(IBlockAccess world, BlockPos pos) { }
    /**
     * The game's base Block always returns the bounds box and leaves null to subclasses such as
     * air; here null comes for any material that does not block movement.
     */
    public AxisAlignedBB func_180640_a(World world, BlockPos pos, IBlockState state) {
        return field_149764_J.func_76230_c() ? func_180646_a(world, pos) : null;
    }
    public AxisAlignedBB func_180646_a(World world, BlockPos pos) {
        int x = pos.func_177958_n(), y = pos.func_177956_o(), z = pos.func_177952_p();
        return new AxisAlignedBB(x + field_149759_B, y + field_149760_C, z + field_149754_D, x + field_149755_E, y + field_149756_F, z + field_149757_G);
    }

    public boolean isAir(IBlockAccess world, BlockPos pos) { return field_149764_J == Material.field_151579_a; }
    /**
     * Gives the opacity for every side. Forge's version first handles slabs, stairs and other
     * special shapes, then falls back to whether the block is a normal cube.
     */
    public boolean isSideSolid(IBlockAccess world, BlockPos pos, EnumFacing side) { return func_149662_c(); }

    public String getRegistryName() { return NAMES.get(this); }
    @Override public String toString() { return "Block{" + getRegistryName() + "}"; }

    public static int func_149682_b(Block block) { func_149671_p(); Integer id = IDS.get(block); return id == null ? -1 : id; }
    /**
     * An id that is not registered gives null here, while the game's registry gives air for it;
     * func_149684_b with an unknown numeric name and func_176220_d with an unknown block id follow
     * the same rule.
     */
    public static Block func_149729_e(int id) { func_149671_p(); return BY_ID.get(id); }
    public static Block func_149634_a(net.minecraft.item.Item item) {
        return item instanceof net.minecraft.item.ItemBlock ? ((net.minecraft.item.ItemBlock) item).func_179223_d() : null;
    }
    public static Block func_149684_b(String name) {
        func_149671_p(); Block b = BY_NAME.get(name.contains(":") ? name.toLowerCase(Locale.ROOT) : "minecraft:" + name.toLowerCase(Locale.ROOT));
        if (b != null) return b;
        try { return BY_ID.get(Integer.parseInt(name)); } catch (NumberFormatException e) { return null; }
    }
    public static int func_176210_f(IBlockState state) {
        Block b = state.func_177230_c();
        return func_149682_b(b) + (b.func_176201_c(state) << 12);
    }
    public static IBlockState func_176220_d(int id) {
        Block b = func_149729_e(id & 4095);
        return b == null ? null : b.func_176203_a(id >> 12 & 15);
    }
    public static Collection<Block> allBlocks() { func_149671_p(); return BY_ID.values(); }
    public boolean hasItem() { return !noItem; }

    private static Block reg(int id, String name, Block block) {
        BY_ID.put(id, block);
        BY_NAME.put("minecraft:" + name, block);
        IDS.put(block, id);
        NAMES.put(block, "minecraft:" + name);
        return block.func_149663_c(name);
    }
    private static Block noItem(Block b) { b.noItem = true; return b; }
    private static Block plain(Material m) { return new Block(m); }
    private static Block plain(Material m, int variants) { return new Block(m, variants); }
    private static Block partial(Material m, int variants) {
        return new Block(m, variants) { public boolean func_149686_d() { return false; } };
    }

    private static boolean registered;

    /** Builds the registry once; called before any lookup (not from a static initialiser, so property fields exist first). */
    public static synchronized void func_149671_p() {
        // Registers only the blocks listed below, so other ids and names, such as 6 sapling or 19
        // sponge, are not found. The flag makes repeat calls do nothing, and each lookup calls
        // this first, while the game registers its blocks once at startup.
        if (registered) return;
        registered = true;
        Material air = Material.field_151579_a, rock = Material.field_151576_e, wood = Material.field_151575_d, ground = Material.field_151578_c,
                iron = Material.field_151573_f, circuits = Material.field_151594_q;
        noItem(reg(0, "air", plain(air)));
        reg(1, "stone", plain(rock, 7));
        reg(2, "grass", new BlockGrass());
        reg(3, "dirt", plain(ground, 3));
        reg(4, "cobblestone", plain(rock));
        reg(5, "planks", plain(wood, 6));
        reg(7, "bedrock", plain(rock));
        noItem(reg(8, "flowing_water", new BlockDynamicLiquid(Material.field_151586_h)));
        noItem(reg(9, "water", new BlockStaticLiquid(Material.field_151586_h)));
        noItem(reg(10, "flowing_lava", new BlockDynamicLiquid(Material.field_151587_i).func_149715_a(1.0F)));
        noItem(reg(11, "lava", new BlockStaticLiquid(Material.field_151587_i).func_149715_a(1.0F)));
        reg(12, "sand", new BlockSand());
        reg(13, "gravel", new BlockGravel());
        reg(14, "gold_ore", plain(rock));
        reg(15, "iron_ore", plain(rock));
        reg(16, "coal_ore", plain(rock));
        reg(17, "log", new BlockLog());
        reg(18, "leaves", plain(Material.field_151584_j, 16));
        reg(20, "glass", plain(Material.field_151592_s));
        reg(23, "dispenser", new BlockDispenser());
        reg(24, "sandstone", plain(rock, 3));
        noItem(reg(26, "bed", partial(Material.field_151580_n, 16)));
        reg(29, "sticky_piston", new BlockPistonBase());
        reg(30, "web", new BlockWeb());
        reg(33, "piston", new BlockPistonBase());
        noItem(reg(34, "piston_head", new BlockPistonExtension()));
        reg(35, "wool", plain(Material.field_151580_n, 16));
        noItem(reg(36, "piston_extension", new BlockPistonMoving()));
        reg(41, "gold_block", plain(iron));
        reg(42, "iron_block", plain(iron));
        reg(43, "double_stone_slab", new BlockSlab(rock, true));
        reg(44, "stone_slab", new BlockSlab(rock, false));
        reg(45, "brick_block", plain(rock));
        reg(46, "tnt", plain(Material.field_151590_u));
        reg(47, "bookshelf", plain(wood));
        reg(48, "mossy_cobblestone", plain(rock));
        reg(49, "obsidian", plain(rock));
        reg(50, "torch", new BlockTorch().func_149715_a(0.9375F));
        reg(53, "oak_stairs", new BlockStairs(wood));
        reg(54, "chest", new BlockChest());
        noItem(reg(55, "redstone_wire", new BlockRedstoneWire()));
        reg(56, "diamond_ore", plain(rock));
        reg(57, "diamond_block", plain(iron));
        reg(58, "crafting_table", plain(wood));
        reg(61, "furnace", new BlockFurnace());
        noItem(reg(62, "lit_furnace", new BlockFurnace().func_149715_a(0.875F)));
        noItem(reg(63, "standing_sign", new BlockStandingSign()));
        noItem(reg(64, "wooden_door", new BlockDoor(wood)));
        reg(65, "ladder", new BlockLadder());
        reg(67, "stone_stairs", new BlockStairs(rock));
        noItem(reg(68, "wall_sign", new BlockWallSign()));
        reg(69, "lever", new BlockLever());
        noItem(reg(71, "iron_door", new BlockDoor(iron)));
        reg(73, "redstone_ore", plain(rock));
        noItem(reg(74, "lit_redstone_ore", plain(rock).func_149715_a(0.625F)));
        reg(76, "redstone_torch", new BlockTorch().func_149715_a(0.5F));
        reg(77, "stone_button", new BlockButton());
        noItem(reg(83, "reeds", new BlockReed()));
        reg(86, "pumpkin", new BlockPumpkin());
        reg(87, "netherrack", plain(rock));
        reg(89, "glowstone", plain(Material.field_151592_s).func_149715_a(1.0F));
        noItem(reg(90, "portal", new BlockPortal()));
        reg(91, "lit_pumpkin", new BlockPumpkin().func_149715_a(1.0F));
        noItem(reg(92, "cake", partial(Material.field_151568_F, 7)));
        noItem(reg(93, "unpowered_repeater", new BlockRedstoneRepeater()));
        noItem(reg(94, "powered_repeater", new BlockRedstoneRepeater()));
        reg(95, "stained_glass", plain(Material.field_151592_s, 16));
        reg(96, "trapdoor", new BlockTrapDoor(wood));
        reg(98, "stonebrick", plain(rock, 4));
        reg(107, "fence_gate", new BlockFenceGate());
        noItem(reg(117, "brewing_stand", partial(iron, 8).func_149715_a(0.125F)));
        noItem(reg(118, "cauldron", new BlockCauldron()));
        noItem(reg(119, "end_portal", partial(Material.field_151567_E, 1).func_149715_a(1.0F)));
        reg(121, "end_stone", plain(rock));
        reg(123, "redstone_lamp", plain(Material.field_151591_t));
        noItem(reg(124, "lit_redstone_lamp", plain(Material.field_151591_t).func_149715_a(1.0F)));
        reg(126, "wooden_slab", new BlockSlab(wood, false));
        reg(130, "ender_chest", new BlockEnderChest());
        reg(131, "tripwire_hook", new BlockTripWireHook());
        reg(133, "emerald_block", plain(iron));
        noItem(reg(140, "flower_pot", partial(circuits, 16)));
        reg(143, "wooden_button", new BlockButton());
        noItem(reg(144, "skull", new BlockSkull()));
        reg(145, "anvil", new BlockAnvil());
        reg(146, "trapped_chest", new BlockChest());
        noItem(reg(149, "unpowered_comparator", new BlockRedstoneComparator()));
        noItem(reg(150, "powered_comparator", new BlockRedstoneComparator()));
        reg(152, "redstone_block", plain(iron));
        reg(154, "hopper", new BlockHopper());
        reg(155, "quartz_block", new BlockQuartz());
        reg(156, "quartz_stairs", new BlockStairs(rock));
        reg(158, "dropper", new BlockDispenser());
        reg(159, "stained_hardened_clay", plain(rock, 16));
        reg(162, "log2", new BlockLog());
        reg(170, "hay_block", new BlockRotatedPillar(Material.field_151577_b));
        reg(172, "hardened_clay", plain(rock));
        noItem(reg(193, "spruce_door", new BlockDoor(wood)));
        noItem(reg(194, "birch_door", new BlockDoor(wood)));
        noItem(reg(195, "jungle_door", new BlockDoor(wood)));
        noItem(reg(196, "acacia_door", new BlockDoor(wood)));
        noItem(reg(197, "dark_oak_door", new BlockDoor(wood)));
    }
}
