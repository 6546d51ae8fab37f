/*
 * Holds one potion HUD group's settings (id, name, display mode, alignment, default flag) and the
 * ordered list of potion ids it shows. PotionGroupManager adds and removes ids through it and uses
 * hudElementId to register and remove the matching HUD element.
 */
package com.taldavo.client.module.potion;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One potion hud group: its display settings and the potion ids it displays.
 */
public class PotionGroup {

    public enum Align { VERTICAL, HORIZONTAL }

    private final String id;
    private String name;
    private int displayMode;
    private Align align;
    private boolean isDefault;

    private final List<Integer> potionIds = new ArrayList<Integer>();

    public PotionGroup(String name) {
        // A new group gets the first 8 characters of a random UUID as its id, which is the first
        // hex block before the dash.
        this(UUID.randomUUID().toString().substring(0, 8),
             name, 0, Align.VERTICAL, false);
    }

    public PotionGroup(String id, String name, int displayMode,
                       Align align, boolean isDefault) {
        // A null or empty restored id is replaced with a fresh random 8-character id, so
        // hudElementId always has an id after the prefix.
        this.id = (id == null || id.isEmpty())
                ? UUID.randomUUID().toString().substring(0, 8)
                : id;
        this.name = name == null ? "Group" : name;
        this.displayMode = displayMode;
        this.align = align == null ? Align.VERTICAL : align;
        this.isDefault = isDefault;
    }

    public String getId()  { return id; }
    public String getName() { return name; }
    public void setName(String n) { this.name = (n == null) ? "Group" : n; }

    public int getDisplayMode() { return displayMode; }
    /**
     * Clamps to the range 0..2, so 5 becomes 2 and -1 becomes 0; the constructor stores its value
     * without clamping.
     */
    public void setDisplayMode(int m) { this.displayMode = Math.max(0, Math.min(2, m)); }

    public Align getAlign() { return align; }
    public void setAlign(Align a) { this.align = (a == null) ? Align.VERTICAL : a; }

    public boolean isDefault() { return isDefault; }
    public void setDefault(boolean d) { this.isDefault = d; }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<Integer> getPotionIds() { return potionIds; }

    public void addPotion(int potionId) {
        // Ids already present are skipped, so an id added through this method appears once.
        if (!potionIds.contains(potionId)) potionIds.add(potionId);
    }

    public void removePotion(int potionId) {
        // Boxing selects List.remove(Object), which removes the value; remove(int) would treat the
        // id as an index.
        potionIds.remove(Integer.valueOf(potionId));
    }

    public boolean hasPotion(int potionId) {
        return potionIds.contains(potionId);
    }

    /** Stable id for HudElementManager - must match registration. */
    public String hudElementId() {
        // Group id "ab12cd34" gives "potion_group_ab12cd34".
        return "potion_group_" + id;
    }
}
