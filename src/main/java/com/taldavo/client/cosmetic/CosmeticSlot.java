package com.taldavo.client.cosmetic;

/**
 * The four cosmetic slots the client supports, each with a display name
 * and a directory name.
 */
public enum CosmeticSlot {
    /**
     * Declaration order sets EnumMap iteration order, including EquippedCosmetics.snapshot;
     * renaming a constant changes its name() and valueOf form.
     */
    HAT      ("Hats",   "hats"),
    GLASSES  ("Glasses","glasses"),
    CAPE     ("Capes",  "capes"),
    BACK     ("Back",   "back");

    private final String displayName;
    private final String directoryName;

    CosmeticSlot(String displayName, String directoryName) {
        this.displayName = displayName;
        this.directoryName = directoryName;
    }

    public String getDisplayName() { return displayName; }

    public String getDirectoryName() { return directoryName; }
}
