package com.taldavo.client.cosmetic;

import java.util.List;

/**
 * Utility class for keyframe animation sampling — handles step, linear and
 * Catmull-Rom interpolation between keyframes, plus a quaternion (slerp)
 * path for rotation channels.
 */
final class AnimationSampler {

	/**
	 * Optional per-keyframe, per-axis additive delta. {@code null} means no
	 * override — sample the raw keyframe.
	 * <p>
	 * The sampler still respects the interpolation mode (linear /
	 * catmullrom / step); the delta is added to each endpoint before
	 * blending. {@link FrameDelta#delta(int, int)} is called with the
	 * keyframe's index in its channel list and the axis (0=x, 1=y, 2=z)
	 * and should return 0 to suppress.
	 */
	interface FrameDelta {
		/**
		 * frameIndex is the keyframe's position in its channel list, not a time; clamped samples
		 * pass the index of the edge keyframe they hold.
		 */
		float delta(int frameIndex, int axis);
	}
	/**
	 * Catmull-Rom tension parameter (0.5 for the standard curve).
	 */
	private static final float CR_TENSION = 0.5f;

	private AnimationSampler() {}

	/**
	 * Samples a keyframe list at the given time (seconds), writing the
	 * interpolated XYZ values into the output float array.
	 * <p>
	 * Boundary behaviour:
	 *   - Times before first keyframe return first keyframe value
	 *   - Times after last keyframe return last keyframe value
	 *
	 * @param keyframes the keyframe list to sample from (or null for default)
	 * @param timeSec current animation time in seconds
	 * @param defaultV default value if keyframes is null/empty (0 or 1 depending on channel)
	 * @param out output array [x, y, z] to write result into
	 */
	static void sample(List<JsonHatModel.Keyframe> keyframes, float timeSec, float defaultV, float[] out) {
		sample(keyframes, timeSec, defaultV, out, null);
	}

	/**
	 * Variant of {@link #sample(List, float, float, float[])} that allows a
	 * runtime per-frame delta to be added to the raw keyframe values. Pass
	 * {@code delta=null} for the unmodified sample.
	 */
	static void sample(List<JsonHatModel.Keyframe> keyframes, float timeSec, float defaultV,
	                   float[] out, FrameDelta delta) {
		// An empty or null list yields defaultV on all three axes, so a scale channel can pass 1
		// and a position channel 0.
		if (keyframes == null || keyframes.isEmpty()) {
			out[0] = defaultV;
			out[1] = defaultV;
			out[2] = defaultV;
			return;
		}

		// Single-keyframe animation: no interpolation needed (constant pose). Still applies the runtime delta.
		if (keyframes.size() == 1) {
			JsonHatModel.Keyframe only = keyframes.get(0);
			out[0] = adjusted(only, 0, 0, delta);
			out[1] = adjusted(only, 1, 0, delta);
			out[2] = adjusted(only, 2, 0, delta);
			return;
		}

		// Find keyframes bracketing the current time.
		int beforeIdx = -1;
		int afterIdx = -1;

		// Assumes the list is sorted by ascending time. beforeIdx ends on the last keyframe at or
		// before timeSec, afterIdx on the first one after it; with times 0, 1, 2 and timeSec 1.5
		// these are 1 and 2.
		for (int i = 0; i < keyframes.size(); i++) {
			JsonHatModel.Keyframe kf = keyframes.get(i);
			if (kf.time <= timeSec) {
				beforeIdx = i;
			} else {
				afterIdx = i;
				break;
			}
		}

		// Time before all keyframes return first keyframe value.
		if (beforeIdx < 0) {
			JsonHatModel.Keyframe first = keyframes.get(0);
			out[0] = adjusted(first, 0, 0, delta);
			out[1] = adjusted(first, 1, 0, delta);
			out[2] = adjusted(first, 2, 0, delta);
			return;
		}

		// Time after all keyframes clamp to last keyframe value.
		if (afterIdx < 0) {
			JsonHatModel.Keyframe last = keyframes.get(beforeIdx);
			out[0] = adjusted(last, 0, beforeIdx, delta);
			out[1] = adjusted(last, 1, beforeIdx, delta);
			out[2] = adjusted(last, 2, beforeIdx, delta);
			return;
		}

		// Within valid range: get bracketing keyframes and interpolate.
		JsonHatModel.Keyframe before = keyframes.get(beforeIdx);
		JsonHatModel.Keyframe after = keyframes.get(afterIdx);
		float span = after.time - before.time;
		// after.time is strictly greater than timeSec, so t stays in [0, 1); timeSec 1.5 between
		// keyframes at 1 and 2 gives t = 0.5. The guard keeps a non-positive span from dividing.
		float t = span <= 0 ? 0 : (timeSec - before.time) / span;

		// The mode of the earlier keyframe governs the whole segment up to the next keyframe.
		String interp = before.interpolation == null ? "linear" : before.interpolation;

		// Step interpolation using before keyframe value.
		if ("step".equals(interp)) {
			// Step holds the earlier value until after.time is reached, then jumps.
			out[0] = adjusted(before, 0, beforeIdx, delta);
			out[1] = adjusted(before, 1, beforeIdx, delta);
			out[2] = adjusted(before, 2, beforeIdx, delta);
			return;
		}

		// Catmull-Rom uses 4-point curve fitting.
		if ("catmullrom".equals(interp) || "smooth".equals(interp)) {
			// Neighbor keyframes for curve context, clamped to the list ends.
			int prevIdx = beforeIdx > 0 ? beforeIdx - 1 : beforeIdx;
			int nextIdx = (afterIdx + 1) < keyframes.size() ? afterIdx + 1 : afterIdx;

			JsonHatModel.Keyframe prev = keyframes.get(prevIdx);
			JsonHatModel.Keyframe next = keyframes.get(nextIdx);

			out[0] = catmullRom(adjusted(prev, 0, prevIdx, delta),
			                    adjusted(before, 0, beforeIdx, delta),
			                    adjusted(after, 0, afterIdx, delta),
			                    adjusted(next, 0, nextIdx, delta), t);
			out[1] = catmullRom(adjusted(prev, 1, prevIdx, delta),
			                    adjusted(before, 1, beforeIdx, delta),
			                    adjusted(after, 1, afterIdx, delta),
			                    adjusted(next, 1, nextIdx, delta), t);
			out[2] = catmullRom(adjusted(prev, 2, prevIdx, delta),
			                    adjusted(before, 2, beforeIdx, delta),
			                    adjusted(after, 2, afterIdx, delta),
			                    adjusted(next, 2, nextIdx, delta), t);
			return;
		}

		// Linear interpolation (default).
		out[0] = lerp(adjusted(before, 0, beforeIdx, delta),
		              adjusted(after, 0, afterIdx, delta), t);
		out[1] = lerp(adjusted(before, 1, beforeIdx, delta),
		              adjusted(after, 1, afterIdx, delta), t);
		out[2] = lerp(adjusted(before, 2, beforeIdx, delta),
		              adjusted(after, 2, afterIdx, delta), t);
	}

	/**
	 * Returns the keyframe's value on a single axis (0=x, 1=y, 2=z) with the
	 * runtime delta added. {@code null} delta is a no-op.
	 */
	private static float adjusted(JsonHatModel.Keyframe kf, int axis, int frameIndex, FrameDelta delta) {
		float base;
		switch (axis) {
			case 0:  base = kf.x; break;
			case 1:  base = kf.y; break;
			// Any axis other than 0 or 1 reads z.
			default: base = kf.z; break;
		}
		if (delta == null) return base;
		return base + delta.delta(frameIndex, axis);
	}

	/**
	 * Quaternion (slerp) sampler for the rotation channel. Builds quaternions
	 * from each bracketing keyframe's euler angles, slerps between them, and
	 * converts back to Z*Y*X euler degrees.
	 *
	 * Linear (slerp) is the default. Cubic interpolations (catmullrom /
	 * smooth) fall through to the regular euler sampler.
	 */
	static void sampleRotationQuat(List<JsonHatModel.Keyframe> keyframes, float timeSec, float[] out) {
		sampleRotationQuat(keyframes, timeSec, out, null);
	}

	/** Variant with runtime per-frame delta — see {@link #sample(List, float, float, float[], FrameDelta)}. */
	static void sampleRotationQuat(List<JsonHatModel.Keyframe> keyframes, float timeSec, float[] out, FrameDelta delta) {
		if (keyframes == null || keyframes.isEmpty()) {
			out[0] = 0; out[1] = 0; out[2] = 0;
			return;
		}
		// With one keyframe the euler angles are returned as stored, without a quaternion round
		// trip.
		if (keyframes.size() == 1) {
			JsonHatModel.Keyframe only = keyframes.get(0);
			out[0] = adjusted(only, 0, 0, delta);
			out[1] = adjusted(only, 1, 0, delta);
			out[2] = adjusted(only, 2, 0, delta);
			return;
		}

		// Find bracketing keyframes (same logic as the euler sampler — both
		// hold the first/last value outside the keyframe range).
		int beforeIdx = -1, afterIdx = -1;
		for (int i = 0; i < keyframes.size(); i++) {
			JsonHatModel.Keyframe kf = keyframes.get(i);
			if (kf.time <= timeSec) beforeIdx = i;
			else { afterIdx = i; break; }
		}
		if (beforeIdx < 0) {
			JsonHatModel.Keyframe first = keyframes.get(0);
			out[0] = adjusted(first, 0, 0, delta);
			out[1] = adjusted(first, 1, 0, delta);
			out[2] = adjusted(first, 2, 0, delta);
			return;
		}
		if (afterIdx < 0) {
			JsonHatModel.Keyframe last = keyframes.get(beforeIdx);
			out[0] = adjusted(last, 0, beforeIdx, delta);
			out[1] = adjusted(last, 1, beforeIdx, delta);
			out[2] = adjusted(last, 2, beforeIdx, delta);
			return;
		}

		JsonHatModel.Keyframe before = keyframes.get(beforeIdx);
		JsonHatModel.Keyframe after  = keyframes.get(afterIdx);

		String interp = before.interpolation == null ? "linear" : before.interpolation;
		if ("step".equals(interp)) {
			out[0] = adjusted(before, 0, beforeIdx, delta);
			out[1] = adjusted(before, 1, beforeIdx, delta);
			out[2] = adjusted(before, 2, beforeIdx, delta);
			return;
		}
		// For cubic interpolations under the quaternion path, fall back to
		// the euler sampler. Pass delta through so it still applies.
		if ("catmullrom".equals(interp) || "smooth".equals(interp)) {
			// The full list is resampled through the euler path; the 0f default is never used here
			// because the list is non-empty.
			sample(keyframes, timeSec, 0f, out, delta);
			return;
		}

		float span = after.time - before.time;
		// t is computed only for the slerp path; step and cubic modes return before this.
		float t = span <= 0 ? 0 : (timeSec - before.time) / span;

		// Convert each keyframe's euler to quaternion, then slerp by t.
		// Apply the runtime delta to the euler components before the
		// quaternion conversion so the slerp sees the shifted endpoint.
		float[] qa = eulerZyxToQuat(adjusted(before, 0, beforeIdx, delta),
		                            adjusted(before, 1, beforeIdx, delta),
		                            adjusted(before, 2, beforeIdx, delta));
		float[] qb = eulerZyxToQuat(adjusted(after,  0, afterIdx,  delta),
		                            adjusted(after,  1, afterIdx,  delta),
		                            adjusted(after,  2, afterIdx,  delta));
		float[] qm = slerp(qa, qb, t);
		// Converting back can change the stored euler form: x and z come out in [-180, 180] and y
		// in [-90, 90]. Keyframes at 0 and 360 degrees on one axis give the same rotation after
		// the sign flip, so nothing moves here, where the linear euler path would spin a full
		// turn.
		quatToEulerZyx(qm, out);
	}

	/**
	 * Linear interpolation: a + (b - a) * t.
	 */
	private static float lerp(float a, float b, float t) {
		return a + (b - a) * t;
	}

	/**
	 * Inverse of {@link #eulerZyxToQuat}: extract Z*Y*X euler (rotation
	 * applied as rotateZ(rz) → rotateY(ry) → rotateX(rx)) from a quaternion.
	 * Returns degrees.
	 */
	private static void quatToEulerZyx(float[] q, float[] outDeg) {
		float x = q[0], y = q[1], z = q[2], w = q[3];
		// Standard ZYX euler extraction (Tait-Bryan angles, intrinsic order
		// applied as Z then Y then X).
		float sinY = 2f * (y * w - x * z);
		float yRad, xRad, zRad;
		// Within about 0.26 degrees of ±90 on y, x and z cannot be separated; x is set to 0 and
		// the whole roll is folded into z.
		if (sinY > 0.99999f) {
			// Gimbal lock at +90° Y.
			yRad = (float) (Math.PI / 2);
			xRad = 0f;
			zRad = (float) Math.atan2(-2f * (x * y - z * w), 1f - 2f * (x * x + z * z));
		} else if (sinY < -0.99999f) {
			// Gimbal lock at -90° Y.
			yRad = (float) (-Math.PI / 2);
			xRad = 0f;
			zRad = (float) Math.atan2(-2f * (x * y - z * w), 1f - 2f * (x * x + z * z));
		} else {
			yRad = (float) Math.asin(sinY);
			xRad = (float) Math.atan2(2f * (y * z + x * w), 1f - 2f * (x * x + y * y));
			zRad = (float) Math.atan2(2f * (x * y + z * w), 1f - 2f * (y * y + z * z));
		}
		outDeg[0] = (float) Math.toDegrees(xRad);
		outDeg[1] = (float) Math.toDegrees(yRad);
		outDeg[2] = (float) Math.toDegrees(zRad);
	}

	/**
	 * Builds a quaternion (x, y, z, w) from euler angles in degrees, applied
	 * in the order rotateZ first, rotateY second, rotateX third (rotation
	 * matrix Rz * Ry * Rx).
	 */
	private static float[] eulerZyxToQuat(float xDeg, float yDeg, float zDeg) {
		float hx = (float) Math.toRadians(xDeg) * 0.5f;
		float hy = (float) Math.toRadians(yDeg) * 0.5f;
		float hz = (float) Math.toRadians(zDeg) * 0.5f;
		float cx = (float) Math.cos(hx), sx = (float) Math.sin(hx);
		float cy = (float) Math.cos(hy), sy = (float) Math.sin(hy);
		float cz = (float) Math.cos(hz), sz = (float) Math.sin(hz);

		// Quaternion for R = Rz * Ry * Rx (intrinsic ZYX), flattened out.
		float wYX = cy * cx;
		float xYX = cy * sx;
		float yYX = sy * cx;
		float zYX = -sy * sx;
		float w = cz * wYX - sz * zYX;
		float x = cz * xYX - sz * yYX;
		float y = cz * yYX + sz * xYX;
		float z = cz * zYX + sz * wYX;
		return new float[]{x, y, z, w};
	}

	/**
	 * Spherical-linear interpolation between quaternions {@code a} and
	 * {@code b}, parameterised by {@code t ∈ [0, 1]}. Handles the antipodal
	 * sign-flip case (negates one if dot < 0 so the slerp takes the short
	 * arc) and falls back to nlerp at small angles to avoid sin-by-zero.
	 */
	private static float[] slerp(float[] a, float[] b, float t) {
		float ax = a[0], ay = a[1], az = a[2], aw = a[3];
		float bx = b[0], by = b[1], bz = b[2], bw = b[3];
		float dot = ax * bx + ay * by + az * bz + aw * bw;
		// q and -q are the same rotation; flipping b when dot < 0 makes the blend take the shorter
		// arc.
		if (dot < 0) {
			bx = -bx; by = -by; bz = -bz; bw = -bw;
			dot = -dot;
		}
		// Near-parallel quaternions: nlerp to avoid sin(near zero) blow-ups.
		if (dot > 0.9995f) {
			float rx = ax + (bx - ax) * t;
			float ry = ay + (by - ay) * t;
			float rz = az + (bz - az) * t;
			float rw = aw + (bw - aw) * t;
			float invLen = 1f / (float) Math.sqrt(rx * rx + ry * ry + rz * rz + rw * rw);
			return new float[]{rx * invLen, ry * invLen, rz * invLen, rw * invLen};
		}
		// Both inputs come from eulerZyxToQuat as unit quaternions, so this result is not
		// renormalised.
		float omega = (float) Math.acos(dot);
		float sinOmega = (float) Math.sin(omega);
		float scaleA = (float) Math.sin((1f - t) * omega) / sinOmega;
		float scaleB = (float) Math.sin(t * omega) / sinOmega;
		return new float[]{
			scaleA * ax + scaleB * bx,
			scaleA * ay + scaleB * by,
			scaleA * az + scaleB * bz,
			scaleA * aw + scaleB * bw,
		};
	}

	/**
	 * Catmull-Rom spline interpolation between {@code before} and
	 * {@code after}, using {@code prev} and {@code next} as curve context.
	 */
	private static float catmullRom(float prev, float before, float after, float next, float t) {
		// Catmull-Rom basis functions (standard formulation with tension 0.5).
		float t2 = t * t;
		float t3 = t2 * t;

		// At t = 0 the weights give exactly before and at t = 1 exactly after. Between them the
		// curve can overshoot: prev 0, before 1, after 1, next 0 at t = 0.5 gives 1.125.
		float a = -0.5f * t3 + 1.0f * t2 - 0.5f * t;
		float b = 1.5f * t3 + -2.5f * t2 + 1.0f;
		float c = -1.5f * t3 + 2.0f * t2 + 0.5f * t;
		float d = 0.5f * t3 - 0.5f * t2;

		return a * prev + b * before + c * after + d * next;
	}
}
