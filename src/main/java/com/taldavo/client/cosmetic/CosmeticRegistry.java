package com.taldavo.client.cosmetic;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.IResource;
import net.minecraft.util.ResourceLocation;

/**
 * Indexes every shipped cosmetic. Reads the
 * {@code aitoclient:cosmetics/<slot>_index.txt} resources to
 * discover what's available, then loads every listed model the first
 * time any lookup runs.
 *
 * The slot index file is a simple newline-delimited list of cosmetic
 * ids; blank lines and lines beginning with {@code #} are ignored.
 */
public final class CosmeticRegistry {

    private static CosmeticRegistry instance;

    /**
     * Created on first call without locking; loading itself is synchronized in ensureLoaded().
     */
    public static CosmeticRegistry getInstance() {
        if (instance == null) instance = new CosmeticRegistry();
        return instance;
    }

    private CosmeticRegistry() {}

    /** slot → ordered map of cosmetic id → parsed model. */
    private final Map<CosmeticSlot, Map<String, JsonHatModel>> bySlot =
            new EnumMap<CosmeticSlot, Map<String, JsonHatModel>>(CosmeticSlot.class);

    /**
     * Set before loading starts. A nested call from the same thread returns early with partly
     * filled maps, and a load that throws is not retried.
     */
    private boolean loaded = false;

    /**
     * Cosmetics that are listed in the index files but skipped at load
     * time, so the IDs never enter {@link #bySlot}.
     */
    private static final Set<String> DISABLED_IDS = new HashSet<String>(Arrays.asList(new String[] {
        "angel_wings", "flowercrown"
    }));

    public boolean isDisabled(String cosmeticId) {
        // Exact, case-sensitive match; null is never disabled.
        return cosmeticId != null && DISABLED_IDS.contains(cosmeticId);
    }

    /** Eagerly load every index for every slot. Safe to call many times. */
    public synchronized void ensureLoaded() {
        if (loaded) return;
        loaded = true;
        int total = 0;
        for (CosmeticSlot slot : CosmeticSlot.values()) {
            Map<String, JsonHatModel> map = new LinkedHashMap<String, JsonHatModel>();
            // The slot's map is stored before it is filled, so every slot has a map even when its
            // index is empty or unreadable.
            bySlot.put(slot, map);
            List<String> ids = readIndex(slot);
            // Keep ids in case-insensitive alphabetical order.
            Collections.sort(ids, String.CASE_INSENSITIVE_ORDER);
            // Sorting happens before insertion, and the LinkedHashMap keeps that order. A repeated
            // id loads again and replaces the earlier model but keeps its first position.
            for (String id : ids) {
                if (DISABLED_IDS.contains(id)) continue;
                JsonHatModel m = JsonHatModel.load(slot, id);
                // Models that fail to load are left out and not counted.
                if (m != null) {
                    map.put(id, m);
                    total++;
                }
            }
        }
        System.out.println("[AitoClient] CosmeticRegistry loaded " + total
            + " cosmetic(s) across " + CosmeticSlot.values().length + " slot(s)");
    }

    /**
     * Any failure, including a missing resource, yields only the lines read so far, possibly none.
     */
    private static List<String> readIndex(CosmeticSlot slot) {
        List<String> result = new ArrayList<String>();
        String path = "cosmetics/" + slot.getDirectoryName() + "_index.txt";
        try {
            ResourceLocation loc = new ResourceLocation("aitoclient", path);
            IResource res = Minecraft.func_71410_x().func_110442_L().func_110536_a(loc);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                res.func_110527_b(),
                Charset.forName("UTF-8")));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    // Lines are trimmed first, so indented "#" lines are skipped too. A "#" after
                    // an id is kept as part of the id.
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    result.add(line);
                }
            } finally {
                // Runs even when reading throws, so the stream is always closed.
                reader.close();
            }
        } catch (Exception e) {
            // Missing or unreadable index → empty slot.
        }
        return result;
    }

    /** All cosmetic ids for a slot, in stable alphabetical order. */
    public List<String> idsFor(CosmeticSlot slot) {
        ensureLoaded();
        Map<String, JsonHatModel> map = bySlot.get(slot);
        if (map == null) return Collections.emptyList();
        // Copies the keys, so the returned list stays fixed for the caller.
        return Collections.unmodifiableList(new ArrayList<String>(map.keySet()));
    }

    /** Resolve a cosmetic by id, or null if unknown. Tolerant of null input. */
    public JsonHatModel get(CosmeticSlot slot, String id) {
        ensureLoaded();
        // A null id still triggers loading before returning null.
        if (id == null) return null;
        Map<String, JsonHatModel> map = bySlot.get(slot);
        return map == null ? null : map.get(id);
    }

    public int sizeOf(CosmeticSlot slot) {
        ensureLoaded();
        Map<String, JsonHatModel> map = bySlot.get(slot);
        return map == null ? 0 : map.size();
    }

    /**
     * Suffix vocabulary used by {@link #prettyName} to break clumped
     * trailing English words apart (so {@code cyberhat} peels to
     * {@code cyber hat}). Tokens that don't end in any of these
     * suffixes are left whole.
     */
    private static final String[] WORD_SUFFIXES = {
        "glasses", "crown", "wings", "halo", "horns", "phone",
        "float", "mask", "head", "cape", "hat", "cap"
    };

    /**
     * Render a raw cosmetic id like {@code cyberhat} into a display
     * label like {@code Cyber Hat}.
     *
     * <p>Pipeline:
     * <ol>
     *   <li>Split on {@code _}, {@code -} and whitespace into raw tokens.</li>
     *   <li>Lowercase each token and peel a trailing suffix off the
     *       end if the token ends with one (the first suffix in list
     *       order that matches wins).</li>
     *   <li>Capitalise the first character of each word.</li>
     *   <li>Join with single spaces.</li>
     * </ol>
     * </p>
     *
     * <p>Examples:</p>
     * <pre>
     *   "cyberhat"     → "Cyber Hat"
     *   "glasses"      → "Glasses"           (already at suffix)
     *   "god_head"     → "God Head"          (already split)
     *   "diamond_draco"→ "Diamond Draco"
     *   "crown"        → "Crown"
     * </pre>
     *
     * <p>Safe on empty / null input — returns the empty string.</p>
     */
    public static String prettyName(String id) {
        if (id == null || id.isEmpty()) return "";
        String spaced = id.replace('_', ' ').replace('-', ' ');
        // A leading separator yields an empty first token. It adds nothing and no space, because
        // the builder is still empty. Example: "_hat" becomes "Hat".
        String[] tokens = spaced.split("\\s+");
        StringBuilder out = new StringBuilder(id.length() + 4);
        for (int i = 0; i < tokens.length; i++) {
            // Locale.ROOT keeps lowercasing independent of the default locale.
            String tok = tokens[i].toLowerCase(Locale.ROOT);
            // Peel a trailing suffix off the end of the token.
            String split = splitTrailingSuffix(tok);
            if (out.length() > 0) out.append(' ');
            out.append(titleCaseWords(split));
        }
        return out.toString();
    }

    /**
     * Peels at most one suffix, once; the rest of the token is not split further. Example:
     * "cyberheadhat" ends with "hat" but not "head", giving "cyberhead hat" and then "Cyberhead
     * Hat".
     */
    private static String splitTrailingSuffix(String token) {
        for (String suffix : WORD_SUFFIXES) {
            // A token equal to a suffix stays whole, so "hat" never gains a leading space.
            if (token.length() > suffix.length() && token.endsWith(suffix)) {
                // Insert a single space at the split point.
                int cut = token.length() - suffix.length();
                return token.substring(0, cut) + ' ' + suffix;
            }
        }
        return token;
    }

    /**
     * Uppercases the first character after each whitespace run; all other characters pass through
     * unchanged.
     */
    private static String titleCaseWords(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        boolean cap = true;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                sb.append(c);
                cap = true;
            } else if (cap) {
                sb.append(Character.toUpperCase(c));
                cap = false;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
