package com.taldavo.client.hud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.ScaledResolution;

/**
 * Stacks {@link HudElement}s that share an {@link HudAnchor} and have
 * {@code autoStack} enabled, so they don't overlap regardless of how many
 * modules a user enables.
 *
 * <p>For each anchor with ≥ 2 stacked elements, the engine sorts
 * them by (autoStackPriority, savedOffsetY, id) and assigns each one a
 * {@code displayOffsetY} that is at least {@code previous.bottom + STACK_GAP}.
 * The saved {@code offsetY} is left untouched.
 */
public final class HudLayoutEngine {

    /** Pixel gap between two stacked elements. */
    private static final int STACK_GAP = 2;

    private HudLayoutEngine() {
    }

    /**
     * Run a single layout pass.  Per-element {@code displayOffsetY} fields
     * are cleared at the start so this is idempotent.
     */
    public static void layout(List<HudElement> elements, ScaledResolution sr) {
        /* Clear the display offsets from any previous pass. */
        for (HudElement el : elements) {
            // Every element is cleared, including disabled and grouped ones, so those fall back to
            // their saved offset.
            el.clearDisplayOffsetY();
        }

        /* Bucket auto-stacked, enabled elements by anchor.  Group members
         * are left out so their relative offsets inside the group are not
         * re-flowed. */
        List<HudElement>[] buckets = new List[HudAnchor.values().length];
        // Java cannot create a generic array directly, hence the raw List[]. Slots are indexed by
        // anchor ordinal.
        for (int i = 0; i < buckets.length; i++) {
            buckets[i] = new ArrayList<HudElement>();
        }
        for (HudElement el : elements) {
            if (!el.isEnabled() || !el.isAutoStack()) continue;
            if (HudGroupManager.getInstance().groupOf(el) != null) continue;
            buckets[el.getAnchor().ordinal()].add(el);
        }

        for (int i = 0; i < buckets.length; i++) {
            List<HudElement> bucket = buckets[i];
            // A lone element in a bucket stays at its saved offset.
            if (bucket.size() < 2) continue;
            HudAnchor anchor = HudAnchor.values()[i];

            /* Sort by priority, then saved offsetY, then id for full determinism. */
            Collections.sort(bucket, new Comparator<HudElement>() {
                @Override
                public int compare(HudElement a, HudElement b) {
                    int sp = Integer.compare(a.getAutoStackPriority(), b.getAutoStackPriority());
                    if (sp != 0) return sp;
                    int so = Integer.compare(a.getOffsetY(), b.getOffsetY());
                    if (so != 0) return so;
                    // The id tie-break makes the order total, so elements with equal priority and
                    // offset sort the same way on every pass.
                    return a.getId().compareTo(b.getId());
                }
            });

            /* First element keeps its saved Y as the stack base. */
            int cursor = bucket.get(0).getOffsetY();
            for (HudElement el : bucket) {
                // An element is never placed above its saved offset, only pushed down to clear the
                // one before it. Example with height 14: A saved at 5 shows at 5 and moves the
                // cursor to 21; B saved at 5 shows at 21; C saved at 60 stays at 60.
                int preferred = Math.max(cursor, el.getOffsetY());
                el.setDisplayOffsetY(preferred);
                // Height is floored at 1 so that a zero-height element still takes up space in the
                // stack.
                cursor = preferred + Math.max(1, el.getScaledHeight()) + STACK_GAP;
            }
        }
    }
}
