/*
 * Keeps one global selection made of a cosmetic id and a bone name, which set replaces and clear
 * removes. isSelected reports a match only when both stored values and both arguments are non-null
 * and equal.
 */
package com.taldavo.client.cosmetic;

/**
 * Thread-safe singleton that tracks which bone of which cosmetic is currently
 * selected. Callers check {@link #isSelected}.
 */
public final class SelectedBoneHighlight {
    private static final SelectedBoneHighlight INSTANCE = new SelectedBoneHighlight();
    public static SelectedBoneHighlight getInstance() { return INSTANCE; }

    private volatile String cosmeticId;
    private volatile String boneName;

    private SelectedBoneHighlight() {}

    public void set(String cosmeticId, String boneName) {
        this.cosmeticId = cosmeticId;
        this.boneName = boneName;
    }

    public void clear() {
        this.cosmeticId = null;
        this.boneName = null;
    }

    public boolean isSelected(String cosmeticId, String boneName) {
        // Each volatile field is read once so that the null checks and the comparison use the same
        // values.
        String cid = this.cosmeticId;
        String bn = this.boneName;
        if (cid == null || bn == null) return false;
        // Null arguments never match, even while a selection is set.
        if (cosmeticId == null || boneName == null) return false;
        return cid.equals(cosmeticId) && bn.equals(boneName);
    }
}
