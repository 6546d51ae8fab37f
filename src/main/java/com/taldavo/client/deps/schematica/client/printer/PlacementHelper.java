/*
 * Static rules that turn a target block state into placement requirements: which item stack to
 * hold, which solid neighbouring sides may be clicked, which player facing or yaw and pitch the
 * state needs, and how high on the face to aim. Most queries test the state's block class, then
 * read a property named "facing" that getProperty finds by name. A missing property or an
 * unhandled block falls back to no constraint: true, null, the unfiltered side list or 0.5. The
 * two lookup tables are filled once in the static initializer and are only read afterwards.
 */
package com.taldavo.client.deps.schematica.client.printer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.BlockButton;
import net.minecraft.block.BlockChest;
import net.minecraft.block.BlockDispenser;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.BlockEnderChest;
import net.minecraft.block.BlockFenceGate;
import net.minecraft.block.BlockFurnace;
import net.minecraft.block.BlockHopper;
import net.minecraft.block.BlockLever;
import net.minecraft.block.BlockLog;
import net.minecraft.block.BlockPistonBase;
import net.minecraft.block.BlockPumpkin;
import net.minecraft.block.BlockQuartz;
import net.minecraft.block.BlockRedstoneComparator;
import net.minecraft.block.BlockRedstoneRepeater;
import net.minecraft.block.BlockRotatedPillar;
import net.minecraft.block.BlockSkull;
import net.minecraft.block.BlockSlab;
import net.minecraft.block.BlockStairs;
import net.minecraft.block.BlockStandingSign;
import net.minecraft.block.BlockTorch;
import net.minecraft.block.BlockTrapDoor;
import net.minecraft.block.BlockTripWireHook;
import net.minecraft.block.BlockWallSign;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.MathHelper;

public final class PlacementHelper {

    private PlacementHelper() {}

    /**
     * Per-block item overrides that getItemStack checks before the generic Item lookup. Several
     * blocks share one item; for example field_150413_aR and field_150416_aS both map to
     * field_151107_aW.
     */
    private static final Map<Block, Item> BLOCK_TO_ITEM = new HashMap<Block, Item>();
    /**
     * Blocks reported by shouldSkip. This set is separate from BLOCK_TO_ITEM: field_150416_aS,
     * field_150472_an and field_150444_as are in both, so getItemStack still builds a stack for
     * them if asked.
     */
    private static final Set<Block>        SKIP          = new HashSet<Block>();

    static {
        // Vanilla blocks whose item form differs from Item.getItemFromBlock(block)
        BLOCK_TO_ITEM.put(Blocks.field_150488_af,    Items.field_151137_ax);
        BLOCK_TO_ITEM.put(Blocks.field_150413_aR,    Items.field_151107_aW);
        BLOCK_TO_ITEM.put(Blocks.field_150416_aS,    Items.field_151107_aW);
        BLOCK_TO_ITEM.put(Blocks.field_150441_bU,    Items.field_151132_bS);
        BLOCK_TO_ITEM.put(Blocks.field_150455_bV,    Items.field_151132_bS);
        BLOCK_TO_ITEM.put(Blocks.field_180413_ao,    Items.field_179570_aq);
        BLOCK_TO_ITEM.put(Blocks.field_180414_ap,    Items.field_179569_ar);
        BLOCK_TO_ITEM.put(Blocks.field_180412_aq,    Items.field_179568_as);
        BLOCK_TO_ITEM.put(Blocks.field_180411_ar,    Items.field_179567_at);
        BLOCK_TO_ITEM.put(Blocks.field_180410_as,    Items.field_179572_au);
        BLOCK_TO_ITEM.put(Blocks.field_180409_at,    Items.field_179571_av);
        BLOCK_TO_ITEM.put(Blocks.field_150454_av,    Items.field_151139_aw);
        BLOCK_TO_ITEM.put(Blocks.field_150472_an,    Items.field_151155_ap);
        BLOCK_TO_ITEM.put(Blocks.field_150444_as,    Items.field_151155_ap);
        BLOCK_TO_ITEM.put(Blocks.field_150358_i,     Items.field_151131_as);
        BLOCK_TO_ITEM.put(Blocks.field_150355_j,     Items.field_151131_as);
        BLOCK_TO_ITEM.put(Blocks.field_150356_k,     Items.field_151129_at);
        BLOCK_TO_ITEM.put(Blocks.field_150353_l,     Items.field_151129_at);
        BLOCK_TO_ITEM.put(Blocks.field_150414_aQ,    Items.field_151105_aU);
        BLOCK_TO_ITEM.put(Blocks.field_150436_aH,    Items.field_151120_aE);
        BLOCK_TO_ITEM.put(Blocks.field_150465_bP,    Items.field_151144_bL);
        BLOCK_TO_ITEM.put(Blocks.field_150324_C,     Items.field_151104_aV);
        BLOCK_TO_ITEM.put(Blocks.field_150383_bp,    Items.field_151066_bu);
        BLOCK_TO_ITEM.put(Blocks.field_150382_bo,    Items.field_151067_bt);
        BLOCK_TO_ITEM.put(Blocks.field_150457_bL,    Items.field_151162_bE);

        // Blocks to skip
        SKIP.add(Blocks.field_180384_M);
        SKIP.add(Blocks.field_150332_K);
        SKIP.add(Blocks.field_150427_aO);
        SKIP.add(Blocks.field_150384_bq);
        SKIP.add(Blocks.field_150470_am);
        SKIP.add(Blocks.field_150374_bv);
        SKIP.add(Blocks.field_150439_ay);
        SKIP.add(Blocks.field_150416_aS);
        SKIP.add(Blocks.field_150472_an);
        SKIP.add(Blocks.field_150444_as);
    }

    /**
     * Plain set lookup; any block not added above, null included, gives false.
     */
    public static boolean shouldSkip(Block block) { return SKIP.contains(block); }

    /**
     * Builds a count-1 stack, or returns null when the block has no item. An override from
     * BLOCK_TO_ITEM wins over Item.func_150898_a. In both paths the computed meta is kept only
     * when the item's func_77614_k() is true; for example, a meta of 3 becomes damage 0 when it is
     * false.
     */
    public static ItemStack getItemStack(IBlockState state) {
        Block block = state.func_177230_c();
        Item override = BLOCK_TO_ITEM.get(block);
        if (override != null) {
            // Meta stays 0 unless the override item is an ItemBlock, in which case it comes from
            // block.func_176201_c(state).
            int meta = 0;
            if (override instanceof ItemBlock) {
                meta = block.func_176201_c(state);
            } else if (override == Items.field_151144_bL) {
                meta = state.func_177229_b(BlockSkull.field_176417_b) ? 0 : 0;
            }
            return new ItemStack(override, 1, override.func_77614_k() ? meta : 0);
        }

        // Generic path: meta comes from func_180651_a, not from the func_176201_c used for
        // ItemBlock overrides.
        Item item = Item.func_150898_a(block);
        if (item == null) return null;
        int meta = block.func_180651_a(state);
        return new ItemStack(item, 1, item.func_77614_k() ? meta : 0);
    }

    /**
     * Narrows the candidate solid sides to those the state's orientation allows. Every filtering
     * branch falls back to returning solidSides itself, the same list object, when no side
     * matches. The result is therefore empty only if the input is, and a caller that changes the
     * result may be changing its own input.
     */
    public static List<EnumFacing> getValidBlockFacings(List<EnumFacing> solidSides, IBlockState state) {
        Block block = state.func_177230_c();

        if (block instanceof BlockLog || block instanceof BlockRotatedPillar) {
            EnumFacing.Axis axis;
            if (block instanceof BlockLog) {
                // Log ordinals 0 to 2 index EnumFacing.Axis.values() directly, so this relies on
                // the log enum listing its three axes in Axis order. An ordinal of 3 or more gives
                // null, and then every side is returned unfiltered.
                axis = state.func_177229_b(BlockLog.field_176299_a).ordinal() < 3
                        ? EnumFacing.Axis.values()[state.func_177229_b(BlockLog.field_176299_a).ordinal()]
                        : null;
            } else {
                axis = state.func_177229_b(BlockRotatedPillar.field_176298_M);
            }
            if (axis == null) return solidSides;
            List<EnumFacing> list = new ArrayList<EnumFacing>();
            for (EnumFacing f : solidSides) if (f.func_176740_k() == axis) list.add(f);
            return list.isEmpty() ? solidSides : list;
        }

        // Keeps only the side equal to the hopper's stored facing. For example, sides [DOWN,
        // NORTH] with facing NORTH give [NORTH], while facing EAST gives back [DOWN, NORTH].
        if (block instanceof BlockHopper) {
            EnumFacing facing = state.func_177229_b(BlockHopper.field_176430_a);
            List<EnumFacing> list = new ArrayList<EnumFacing>();
            for (EnumFacing f : solidSides) if (f == facing) list.add(f);
            return list.isEmpty() ? solidSides : list;
        }

        // Attached blocks keep only the side equal to func_176734_d() of their facing; one block
        // is named directly beside the class tests.
        if (block instanceof BlockTorch || block instanceof BlockButton
                || block instanceof BlockLever || block == Blocks.field_150468_ap
                || block instanceof BlockTrapDoor || block instanceof BlockWallSign
                || block instanceof BlockTripWireHook) {
            IProperty<?> prop = getProperty(state, "facing");
            // The value-class test guards the cast below; a "facing" of any other class falls
            // through and ends at the unfiltered return.
            if (prop != null && prop.func_177699_b() == EnumFacing.class) {
                EnumFacing facing = (EnumFacing) state.func_177229_b(prop);
                List<EnumFacing> list = new ArrayList<EnumFacing>();
                for (EnumFacing f : solidSides) if (f == facing.func_176734_d()) list.add(f);
                return list.isEmpty() ? solidSides : list;
            }
        }

        // Only the LINES_X, LINES_Y and LINES_Z variants constrain the sides; any other quartz
        // variant reaches the unfiltered return.
        if (block == Blocks.field_150371_ca) {
            BlockQuartz.EnumType variant = state.func_177229_b(BlockQuartz.field_176335_a);
            EnumFacing.Axis axis = null;
            if (variant == BlockQuartz.EnumType.LINES_X) axis = EnumFacing.Axis.X;
            else if (variant == BlockQuartz.EnumType.LINES_Y) axis = EnumFacing.Axis.Y;
            else if (variant == BlockQuartz.EnumType.LINES_Z) axis = EnumFacing.Axis.Z;
            if (axis != null) {
                List<EnumFacing> list = new ArrayList<EnumFacing>();
                for (EnumFacing f : solidSides) if (f.func_176740_k() == axis) list.add(f);
                return list.isEmpty() ? solidSides : list;
            }
        }

        return solidSides;
    }

    /**
     * Tests whether the player's current orientation matches the state's facing. The first
     * matching class test decides. Unhandled blocks, and handled ones without a "facing" property,
     * return true; the standing sign branch reads its own property instead.
     */
    public static boolean isValidPlayerFacing(IBlockState state, EntityPlayer player, BlockPos pos) {
        Block block = state.func_177230_c();

        // Pistons and dispensers compare against getDirectionFromEntity, which can give UP or DOWN
        // as well as a horizontal face.
        if (block instanceof BlockPistonBase || block instanceof BlockDispenser) {
            IProperty<?> prop = getProperty(state, "facing");
            if (prop == null) return true;
            EnumFacing facing = (EnumFacing) state.func_177229_b(prop);
            EnumFacing playerDirection = getDirectionFromEntity(pos, player);
            return facing == playerDirection;
        }
        // Chests, furnaces, ender chests and pumpkins must equal func_176734_d() of the player's
        // func_174811_aO().
        if (block instanceof BlockChest || block instanceof BlockFurnace
                || block instanceof BlockEnderChest || block instanceof BlockPumpkin) {
            IProperty<?> prop = getProperty(state, "facing");
            if (prop == null) return true;
            EnumFacing facing = (EnumFacing) state.func_177229_b(prop);
            return facing == player.func_174811_aO().func_176734_d();
        }
        // Doors, fence gates and stairs must equal the player's func_174811_aO() unchanged.
        if (block instanceof BlockDoor || block instanceof BlockFenceGate || block instanceof BlockStairs) {
            IProperty<?> prop = getProperty(state, "facing");
            if (prop == null) return true;
            EnumFacing facing = (EnumFacing) state.func_177229_b(prop);
            return facing == player.func_174811_aO();
        }
        // This block must equal func_176746_e() of the player's func_174811_aO().
        if (block == Blocks.field_150467_bQ) {
            IProperty<?> prop = getProperty(state, "facing");
            if (prop == null) return true;
            EnumFacing facing = (EnumFacing) state.func_177229_b(prop);
            return facing == player.func_174811_aO().func_176746_e();
        }
        if (block instanceof BlockStandingSign) {
            int value = state.func_177229_b(BlockStandingSign.field_176413_a);
            // field_70177_z is shifted by 180, scaled by 16/360 and offset by 0.5 before
            // func_76128_c, and the 0xF mask keeps the result in 0 to 15. For example, 0 gives an
            // argument of 8.5, while 170 gives about 16.06, and a result of 16 masks to 0.
            int facing = MathHelper.func_76128_c((player.field_70177_z + 180.0) * 16.0 / 360.0 + 0.5) & 0xF;
            return value == facing;
        }
        // Repeaters and comparators use the same rule as the chest group.
        if (block instanceof BlockRedstoneRepeater || block instanceof BlockRedstoneComparator) {
            IProperty<?> prop = getProperty(state, "facing");
            if (prop == null) return true;
            EnumFacing facing = (EnumFacing) state.func_177229_b(prop);
            return facing == player.func_174811_aO().func_176734_d();
        }
        return true;
    }

    /**
     * Returns the facing the player must hold, or null when the block is unhandled or lacks
     * "facing". Standing signs get null here even though isValidPlayerFacing checks them.
     * Repeaters and comparators join the chest group in this method.
     */
    public static EnumFacing getRequiredPlayerFacing(IBlockState state, BlockPos pos) {
        Block block = state.func_177230_c();

        if (block instanceof BlockPistonBase || block instanceof BlockDispenser) {
            IProperty<?> prop = getProperty(state, "facing");
            if (prop == null) return null;
            EnumFacing facing = (EnumFacing) state.func_177229_b(prop);
            // Facings on the Y axis give null here, while isValidPlayerFacing still checks UP and
            // DOWN through getDirectionFromEntity.
            if (facing.func_176740_k() == EnumFacing.Axis.Y) return null;
            return facing.func_176734_d();
        }
        if (block instanceof BlockChest || block instanceof BlockFurnace
                || block instanceof BlockEnderChest || block instanceof BlockPumpkin
                || block instanceof BlockRedstoneRepeater || block instanceof BlockRedstoneComparator) {
            IProperty<?> prop = getProperty(state, "facing");
            if (prop == null) return null;
            EnumFacing facing = (EnumFacing) state.func_177229_b(prop);
            return facing.func_176734_d();
        }
        if (block instanceof BlockDoor || block instanceof BlockFenceGate || block instanceof BlockStairs) {
            IProperty<?> prop = getProperty(state, "facing");
            if (prop == null) return null;
            return (EnumFacing) state.func_177229_b(prop);
        }
        if (block == Blocks.field_150467_bQ) {
            IProperty<?> prop = getProperty(state, "facing");
            if (prop == null) return null;
            EnumFacing facing = (EnumFacing) state.func_177229_b(prop);
            // This method uses func_176735_f() of the facing, while isValidPlayerFacing compares
            // the state's facing with func_176746_e() of the player's facing.
            return facing.func_176735_f();
        }
        return null;
    }

    /**
     * Returns 1.0 for a TOP half and 0.0 for a bottom half of slabs, stairs and trapdoors, and 0.5
     * for every other state.
     */
    public static float getOffsetY(IBlockState state) {
        Block block = state.func_177230_c();
        if (block instanceof BlockSlab) {
            // When func_176552_j() is true the half property is never read; 0.5 is returned, the
            // case where getExtraClicks adds one click.
            if (((BlockSlab) block).func_176552_j()) return 0.5f;
            BlockSlab.EnumBlockHalf half = state.func_177229_b(BlockSlab.field_176554_a);
            return half == BlockSlab.EnumBlockHalf.TOP ? 1.0f : 0.0f;
        }
        if (block instanceof BlockStairs) {
            BlockStairs.EnumHalf half = state.func_177229_b(BlockStairs.field_176308_b);
            return half == BlockStairs.EnumHalf.TOP ? 1.0f : 0.0f;
        }
        if (block instanceof BlockTrapDoor) {
            BlockTrapDoor.DoorHalf half = state.func_177229_b(BlockTrapDoor.field_176285_M);
            return half == BlockTrapDoor.DoorHalf.TOP ? 1.0f : 0.0f;
        }
        return 0.5f;
    }

    /**
     * Returns 1 only for a slab whose func_176552_j() is true, and 0 otherwise.
     */
    public static int getExtraClicks(IBlockState state) {
        Block block = state.func_177230_c();
        if (block instanceof BlockSlab && ((BlockSlab) block).func_176552_j()) return 1;
        return 0;
    }

    /**
     * Returns a {yaw, pitch} pair from yawPitchForFacing, or null when the block is unhandled or
     * lacks "facing". Hoppers read their own property, so they always get a rotation here, even
     * though getRequiredPlayerFacing returns null for them.
     */
    public static float[] getRequiredRotation(IBlockState state, BlockPos pos) {
        Block block = state.func_177230_c();

        if (block instanceof BlockPistonBase || block instanceof BlockDispenser) {
            IProperty<?> prop = getProperty(state, "facing");
            if (prop == null) return null;
            EnumFacing facing = (EnumFacing) state.func_177229_b(prop);
            return yawPitchForFacing(facing.func_176734_d());
        }
        // Hoppers aim straight along their facing, while pistons and dispensers use
        // func_176734_d() of it.
        if (block instanceof BlockHopper) {
            EnumFacing facing = state.func_177229_b(BlockHopper.field_176430_a);
            return yawPitchForFacing(facing);
        }
        if (block instanceof BlockChest || block instanceof BlockFurnace
                || block instanceof BlockEnderChest || block instanceof BlockPumpkin) {
            IProperty<?> prop = getProperty(state, "facing");
            if (prop == null) return null;
            EnumFacing facing = (EnumFacing) state.func_177229_b(prop);
            return yawPitchForFacing(facing.func_176734_d());
        }
        if (block instanceof BlockDoor || block instanceof BlockFenceGate || block instanceof BlockStairs) {
            IProperty<?> prop = getProperty(state, "facing");
            if (prop == null) return null;
            EnumFacing facing = (EnumFacing) state.func_177229_b(prop);
            return yawPitchForFacing(facing);
        }
        // Uses func_176735_f(), the same derivation getRequiredPlayerFacing uses for this block.
        if (block == Blocks.field_150467_bQ) {
            IProperty<?> prop = getProperty(state, "facing");
            if (prop == null) return null;
            EnumFacing facing = (EnumFacing) state.func_177229_b(prop);
            return yawPitchForFacing(facing.func_176735_f());
        }
        if (block instanceof BlockRedstoneRepeater || block instanceof BlockRedstoneComparator) {
            IProperty<?> prop = getProperty(state, "facing");
            if (prop == null) return null;
            EnumFacing facing = (EnumFacing) state.func_177229_b(prop);
            return yawPitchForFacing(facing.func_176734_d());
        }
        return null;
    }

    // Returns {yaw, pitch} for a given face
    public static float[] yawPitchForFacing(EnumFacing facing) {
        // Each call returns a new array, so callers may modify it; a null facing throws from the
        // switch before any case is reached.
        switch (facing) {
            case UP:    return new float[]{ 0.0f, -90.0f};
            case DOWN:  return new float[]{ 0.0f,  90.0f};
            case NORTH: return new float[]{180.0f,  0.0f};
            case SOUTH: return new float[]{  0.0f,  0.0f};
            case WEST:  return new float[]{ 90.0f,  0.0f};
            case EAST:  return new float[]{-90.0f,  0.0f};
            default:    return new float[]{  0.0f,  0.0f};
        }
    }

    /**
     * Gives UP or DOWN only when both player position fields are within 2.0 of the matching pos
     * coordinate plus 0.5. Otherwise it returns func_176734_d() of the player's func_174811_aO().
     */
    private static EnumFacing getDirectionFromEntity(BlockPos pos, EntityPlayer player) {
        if (Math.abs(player.field_70165_t - (pos.func_177958_n() + .5)) < 2.0
                && Math.abs(player.field_70161_v - (pos.func_177952_p() + .5)) < 2.0) {
            // For example, with field_70163_u at 64.0 and func_70047_e() at 1.62, a
            // func_177956_o() of 61 gives 4.62 > 2.0, so UP. A func_177956_o() of 66 gives 66 -
            // 65.62 = 0.38 > 0, so DOWN. Differences between 0 and 2.0 fall through to the
            // horizontal result.
            double eye = player.field_70163_u + player.func_70047_e();
            if (eye - pos.func_177956_o() > 2.0) return EnumFacing.UP;
            if (pos.func_177956_o() - eye > 0.0) return EnumFacing.DOWN;
        }
        return player.func_174811_aO().func_176734_d();
    }

    /**
     * Linear search of the state's property map keys by func_177701_a() name, returning the first
     * match or null. The raw types and the warning suppression come from iterating the keys as
     * Object and casting each one.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static IProperty getProperty(IBlockState state, String name) {
        for (Object obj : state.func_177228_b().keySet()) {
            IProperty p = (IProperty) obj;
            if (p.func_177701_a().equals(name)) return p;
        }
        return null;
    }
}
