package com.taldavo.client.hud;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Mid-frame editor state holder. The HUD Editor sets these while it
 * renders modules so the normal {@link HudElement#getX()} /
 * {@link HudElement#getY()} lookups return the user's drag target
 * instead of the persisted anchor+offset.
 *
 * <p>Outside the editor the holder is empty, so lookups just miss
 * in an empty {@link IdentityHashMap}.
 */
public final class HudEditorContext {

    /**
     * Only begin and end change this flag. Both empty the maps, so overrides never carry over
     * between editor sessions.
     */
    private static boolean active;
    // Per-element override: key=HudElement, value=int[]{absX, absY}.
    // Keyed by identity, not equals/hashCode.
    private static final Map<HudElement, int[]> OVERRIDES =
            new IdentityHashMap<HudElement, int[]>();
    // Group overrides: value=int[]{originX, originY} for the group's origin.
    private static final Map<HudGroup, int[]> GROUP_OVERRIDES =
            new IdentityHashMap<HudGroup, int[]>();

    private HudEditorContext() {}

    public static void begin() {
        active = true;
        OVERRIDES.clear();
        GROUP_OVERRIDES.clear();
    }

    public static void end() {
        active = false;
        OVERRIDES.clear();
        GROUP_OVERRIDES.clear();
    }

    public static boolean isActive() { return active; }

    public static void setOverride(HudElement el, int x, int y) {
        if (el == null) return;
        // A fresh array is stored on each call. getOverride hands back this same array, not a
        // copy.
        OVERRIDES.put(el, new int[] { x, y });
    }

    public static void clearOverride(HudElement el) {
        if (el == null) return;
        OVERRIDES.remove(el);
    }

    public static int[] getOverride(HudElement el) {
        // Lookups do not check active, so an override applies as soon as it is set.
        return el == null ? null : OVERRIDES.get(el);
    }

    public static void setGroupOverride(HudGroup g, int x, int y) {
        if (g == null) return;
        GROUP_OVERRIDES.put(g, new int[] { x, y });
    }

    public static void clearGroupOverride(HudGroup g) {
        if (g == null) return;
        GROUP_OVERRIDES.remove(g);
    }

    public static int[] getGroupOverride(HudGroup g) {
        return g == null ? null : GROUP_OVERRIDES.get(g);
    }
}
