package com.taldavo.client.cosmetic;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Tracks which cosmetic (if any) is currently equipped in each
 * {@link CosmeticSlot}. Provides a single shared store of the
 * slot -> cosmetic mapping.
 */
public final class EquippedCosmetics {

    private static EquippedCosmetics instance;
    public static EquippedCosmetics getInstance() {
        if (instance == null) {
            instance = new EquippedCosmetics();
        }
        return instance;
    }
    private EquippedCosmetics() { }

    /**
     * EnumMap rejects null keys on put, so equip with a null slot and a non-null id throws
     * NullPointerException. get with a null slot returns null.
     */
    private final Map<CosmeticSlot, String> equipped = new EnumMap<CosmeticSlot, String>(CosmeticSlot.class);

    /** Returns the id of the equipped cosmetic, or {@code null} if none. */
    public String get(CosmeticSlot slot) {
        return equipped.get(slot);
    }

    /** Convenience accessor that resolves the equipped id into its model. */
    public JsonHatModel resolve(CosmeticSlot slot) {
        String id = equipped.get(slot);
        if (id == null) return null;
        return CosmeticRegistry.getInstance().get(slot, id);
    }

    /**
     * Equips the given cosmetic. Pass {@code null} to clear the slot.
     *
     * @return {@code true} if the equipment state actually changed
     */
    public boolean equip(CosmeticSlot slot, String id) {
        String prev = equipped.get(slot);
        // Returns false when clearing an empty slot or re-equipping the same id, so callers can
        // skip follow-up work.
        if (id == null) {
            if (prev == null) return false;
            equipped.remove(slot);
            return true;
        } else if (!id.equals(prev)) {
            equipped.put(slot, id);
            return true;
        }
        return false;
    }

    /**
     * Removes the equipped cosmetic from {@code slot} only if {@code id} is
     * the same id currently equipped there.
     *
     * @return {@code true} if the equipment state actually changed
     */
    public boolean unequipIf(CosmeticSlot slot, String id) {
        if (id == null) return false;
        // A null id never matches, so this can never empty a slot.
        if (id.equals(equipped.get(slot))) {
            equipped.remove(slot);
            return true;
        }
        return false;
    }

    public boolean isEquipped(CosmeticSlot slot, String id) {
        // A null id asks whether the slot is empty.
        if (id == null) return equipped.get(slot) == null;
        return id.equals(equipped.get(slot));
    }

    /** Drops every equipped state. */
    public void clear() {
        equipped.clear();
    }

    /** Returns an unmodifiable view of the equipped state. */
    public Map<CosmeticSlot, String> snapshot() {
        // This is a live view, not a copy, so it reflects later equip and clear calls.
        return Collections.unmodifiableMap(equipped);
    }
}
