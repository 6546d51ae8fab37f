package com.taldavo.client.profile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.taldavo.client.ConfigManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;

/**
 * Profile system that keeps settings profiles in separate files and lets the
 * user switch between them at runtime.
 *
 * Folder layout:
 *
 *     .minecraft/config/aitoclient/
 *         profiles.json          (index — active profile + ordered list)
 *         profiles/
 *             Default.json
 *             pvp.json
 *
 * Swapping profiles only changes which file {@link #getActiveProfileFile()}
 * points to.
 */
public final class ProfileManager {

    private static ProfileManager instance;

    private final File rootDir;
    private final File profilesDir;
    private final File indexFile;

    /** The name of the currently active profile (e.g. "Default"). */
    private String activeProfile = "Default";

    /** All known profile names, in order. */
    private final List<String> knownProfiles = new ArrayList<>();

    /**
     * Bundled profiles the user has explicitly deleted. We track these so that
     * removing one is permanent — init() will not silently re-materialize it
     * on the next start. Manual re-creation by name still works (and clears
     * the entry). Persisted alongside profiles.json.
     */
    private final Set<String> deletedBundled = new LinkedHashSet<>();

    /**
     * Profiles bundled with the client jar. Each entry is
     * {@code canonicalName → classpath resource path}. The canonical name is
     * the filename used on disk (and in {@link #knownProfiles}) so the rest of
     * the manager treats them like any other profile. Resource paths are loaded
     * via {@link Class#getResourceAsStream(String)} and copied verbatim to
     * {@code profiles/<name>.json} on startup when missing.
     */
    private static final Map<String, String> BUNDLED_PROFILES = buildBundledProfiles();

    private static Map<String, String> buildBundledProfiles() {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("pvp", "/assets/aitoclient/profiles/pvp.json");
        // Each key doubles as the on-disk filename stem and the profile name. The map cannot be
        // modified.
        return Collections.unmodifiableMap(m);
    }

    // ---------------------------------------------------------------- lifecycle

    public static ProfileManager getInstance() {
        // Created on first call. The Minecraft instance must already be available, because the
        // constructor reads from it.
        if (instance == null) instance = new ProfileManager();
        return instance;
    }

    private ProfileManager() {
        // Config lives under field_71412_D of the Minecraft instance. The folders are created here
        // so later file writes find their parent directories.
        File configDir = new File(Minecraft.func_71410_x().field_71412_D, "config");
        if (!configDir.exists()) configDir.mkdirs();
        this.rootDir = new File(configDir, "aitoclient");
        this.profilesDir = new File(rootDir, "profiles");
        this.indexFile = new File(rootDir, "profiles.json");
        // mkdirs also creates rootDir, which holds profiles.json.
        if (!profilesDir.exists()) profilesDir.mkdirs();
    }

    /**
     * Migrates the legacy single aitoclient.json, creates a Default profile if
     * none exist, and loads the index (active profile + ordered list).
     */
    public void init() {
        // 1. Legacy migration: if old aitoclient.json exists and no profiles yet, import it as "Default".
        File legacy = new File(Minecraft.func_71410_x().field_71412_D, "config/aitoclient.json");
        // Records whether an index existed at startup. This decides between a full rebuild and an
        // incremental save in step 5.
        boolean indexMissing = !indexFile.exists();
        // Migration only runs when the profiles folder holds no .json file at all, so existing
        // profiles are never overwritten by the legacy file.
        boolean noProfiles = listProfileFiles().isEmpty();
        if (legacy.exists() && noProfiles) {
            File defaultProfile = new File(profilesDir, "Default.json");
            try {
                copyFile(legacy, defaultProfile);
                File backup = new File(legacy.getParentFile(), "aitoclient.json.bak");
                // Clears the rename target first, since File.renameTo can fail when the
                // destination already exists.
                if (backup.exists()) backup.delete();
                if (!legacy.renameTo(backup)) {
                    // Fall back to copy-and-delete if rename fails.
                    copyFile(legacy, backup);
                    legacy.delete();
                }
                System.out.println("[AITO] Migrated legacy aitoclient.json to profiles/Default.json");
            } catch (IOException e) {
                System.err.println("[AITO] Failed legacy profile migration: " + e.getMessage());
            }
        }

        // 2. If still no profiles exist, create Default so the UI has something.
        if (listProfileFiles().isEmpty()) {
            File f = new File(profilesDir, "Default.json");
            try { writeEmpty(f); } catch (IOException e) {
                System.err.println("[AITO] Failed to create Default profile: " + e.getMessage());
            }
        }

        // 3. Load index (also populates knownProfiles from disk and the
        // deletedBundled set).
        loadIndex();

        // 4. Materialize any bundled profiles the user hasn't deleted. Done
        //    BEFORE building the final knownProfiles list so freshly-installed
        //    files are included.
        materializeBundledProfiles();

        // 5. Reconcile on-disk files with the index. Any newly-materialized
        //    (or otherwise untracked) profile files become known. If the index
        //    was missing or the active profile is unknown, rebuild from disk.
        boolean added = false;
        for (File f : listProfileFiles()) {
            String n = stripJsonSuffix(f.getName());
            // Files on disk that the index doesn't list are appended after the indexed ones,
            // keeping the stored order for the rest.
            if (!knownProfiles.contains(n)) {
                knownProfiles.add(n);
                added = true;
            }
        }
        // indexMissing is read before steps 1–2. No step before this one writes profiles.json, so
        // a first run always takes the rebuild branch and writes a fresh index.
        if (indexMissing || !knownProfiles.contains(activeProfile)) {
            // No index or active missing → rebuild.
            knownProfiles.clear();
            // A rebuild drops any stored ordering. The list becomes the case-insensitive filename
            // order from listProfileFiles(), e.g. Default, pvp.
            for (File f : listProfileFiles()) knownProfiles.add(stripJsonSuffix(f.getName()));
            if (!knownProfiles.contains(activeProfile)) {
                // If every file write failed and the list is empty, the active name falls back to
                // "Default" even though no such file exists.
                activeProfile = knownProfiles.isEmpty() ? "Default" : knownProfiles.get(0);
            }
            saveIndex();
        } else if (added) {
            saveIndex();
        }
    }

    // -------------------------------------------------------------- accessors

    /** File the active profile's settings are stored in. */
    public File getActiveProfileFile() {
        // The file may not exist yet, e.g. when active is a fallback name.
        return fileFor(activeProfile);
    }

    public File getProfilesDir() { return profilesDir; }

    public String getActiveProfile() { return activeProfile; }

    /**
     * Returns a read-only copy, so later changes to the list are not seen by callers.
     */
    public List<String> getProfiles() { return Collections.unmodifiableList(new ArrayList<String>(knownProfiles)); }

    // ------------------------------------------------------------------ ops

    /** Swap to a different profile. Returns false if name unknown or already active. */
    public boolean setActiveProfile(String name) {
        // Re-selecting the current profile returns false without rewriting the index.
        if (name == null || name.equals(activeProfile)) return false;
        if (!knownProfiles.contains(name)) return false;
        activeProfile = name;
        saveIndex();
        return true;
    }

    /** Create a blank profile. Name must be non-empty and unique. Returns true on success. */
    public boolean createProfile(String name) {
        String safe = sanitizeName(name);
        if (safe.isEmpty()) return false;
        // The list check is case-sensitive. The exists() check below also rejects a file already
        // on disk under this exact name.
        if (knownProfiles.contains(safe)) return false;
        File f = new File(profilesDir, safe + ".json");
        if (f.exists()) return false;
        try {
            writeEmpty(f);
            knownProfiles.add(safe);
            // Re-creating a deleted bundled profile by name clears its tombstone
            // so future startups know the user wants it again.
            if (isBundledName(safe)) deletedBundled.remove(bundledKeyFor(safe));
            saveIndex();
            return true;
        } catch (IOException e) {
            System.err.println("[AITO] Failed to create profile '" + name + "': " + e.getMessage());
            return false;
        }
    }

    /** Delete a profile. Refuses to delete the last one. Returns true on success. */
    public boolean deleteProfile(String name) {
        // At least two profiles must exist, so after removal knownProfiles.get(0) below always has
        // an element.
        if (knownProfiles.size() <= 1) return false;
        if (!knownProfiles.contains(name)) return false;
        // Uses the name exactly as stored, not its sanitized form.
        File f = fileFor(name);
        if (f.exists() && !f.delete()) return false;
        // Clean up any leftover file matching the sanitized name in case the
        // name didn't match the sanitized filename.
        File legacy = new File(profilesDir, sanitizeName(name) + ".json");
        if (!legacy.equals(f) && legacy.exists()) legacy.delete();
        knownProfiles.remove(name);
        // Tombstone bundled profiles so the next startup doesn't silently
        // re-copy them. User can bring one back by creating a profile with
        // the same name.
        if (isBundledName(name)) deletedBundled.add(bundledKeyFor(name));
        // If the active profile was removed, the first remaining one takes over and is loaded, so
        // the removed profile's state is not saved over it.
        if (activeProfile.equals(name)) {
            activeProfile = knownProfiles.get(0);
            ConfigManager.getInstance().reloadActiveProfile();
        }
        saveIndex();
        return true;
    }

    /** Rename a profile (also renames the underlying file). Returns true on success. */
    public boolean renameProfile(String oldName, String newName) {
        if (oldName == null || newName == null) return false;
        String safeNew = sanitizeName(newName);
        if (safeNew.isEmpty()) return false;
        if (!knownProfiles.contains(oldName)) return false;
        if (knownProfiles.contains(safeNew)) return false;
        File from = fileFor(oldName);
        File to = fileFor(safeNew);
        if (!safeNew.equalsIgnoreCase(oldName) && to.exists()) return false;
        if (!from.exists()) return false;
        // Falls back to copy-then-delete when rename fails.
        if (!from.renameTo(to)) {
            try { copyFile(from, to); from.delete(); }
            catch (IOException e) { return false; }
        }
        // Replaces the name in place so the profile keeps its position in the ordering.
        int idx = knownProfiles.indexOf(oldName);
        knownProfiles.set(idx, safeNew);
        if (activeProfile.equals(oldName)) activeProfile = safeNew;
        saveIndex();
        return true;
    }

    /**
     * Import a profile JSON from an external file. Copies the file into the
     * profiles dir under a unique name. Returns the registered name on
     * success, null on failure.
     */
    public String importProfile(File source) {
        // Only an existing regular file is accepted, and it must parse as a JSON object before
        // anything is copied.
        if (source == null || !source.exists() || !source.isFile()) return null;
        // Quick sanity check: must parse as JSON object.
        try {
            Reader r = new InputStreamReader(new FileInputStream(source), "UTF-8");
            try {
                JsonElement parsed = new JsonParser().parse(r);
                if (!parsed.isJsonObject()) return null;
            } finally { r.close(); }
        } catch (Exception e) { return null; }

        // E.g. "Default.json" becomes "Default", and becomes "Default (2)" if that name is already
        // known.
        String base = stripJsonSuffix(source.getName());
        String name = sanitizeName(base);
        // A name made only of stripped characters, e.g. "@@@.json", sanitizes to "" and is stored
        // as "Imported".
        if (name.isEmpty()) name = "Imported";
        // Make name unique if it collides.
        String unique = uniqueName(name);
        File dest = new File(profilesDir, unique + ".json");
        try {
            copyFile(source, dest);
            knownProfiles.add(unique);
            // Importing under a bundled name supersedes the tombstone.
            if (isBundledName(unique)) deletedBundled.remove(bundledKeyFor(unique));
            saveIndex();
            return unique;
        } catch (IOException e) {
            System.err.println("[AITO] Failed to import profile '" + source + "': " + e.getMessage());
            return null;
        }
    }

    /** Export the current active profile to a target file. Returns true on success. */
    public boolean exportActiveProfile(File dest) {
        if (dest == null) return false;
        File source = getActiveProfileFile();
        if (!source.exists()) return false;
        // If dest is a directory, put it inside with the profile name.
        File out = dest.isDirectory() ? new File(dest, activeProfile + ".json") : dest;
        try {
            if (out.getCanonicalFile().equals(source.getCanonicalFile())) return true;
            copyFile(source, out); return true;
        }
        catch (IOException e) { System.err.println("[AITO] Failed to export profile: " + e.getMessage()); return false; }
    }

    // ----------------------------------------------------------------- internals

    private File fileFor(String profileName) {
        return new File(profilesDir, profileName + ".json");
    }

    private void loadIndex() {
        // Starts from the files on disk. Index names with no file are dropped below, and unlisted
        // files are appended in filename order.
        knownProfiles.clear();
        deletedBundled.clear();
        // Seed knownProfiles with on-disk profiles too so missing index entries still resolve.
        for (File f : listProfileFiles()) knownProfiles.add(stripJsonSuffix(f.getName()));

        if (!indexFile.exists()) return;
        try {
            Reader r = new InputStreamReader(new FileInputStream(indexFile), "UTF-8");
            try {
                JsonObject root = new JsonParser().parse(r).getAsJsonObject();
                // The stored active name is taken as-is even if no file backs it. init() step 5
                // replaces it when it is not in knownProfiles.
                if (root.has("active")) activeProfile = root.get("active").getAsString();
                if (root.has("deletedBundled")) {
                    JsonArray del = root.getAsJsonArray("deletedBundled");
                    for (JsonElement el : del) deletedBundled.add(el.getAsString());
                }
                if (root.has("profiles")) {
                    JsonArray arr = root.getAsJsonArray("profiles");
                    List<String> ordered = new ArrayList<String>();
                    for (JsonElement el : arr) {
                        String n = el.getAsString();
                        if (knownProfiles.contains(n)) ordered.add(n);
                    }
                    // Preserve anything on disk that the index didn't list.
                    for (String existing : knownProfiles) {
                        if (!ordered.contains(existing)) ordered.add(existing);
                    }
                    knownProfiles.clear();
                    knownProfiles.addAll(ordered);
                }
            } finally { r.close(); }
        } catch (Exception e) {
            // On a read or parse failure, knownProfiles keeps the on-disk seed, while
            // activeProfile and deletedBundled keep whatever was read before the error.
            System.err.println("[AITO] Failed to read profiles index: " + e.getMessage());
        }
    }

    private void saveIndex() {
        JsonObject root = new JsonObject();
        root.addProperty("active", activeProfile);
        JsonArray arr = new JsonArray();
        for (String n : knownProfiles) arr.add(new JsonPrimitive(n));
        root.add("profiles", arr);
        // The key is omitted when empty. loadIndex treats a missing key as an empty set.
        if (!deletedBundled.isEmpty()) {
            JsonArray del = new JsonArray();
            for (String n : deletedBundled) del.add(new JsonPrimitive(n));
            root.add("deletedBundled", del);
        }
        try {
            Writer w = new OutputStreamWriter(new FileOutputStream(indexFile), "UTF-8");
            try {
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                gson.toJson(root, w);
            } finally { w.close(); }
        } catch (IOException e) {
            System.err.println("[AITO] Failed to write profiles index: " + e.getMessage());
        }
    }

    private static boolean isBundledName(String name) {
        return bundledKeyFor(name) != null;
    }

    /** Returns the canonical {@link #BUNDLED_PROFILES} key matching {@code name}, or null. */
    private static String bundledKeyFor(String name) {
        if (name == null) return null;
        // Returns the canonical map key, so "  PvP " resolves to "pvp".
        String trimmed = name.trim();
        for (String key : BUNDLED_PROFILES.keySet()) {
            if (key.equalsIgnoreCase(trimmed)) return key;
        }
        return null;
    }

    private List<File> listProfileFiles() {
        List<File> out = new ArrayList<File>();
        File[] kids = profilesDir.listFiles();
        if (kids == null) return out;
        // The suffix test ignores case, so "A.JSON" is listed too.
        for (File f : kids) if (f.isFile() && f.getName().toLowerCase().endsWith(".json")) out.add(f);
        // listFiles() gives no guaranteed order. Sorting makes rebuilds and default selection
        // deterministic.
        Collections.sort(out, new Comparator<File>() { @Override public int compare(File a, File b) { return a.getName().compareToIgnoreCase(b.getName()); } });
        return out;
    }

    // ------------------------------------------------------- bundled profiles

    /**
     * Bundled profiles are JSON files shipped inside the client jar (under
     * {@code assets/aitoclient/profiles/}) and registered in
     * {@link #BUNDLED_PROFILES}. On every startup we copy any not-yet-present
     * bundled profile into the profiles directory. We deliberately:
     *
     * <ul>
     *   <li>Never overwrite an existing file — if the user edited the bundled
     *       profile, we keep their edits.</li>
     *   <li>Skip bundled profiles the user has explicitly deleted — tracked
     *       via {@link #deletedBundled}. Re-creating the profile by name
     *       (manually) clears the tombstone.</li>
     *   <li>Tolerate missing resources — log it and move on.</li>
     * </ul>
     */
    private void materializeBundledProfiles() {
        for (Map.Entry<String, String> entry : BUNDLED_PROFILES.entrySet()) {
            String name = entry.getKey();
            String resource = entry.getValue();
            // User explicitly deleted this bundled profile earlier — stay
            // deleted. They can re-install by creating a profile with the
            // same name.
            if (deletedBundled.contains(name)) continue;
            File dest = fileFor(name);
            // Never overwrites an existing file, so user edits to a bundled profile survive
            // restarts.
            if (dest.exists()) continue;
            InputStream in = ProfileManager.class.getResourceAsStream(resource);
            if (in == null) {
                System.err.println("[AITO] Bundled profile resource missing: " + resource);
                continue;
            }
            try {
                try {
                    writeStream(in, dest);
                    System.out.println("[AITO] Installed bundled profile '" + name + "'.");
                } catch (IOException e) {
                    System.err.println("[AITO] Failed to install bundled profile '" + name + "': " + e.getMessage());
                }
            } finally {
                // The resource stream is closed whether the copy succeeded or failed.
                try { in.close(); } catch (IOException ignored) { }
            }
        }
    }

    private static void writeStream(InputStream in, File dst) throws IOException {
        if (dst.getParentFile() != null && !dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buf = new byte[8192];
            int read;
            while ((read = in.read(buf)) != -1) out.write(buf, 0, read);
        } finally { out.close(); }
    }

    private static void writeEmpty(File f) throws IOException {
        Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
        // An empty JSON object, so a new profile starts with no settings.
        try { w.write("{}\n"); } finally { w.close(); }
    }

    private static void copyFile(File src, File dst) throws IOException {
        if (dst.getParentFile() != null && !dst.getParentFile().exists()) dst.getParentFile().mkdirs();
        FileInputStream in = new FileInputStream(src);
        try {
            FileOutputStream out = new FileOutputStream(dst);
            try {
                FileChannel ic = in.getChannel();
                try {
                    FileChannel oc = out.getChannel();
                    // FileOutputStream truncated the target on open, so the copy writes ic.size()
                    // bytes from position 0 into an empty file.
                    try { oc.transferFrom(ic, 0, ic.size()); }
                    finally { oc.close(); }
                } finally { ic.close(); }
            } finally { out.close(); }
        } finally { in.close(); }
    }

    /** Keep only letters/numbers/spaces/-/_ for safe filenames, max 32 chars. */
    private static String sanitizeName(String name) {
        if (name == null) return "";
        // E.g. "  My/PvP! " → "MyPvP". Only letters, digits, '-', '_' and spaces survive.
        String trimmed = name.trim();
        if (trimmed.isEmpty()) return "";
        StringBuilder sb = new StringBuilder(trimmed.length());
        for (char c : trimmed.toCharArray()) {
            if (Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == ' ') sb.append(c);
        }
        // Trims again because removed characters can expose edge spaces, e.g. "! x" → " x" → "x".
        // A 40-character result is cut to its first 32.
        String s = sb.toString().trim();
        return s.length() > 32 ? s.substring(0, 32) : s;
    }

    private static String stripJsonSuffix(String name) {
        // 5 is the length of ".json". Case is ignored, so "pvp.JSON" also becomes "pvp".
        return name.toLowerCase().endsWith(".json") ? name.substring(0, name.length() - 5) : name;
    }

    private String uniqueName(String base) {
        String candidate = base;
        int n = 2;
        while (knownProfiles.contains(candidate) || fileFor(candidate).exists()) candidate = base + " (" + (n++) + ")";
        return candidate;
    }
}
