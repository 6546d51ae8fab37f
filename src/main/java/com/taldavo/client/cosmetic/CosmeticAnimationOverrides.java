package com.taldavo.client.cosmetic;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Editor-driven offsets applied on top of every cosmetic's baked
 * animation frames.
 *
 * Each cosmetic + bone carries ONE live delta per channel plus a sparse
 * map of per-frame deltas keyed by (channel, frameIndex).
 */
public final class CosmeticAnimationOverrides {

    /** Animation channel. */
    public enum Channel { POSITION, ROTATION, SCALE }

    /** Per-bone override slot. */
    public static final class BoneOverride {
        /** Delta added to the bone's POSITION animation output. */
        public final float[] positionDelta = { 0f, 0f, 0f };
        /** Delta added to the bone's ROTATION animation output. */
        public final float[] rotationDelta = { 0f, 0f, 0f };
        /** Delta added to the bone's SCALE animation output. */
        public final float[] scaleDelta = { 0f, 0f, 0f };
        /** Sparse per-frame deltas keyed by (channel, frameIndex). */
        public final Map<Long, float[]> perFrame = new LinkedHashMap<Long, float[]>();

        /**
         * True only when every live delta is exactly zero and no per-frame entry exists;
         * snapshot() drops such slots. A per-frame entry holding zeros still makes the slot
         * non-default.
         */
        public boolean isDefault() {
            return isZero(positionDelta) && isZero(rotationDelta) && isZero(scaleDelta)
                && perFrame.isEmpty();
        }

        /**
         * Exact comparison: -0f counts as zero, while NaN or any tiny residue does not.
         */
        private static boolean isZero(float[] v) {
            return v[0] == 0f && v[1] == 0f && v[2] == 0f;
        }

        /**
         * Deep copy. The per-frame arrays are cloned too, so editing the copy never reaches this
         * slot.
         */
        public BoneOverride copy() {
            BoneOverride out = new BoneOverride();
            System.arraycopy(positionDelta, 0, out.positionDelta, 0, 3);
            System.arraycopy(rotationDelta, 0, out.rotationDelta, 0, 3);
            System.arraycopy(scaleDelta, 0, out.scaleDelta, 0, 3);
            for (Map.Entry<Long, float[]> e : perFrame.entrySet()) {
                out.perFrame.put(e.getKey(), e.getValue().clone());
            }
            return out;
        }
    }

    /** Pack (channel, frameIndex) into a single long — high 32 bits channel ordinal, low 32 bits frame. */
    public static long key(Channel channel, int frameIndex) {
        // The mask stops a negative frame from sign-extending into the channel bits. Example:
        // key(ROTATION, 5) = (1L << 32) | 5 = 4294967301, and key(POSITION, -1) = 0xFFFFFFFFL
        // rather than -1.
        return (((long) channel.ordinal()) << 32) | (((long) frameIndex) & 0xFFFFFFFFL);
    }

    // ----- singleton -----

    private static CosmeticAnimationOverrides instance;

    /**
     * Created on first call, with no locking around creation.
     */
    public static CosmeticAnimationOverrides getInstance() {
        if (instance == null) instance = new CosmeticAnimationOverrides();
        return instance;
    }

    private CosmeticAnimationOverrides() {}

    // ----- storage -----

    /** cosmeticId → boneName → BoneOverride. */
    private final Map<String, Map<String, BoneOverride>> overrides =
        new HashMap<String, Map<String, BoneOverride>>();

    /** Lookup the existing BoneOverride slot. Returns null when nothing's set. */
    public BoneOverride get(String cosmeticId, String boneName) {
        // Null ids mean "no override" rather than an error.
        if (cosmeticId == null || boneName == null) return null;
        Map<String, BoneOverride> bones = overrides.get(cosmeticId);
        if (bones == null) return null;
        return bones.get(boneName);
    }

    /** Lookup-or-create. Always returns a non-null slot. */
    public BoneOverride getOrCreate(String cosmeticId, String boneName) {
        // Null ids get a fresh slot that is never stored, so writes through it are lost.
        if (cosmeticId == null || boneName == null) return new BoneOverride();
        Map<String, BoneOverride> bones = overrides.get(cosmeticId);
        if (bones == null) {
            // Bones keep the order they were first edited in, and snapshot() and replaceAll()
            // preserve that order.
            bones = new LinkedHashMap<String, BoneOverride>();
            overrides.put(cosmeticId, bones);
        }
        BoneOverride bo = bones.get(boneName);
        if (bo == null) {
            bo = new BoneOverride();
            bones.put(boneName, bo);
        }
        return bo;
    }

    /** Adds the live delta for (cosmetic, bone, channel) into out. */
    public void applyDelta(String cosmeticId, String boneName, Channel channel, float[] out) {
        // Adds onto out rather than assigning. out must hold at least three values already set to
        // the baked frame. With no slot, out is left as is.
        BoneOverride bo = get(cosmeticId, boneName);
        if (bo == null) return;
        float[] delta = deltaFor(bo, channel);
        out[0] += delta[0];
        out[1] += delta[1];
        out[2] += delta[2];
    }

    /** Adds the per-frame delta into out when one exists for that frame. */
    public void applyFrameDelta(String cosmeticId, String boneName, Channel channel,
                                int frameIndex, float[] out) {
        BoneOverride bo = get(cosmeticId, boneName);
        if (bo == null) return;
        // The channel is part of the key, so the same frame index on POSITION and ROTATION stays
        // separate.
        float[] delta = bo.perFrame.get(Long.valueOf(key(channel, frameIndex)));
        if (delta == null) return;
        out[0] += delta[0];
        out[1] += delta[1];
        out[2] += delta[2];
    }

    /** Push a live delta. Doesn't touch per-frame data. */
    public void setDelta(String cosmeticId, String boneName, Channel channel, float dx, float dy, float dz) {
        // Overwrites rather than adds. The slot is created even when all three values are zero,
        // and snapshot() then leaves it out.
        BoneOverride bo = getOrCreate(cosmeticId, boneName);
        float[] delta = deltaFor(bo, channel);
        delta[0] = dx;
        delta[1] = dy;
        delta[2] = dz;
    }

    /** Set a per-frame delta. */
    public void setFrameDelta(String cosmeticId, String boneName, Channel channel,
                              int frameIndex, float dx, float dy, float dz) {
        BoneOverride bo = getOrCreate(cosmeticId, boneName);
        // Replaces any entry for the same channel and frame with a new array.
        bo.perFrame.put(Long.valueOf(key(channel, frameIndex)), new float[] { dx, dy, dz });
    }

    /** Clear a single per-frame delta. */
    public void clearFrameDelta(String cosmeticId, String boneName, Channel channel, int frameIndex) {
        // Uses get(), so clearing never creates a slot. A slot emptied this way stays in the map.
        BoneOverride bo = get(cosmeticId, boneName);
        if (bo == null) return;
        bo.perFrame.remove(Long.valueOf(key(channel, frameIndex)));
    }

    public void clearBone(String cosmeticId, String boneName) {
        Map<String, BoneOverride> bones = overrides.get(cosmeticId);
        if (bones == null) return;
        bones.remove(boneName);
        // Drops the emptied cosmetic map so no cosmetic is kept with zero bones.
        if (bones.isEmpty()) overrides.remove(cosmeticId);
    }

    public void clearCosmetic(String cosmeticId) {
        overrides.remove(cosmeticId);
    }

    public void clear() {
        overrides.clear();
    }

    /** Read-only deep copy without default entries. */
    public Map<String, Map<String, BoneOverride>> snapshot() {
        // Only the outer map is unmodifiable; the inner maps and slots are mutable copies detached
        // from live data. Cosmetics whose bones are all default are left out.
        Map<String, Map<String, BoneOverride>> out = new LinkedHashMap<String, Map<String, BoneOverride>>();
        for (Map.Entry<String, Map<String, BoneOverride>> e : overrides.entrySet()) {
            Map<String, BoneOverride> bones = new LinkedHashMap<String, BoneOverride>();
            for (Map.Entry<String, BoneOverride> b : e.getValue().entrySet()) {
                if (b.getValue().isDefault()) continue;
                bones.put(b.getKey(), b.getValue().copy());
            }
            if (!bones.isEmpty()) out.put(e.getKey(), bones);
        }
        return Collections.unmodifiableMap(out);
    }

    /** Replaces the entire map with copies of the given entries, skipping null keys and values. */
    public void replaceAll(Map<String, Map<String, BoneOverride>> map) {
        // Clearing first means a null argument empties everything. Unlike snapshot(), default
        // slots and empty bone maps are kept.
        overrides.clear();
        if (map == null) return;
        for (Map.Entry<String, Map<String, BoneOverride>> e : map.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) continue;
            Map<String, BoneOverride> bones = new LinkedHashMap<String, BoneOverride>();
            for (Map.Entry<String, BoneOverride> b : e.getValue().entrySet()) {
                if (b.getKey() == null || b.getValue() == null) continue;
                bones.put(b.getKey(), b.getValue().copy());
            }
            overrides.put(e.getKey(), bones);
        }
    }

    /**
     * Returns the live array, not a copy, so setDelta() writes through it. A null channel throws
     * NullPointerException from the switch.
     */
    private static float[] deltaFor(BoneOverride bo, Channel channel) {
        switch (channel) {
            case POSITION: return bo.positionDelta;
            case ROTATION: return bo.rotationDelta;
            case SCALE:    return bo.scaleDelta;
            default:       throw new IllegalArgumentException("Unknown channel: " + channel);
        }
    }
}
