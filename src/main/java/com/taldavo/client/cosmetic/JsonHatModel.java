/*
 * Loads a cosmetic's geometry from the game's resource manager, trying a .bbmodel file through
 * BBModelLoader first and a legacy .json model second. The legacy path runs parse, which builds
 * boxes through parseElement, the head display through parseHeadDisplay, and a tint map merged
 * with CosmeticTintRegistry. Legacy models carry no bone tree or animations, so those collections
 * are empty. The nested classes are plain holders for boxes, faces, bones and keyframes, and their
 * constructors store the given arrays and collections as they are.
 */
package com.taldavo.client.cosmetic;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.IResource;
import net.minecraft.util.ResourceLocation;

/**
 * Cosmetic model loaded from a Blockbench {@code .bbmodel} file, falling back
 * to a legacy {@code .json} model file.
 *
 * Fields the parser does not know are ignored.
 */
public final class JsonHatModel {

    public final CosmeticSlot slot;
    public final String id;
    public final int textureWidth;
    public final int textureHeight;
    public final float uvDivisor;
    public final List<Element> elements;
    public final HeadDisplay headDisplay;
    /** Hierarchical bone tree (root bones). */
    public final List<Group> rootGroups;
    /** Animations keyed by name. Empty when no animations were defined. */
    public final Map<String, Animation> animations;
    public final ResourceLocation texture;
    /** RGB tint colors keyed by tint index. */
    public final Map<Integer, Integer> tintColors;

    JsonHatModel(CosmeticSlot slot, String id, int textureWidth, int textureHeight, float uvDivisor,
                 List<Element> elements, HeadDisplay headDisplay,
                 List<Group> rootGroups, Map<String, Animation> animations,
                 Map<Integer, Integer> tintColors) {
        this.slot = slot;
        this.id = id;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.uvDivisor = uvDivisor;
        this.elements = elements;
        this.headDisplay = headDisplay;
        this.rootGroups = rootGroups;
        this.animations = animations;
        // The texture path comes from the slot directory and the id, so directory d and id x give
        // aitoclient:cosmetics/d/x.png for either model format.
        this.texture = new ResourceLocation("aitoclient", "cosmetics/" + slot.getDirectoryName() + "/" + id + ".png");
        this.tintColors = tintColors;
    }

    /**
     * Loads a cosmetic model. Tries the .bbmodel file first and falls back to
     * a legacy .json file. Returns null if neither can be loaded.
     */
    public static JsonHatModel load(CosmeticSlot slot, String id) {
        // Try .bbmodel first.
        ResourceLocation bbResource = new ResourceLocation("aitoclient", "cosmetics/" + slot.getDirectoryName() + "/" + id + ".bbmodel");
        // Any exception here, such as a missing resource or malformed JSON, is swallowed so the
        // legacy file is tried next; a null returned by BBModelLoader.parse is passed straight
        // back without trying the fallback.
        try {
            IResource res = Minecraft.func_71410_x().func_110442_L().func_110536_a(bbResource);
            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(res.func_110527_b(), java.nio.charset.Charset.forName("UTF-8")));
            try {
                JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
                return BBModelLoader.parse(slot, id, root);
            } finally {
                // Closing in finally releases the resource stream even when parsing throws, and
                // the exception still reaches the outer catch.
                reader.close();
            }
        } catch (Exception ignored) {
        }

        // Legacy fallback: try plain .json
        ResourceLocation loc = new ResourceLocation("aitoclient", "cosmetics/" + slot.getDirectoryName() + "/" + id + ".json");
        // A failure on this second attempt is logged to stderr and turned into null, so callers of
        // load must handle a null model.
        try {
            IResource resource = Minecraft.func_71410_x().func_110442_L().func_110536_a(loc);
            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(resource.func_110527_b(), java.nio.charset.Charset.forName("UTF-8")));
            try {
                JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
                return parse(slot, id, root);
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            System.err.println("[AitoClient] Failed to load cosmetic '" + slot.getDirectoryName() + "/" + id + "': " + e.getMessage());
            return null;
        }
    }

    /**
     * Texture size defaults to 16x16 when texture_size is absent; only its first two entries are
     * read.
     */
    private static JsonHatModel parse(CosmeticSlot slot, String id, JsonObject root) {
        int texW = 16;
        int texH = 16;
        if (root.has("texture_size")) {
            JsonArray ts = root.getAsJsonArray("texture_size");
            texW = ts.get(0).getAsInt();
            texH = ts.get(1).getAsInt();
        }

        List<Element> elements = new ArrayList<Element>();
        if (root.has("elements")) {
            JsonArray arr = root.getAsJsonArray("elements");
            for (JsonElement je : arr) {
                Element el = parseElement(je.getAsJsonObject());
                // Entries without both from and to come back null and are skipped, so list
                // positions can differ from positions in the JSON array.
                if (el != null) elements.add(el);
            }
        }

        // Stays null when the file has no display.head section.
        HeadDisplay head = null;
        if (root.has("display")) {
            JsonObject disp = root.getAsJsonObject("display");
            if (disp.has("head")) {
                head = parseHeadDisplay(disp.getAsJsonObject("head"));
            }
        }

        // Tint colors: "tint_colors" section maps tint index -> hex color
        Map<Integer, Integer> tints = new LinkedHashMap<Integer, Integer>();
        if (root.has("tint_colors")) {
            JsonObject tc = root.getAsJsonObject("tint_colors");
            // Keys must be decimal integers; an entry whose key or color fails to parse is
            // skipped, so "1": "#FF8800" becomes 1 -> 0xFF8800 while "a": "#FF8800" is dropped.
            for (Map.Entry<String, JsonElement> e : tc.entrySet()) {
                try {
                    int idx = Integer.parseInt(e.getKey());
                    tints.put(idx, parseHexColor(e.getValue().getAsString()));
                } catch (Exception ignored) {}
            }
        }
        // Merge with code-side overrides from CosmeticTintRegistry
        Map<Integer, Integer> codeTints = CosmeticTintRegistry.tintsFor(id);
        // Registry colors only fill indices the file left unset, so the file wins: file {0} and
        // registry {0, 1} keep index 0 from the file and take index 1 from the registry.
        for (Map.Entry<Integer, Integer> e : codeTints.entrySet()) {
            if (!tints.containsKey(e.getKey())) {
                tints.put(e.getKey(), e.getValue());
            }
        }

        // Legacy models always get a UV divisor of 16 and immutable empty group and animation
        // collections.
        return new JsonHatModel(slot, id, texW, texH, 16f, elements, head,
                java.util.Collections.<Group>emptyList(),
                java.util.Collections.<String, Animation>emptyMap(),
                tints);
    }

    /**
     * One node of the bone tree, with a pivot origin, a starting rotation, indices into the
     * model's elements, and child nodes.
     */
    public static final class Group {
        public final String uuid;
        public final String name;
        public final float[] origin;
        public final float[] baseRotationDeg;
        public final List<Integer> elementIndices;
        public final List<Group> children;
        public Group(String uuid, String name, float[] origin, float[] baseRotationDeg,
                     List<Integer> elementIndices, List<Group> children) {
            this.uuid = uuid; this.name = name; this.origin = origin;
            this.baseRotationDeg = baseRotationDeg; this.elementIndices = elementIndices;
            this.children = children;
        }
    }

    public static final class Animation {
        public final String name;
        public final float lengthSec;
        public final boolean loop;
        /** uuid of the group -> per-channel keyframes (rotation/position/scale). */
        public final Map<String, Animator> animators;
        public Animation(String name, float lengthSec, boolean loop, Map<String, Animator> animators) {
            this.name = name; this.lengthSec = lengthSec; this.loop = loop; this.animators = animators;
        }
    }

    /**
     * Holds three keyframe channels for the group whose uuid it carries.
     */
    public static final class Animator {
        public final String groupUuid;
        public final List<Keyframe> rotation;
        public final List<Keyframe> position;
        public final List<Keyframe> scale;
        public Animator(String groupUuid, List<Keyframe> rotation, List<Keyframe> position, List<Keyframe> scale) {
            this.groupUuid = groupUuid; this.rotation = rotation; this.position = position; this.scale = scale;
        }
    }

    /**
     * One sample on a channel at a given time, with the interpolation name stored exactly as
     * given.
     */
    public static final class Keyframe {
        public final float time;
        public final float x, y, z;
        public final String interpolation;
        public Keyframe(float time, float x, float y, float z, String interpolation) {
            this.time = time; this.x = x; this.y = y; this.z = z; this.interpolation = interpolation;
        }
    }

    /**
     * Parses a hex color string with optional "#" or "0x" prefix and keeps
     * its lowest 24 bits. Returns white for null.
     */
    private static int parseHexColor(String hex) {
        // Null yields white; an empty or non-hex string throws NumberFormatException, which the
        // tint loop in parse catches.
        if (hex == null) return 0xFFFFFF;
        String s = hex.trim();
        if (s.startsWith("#")) s = s.substring(1);
        else if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
        // Parsing as a long lets eight-digit values such as FF112233 fit without overflow, and the
        // mask then keeps 0x112233.
        long v = Long.parseLong(s, 16);
        return (int) (v & 0xFFFFFFL);
    }

    private static Element parseElement(JsonObject obj) {
        // Null signals an unusable element to parse, which skips it.
        if (!obj.has("from") || !obj.has("to")) return null;
        float[] from = arr3(obj.getAsJsonArray("from"));
        float[] to = arr3(obj.getAsJsonArray("to"));

        // Ensure from <= to per component.
        for (int i = 0; i < 3; i++) {
            if (from[i] > to[i]) {
                float tmp = from[i];
                from[i] = to[i];
                to[i] = tmp;
            }
        }

        ElementRotation rot = null;
        if (obj.has("rotation")) {
            JsonObject r = obj.getAsJsonObject("rotation");
            // A missing angle, axis, origin or rescale defaults to 0, "y", [8,8,8] and false; the
            // axis is lowercased so "X" and "x" match.
            float angle = r.has("angle") ? r.get("angle").getAsFloat() : 0f;
            String axis = r.has("axis") ? r.get("axis").getAsString().toLowerCase() : "y";
            float[] origin = r.has("origin") ? arr3(r.getAsJsonArray("origin")) : new float[]{8, 8, 8};
            boolean rescale = r.has("rescale") && r.get("rescale").getAsBoolean();
            rot = new ElementRotation(angle, axis, origin, rescale);
        }

        Map<String, Face> faces = new LinkedHashMap<String, Face>();
        if (obj.has("faces")) {
            JsonObject f = obj.getAsJsonObject("faces");
            for (Map.Entry<String, JsonElement> e : f.entrySet()) {
                JsonObject fo = e.getValue().getAsJsonObject();
                // Faces without a uv array are dropped; face rotation defaults to 0 and tint index
                // to -1 when absent.
                if (!fo.has("uv")) continue;
                float[] uv = arr4(fo.getAsJsonArray("uv"));
                int rotation = fo.has("rotation") ? fo.get("rotation").getAsInt() : 0;
                int tintIdx = fo.has("tintindex") ? fo.get("tintindex").getAsInt() : -1;
                faces.put(e.getKey(), new Face(uv, rotation, tintIdx));
            }
        }
        // The four-argument constructor leaves both Euler fields null, so legacy elements only
        // ever use the single-axis rotation.
        return new Element(from, to, rot, faces);
    }

    private static HeadDisplay parseHeadDisplay(JsonObject obj) {
        // A missing rotation, translation or scale falls back to zero, zero and one, which leaves
        // that part of the transform unchanged.
        float[] rot = obj.has("rotation") ? arr3(obj.getAsJsonArray("rotation")) : new float[]{0, 0, 0};
        float[] tr = obj.has("translation") ? arr3(obj.getAsJsonArray("translation")) : new float[]{0, 0, 0};
        float[] sc = obj.has("scale") ? arr3(obj.getAsJsonArray("scale")) : new float[]{1, 1, 1};
        return new HeadDisplay(rot, tr, sc);
    }

    /**
     * Reads only the first three entries; a shorter array throws IndexOutOfBoundsException, which
     * load turns into a failed load.
     */
    private static float[] arr3(JsonArray arr) {
        return new float[]{arr.get(0).getAsFloat(), arr.get(1).getAsFloat(), arr.get(2).getAsFloat()};
    }

    /**
     * Like arr3 but with four entries, as face uv arrays need.
     */
    private static float[] arr4(JsonArray arr) {
        return new float[]{
                arr.get(0).getAsFloat(), arr.get(1).getAsFloat(),
                arr.get(2).getAsFloat(), arr.get(3).getAsFloat()
        };
    }

    /**
     * An axis-aligned box between from and to, with an optional single-axis rotation, an optional
     * Euler rotation and its textured faces keyed by direction name.
     */
    public static final class Element {
        public final float[] from;
        public final float[] to;
        public final ElementRotation rotation;
        /** Euler rotation [x, y, z] or null. */
        public final float[] eulerRotation;
        /** Origin of rotation [x, y, z] or null. */
        public final float[] eulerOrigin;
        public final Map<String, Face> faces;
        /**
         * Convenience form for single-axis rotation only, with no Euler data.
         */
        public Element(float[] from, float[] to, ElementRotation rotation, Map<String, Face> faces) {
            this(from, to, rotation, null, null, faces);
        }
        public Element(float[] from, float[] to, ElementRotation rotation, float[] eulerRotation, float[] eulerOrigin, Map<String, Face> faces) {
            this.from = from;
            this.to = to;
            this.eulerRotation = eulerRotation;
            this.eulerOrigin = eulerOrigin;
            this.rotation = rotation;
            this.faces = faces;
        }
    }

    /**
     * Single-axis rotation of an element by angle around origin; rescale is read from the file and
     * defaults to false.
     */
    public static final class ElementRotation {
        public final float angle;
        public final String axis; // x / y / z
        public final float[] origin;
        public final boolean rescale;
        public ElementRotation(float angle, String axis, float[] origin, boolean rescale) {
            this.angle = angle;
            this.axis = axis;
            this.origin = origin;
            this.rescale = rescale;
        }
    }

    /**
     * The UV rectangle of one box side, plus its rotation and tint index.
     */
    public static final class Face {
        public final float[] uv;
        public final int rotation;
        public final int tintIndex;
        public Face(float[] uv, int rotation, int tintIndex) {
            this.uv = uv;
            this.rotation = rotation;
            this.tintIndex = tintIndex;
        }
    }

    /**
     * Transform for head display, read from display.head.
     */
    public static final class HeadDisplay {
        public final float[] rotation;
        public final float[] translation;
        public final float[] scale;
        public HeadDisplay(float[] rotation, float[] translation, float[] scale) {
            this.rotation = rotation;
            this.translation = translation;
            this.scale = scale;
        }
    }
}
