/*
 * Lists the categories modules are filed under; each display name equals its constant's name.
 */
package com.taldavo.client.module;

public enum ModuleCategory {
    ALL("ALL"),
    PVP("PVP"),
    FACTIONS("FACTIONS"),
    SCHEMATIC("SCHEMATIC"),
    OTHER("OTHER"),
    HUD("HUD");

    public final String displayName;

    ModuleCategory(String displayName) {
        this.displayName = displayName;
    }
}
