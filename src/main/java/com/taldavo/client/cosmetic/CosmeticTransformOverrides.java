/*
 * Keeps per-cosmetic transforms (offset, uniform scale and X/Y/Z rotation) as live edits layered
 * over a fixed table of built-in defaults, with the identity transform as the last fallback. Reads
 * through get fall back from the live map to the default table to identity without storing
 * anything. getOrCreate copies the default into the live map so callers can edit its fields in
 * place. snapshot exports only entries that differ from their default, and replaceAll loads a set
 * back as copies, so neither map shares objects with the live entries.
 */
package com.taldavo.client.cosmetic;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CosmeticTransformOverrides {

    private static CosmeticTransformOverrides instance;
    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static CosmeticTransformOverrides getInstance() {
        if (instance == null) {
            instance = new CosmeticTransformOverrides();
        }
        return instance;
    }

    private CosmeticTransformOverrides() {}

    /**
     * Mutable holder of one cosmetic's transform with public fields. Within this outer class the
     * simple name Override refers to this type, not java.lang.Override.
     */
    public static final class Override {
        /** Translation along X. */
        public float xOffset;
        /** Translation along Y. */
        public float yOffset;
        /** Translation along Z. */
        public float zOffset;
        /** Uniform scale. */
        public float scale;
        /** Rotation around the X axis (pitch). */
        public float xRotation;
        /** Rotation around the Y axis (yaw). */
        public float yRotation;
        /** Rotation around the Z axis (roll). */
        public float zRotation;

        /**
         * Yields the identity transform (offsets 0, scale 1, rotations 0), so isDefault() returns
         * true for it.
         */
        public Override() {
            this(0f, 0f, 0f, 1f, 0f, 0f, 0f);
        }

        /**
         * Leaves all rotations at zero. For example, (0, 2, 0, 1.5f) moves up by 2 and scales by
         * 1.5 without rotating.
         */
        public Override(float x, float y, float z, float scale) {
            this(x, y, z, scale, 0f, 0f, 0f);
        }

        public Override(float x, float y, float z, float scale,
                        float xRotation, float yRotation, float zRotation) {
            this.xOffset = x;
            this.yOffset = y;
            this.zOffset = z;
            this.scale = scale;
            this.xRotation = xRotation;
            this.yRotation = yRotation;
            this.zRotation = zRotation;
        }

        /**
         * Uses exact float equality, so a scale of 1.0000001f counts as changed, while -0f still
         * equals 0f.
         */
        public boolean isDefault() {
            return xOffset == 0f && yOffset == 0f && zOffset == 0f && scale == 1f
                    && xRotation == 0f && yRotation == 0f && zRotation == 0f;
        }

        /**
         * Callers copy shared default or live objects through this before handing them out or
         * storing them, so edits to one object do not leak into another.
         */
        public Override copy() {
            return new Override(xOffset, yOffset, zOffset, scale,
                    xRotation, yRotation, zRotation);
        }
    }

    /**
     * Shared fallback for null or unknown ids. getOrCreate copies it for unknown non-null ids
     * rather than storing it.
     */
    private static final Override IDENTITY = new Override(0f, 0f, 0f, 1f, 0f, 0f, 0f);

    /**
     * Built once at class load and only read afterwards.
     */
    private static final Map<String, Override> DEFAULTS = buildDefaults();

    /**
     * Arguments are x, y, z, scale, then X, Y and Z rotation. For example, "frog_hat" gives y
     * -0.1, z -1.5, scale 1.96 and X rotation -7.5.
     */
    private static Map<String, Override> buildDefaults() {
        Map<String, Override> m = new HashMap<String, Override>();
        m.put("frog_hat",       new Override(0.0f,  -0.1f,  -1.5f, 1.96f, -7.5f, 0f, 0f));
        m.put("jellyfish_hat",  new Override(0.0f,  0.0f,  -2.0f, 2.0f, -7.5f, 0f, 0f));
        m.put("baseball_cap",    new Override(0.0f,  -0.6f,  10.0f,     1.89f, -6.5f, -180f,  0f));
        m.put("tv_head",    new Override(0.0f,  0.6f,  0.1f,     2.05f, 0.0f, 0f,  0f));
        m.put("cardboard_box",    new Override(0.0f,  0.3f,  0.0f,     1.98f, 0.0f, 0f,  0f));
        m.put("hard_hat",    new Override(0.0f,  0.0f,  0.0f,     2.0f, 0f, 0f,  0f));
        m.put("ufo_hat",    new Override(0.0f,  0.8f,  -2f,     2.0f, -8f, 0f,  0f));
        m.put("axolotl_hat",    new Override(0.0f,  -1.9f,  -1.9f,     2.0f, -6.5f, 0f,  0f));
        m.put("amongus_head",    new Override(0.0f,  0.0f,  0.0f,     2.05f, -0.5f, 0f,  0f));
        m.put("straw_hat",    new Override(0.0f,  0.0f,  -1.5f,     2.0f, -6.0f, 0f,  0f));
        m.put("sombrero",    new Override(0.0f,  0.0f,  -0.5f,     1.8f, -4.5f, 0f,  0f));

        m.put("fedora",    new Override(-0.5f,  -1.5f,  -1f,     1.9f, -3.5f, 0f,  0f));
        m.put("sensei",    new Override(0.0f,  -1f,  -0.5f, 1.73f, -4.5f, 0f,  0f));
        m.put("adventurer_hat",       new Override(0.0f,  -1f,  -1.7f,     1.89f, -6.5f, 0f,  0f));

        m.put("propellercap",       new Override(0.0f,  17.0f, -4.5f,     3.75f, 0f, 0f,  0f));
        m.put("sandcastle",       new Override(0.0f,  13.4f, 0.0f,     2.43f, 0f, 0f,  0f));
        m.put("beachhat",       new Override(0.0f,  18.9f, 0.3f,     3f, 0f, 0f,  0f));
        m.put("flowerhat",       new Override(0.0f,  20.2f, 0f,     4.13f, 0f, 0f,  0f));
        m.put("octopushat",       new Override(0f,  18.2f, 0f,     3f, 0f, 0f,  0f));
        m.put("headphone",       new Override(0f,  7.7f, -1f,     3f, 0f, 0f,  0f));

        m.put("floathat",       new Override(0f,  11.8f, 0f,     2f, 0f, 0f,  0f));

        m.put("snorkelmask",       new Override(-2.9f,  1f, -2f,     3, 0f, 0f,  0f));

        m.put("duckhat",       new Override(0f,  14.5f, -0.6f,     4.65f, 0f, 0f,  0f));
        m.put("angel_halo",       new Override(-3.5f,  7f, 2.5f,     2, 0f, 0f,  0f));

        m.put("bandana",       new Override(0f,  16.6f, 0f,     4, 0f, 0f,  0f));
        m.put("tikihat",       new Override(0f,  4, -3.3f,     3.75f, 0f, 0f,  0f));
        m.put("crabhat",       new Override(0f,  15.9f, 0f,     2.43f, 0f, 0f,  0f));

        m.put("marinehat",       new Override(0f,  14.7f, 0f,     3, 0f, 0f,  0f));

        m.put("sunglasses",       new Override(0f,  10.6f, -3.3f,     4, 0f, 0f,  0f));

        m.put("demon_horns",       new Override(0.3f,  7.7f, -1f,     2.35f, 0f, 0f,  0f));

        m.put("demon_wings",       new Override(0,  -2.5f, 3.5f,     2, -8.5f, 180f,  0f));
        m.put("tree_wings",       new Override(0,  -4.5f, 2.4f,     2, 0f, 180f,  0f));
        m.put("tree_wings_hat",       new Override(0.5f,  0.8f, 10f,     3, 0f, 0f,  180f));

        m.put("duckfloat",       new Override(-6f,  -12.5f, -6.5f,     1.52f, 0f, 0f,  0f));
        return m;
    }

    /**
     * Returns the shared default object, or IDENTITY when the id is null or has no entry. Callers
     * must copy the result before changing it.
     */
    private static Override defaultFor(String cosmeticId) {
        if (cosmeticId == null) return IDENTITY;
        Override d = DEFAULTS.get(cosmeticId);
        return d == null ? IDENTITY : d;
    }

    // Per-cosmetic live overrides. Lazily populated by getOrCreate.
    private final Map<String, Override> overrides = new HashMap<String, Override>();

    /**
     * Checks the live entry first, then the default, then identity, and never inserts anything.
     * The result may therefore be a shared default object.
     */
    public Override get(String cosmeticId) {
        if (cosmeticId == null) return IDENTITY;

        Override ov = overrides.get(cosmeticId);
        return ov != null ? ov : defaultFor(cosmeticId);
    }

    /**
     * The first call for an id stores a copy of its default, so later edits to the returned object
     * persist and are seen by get. For example, the first call for "sombrero" returns a copy with
     * z -0.5, scale 1.8 and X rotation -4.5.
     */
    public Override getOrCreate(String cosmeticId) {
        if (cosmeticId == null) return IDENTITY;
        Override ov = overrides.get(cosmeticId);
        if (ov == null) {
            ov = defaultFor(cosmeticId).copy();
            overrides.put(cosmeticId, ov);
        }
        return ov;
    }

    /**
     * Once the live entry is removed, get falls back to the built-in default again.
     */
    public void clearOverride(String cosmeticId) {
        if (cosmeticId == null) return;
        overrides.remove(cosmeticId);
    }

    public void clear() {
        overrides.clear();
    }

    /**
     * Returns a snapshot of customised overrides — entries that match their
     * built-in default (identity when there is none) are omitted. The
     * returned map is unmodifiable.
     */
    public Map<String, Override> snapshot() {
        Map<String, Override> out = new HashMap<String, Override>();
        for (Map.Entry<String, Override> e : overrides.entrySet()) {
            Override ov = e.getValue();
            Override def = defaultFor(e.getKey());
            // An entry edited back to exactly its default values is left out, as if it had never
            // been customised.
            if (matches(ov, def)) continue;
            // Copied so that later edits to live entries do not change the exported map.
            out.put(e.getKey(), ov.copy());
        }
        return Collections.unmodifiableMap(out);
    }

    /**
     * Compares all seven fields with exact float equality. Unlike isDefault, it checks against any
     * given transform rather than only identity.
     */
    private static boolean matches(Override a, Override b) {
        return a.xOffset == b.xOffset
                && a.yOffset == b.yOffset
                && a.zOffset == b.zOffset
                && a.scale == b.scale
                && a.xRotation == b.xRotation
                && a.yRotation == b.yRotation
                && a.zRotation == b.zRotation;
    }

    /** Replaces the entire override set with copies of the given entries. */
    public void replaceAll(Map<String, Override> map) {
        // Clears first, so passing null or an empty map resets every cosmetic to its default.
        overrides.clear();
        if (map == null) return;
        for (Map.Entry<String, Override> e : map.entrySet()) {
            // Entries with a null key or a null value are skipped without any error.
            if (e.getKey() == null || e.getValue() == null) continue;
            overrides.put(e.getKey(), e.getValue().copy());
        }
    }
}
