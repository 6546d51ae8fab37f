// Stand-in for Minecraft 1.8.9 net.minecraft.init.Blocks (plain host behaviour for AitoClient; not the real game).
package net.minecraft.init;

import net.minecraft.block.*;

/**
 * Unlike the game's class, which throws if it is first loaded before bootstrap registration has
 * run, this stub resolves its fields with no such check, and it holds only some of the game's
 * block fields.
 */
public class Blocks {
    private static Block get(String name) {
        Block b = Block.func_149684_b(name);
        if (b == null) throw new IllegalStateException("Invalid Block requested: " + name);
        return b;
    }

    public static final Block field_150350_a = (Block) get("air");
    public static final Block field_150348_b = (Block) get("stone");
    public static final BlockGrass field_150349_c = (BlockGrass) get("grass");
    public static final Block field_150346_d = (Block) get("dirt");
    public static final Block field_150347_e = (Block) get("cobblestone");
    public static final Block field_150344_f = (Block) get("planks");
    public static final Block field_150357_h = (Block) get("bedrock");
    public static final BlockDynamicLiquid field_150358_i = (BlockDynamicLiquid) get("flowing_water");
    public static final BlockStaticLiquid field_150355_j = (BlockStaticLiquid) get("water");
    public static final BlockDynamicLiquid field_150356_k = (BlockDynamicLiquid) get("flowing_lava");
    public static final BlockStaticLiquid field_150353_l = (BlockStaticLiquid) get("lava");
    public static final BlockSand field_150354_m = (BlockSand) get("sand");
    public static final Block field_150351_n = (Block) get("gravel");
    public static final Block field_150364_r = (Block) get("log");
    public static final Block field_150359_w = (Block) get("glass");
    public static final Block field_150324_C = (Block) get("bed");
    public static final BlockPistonBase field_150320_F = (BlockPistonBase) get("sticky_piston");
    public static final BlockPistonBase field_150331_J = (BlockPistonBase) get("piston");
    public static final BlockPistonExtension field_150332_K = (BlockPistonExtension) get("piston_head");
    public static final Block field_150325_L = (Block) get("wool");
    public static final BlockPistonMoving field_180384_M = (BlockPistonMoving) get("piston_extension");
    public static final Block field_150343_Z = (Block) get("obsidian");
    public static final Block field_150478_aa = (Block) get("torch");
    public static final BlockChest field_150486_ae = (BlockChest) get("chest");
    public static final BlockRedstoneWire field_150488_af = (BlockRedstoneWire) get("redstone_wire");
    public static final Block field_150460_al = (Block) get("furnace");
    public static final Block field_150470_am = (Block) get("lit_furnace");
    public static final Block field_150472_an = (Block) get("standing_sign");
    public static final Block field_180413_ao = (Block) get("wooden_door");
    public static final Block field_180414_ap = (Block) get("spruce_door");
    public static final Block field_180412_aq = (Block) get("birch_door");
    public static final Block field_180411_ar = (Block) get("jungle_door");
    public static final Block field_180410_as = (Block) get("acacia_door");
    public static final Block field_180409_at = (Block) get("dark_oak_door");
    public static final Block field_150468_ap = (Block) get("ladder");
    public static final Block field_150444_as = (Block) get("wall_sign");
    public static final Block field_150454_av = (Block) get("iron_door");
    public static final Block field_150439_ay = (Block) get("lit_redstone_ore");
    public static final BlockReed field_150436_aH = (BlockReed) get("reeds");
    public static final Block field_150423_aK = (Block) get("pumpkin");
    public static final BlockPortal field_150427_aO = (BlockPortal) get("portal");
    public static final Block field_150414_aQ = (Block) get("cake");
    public static final BlockRedstoneRepeater field_150413_aR = (BlockRedstoneRepeater) get("unpowered_repeater");
    public static final BlockRedstoneRepeater field_150416_aS = (BlockRedstoneRepeater) get("powered_repeater");
    public static final Block field_150382_bo = (Block) get("brewing_stand");
    public static final BlockCauldron field_150383_bp = (BlockCauldron) get("cauldron");
    public static final Block field_150384_bq = (Block) get("end_portal");
    public static final Block field_150374_bv = (Block) get("lit_redstone_lamp");
    public static final Block field_150457_bL = (Block) get("flower_pot");
    public static final BlockSkull field_150465_bP = (BlockSkull) get("skull");
    public static final Block field_150467_bQ = (Block) get("anvil");
    public static final BlockRedstoneComparator field_150441_bU = (BlockRedstoneComparator) get("unpowered_comparator");
    public static final BlockRedstoneComparator field_150455_bV = (BlockRedstoneComparator) get("powered_comparator");
    public static final BlockHopper field_150438_bZ = (BlockHopper) get("hopper");
    public static final Block field_150371_ca = (Block) get("quartz_block");
}
