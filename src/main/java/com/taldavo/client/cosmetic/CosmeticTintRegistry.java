package com.taldavo.client.cosmetic;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Built-in fallback tints for cosmetics.
 *
 * <p>Format: cosmeticId → (layer index → RGB int). Every entry has exactly
 * one layer.</p>
 */
public final class CosmeticTintRegistry {

    private static final int NO_TINT = 0x00FFFFFF;

    private static final Map<String, Map<Integer, Integer>> DEFAULTS;

    static {
        Map<String, Map<Integer, Integer>> m = new HashMap<String, Map<Integer, Integer>>();

        m.put("frog_hat",       singleTint(0x6BBE45));   // frog green
        m.put("axolotl_hat",    singleTint(0xF49AC2));   // pink axolotl
        m.put("jellyfish_hat",  singleTint(0x9C6BD6));   // purple jelly

        m.put("baseball_cap", singleTint(0x6E5AD8));

        m.put("amongus_head", singleTint(0xD93B3B)); // astronaut red

        m.put("sensei",         singleTint(0xE9B16C));
        m.put("ufo_hat",        singleTint(0x3A4057));

        // White entries still produce a one-entry map, so tintsFor returns a non-empty map for
        // these ids.
        m.put("adventurer_hat", singleTint(0xFFFFFF));
        m.put("hard_hat",       singleTint(0xFFFFFF));
        m.put("sombrero",       singleTint(0xFFFFFF));
        m.put("straw_hat",      singleTint(0xFFFFFF));
        m.put("cardboard_box",  singleTint(0xFFFFFF));
        m.put("fedora",         singleTint(0xFFFFFF));
        m.put("tv_head",        singleTint(0xFFFFFF));

        // Both the outer map and each inner map are unmodifiable, so a put on anything tintsFor
        // returns throws UnsupportedOperationException.
        DEFAULTS = Collections.unmodifiableMap(m);
    }

    private CosmeticTintRegistry() {}

    /**
     * Returns the built-in default tints for {@code cosmeticId}, or an
     * empty map when the cosmetic has no known default. Read-only — do not
     * modify the returned map.
     */
    public static Map<Integer, Integer> tintsFor(String cosmeticId) {
        Map<Integer, Integer> map = DEFAULTS.get(cosmeticId);
        // Unknown ids and a null id both get the shared empty map.
        return map == null ? Collections.<Integer, Integer>emptyMap() : map;
    }

    private static Map<Integer, Integer> singleTint(int rgb) {
        Map<Integer, Integer> m = new LinkedHashMap<Integer, Integer>(1);
        // Keeps only the low 24 bits, so any alpha byte is dropped: 0xFF6BBE45 is stored as
        // 0x6BBE45. The layer index is always 0.
        m.put(0, rgb & 0xFFFFFF);
        return Collections.unmodifiableMap(m);
    }
}
