package com.taldavo.client.cosmetic;

import com.taldavo.client.cosmetic.JsonHatModel.Animation;
import com.taldavo.client.cosmetic.JsonHatModel.Animator;
import com.taldavo.client.cosmetic.JsonHatModel.Element;
import com.taldavo.client.cosmetic.JsonHatModel.Face;
import com.taldavo.client.cosmetic.JsonHatModel.Group;
import com.taldavo.client.cosmetic.JsonHatModel.Keyframe;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Parses a Blockbench {@code .bbmodel} JSON document into a {@link JsonHatModel}.
 * Only bone animators are read.
 * <p>
 * Bones: each {@code outliner} entry is a group, with a {@code children} array
 * of either child group nodes or cube UUIDs. The bbmodel stores top-level
 * {@code elements} as an array; we resolve UUIDs to indices in that array.
 */
final class BBModelLoader {

	private BBModelLoader() {}

	static JsonHatModel parse(CosmeticSlot slot, String id, JsonObject root) {
		// ---- resolution ----
		int resW = 16, resH = 16;
		// Without a resolution object the texture size stays 16 by 16.
		if (root.has("resolution") && root.get("resolution").isJsonObject()) {
			JsonObject res = root.getAsJsonObject("resolution");
			if (res.has("width"))  resW = res.get("width").getAsInt();
			if (res.has("height")) resH = res.get("height").getAsInt();
		}

		// ---- elements (flat array → indexed list in order) ----
		List<Element> elements = new ArrayList<>();
		Map<String, Integer> uuidToIndex = new HashMap<>();
		if (root.has("elements") && root.get("elements").isJsonArray()) {
			JsonArray arr = root.getAsJsonArray("elements");
			for (int i = 0; i < arr.size(); i++) {
				// Every elements entry must be a JSON object; getAsJsonObject throws otherwise.
				JsonObject elJson = arr.get(i).getAsJsonObject();
				String type = elJson.has("type") ? elJson.get("type").getAsString() : "cube";
				// Skipped elements get no index and no UUID mapping, so indices count kept cubes
				// only: for [cube A, mesh, cube B], B gets index 1.
				if (!"cube".equals(type)) continue; // only cube elements are handled
				String uuid = elJson.has("uuid") ? elJson.get("uuid").getAsString() : null;
				Element el = parseElement(elJson, (float) resW / resH);
				if (el != null) {
					int idx = elements.size();
					elements.add(el);
					// A repeated UUID maps to the last cube carrying it.
					if (uuid != null) uuidToIndex.put(uuid, idx);
				}
			}
		}

		// ---- outliner (group tree with cube UUID leaves) ----
		List<Group> rootGroups = new ArrayList<>();
		// Elements must be parsed first, because parseGroup resolves cube UUIDs through
		// uuidToIndex.
		if (root.has("outliner") && root.get("outliner").isJsonArray()) {
			JsonArray outliner = root.getAsJsonArray("outliner");
			for (JsonElement raw : outliner) {
				if (!raw.isJsonObject()) continue;
				rootGroups.add(parseGroup(raw.getAsJsonObject(), uuidToIndex));
			}
		} else if (root.has("outliner") && root.get("outliner").isJsonObject()) {
			// single-root shorthand
			rootGroups.add(parseGroup(root.getAsJsonObject("outliner"), uuidToIndex));
		}

		// ---- animations → per-bone animators ----
		Map<String, Animation> animations = new LinkedHashMap<>();
		if (root.has("animations") && root.get("animations").isJsonArray()) {
			JsonArray animArr = root.getAsJsonArray("animations");
			for (JsonElement raw : animArr) {
				if (!raw.isJsonObject()) continue;
				Animation a = parseAnimation(raw.getAsJsonObject());
				// Animations without any bone animator are dropped; a repeated name replaces the
				// earlier entry but keeps its original position in the map.
				if (a != null && !a.animators.isEmpty()) animations.put(a.name, a);
			}
		}

		// Strip animators targeting root group uuids so root groups are never animated.
		Set<String> rootUuids = new HashSet<>();
		// Only top-level groups are stripped; nested groups keep their animators. Root groups with
		// an empty uuid are not collected.
		for (Group g : rootGroups) if (g.uuid != null && !g.uuid.isEmpty()) rootUuids.add(g.uuid);
		if (!rootUuids.isEmpty()) {
			for (Animation a : animations.values()) {
				for (String uuid : rootUuids) a.animators.remove(uuid);
			}
		}

		return new JsonHatModel(slot, id, resW, resH, resW, elements, null, rootGroups, animations,
				Collections.emptyMap());
	}

	private static Element parseElement(JsonObject el, float vScale) {
		// Without both from and to the cube is dropped, and its UUID never reaches uuidToIndex.
		if (!el.has("from") || !el.has("to")) return null;
		// from and to must be arrays; getAsJsonArray throws on any other JSON type, while a short
		// array yields zeros.
		float[] from = parseVec3(el.getAsJsonArray("from"));
		float[] to   = parseVec3(el.getAsJsonArray("to"));

		// Cube rotation is kept as euler degrees together with its pivot origin.
		float[] eulerRot = null;
		float[] eulerOrigin = null;
		if (el.has("rotation") && el.get("rotation").isJsonArray()) {
			eulerRot = parseVec3(el.getAsJsonArray("rotation"));
		}
		if (el.has("origin") && el.get("origin").isJsonArray()) {
			eulerOrigin = parseVec3(el.getAsJsonArray("origin"));
		}
		// Only applied when a rotation exists: from [0, 0, 0] to [4, 2, 6] gives origin [2, 1, 3].
		if (eulerRot != null && eulerOrigin == null) {
			// Missing origin with a rotation defaults to the cube centre.
			eulerOrigin = new float[]{(from[0] + to[0]) * .5f, (from[1] + to[1]) * .5f, (from[2] + to[2]) * .5f};
		}

		// Each face carries its OWN UV rect + rotation, so we read per-face.
		Map<String, Face> faces = new LinkedHashMap<>();
		if (el.has("faces") && el.get("faces").isJsonObject()) {
			JsonObject facesJson = el.getAsJsonObject("faces");
			for (Map.Entry<String, JsonElement> fEntry : facesJson.entrySet()) {
				if (!fEntry.getValue().isJsonObject()) continue;
				JsonObject f = fEntry.getValue().getAsJsonObject();
				if (!f.has("uv")) continue; // face without UV = no texture
				float[] uv = parseFaceUv(f.get("uv"));
				if (uv == null) continue;
				// V is in pixels of the texture height; rescaled to the width so the renderer's one
				// divisor (the width) gives v / height.
				uv[1] *= vScale;
				uv[3] *= vScale;
				// Face rotation defaults to 0 and tintindex to -1 when absent.
				int rot = f.has("rotation") ? f.get("rotation").getAsInt() : 0;
				int tint = f.has("tintindex") ? f.get("tintindex").getAsInt() : -1;
				faces.put(fEntry.getKey(), new Face(uv, rot, tint));
			}
		}
		return new Element(from, to, null, eulerRot, eulerOrigin, faces);
	}

	/**
	 * Parses a face's UV value, given either as an array or as a
	 * whitespace-separated string. Returns {@code null} for fewer than 4
	 * components or non-numeric values so the face is skipped.
	 */
	private static float[] parseFaceUv(JsonElement raw) {
		if (raw.isJsonArray()) {
			JsonArray arr = raw.getAsJsonArray();
			// Components past the fourth are ignored, here and in the string form.
			if (arr.size() < 4) return null;
			return new float[]{arr.get(0).getAsFloat(), arr.get(1).getAsFloat(),
					arr.get(2).getAsFloat(), arr.get(3).getAsFloat()};
		}
		if (raw.isJsonPrimitive()) {
			String s = raw.getAsString().trim();
			// Trimming first keeps leading whitespace from producing an empty first part.
			String[] parts = s.split("\\s+");
			if (parts.length < 4) return null;
			try {
				return new float[]{
						Float.parseFloat(parts[0]), Float.parseFloat(parts[1]),
						Float.parseFloat(parts[2]), Float.parseFloat(parts[3]),
				};
			} catch (NumberFormatException nfe) {
				return null;
			}
		}
		return null;
	}

	private static Group parseGroup(JsonObject g, Map<String, Integer> uuidToIndex) {
		// A missing uuid becomes the empty string, which the root-group stripping in parse skips.
		String uuid = g.has("uuid") ? g.get("uuid").getAsString() : "";
		String name = g.has("name") ? g.get("name").getAsString() : "";
		float[] origin = {0, 0, 0};
		if (g.has("origin") && g.get("origin").isJsonArray()) origin = parseVec3(g.getAsJsonArray("origin"));
		float[] rotDeg = {0, 0, 0};
		if (g.has("rotation") && g.get("rotation").isJsonArray()) rotDeg = parseVec3(g.getAsJsonArray("rotation"));

		List<Integer> elementIndices = new ArrayList<>();
		List<Group> children = new ArrayList<>();
		if (g.has("children") && g.get("children").isJsonArray()) {
			for (JsonElement child : g.getAsJsonArray("children")) {
				if (child.isJsonObject()) {
					children.add(parseGroup(child.getAsJsonObject(), uuidToIndex));
				} else if (child.isJsonPrimitive() && child.getAsJsonPrimitive().isString()) {
					// cube UUID leaf — resolve to element index via the flat elements[] table
					Integer idx = uuidToIndex.get(child.getAsString());
					// UUIDs of skipped or unknown cubes resolve to null and are left out.
					if (idx != null) elementIndices.add(idx);
				}
			}
		}
		return new Group(uuid, name, origin, rotDeg, elementIndices, children);
	}

	private static Animation parseAnimation(JsonObject a) {
		String name = a.has("name") ? a.get("name").getAsString() : "anim";
		float length = 0f;
		if (a.has("length")) {
			// A non-numeric length leaves it at 0.
			try { length = a.get("length").getAsFloat(); } catch (Exception ignored) {}
		}
		// Looping is the default; only "once", in any letter case, disables it, so any other value
		// loops.
		boolean loop = !a.has("loop") || !"once".equalsIgnoreCase(a.get("loop").getAsString());
		Map<String, Animator> animators = new HashMap<>();
		if (a.has("animators") && a.get("animators").isJsonObject()) {
			JsonObject animObj = a.getAsJsonObject("animators");
			for (Map.Entry<String, JsonElement> e : animObj.entrySet()) {
				if (!e.getValue().isJsonObject()) continue;
				JsonObject animatorJson = e.getValue().getAsJsonObject();
				String type = animatorJson.has("type") ? animatorJson.get("type").getAsString() : "bone";
				if (!"bone".equals(type)) continue; // only bone animators are used
				List<Keyframe> rot = new ArrayList<>(), pos = new ArrayList<>(), scl = new ArrayList<>();
				if (animatorJson.has("keyframes") && animatorJson.get("keyframes").isJsonArray()) {
					for (JsonElement kRaw : animatorJson.getAsJsonArray("keyframes")) {
						if (!kRaw.isJsonObject()) continue;
						JsonObject kf = kRaw.getAsJsonObject();
						String channel = kf.has("channel") ? kf.get("channel").getAsString() : "";
						Keyframe parsed = parseKeyframe(kf);
						if (parsed == null) continue;
						// Keyframes on any other channel are discarded.
						if ("rotation".equals(channel)) rot.add(parsed);
						else if ("position".equals(channel)) pos.add(parsed);
						else if ("scale".equals(channel)) scl.add(parsed);
					}
				}
				// AnimationSampler's bracketing scan assumes ascending time. Collections.sort is
				// stable, so equal-time keyframes keep file order, and the sampler treats the
				// later one as the segment start.
				Comparator<Keyframe> byTime = new Comparator<Keyframe>() {
					@Override public int compare(Keyframe x, Keyframe y) { return Float.compare(x.time, y.time); }
				};
				Collections.sort(rot, byTime);
				Collections.sort(pos, byTime);
				Collections.sort(scl, byTime);
				// An animator with no usable keyframes is omitted entirely.
				if (rot.isEmpty() && pos.isEmpty() && scl.isEmpty()) continue;
				animators.put(e.getKey(), new Animator(e.getKey(), rot, pos, scl));
			}
		}
		return new Animation(name, length, loop, animators);
	}

	private static Keyframe parseKeyframe(JsonObject kf) {
		// A keyframe without time sits at 0.
		float time = kf.has("time") ? kf.get("time").getAsFloat() : 0f;
		String interp = kf.has("interpolation") ? kf.get("interpolation").getAsString() : "linear";
		// data_points is an array; we only look at the first entry
		if (!kf.has("data_points") || !kf.get("data_points").isJsonArray()) return null;
		JsonArray dps = kf.getAsJsonArray("data_points");
		if (dps.size() == 0 || !dps.get(0).isJsonObject()) return null;
		JsonObject dp = dps.get(0).getAsJsonObject();
		float x = parseDataAxis(dp, "x");
		float y = parseDataAxis(dp, "y");
		float z = parseDataAxis(dp, "z");
		return new Keyframe(time, x, y, z, interp);
	}

	/** Data points can be static numbers or Molang strings — we fall back to 0 for non-numeric */
	private static float parseDataAxis(JsonObject dp, String axis) {
		if (!dp.has(axis)) return 0f;
		JsonElement raw = dp.get(axis);
		// Molang strings ("variable.x + 2") can't be evaluated here, so they become 0.
		try {
			// Gson also parses a numeric string such as "2.5" here; only non-numeric text or a
			// non-primitive falls back to 0.
			return raw.getAsFloat();
		} catch (Exception ignored) {
			return 0f;
		}
	}

	private static float[] parseVec3(JsonArray arr) {
		// A null or short array yields the zero vector instead of failing; longer arrays use only
		// the first three values.
		if (arr == null || arr.size() < 3) return new float[]{0, 0, 0};
		return new float[]{
				arr.get(0).getAsFloat(),
				arr.get(1).getAsFloat(),
				arr.get(2).getAsFloat()
		};
	}
}
