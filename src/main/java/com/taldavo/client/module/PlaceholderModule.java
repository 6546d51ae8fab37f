package com.taldavo.client.module;

/**
 * Placeholder used for non-implemented modules.
 * Adds no settings or behaviour of its own.
 */
public class PlaceholderModule extends Module {

    public PlaceholderModule(String name, String description,
                             ModuleCategory category, String iconPath) {
        // All metadata goes straight to Module and no settings are registered.
        super(name, description, category, iconPath);
    }
}
