/*
 * Saves a profile's whole client state to one pretty-printed UTF-8 JSON file and rebuilds that
 * state from the file. The state covers module enable flags and settings, HUD element placement,
 * HUD and potion groups, waypoints, the keybinds of three modules, and equipped cosmetics with
 * their transform and animation overrides. save() takes values from each singleton manager, builds
 * one root object and writes it to the active profile's file; load() parses that file and pushes
 * the values back section by section, skipping or defaulting most bad entries. switchProfile and
 * reloadActiveProfile join the two: save the old profile, reset every manager, seed default potion
 * groups, load, then save again. A failed load sets a flag that turns later saves into no-ops
 * until a load succeeds.
 */
package com.taldavo.client;

import com.taldavo.client.cosmetic.CosmeticAnimationOverrides;
import com.taldavo.client.cosmetic.CosmeticSlot;
import com.taldavo.client.cosmetic.CosmeticTransformOverrides;
import com.taldavo.client.cosmetic.EquippedCosmetics;
import com.taldavo.client.hud.BackgroundStyle;
import com.taldavo.client.hud.HudAnchor;
import com.taldavo.client.hud.HudElement;
import com.taldavo.client.hud.HudElementManager;
import com.taldavo.client.hud.HudGroup;
import com.taldavo.client.hud.HudGroupManager;
import com.taldavo.client.module.Module;
import com.taldavo.client.module.ModuleManager;
import com.taldavo.client.module.ModuleSetting;
import com.taldavo.client.module.SchemKeybindsModule;
import com.taldavo.client.module.StopwatchModule;
import com.taldavo.client.module.WaypointsModule;
import com.taldavo.client.module.potion.PotionGroup;
import com.taldavo.client.module.potion.PotionGroupManager;
import com.taldavo.client.module.waypoint.Waypoint;
import com.taldavo.client.module.waypoint.WaypointStore;
import com.taldavo.client.profile.ProfileManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;

/**
 * Keeps no profile data of its own, only the shared instance and the unreadable flag; everything
 * it saves or loads lives in the other managers and is reached through their getInstance calls.
 */
public class ConfigManager {

    /**
     * Created lazily by getInstance on first use and never replaced afterwards.
     */
    private static ConfigManager instance;

    // Version 2 stores HUD positions as anchor + offsetX + offsetY. Files
    // without this field are treated as version 1, and hud elements that
    // carry legacy x/y values go through nearest-corner migration.
    private static final int CONFIG_VERSION = 2;

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * the unreadable flag is shared by every caller.
     */
    public static ConfigManager getInstance() {
        if (instance == null) instance = new ConfigManager();
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private ConfigManager() {}

    /** Set while the active profile's file exists but could not be read; save() leaves it as it is. */
    private boolean unreadable;

    /** Resolves the on-disk path of the currently active profile. */
    private File configFile() {
        // The path is asked for again on every save and load, so once setActiveProfile changes the
        // profile, both methods follow the new file without any cached path to refresh.
        return ProfileManager.getInstance().getActiveProfileFile();
    }

    /**
     * Switches the active profile and reloads all state from the new profile's
     * config file. Returns false if {@code name} is null, unchanged, or is
     * rejected by {@link ProfileManager}.
     *
     * All in-memory state (modules / hud elements / potion groups) is reset
     * to defaults before loading, so settings from the previous profile cannot
     * leak into the new one.
     */
    public boolean switchProfile(String name) {
        // Null or the already active name is refused before anything is written, so choosing the
        // current profile again neither saves nor resets any state.
        if (name == null || name.equals(ProfileManager.getInstance().getActiveProfile())) {
            return false;
        }
        // Flush the active profile to disk before swapping so unsaved
        // changes are preserved on it.
        save();

        // The save above has already run at this point, so a rejected name still leaves the old
        // profile's file freshly written while in-memory state stays as it was.
        if (!ProfileManager.getInstance().setActiveProfile(name)) {
            return false;
        }
        // Reached only once the active profile points at the new file, so the reset, load and save
        // inside act on the new profile and not the old one.
        reloadActiveProfile();
        return true;
    }

    /**
     * Re-seeds default state, pulls the active profile's config from disk and
     * re-saves so the file exists even for a brand-new profile.
     */
    public void reloadActiveProfile() {
        // Every manager is reset or emptied before loading, so any section the new file lacks
        // comes back as defaults instead of as values left over from the previous profile.
        ModuleManager.getInstance().resetAll();
        HudElementManager.getInstance().resetAll();
        HudGroupManager.getInstance().clear();
        WaypointStore.getInstance().clear();
        PotionGroupManager.getInstance().clear();
        EquippedCosmetics.getInstance().clear();
        CosmeticTransformOverrides.getInstance().clear();
        CosmeticAnimationOverrides.getInstance().clear();
        // Seed the default potion groups; load() replaces them if the
        // profile has saved groups.
        PotionGroupManager.getInstance().ensureInitialized();
        // If this load throws, unreadable is set and the save on the next line returns without
        // writing, so a damaged file is not replaced by the defaults just seeded; if the file is
        // simply missing, load returns with the flag cleared and the save creates it.
        load();
        // Write the file right away so switching profiles creates its JSON
        // on disk even before the user changes any setting.
        save();
    }

    // ── write ────────────────────────────────────────────────────────────────

    public void save() {
        // A file that could not be read is not written over with defaults. It stays as it is until
        // a load reads it again, e.g. after a fix by hand.
        if (unreadable) return;
        // The whole document is built in memory first and the file is opened only at the end, so
        // an exception while gathering state propagates before the existing file is touched.
        JsonObject root = new JsonObject();

        // config version marker
        root.addProperty("configVersion", CONFIG_VERSION);

        // modules
        JsonObject modulesObj = new JsonObject();
        // One object per module keyed by its name; load looks modules up by that same name, so a
        // module whose name changes no longer finds its saved entry.
        for (Module mod : ModuleManager.getInstance().getModules()) {
            JsonObject modObj = new JsonObject();

            // Write the player's own enable choice, not the effective
            // runtime flag.
            modObj.addProperty("enabled", mod.isEnabledLocal());

            // Modules with no settings get no settings key; on load such a module has its enabled
            // flag applied and then moves straight on to the next one.
            if (!mod.getSettings().isEmpty()) {
                JsonObject settingsObj = new JsonObject();
                for (ModuleSetting<?> setting : mod.getSettings()) {
                    // Only these four setting kinds are written; a setting of any other class
                    // matches no branch and is left out. A ColorSetting is stored as a plain int,
                    // which load reads back with getAsInt.
                    if (setting instanceof ModuleSetting.BooleanSetting)
                        settingsObj.addProperty(setting.getName(),
                                (Boolean) setting.getRawValue());
                    else if (setting instanceof ModuleSetting.IntSetting)
                        settingsObj.addProperty(setting.getName(),
                                (Integer) setting.getRawValue());
                    else if (setting instanceof ModuleSetting.DoubleSetting)
                        settingsObj.addProperty(setting.getName(),
                                (Double) setting.getRawValue());
                    else if (setting instanceof ModuleSetting.ColorSetting)
                        settingsObj.addProperty(setting.getName(),
                                (Integer) setting.getRawValue());
                }
                modObj.add("settings", settingsObj);
            }

            // JsonObject.add replaces an existing key, so two modules with the same name would
            // leave only the last one in the file.
            modulesObj.add(mod.getName(), modObj);
        }
        root.add("modules", modulesObj);

        // schematic module keybinds
        for (Module mod : ModuleManager.getInstance().getModules()) {
            // Only the first SchemKeybindsModule is written because of the break below; with none
            // registered the schemKeybinds key is absent, and load then leaves keybinds untouched.
            if (!(mod instanceof SchemKeybindsModule)) continue;
            JsonObject kbObj = new JsonObject();
            for (Map.Entry<String, Integer> e
                    : ((SchemKeybindsModule) mod).getKeybinds().entrySet()) {
                kbObj.addProperty(e.getKey(), e.getValue());
            }
            root.add("schemKeybinds", kbObj);
            break;
        }

        // hud elements (position is anchored, not absolute)
        JsonObject hudObj = new JsonObject();
        // Keyed by element id. The legacy x and y keys are never written here, and the file
        // carries version 2 plus an anchor, so a file saved by this method does not go through
        // legacy migration on its next load.
        for (HudElement el : HudElementManager.getInstance().getElements()) {
            JsonObject elObj = new JsonObject();
            elObj.addProperty("anchor",    el.getAnchor().name());
            elObj.addProperty("offsetX",   el.getOffsetX());
            elObj.addProperty("offsetY",   el.getOffsetY());
            // refW / refH describe the screen size the offsets are
            // measured against.
            elObj.addProperty("refW",      el.getRefW());
            elObj.addProperty("refH",      el.getRefH());
            // Parent-relative offset + autoStack flag.
            elObj.addProperty("relX",      el.getRelativeOffsetX());
            elObj.addProperty("relY",      el.getRelativeOffsetY());
            elObj.addProperty("scale",     el.getScale());
            elObj.addProperty("autoStack", el.isAutoStack());
            elObj.addProperty("autoStackPriority", el.getAutoStackPriority());
            elObj.addProperty("enabled",   el.isEnabledRaw());
            elObj.addProperty("locked",    el.isLocked());
            // The background style is only written when one is set.
            if (el.getBackgroundStyle() != null) {
                elObj.addProperty("bgStyle", el.getBackgroundStyle().name());
            }
            // Elements sharing an id would overwrite each other here, leaving one entry for that
            // id.
            hudObj.add(el.getId(), elObj);
        }
        root.add("hud", hudObj);

        // user-defined HUD groups.
        // Each group is saved with its list of member element ids;
        // on load, elements are remapped back via HudElementManager.
        JsonArray hudGroupsArr = new JsonArray();
        // Groups keep only member ids, so each element's own placement stays in the hud section
        // and the group entry just refers to it; load resolves the ids after the hud section has
        // been applied.
        for (HudGroup g : HudGroupManager.getInstance().getGroups()) {
            JsonObject gObj = new JsonObject();
            gObj.addProperty("id", g.getId());
            gObj.addProperty("name", g.getName());
            gObj.addProperty("anchor", g.getAnchor().name());
            gObj.addProperty("offsetX", g.getOffsetX());
            gObj.addProperty("offsetY", g.getOffsetY());
            JsonArray membersArr = new JsonArray();
            // Members are written in the order getMembers returns them, which is also the order
            // addMember is called on load.
            for (HudElement el : g.getMembers()) {
                membersArr.add(new JsonPrimitive(el.getId()));
            }
            gObj.add("members", membersArr);
            hudGroupsArr.add(gObj);
        }
        root.add("hudGroups", hudGroupsArr);

        // potion groups
        JsonArray groupsArr = new JsonArray();
        // displayMode is saved as its raw int and align as the enum name; on load a missing
        // displayMode becomes 0 and a missing or unknown align becomes VERTICAL.
        for (PotionGroup group : PotionGroupManager.getInstance().getGroups()) {
            JsonObject gObj = new JsonObject();
            gObj.addProperty("id",          group.getId());
            gObj.addProperty("name",        group.getName());
            gObj.addProperty("displayMode", group.getDisplayMode());
            gObj.addProperty("align",       group.getAlign().name());
            gObj.addProperty("isDefault",   group.isDefault());
            JsonArray idsArr = new JsonArray();
            // Potion ids are written in the group's list order and read back into a new list in
            // that same order.
            for (Integer id : group.getPotionIds()) idsArr.add(new JsonPrimitive(id));
            gObj.add("potionIds", idsArr);
            groupsArr.add(gObj);
        }
        root.add("potionGroups", groupsArr);

        // waypoints
        JsonArray wpArr = new JsonArray();
        // Eleven fields per waypoint, each read back in load under the same key name and type.
        for (Waypoint wp : WaypointStore.getInstance().getAll()) {
            JsonObject wObj = new JsonObject();
            wObj.addProperty("id",          wp.id);
            wObj.addProperty("name",        wp.name);
            wObj.addProperty("x",           wp.x);
            wObj.addProperty("y",           wp.y);
            wObj.addProperty("z",           wp.z);
            wObj.addProperty("color",       wp.color);
            wObj.addProperty("dimensionId", wp.dimensionId);
            wObj.addProperty("worldId",     wp.worldId);
            wObj.addProperty("category",    wp.category);
            wObj.addProperty("enabled",     wp.enabled);
            wObj.addProperty("createdAt",   wp.createdAt);
            wpArr.add(wObj);
        }
        root.add("waypoints", wpArr);

        // waypoints module keybinds
        for (Module mod : ModuleManager.getInstance().getModules()) {
            // Same single-module pattern as the schematic keybinds: only the first WaypointsModule
            // is written and the key is left out when there is none.
            if (!(mod instanceof WaypointsModule)) continue;
            JsonObject kbObj = new JsonObject();
            for (Map.Entry<String, Integer> e
                    : ((WaypointsModule) mod).getKeybinds().entrySet()) {
                kbObj.addProperty(e.getKey(), e.getValue());
            }
            root.add("waypointKeybinds", kbObj);
            break;
        }

        // stopwatch module keybinds
        for (Module mod : ModuleManager.getInstance().getModules()) {
            // Same single-module pattern again, for the first StopwatchModule only.
            if (!(mod instanceof StopwatchModule)) continue;
            JsonObject kbObj = new JsonObject();
            for (Map.Entry<String, Integer> e
                    : ((StopwatchModule) mod).getKeybinds().entrySet()) {
                kbObj.addProperty(e.getKey(), e.getValue());
            }
            root.add("stopwatchKeybinds", kbObj);
            break;
        }

        // Equipped cosmetics. Keys are CosmeticSlot.name() strings so the JSON
        // reads naturally and adding a new slot does not invalidate the file.
        JsonObject cosmeticsObj = new JsonObject();
        // The slot's enum name becomes the key; load converts it back with CosmeticSlot.valueOf
        // and drops any name that is no longer a slot.
        for (Map.Entry<CosmeticSlot, String> e
                : EquippedCosmetics.getInstance().snapshot().entrySet()) {
            cosmeticsObj.addProperty(e.getKey().name(), e.getValue());
        }
        root.add("equippedCosmetics", cosmeticsObj);

        // Cosmetic transform overrides. Each key maps to a small object with
        // offsets and scale; rotation fields are omitted when zero to keep
        // the JSON tidy for hand-editing.
        JsonObject overridesObj = new JsonObject();
        // Offsets and scale are always written, rotations only when non-zero; load defaults a
        // missing rx, ry or rz to 0, so a zero rotation comes back as zero either way.
        for (Map.Entry<String, CosmeticTransformOverrides.Override> e
                : CosmeticTransformOverrides.getInstance().snapshot().entrySet()) {
            CosmeticTransformOverrides.Override ov = e.getValue();
            JsonObject entry = new JsonObject();
            entry.addProperty("x", ov.xOffset);
            entry.addProperty("y", ov.yOffset);
            entry.addProperty("z", ov.zOffset);
            entry.addProperty("scale", ov.scale);
            if (ov.xRotation != 0f) entry.addProperty("rx", ov.xRotation);
            if (ov.yRotation != 0f) entry.addProperty("ry", ov.yRotation);
            if (ov.zRotation != 0f) entry.addProperty("rz", ov.zRotation);
            overridesObj.add(e.getKey(), entry);
        }
        root.add("cosmeticOverrides", overridesObj);

        // Cosmetic animation overrides. Each key maps to an object keyed by
        // bone id; each bone has up to three non-zero delta arrays (pos/rot/
        // scale) plus a `frames` object of per-frame [dx, dy, dz] arrays
        // keyed by "channelOrdinal:frameIndex".
        JsonObject animOverridesObj = new JsonObject();
        // Outer key is the cosmetic key, inner key the bone id. A bone with three all-zero deltas
        // and no frames is written as an empty object, which load then drops if the rebuilt bone
        // counts as default.
        for (Map.Entry<String, Map<String, CosmeticAnimationOverrides.BoneOverride>> ce
                : CosmeticAnimationOverrides.getInstance().snapshot().entrySet()) {
            JsonObject bonesObj = new JsonObject();
            for (Map.Entry<String, CosmeticAnimationOverrides.BoneOverride> be
                    : ce.getValue().entrySet()) {
                CosmeticAnimationOverrides.BoneOverride bo = be.getValue();
                JsonObject boneObj = new JsonObject();
                // A vector is left out only when all three parts are exactly 0; load then keeps
                // whatever the newly built BoneOverride holds for that vector.
                if (bo.positionDelta[0] != 0f || bo.positionDelta[1] != 0f || bo.positionDelta[2] != 0f) {
                    boneObj.add("pos", floatArrayToJson(bo.positionDelta));
                }
                if (bo.rotationDelta[0] != 0f || bo.rotationDelta[1] != 0f || bo.rotationDelta[2] != 0f) {
                    boneObj.add("rot", floatArrayToJson(bo.rotationDelta));
                }
                if (bo.scaleDelta[0] != 0f || bo.scaleDelta[1] != 0f || bo.scaleDelta[2] != 0f) {
                    boneObj.add("scale", floatArrayToJson(bo.scaleDelta));
                }
                if (!bo.perFrame.isEmpty()) {
                    JsonObject framesObj = new JsonObject();
                    // Example: a stored key of 8589934599 has 2 in its high half and 7 in its low
                    // half, so it is written under the JSON key 2:7, which load splits back into
                    // channel 2 and frame 7.
                    for (Map.Entry<Long, float[]> fe : bo.perFrame.entrySet()) {
                        // Key packs the channel ordinal in the high 32 bits
                        // and the frame index in the low 32 bits.
                        long k = fe.getKey();
                        int channelOrd = (int) (k >>> 32);
                        // The mask keeps the low 32 bits and the cast reads them as a signed int,
                        // so a low half of 0xFFFFFFFF is written as -1; Integer.parseInt accepts
                        // that sign when the key is read back.
                        int frameIdx = (int) (k & 0xFFFFFFFFL);
                        framesObj.add(channelOrd + ":" + frameIdx, floatArrayToJson(fe.getValue()));
                    }
                    boneObj.add("frames", framesObj);
                }
                bonesObj.add(be.getKey(), boneObj);
            }
            animOverridesObj.add(ce.getKey(), bonesObj);
        }
        root.add("cosmeticAnimationOverrides", animOverridesObj);

        // write to disk
        try (Writer writer = new OutputStreamWriter(
                new FileOutputStream(configFile()), "UTF-8")) {
            // Pretty printing keeps the file readable for the hand edits that the unreadable flag
            // waits for.
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            gson.toJson(root, writer);
        } catch (IOException e) {
            // The IOException is only logged, not rethrown, so callers such as switchProfile and
            // reloadActiveProfile are not told that the write failed.
            System.err.println("[AITO] Failed to save config: " + e.getMessage());
        }
    }

    // ── read ─────────────────────────────────────────────────────────────────

    public void load() {
        // Cleared first so that a successful read lifts the block on save; the only place it is
        // set again is the catch at the end of this method.
        unreadable = false;
        File configFile = configFile();
        // A missing file is not an error: state stays at whatever the caller reset it to, and
        // unreadable stays false, so the next save creates the file.
        if (!configFile.exists()) return;

        try (Reader reader = new InputStreamReader(
                new FileInputStream(configFile), "UTF-8")) {

            // A parse error, or a root that is not a JSON object, throws to the outer catch before
            // any manager is cleared, which marks the file unreadable and leaves current state
            // untouched.
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();

            // Always reset before applying so removed entries don't leak
            // previous-session state (or a previous profile's cosmetics when
            // switchProfile -> reloadActiveProfile calls load()).
            EquippedCosmetics.getInstance().clear();
            // Entries whose value is not a primitive are skipped; a primitive value is taken as
            // its string form.
            JsonObject cosmeticsObj = root.getAsJsonObject("equippedCosmetics");
            if (cosmeticsObj != null) {
                for (java.util.Map.Entry<String, com.google.gson.JsonElement> e
                        : cosmeticsObj.entrySet()) {
                    if (e.getValue() == null || !e.getValue().isJsonPrimitive()) continue;
                    try {
                        // valueOf throws IllegalArgumentException for a name that is not a current
                        // slot, and the catch turns that into a skip for that one entry.
                        CosmeticSlot slot = CosmeticSlot.valueOf(e.getKey());
                        EquippedCosmetics.getInstance().equip(slot, e.getValue().getAsString());
                    } catch (IllegalArgumentException ignored) {
                        // Unknown slot name. Skip it.
                    }
                }
            }

            // Cleared even when the section is absent, so a file without cosmeticOverrides loads
            // with no overrides at all.
            CosmeticTransformOverrides.getInstance().clear();
            JsonObject overridesObj = root.getAsJsonObject("cosmeticOverrides");
            if (overridesObj != null) {
                // Entries are gathered into a fresh map and handed over in one replaceAll call
                // rather than applied one at a time.
                java.util.Map<String, CosmeticTransformOverrides.Override> map
                        = new java.util.HashMap<>();
                for (java.util.Map.Entry<String, com.google.gson.JsonElement> e
                        : overridesObj.entrySet()) {
                    if (e.getValue() == null || !e.getValue().isJsonObject()) continue;
                    JsonObject entry = e.getValue().getAsJsonObject();
                    float x   = entry.has("x")     ? entry.get("x").getAsFloat()     : 0f;
                    float y   = entry.has("y")     ? entry.get("y").getAsFloat()     : 0f;
                    float z   = entry.has("z")     ? entry.get("z").getAsFloat()     : 0f;
                    // Missing scale defaults to 1 while every other missing field defaults to 0,
                    // matching a neutral transform; a non-object entry is skipped entirely.
                    float sc  = entry.has("scale") ? entry.get("scale").getAsFloat() : 1f;
                    float rx  = entry.has("rx")    ? entry.get("rx").getAsFloat()    : 0f;
                    float ry  = entry.has("ry")    ? entry.get("ry").getAsFloat()    : 0f;
                    float rz  = entry.has("rz")    ? entry.get("rz").getAsFloat()    : 0f;
                    map.put(e.getKey(),
                            new CosmeticTransformOverrides.Override(x, y, z, sc, rx, ry, rz));
                }
                CosmeticTransformOverrides.getInstance().replaceAll(map);
            }

            // Cosmetic animation overrides: same reset-then-apply pattern as
            // the transform overrides block so a profile switch doesn't leak
            // animation deltas from the previous profile.
            CosmeticAnimationOverrides.getInstance().clear();
            JsonObject animOverridesObj = root.getAsJsonObject("cosmeticAnimationOverrides");
            if (animOverridesObj != null) {
                java.util.Map<String, java.util.Map<String, CosmeticAnimationOverrides.BoneOverride>> animMap
                        = new java.util.LinkedHashMap<>();
                // LinkedHashMaps keep the file's key order for both cosmetics and bones when the
                // map is handed to replaceAll.
                for (java.util.Map.Entry<String, com.google.gson.JsonElement> ce : animOverridesObj.entrySet()) {
                    if (ce.getValue() == null || !ce.getValue().isJsonObject()) continue;
                    JsonObject bonesObj = ce.getValue().getAsJsonObject();
                    java.util.Map<String, CosmeticAnimationOverrides.BoneOverride> bones
                            = new java.util.LinkedHashMap<>();
                    for (java.util.Map.Entry<String, com.google.gson.JsonElement> be : bonesObj.entrySet()) {
                        if (be.getValue() == null || !be.getValue().isJsonObject()) continue;
                        JsonObject boneObj = be.getValue().getAsJsonObject();
                        CosmeticAnimationOverrides.BoneOverride bo
                                = new CosmeticAnimationOverrides.BoneOverride();
                        // Each vector is read only when it is an array of exactly three; any other
                        // shape leaves the bone's initial value for that vector.
                        readFloat3Into(boneObj, "pos",   bo.positionDelta);
                        readFloat3Into(boneObj, "rot",   bo.rotationDelta);
                        readFloat3Into(boneObj, "scale", bo.scaleDelta);
                        JsonObject framesObj = boneObj.has("frames")
                                && boneObj.get("frames").isJsonObject()
                                ? boneObj.getAsJsonObject("frames") : null;
                        if (framesObj != null) {
                            for (java.util.Map.Entry<String, com.google.gson.JsonElement> fe : framesObj.entrySet()) {
                                // A key must be exactly two colon-separated integers: 2:7 gives
                                // channel ordinal 2 and frame 7, while 2:7:1, 7 or x:7 are
                                // skipped.
                                String[] parts = fe.getKey().split(":");
                                if (parts.length != 2) continue;
                                int channelOrd;
                                int frameIdx;
                                try {
                                    channelOrd = Integer.parseInt(parts[0]);
                                    frameIdx = Integer.parseInt(parts[1]);
                                } catch (NumberFormatException ignored) {
                                    continue;
                                }
                                CosmeticAnimationOverrides.Channel[] all = CosmeticAnimationOverrides.Channel.values();
                                // The ordinal is checked against the current Channel enum size, so
                                // keys for channels that do not exist are dropped instead of
                                // indexing past the array.
                                if (channelOrd < 0 || channelOrd >= all.length) continue;
                                if (fe.getValue() == null || !fe.getValue().isJsonArray()) continue;
                                // The frame value must be a three-element array of numbers;
                                // anything else yields null and only that frame is skipped.
                                float[] d = jsonToFloat3(fe.getValue().getAsJsonArray());
                                if (d == null) continue;
                                bo.perFrame.put(CosmeticAnimationOverrides.key(all[channelOrd], frameIdx), d);
                            }
                        }
                        // Bones that end up at their default are not kept, and the check below
                        // drops a cosmetic left with no bones, so empty entries never reach
                        // replaceAll.
                        if (!bo.isDefault()) bones.put(be.getKey(), bo);
                    }
                    if (!bones.isEmpty()) animMap.put(ce.getKey(), bones);
                }
                // Only called when the section exists; otherwise the clear above has already left
                // no animation overrides.
                CosmeticAnimationOverrides.getInstance().replaceAll(animMap);
            }

            // modules
            //
            // Load functional setting values and the local enable state.
            JsonObject modulesObj = root.getAsJsonObject("modules");
            // Iterates the registered modules, not the JSON keys, so saved entries for unknown
            // modules are ignored and modules absent from the file keep their reset state.
            if (modulesObj != null) {
                for (Module mod : ModuleManager.getInstance().getModules()) {
                    try {
                        JsonObject modObj = modulesObj.getAsJsonObject(mod.getName());
                        if (modObj == null) continue;

                        // save wrote this from isEnabledLocal, and it is applied back through
                        // setEnabled.
                        if (modObj.has("enabled"))
                            mod.setEnabled(modObj.get("enabled").getAsBoolean());

                        JsonObject settingsObj = modObj.getAsJsonObject("settings");
                        // This continue moves on to the next module after enabled has already been
                        // applied.
                        if (settingsObj == null) continue;

                        for (ModuleSetting<?> setting : mod.getSettings()) {
                            JsonElement el = settingsObj.get(setting.getName());
                            // A setting missing from the file, or stored as an object or array,
                            // keeps its current value.
                            if (el == null || !el.isJsonPrimitive()) continue;
                            // If reading or setting the value throws, only that setting is skipped
                            // and the module's other settings still load.
                            try {
                                if (setting instanceof ModuleSetting.BooleanSetting)
                                    ((ModuleSetting.BooleanSetting) setting)
                                            .setValue(el.getAsBoolean());
                                else if (setting instanceof ModuleSetting.IntSetting)
                                    ((ModuleSetting.IntSetting) setting)
                                            .setValue(el.getAsInt());
                                else if (setting instanceof ModuleSetting.DoubleSetting)
                                    ((ModuleSetting.DoubleSetting) setting)
                                            .setValue(el.getAsDouble());
                                else if (setting instanceof ModuleSetting.ColorSetting)
                                    ((ModuleSetting.ColorSetting) setting)
                                            .setValue(el.getAsInt());
                            } catch (Exception ignored) {
                                // bad individual setting — leave default
                            }
                        }
                    } catch (Exception e1) {
                        // Bad individual module — skip, do NOT wipe config
                        System.err.println("[AITO] Skipped module '" + mod.getName()
                                + "': " + e1.getMessage());
                    }
                }
            }

            // schematic module keybinds
            JsonObject kbObj = root.getAsJsonObject("schemKeybinds");
            // Only actions already present in the module's own keybind map are looked up, so
            // unknown actions in the file are ignored and missing ones keep their binding; the
            // break stops after the first SchemKeybindsModule.
            if (kbObj != null) {
                for (Module mod : ModuleManager.getInstance().getModules()) {
                    if (!(mod instanceof SchemKeybindsModule)) continue;
                    SchemKeybindsModule skm = (SchemKeybindsModule) mod;
                    for (String action : skm.getKeybinds().keySet()) {
                        JsonElement v = kbObj.get(action);
                        if (v == null || !v.isJsonPrimitive()) continue;
                        try {
                            skm.setKeybind(action, v.getAsInt());
                        } catch (Exception ignored) { /* skip bad key */ }
                    }
                    break;
                }
            }

            // config version for migration detection. Older configs carry
            // HUD x/y without anchor/offset and need the migration shim below.
            int loadedVersion = root.has("configVersion")
                    ? root.get("configVersion").getAsInt() : 1;

            // potion groups (loaded before hud)
            JsonArray groupsArr = root.getAsJsonArray("potionGroups");
            // Groups are cleared only when the array exists; otherwise the groups already held
            // stay, which after reloadActiveProfile are the defaults seeded by ensureInitialized.
            if (groupsArr != null) {
                PotionGroupManager.getInstance().clear();
                for (JsonElement el : groupsArr) {
                    if (!el.isJsonObject()) continue;
                    JsonObject gObj  = el.getAsJsonObject();
                    // id stays null when absent and is passed to loadGroup as is; name falls back
                    // to Group and displayMode to 0.
                    String id        = gObj.has("id")          ? gObj.get("id").getAsString()          : null;
                    String name      = gObj.has("name")        ? gObj.get("name").getAsString()        : "Group";
                    int mode         = gObj.has("displayMode") ? gObj.get("displayMode").getAsInt()    : 0;
                    PotionGroup.Align align = PotionGroup.Align.VERTICAL;
                    if (gObj.has("align")) {
                        try { align = PotionGroup.Align.valueOf(gObj.get("align").getAsString()); }
                        catch (Exception ignored) {}
                    }
                    // Counts as default only when the key is present and true.
                    boolean isDef    = gObj.has("isDefault")   && gObj.get("isDefault").getAsBoolean();

                    List<Integer> pids = new ArrayList<>();
                    JsonArray idsArr = gObj.getAsJsonArray("potionIds");
                    if (idsArr != null) {
                        for (JsonElement idEl : idsArr) {
                            if (idEl.isJsonPrimitive()) {
                                // Non-numeric ids are dropped one at a time while the rest of the
                                // list still loads.
                                try { pids.add(idEl.getAsInt()); } catch (Exception ignored) {}
                            }
                        }
                    }
                    // Groups reach loadGroup in array order, which is also the order the default
                    // fallback below relies on.
                    PotionGroupManager.getInstance().loadGroup(id, name, mode, align, isDef, pids);
                }
                // guarantee a default exists
                if (PotionGroupManager.getInstance().getDefaultGroup() == null
                        && !PotionGroupManager.getInstance().getGroups().isEmpty()) {
                    // If no loaded group is flagged default, the first group in list order becomes
                    // the default; an empty array leaves no groups and no default.
                    PotionGroupManager.getInstance().setDefault(
                            PotionGroupManager.getInstance().getGroups().get(0));
                }
            }

            // hud elements
            JsonObject hudObj = root.getAsJsonObject("hud");
            // Iterates registered elements, and each field is applied only when its key exists, so
            // files lacking refW, relX or autoStack leave those at their reset values.
            if (hudObj != null) {
                for (HudElement el : HudElementManager.getInstance().getElements()) {
                    try {
                        // getAsJsonObject throws if the id maps to a non-object; the catch below
                        // logs it and skips just this element.
                        JsonObject elObj = hudObj.getAsJsonObject(el.getId());
                        if (elObj == null) continue;

                        // Anchored format.
                        if (elObj.has("anchor")) {
                            try {
                                // An unknown anchor name keeps the current anchor while the
                                // offsets below still load.
                                el.setAnchor(HudAnchor.valueOf(elObj.get("anchor").getAsString()));
                            } catch (Exception ignored) {}
                        }
                        if (elObj.has("offsetX"))   el.setOffsetX(elObj.get("offsetX").getAsInt());
                        if (elObj.has("offsetY"))   el.setOffsetY(elObj.get("offsetY").getAsInt());

                        // Reference dimensions from the save.
                        if (elObj.has("refW")) el.setRefW(elObj.get("refW").getAsInt());
                        if (elObj.has("refH")) el.setRefH(elObj.get("refH").getAsInt());

                        // Autostack parent-relative offset and
                        // enable flag.
                        if (elObj.has("relX") && elObj.has("relY")) {
                            // Both relX and relY must be present; one without the other is
                            // ignored.
                            el.setRelativeOffset(
                                    elObj.get("relX").getAsInt(),
                                    elObj.get("relY").getAsInt());
                        }
                        if (elObj.has("autoStack"))
                            el.setAutoStack(elObj.get("autoStack").getAsBoolean());
                        if (elObj.has("autoStackPriority"))
                            el.setAutoStackPriority(elObj.get("autoStackPriority").getAsInt());

                        // Legacy x/y migration. Runs when the file is
                        // older than version 2 or the element has no
                        // anchor field, and legacy absolute coords are
                        // present. Picks the nearest corner of the
                        // current screen and converts the coords into
                        // offsets from it.
                        if ((loadedVersion < 2 || !elObj.has("anchor"))
                                && elObj.has("x") && elObj.has("y")) {
                            // Runs after the anchor and offset keys were applied, so its result
                            // replaces them; a version 2 entry that still has an anchor skips this
                            // even if x and y are present.
                            int absX = elObj.get("x").getAsInt();
                            int absY = elObj.get("y").getAsInt();
                            // The element's size is read inside migrateLegacyPosition before the
                            // saved scale below is applied, so migration measures it at the scale
                            // it already had.
                            migrateLegacyPosition(el, absX, absY);
                        }

                        // scale, enabled and locked do not depend on the format version and apply
                        // to old and new files alike.
                        if (elObj.has("scale"))   el.setScale(elObj.get("scale").getAsDouble());
                        if (elObj.has("enabled")) el.setEnabled(elObj.get("enabled").getAsBoolean());
                        if (elObj.has("locked"))  el.setLocked(elObj.get("locked").getAsBoolean());

                        // Absent when the element was saved with no style, in which case it keeps
                        // its reset style; an unknown name is ignored.
                        if (elObj.has("bgStyle")) {
                            try {
                                el.setBackgroundStyle(BackgroundStyle.valueOf(elObj.get("bgStyle").getAsString()));
                            } catch (Exception ignored) {}
                        }

                    } catch (Exception e1) {
                        System.err.println("[AITO] Skipped HUD element '" + el.getId()
                                + "': " + e1.getMessage());
                    }
                }
            }

            // user-defined HUD groups. Members are resolved
            // by id against HudElementManager so the element
            // instances are shared references.
            HudGroupManager.getInstance().clear();
            // Unlike potion groups and waypoints, HUD groups were cleared unconditionally above,
            // so a file without hudGroups loads with none.
            JsonArray hudGroupsArr = root.getAsJsonArray("hudGroups");
            if (hudGroupsArr != null) {
                for (JsonElement gEl : hudGroupsArr) {
                    if (!gEl.isJsonObject()) continue;
                    JsonObject gObj = gEl.getAsJsonObject();
                    String id = gObj.has("id") ? gObj.get("id").getAsString() : null;
                    // A missing name falls back to the id, which may itself be null.
                    String name = gObj.has("name") ? gObj.get("name").getAsString() : id;
                    HudAnchor a = HudAnchor.TOP_LEFT;
                    if (gObj.has("anchor")) {
                        try { a = HudAnchor.valueOf(gObj.get("anchor").getAsString()); }
                        catch (Exception ignored) {}
                    }
                    // Missing offsets default to 0, and a missing or unknown anchor falls back to
                    // TOP_LEFT.
                    int gx = gObj.has("offsetX") ? gObj.get("offsetX").getAsInt() : 0;
                    int gy = gObj.has("offsetY") ? gObj.get("offsetY").getAsInt() : 0;
                    HudGroup g = HudGroupManager.getInstance().loadGroup(
                            id, name, a, gx, gy);
                    JsonArray membersArr = gObj.getAsJsonArray("members");
                    if (membersArr != null) {
                        for (JsonElement mEl : membersArr) {
                            // Ids that match no current element are dropped, so a group can load
                            // with fewer members than it was saved with.
                            HudElement member = HudElementManager
                                    .getInstance().getElement(mEl.getAsString());
                            if (member != null) g.addMember(member);
                        }
                    }
                }
            }

            // waypoints
            JsonArray wpArr = root.getAsJsonArray("waypoints");
            if (wpArr != null) {
                // Cleared only when the array exists, so a file without waypoints keeps the store
                // as it is, which is empty after reloadActiveProfile.
                WaypointStore.getInstance().clear();
                for (JsonElement el : wpArr) {
                    if (!el.isJsonObject()) continue;
                    JsonObject wObj = el.getAsJsonObject();
                    // Fields missing from the JSON keep whatever a new Waypoint sets them to.
                    Waypoint wp = new Waypoint();
                    if (wObj.has("id"))          wp.id          = wObj.get("id").getAsString();
                    if (wObj.has("name"))        wp.name        = wObj.get("name").getAsString();
                    if (wObj.has("x"))           wp.x           = wObj.get("x").getAsDouble();
                    if (wObj.has("y"))           wp.y           = wObj.get("y").getAsDouble();
                    if (wObj.has("z"))           wp.z           = wObj.get("z").getAsDouble();
                    if (wObj.has("color"))       wp.color       = wObj.get("color").getAsInt();
                    if (wObj.has("dimensionId")) wp.dimensionId = wObj.get("dimensionId").getAsInt();
                    if (wObj.has("worldId"))     wp.worldId     = wObj.get("worldId").getAsString();
                    if (wObj.has("category"))    wp.category    = wObj.get("category").getAsString();
                    if (wObj.has("enabled"))     wp.enabled     = wObj.get("enabled").getAsBoolean();
                    if (wObj.has("createdAt"))   wp.createdAt   = wObj.get("createdAt").getAsLong();
                    WaypointStore.getInstance().add(wp);
                }
            }

            // waypoints module keybinds
            JsonObject wpKbObj = root.getAsJsonObject("waypointKeybinds");
            // Same rules as the schematic keybinds: only known actions are read, bad values are
            // skipped, and only the first WaypointsModule is updated.
            if (wpKbObj != null) {
                for (Module mod : ModuleManager.getInstance().getModules()) {
                    if (!(mod instanceof WaypointsModule)) continue;
                    WaypointsModule wm = (WaypointsModule) mod;
                    for (String action : wm.getKeybinds().keySet()) {
                        JsonElement v = wpKbObj.get(action);
                        if (v == null || !v.isJsonPrimitive()) continue;
                        try {
                            wm.setKeybind(action, v.getAsInt());
                        } catch (Exception ignored) { /* skip bad key */ }
                    }
                    break;
                }
            }

            // stopwatch module keybinds
            JsonObject swKbObj = root.getAsJsonObject("stopwatchKeybinds");
            // Same rules again for the first StopwatchModule.
            if (swKbObj != null) {
                for (Module mod : ModuleManager.getInstance().getModules()) {
                    if (!(mod instanceof StopwatchModule)) continue;
                    StopwatchModule sm = (StopwatchModule) mod;
                    for (String action : sm.getKeybinds().keySet()) {
                        JsonElement v = swKbObj.get(action);
                        if (v == null || !v.isJsonPrimitive()) continue;
                        try {
                            sm.setKeybind(action, v.getAsInt());
                        } catch (Exception ignored) { /* skip bad key */ }
                    }
                    break;
                }
            }

        } catch (Exception e) {
            // Reached by a parse failure or any exception not caught within a section, such as a
            // non-numeric configVersion; sections applied before the failure stay applied, and
            // save() is blocked until a later load succeeds.
            unreadable = true;
            System.err.println("[AITO] Failed to load config: " + e.getMessage());
        }
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    private static JsonArray floatArrayToJson(float[] v) {
        // Reads only indexes 0 to 2, so the array must have at least three elements; the callers
        // here pass three-element vectors or frame arrays.
        JsonArray a = new JsonArray();
        a.add(new JsonPrimitive(v[0]));
        a.add(new JsonPrimitive(v[1]));
        a.add(new JsonPrimitive(v[2]));
        return a;
    }

    /** Reads a [x, y, z] float triplet from {@code obj.field} into
     *  {@code out}. Silent no-op on missing field, wrong type, wrong
     *  length, or numeric parse failure. */
    private static void readFloat3Into(JsonObject obj, String field, float[] out) {
        // A missing or non-array field returns at once and leaves out unchanged.
        if (!obj.has(field) || !obj.get(field).isJsonArray()) return;
        JsonArray a = obj.getAsJsonArray(field);
        if (a.size() != 3) return;
        // Values are stored one at a time, so if a later element fails to parse, the earlier ones
        // have already been written into out.
        try {
            out[0] = a.get(0).getAsFloat();
            out[1] = a.get(1).getAsFloat();
            out[2] = a.get(2).getAsFloat();
        } catch (Exception ignored) {}
    }

    private static float[] jsonToFloat3(JsonArray a) {
        // Returns a new array instead of writing into one, so a null result lets the caller skip
        // the frame; null input is also accepted and gives null.
        if (a == null || a.size() != 3) return null;
        try {
            return new float[]{a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat()};
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Translates a pre-anchor config entry (absolute screen-space
     * x, y) into the anchor + offset form. The heuristic is
     * "pick the closest screen anchor" so the element stays
     * visibly in roughly the same place after migration.
     *
     * <p>Uses the client's ScaledResolution for the current
     * screen dimensions, falling back to 854x480 if it is not
     * available.
     */
    private static void migrateLegacyPosition(HudElement el, int absX, int absY) {
        Minecraft mc = Minecraft.func_71410_x();
        // 854x480 is used when the resolution lookup below throws; Throwable is caught so that
        // even an Error from it falls back to this size.
        int screenW = 854, screenH = 480;
        try {
            ScaledResolution sr = new ScaledResolution(mc);
            screenW = sr.func_78326_a();
            screenH = sr.func_78328_b();
        } catch (Throwable ignored) {
            // Keep the fallback size.
        }
        // Width and height are clamped to at least 1 before being passed to the anchor math.
        int w = Math.max(1, el.getScaledWidth());
        int h = Math.max(1, el.getScaledHeight());

        // Negative coordinates map to fixed edge anchors.
        if (absX < 0 && absY < 0) {
            // Both coordinates negative: pinned to CENTER_RIGHT with offsets 5 and 0, whatever the
            // exact values were.
            el.setAnchor(HudAnchor.CENTER_RIGHT);
            el.setOffsetX(5);
            el.setOffsetY(0);
            return;
        }
        if (absX < 0) {
            // Example: x=-10, y=20 gives TOP_RIGHT with offsets 5 and 20; absY is non-negative
            // here because the both-negative case has already returned.
            el.setAnchor(HudAnchor.TOP_RIGHT);
            el.setOffsetX(5);
            el.setOffsetY(Math.max(0, absY));
            return;
        }
        if (absY < 0) {
            // Example: x=30, y=-4 gives CENTER_LEFT with offsets 30 and 0.
            el.setAnchor(HudAnchor.CENTER_LEFT);
            el.setOffsetX(Math.max(0, absX));
            el.setOffsetY(0);
            return;
        }

        // Normal case: pick the anchor nearest to the element's
        // current screen footprint.
        HudAnchor a = HudAnchor.nearest(absX, absY, w, h, screenW, screenH);
        // Both coordinates are non-negative here. HudAnchor.nearest chooses the anchor from
        // position, size and screen size, and that anchor then turns the absolute x and y into its
        // own offsets, so the element stays near where the legacy coordinates put it.
        el.setAnchor(a);
        el.setOffsetX(a.offsetXFromAbsolute(absX, screenW, w));
        el.setOffsetY(a.offsetYFromAbsolute(absY, screenH, h));
    }
}
