/*
 * Tallies how far a loaded schematic has been built in the client world. maybeRecompute is the
 * throttled entry point: it remembers the last schematic object, a hash of its position and the
 * last compute time, and calls recompute only when one of these warrants it. recompute walks every
 * schematic cell and compares the required state with the world state at the offset position. It
 * clears and then refills the counters and the needed and missing maps. playerHas and
 * completionPercent read the inventory and the counters without going through the throttle.
 */
package com.taldavo.client.deps.schematica.stats;

import com.taldavo.client.deps.lunatriuscore.util.math.MBlockPos;
import com.taldavo.client.deps.schematica.client.world.SchematicWorld;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockPos;
import net.minecraft.world.World;

/**
 * Stats for the currently-loaded schematic, measured against the player's
 * current in-world surroundings. Recomputed only when the schematic or its
 * position changes, or once the minimum interval has passed, so per-frame
 * rendering cost stays cheap.
 */
public final class SchematicStats {
    /** Total non-air blocks the schematic requires. */
    public int totalBlocks;
    /** Of those, how many the player has already placed correctly. */
    public int placedBlocks;
    /** Of those, how many are placed but in the wrong state/block. */
    public int wrongBlocks;
    /** Of those, how many are still missing in the world. */
    public int missingBlocks;

    /** Block required -> count needed. Insertion-ordered, stable across frames. */
    public final LinkedHashMap<Block, Integer> needed = new LinkedHashMap<>();
    /** Block required -> count still missing or wrong (subset of needed). */
    public final LinkedHashMap<Block, Integer> missing = new LinkedHashMap<>();

    /**
     * Because these start at zero with lastWorld null, the first call with a non-null schematic
     * always recomputes.
     */
    private long lastComputeMs = 0L;
    private SchematicWorld lastWorld = null;
    private long lastSchemPosHash = 0L;

    public SchematicStats() {}

    /** Recompute if the schematic, its world position, or staleness warrants it. */
    public void maybeRecompute(SchematicWorld schematic, long staleMs) {
        if (schematic == null) return;
        // Coordinates are multiplied by fixed constants and XORed. Two positions that hash alike
        // count as unchanged, so such a move shows only once staleMs has elapsed.
        long posHash = ((long) schematic.position.x * 73856093L)
            ^ ((long) schematic.position.y * 19349663L)
            ^ ((long) schematic.position.z * 83492791L);
        long now = System.currentTimeMillis();
        boolean schemChanged = lastWorld != schematic || lastSchemPosHash != posHash;
        // A staleMs of zero or less makes every call recompute.
        boolean stale = (now - lastComputeMs) >= staleMs;
        if (schemChanged || stale) {
            // State is stored before recompute runs, so if recompute throws, the next call waits
            // out staleMs instead of retrying at once.
            lastWorld = schematic;
            lastSchemPosHash = posHash;
            lastComputeMs = now;
            recompute(schematic);
        }
    }

    /** Recompute totals against the real world one block per source position. */
    public void recompute(SchematicWorld schematic) {
        totalBlocks = 0;
        missingBlocks = wrongBlocks = placedBlocks = 0;
        needed.clear();
        missing.clear();

        // When no client world is loaded, every required block is counted as missing instead of
        // being compared.
        World world = Minecraft.func_71410_x().field_71441_e;

        MBlockPos src = new MBlockPos();
        BlockPos.MutableBlockPos dst = new BlockPos.MutableBlockPos();

        int ox = schematic.position.x;
        int oy = schematic.position.y;
        int oz = schematic.position.z;
        int w = schematic.getWidth();
        int h = schematic.getHeight();
        int l = schematic.getLength();

        // Iteration goes x, then y, then z, which fixes the insertion order of the maps: a block
        // first met at a lower x is listed earlier.
        for (int sx = 0; sx < w; ++sx) {
            for (int sy = 0; sy < h; ++sy) {
                for (int sz = 0; sz < l; ++sz) {
                    src.set(sx, sy, sz);
                    IBlockState required = schematic.getBlockState(src);
                    Block requiredBlock = required.func_177230_c();

                    // Cells requiring Blocks.field_150350_a are skipped entirely. An existing
                    // state of that block counts as missing below, so totalBlocks always equals
                    // placed plus wrong plus missing.
                    if (requiredBlock == Blocks.field_150350_a) continue;

                    totalBlocks++;
                    inc(needed, requiredBlock, 1);

                    if (world == null) {
                        missingBlocks++;
                        inc(missing, requiredBlock, 1);
                        continue;
                    }

                    // The world position is the schematic origin plus the cell offset. For
                    // example, origin (100,64,-20) and cell (2,0,3) give (102,64,-17).
                    dst.func_181079_c(ox + sx, oy + sy, oz + sz);
                    IBlockState existing = world.func_180495_p(dst);
                    Block existingBlock = existing.func_177230_c();

                    if (existingBlock == Blocks.field_150350_a) {
                        missingBlocks++;
                        inc(missing, requiredBlock, 1);
                        continue;
                    }

                    if (sameBlockAndMeta(required, existing)) {
                        placedBlocks++;
                    } else {
                        wrongBlocks++;
                        // Wrong blocks also go into missing, so each entry there is the missing
                        // count plus the wrong count for that block.
                        inc(missing, requiredBlock, 1);
                    }
                }
            }
        }
    }

    /**
     * Adds v to the block's count, starting from zero when the block is absent, so two calls with
     * v of 1 leave 2.
     */
    private static void inc(Map<Block, Integer> map, Block b, int v) {
        Integer cur = map.get(b);
        map.put(b, (cur == null ? 0 : cur.intValue()) + v);
    }

    /** Fluid states like "flowing vs still" are treated as the same block. */
    private static boolean sameBlockAndMeta(IBlockState a, IBlockState b) {
        Block ba = a.func_177230_c();
        Block bb = b.func_177230_c();
        // Different blocks still match when both fall in one of the two fixed pairs below. Any
        // other mismatch returns false.
        if (ba != bb) {
            if ((ba == Blocks.field_150355_j || ba == Blocks.field_150358_i)
                && (bb == Blocks.field_150355_j || bb == Blocks.field_150358_i)) {
                return true;
            }
            if ((ba == Blocks.field_150353_l || ba == Blocks.field_150356_k)
                && (bb == Blocks.field_150353_l || bb == Blocks.field_150356_k)) {
                return true;
            }
            return false;
        }
        // For the same block, equality rests on the values func_176201_c gives for each state.
        return ba.func_176201_c(a) == bb.func_176201_c(b);
    }

    /** How many of a block does the player carry in their inventory? */
    public static int playerHas(EntityPlayer player, Block block) {
        if (player == null || block == null) return 0;
        // If the block has no item, item is null and the loop never counts anything, so the result
        // is 0.
        Item item = Item.func_150898_a(block);
        int count = 0;
        // Only slots in field_70462_a are searched. Null slots are skipped, and each matching
        // stack adds its field_77994_a.
        for (int i = 0; i < player.field_71071_by.field_70462_a.length; ++i) {
            ItemStack st = player.field_71071_by.field_70462_a[i];
            if (st == null) continue;
            if (item != null && st.func_77973_b() == item) {
                count += st.field_77994_a;
            }
        }
        return count;
    }

    /** Completion percentage 0..100. */
    public float completionPercent() {
        // An empty schematic reports 0 rather than dividing by zero. Otherwise the division uses
        // float math, so 30 placed of 120 gives 25.0.
        if (totalBlocks == 0) return 0f;
        return (placedBlocks * 100f) / totalBlocks;
    }
}
