package com.taldavo.client.cosmetic;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;

import org.lwjgl.opengl.GL11;

/**
 * JSON-model hat renderer. One draw call per element since elements are
 * arbitrary cubes that may need separate rotation matrices.
 * <ul>
 *   <li>Vertex data: POSITION_TEX_COLOR. Per-face brightness
 *       (top 1.0, bottom 0.85, N/S 0.95, E/W 0.9) baked into vertex color.</li>
 *   <li>Lightmap: forced to full brightness while drawing, then restored.</li>
 *   <li>Animations: sampled per frame while walking the group tree.</li>
 * </ul>
 */
public final class HatRenderer {

    private HatRenderer() {}

    public static void render(JsonHatModel hat) {
        // Returning here happens before any GL state is touched, so nothing needs restoring. A
        // model with groups but no elements draws nothing.
        if (hat == null || hat.elements.isEmpty()) return;

        Minecraft mc = Minecraft.func_71410_x();
        mc.func_110434_K().func_110577_a(hat.texture);

        // Preserve lightmap state so we don't leak brightness changes into the rest of the frame.
        float prevLmU = OpenGlHelper.lastBrightnessX;
        float prevLmV = OpenGlHelper.lastBrightnessY;

        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240.0f, 240.0f);

        // Alpha test is disabled afterwards only if it was off on entry.
        boolean prevAlphaTest = GL11.glIsEnabled(GL11.GL_ALPHA_TEST);
        GlStateManager.func_179091_B();
        GlStateManager.func_179092_a(GL11.GL_GREATER, 0.1F);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179140_f();
        GlStateManager.func_179129_p();   // disable face culling
        GlStateManager.func_179098_w();
        GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, 1.0f);

        // Skeletal path: pick an active animation + animator map, rebuild per-frame
        // matrices by walking the group tree. Flat element list is used when there are no groups.
        if (hat.rootGroups != null && !hat.rootGroups.isEmpty()) {
            JsonHatModel.Animation anim = pickActiveAnimation(hat);
            float clock;
            if (anim == null) {
                clock = 0f;
            } else if (AnimationClockOverride.getInstance().isLocked(hat.id)) {
                clock = AnimationClockOverride.getInstance().getLockedSec();
                if (anim.lengthSec > 0f && anim.loop) {
                    // Java's % keeps the dividend's sign, so adding the length and taking % again
                    // wraps negative locked times forward. For example, -0.5 with length 2 gives
                    // 1.5.
                    clock = ((clock % anim.lengthSec) + anim.lengthSec) % anim.lengthSec;
                } else if (anim.lengthSec > 0f) {
                    // A one-shot animation clamps the locked time to [0, lengthSec]. A
                    // non-positive length leaves the locked value as given.
                    if (clock < 0f) clock = 0f;
                    if (clock > anim.lengthSec) clock = anim.lengthSec;
                }
            } else {
                clock = currentClockSec(anim);
            }
            float[] tmp = new float[3];
            CosmeticAnimationOverrides animOverrides = CosmeticAnimationOverrides.getInstance();
            for (JsonHatModel.Group g : hat.rootGroups) {
                renderGroup(hat, g, anim, clock, tmp, animOverrides);
            }
        } else {
            for (JsonHatModel.Element el : hat.elements) {
                drawElement(hat, el);
            }
        }

        GlStateManager.func_179089_o();
        if (!prevAlphaTest) GL11.glDisable(GL11.GL_ALPHA_TEST);
        GlStateManager.func_179101_C();
        GlStateManager.func_179145_e();

        // Restore whatever lightmap brightness we found.
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, prevLmU, prevLmV);
    }

    /**
     * Prefer an animation named "idle"; else the first looping animation whose name contains
     * "idle"; else whatever comes first.
     */
    private static JsonHatModel.Animation pickActiveAnimation(JsonHatModel hat) {
        if (hat.animations == null || hat.animations.isEmpty()) return null;
        // The exact key "idle" is matched case-sensitively. The fallback below matches
        // case-insensitively and only accepts looping animations.
        JsonHatModel.Animation idle = hat.animations.get("idle");
        if (idle != null) return idle;
        for (JsonHatModel.Animation a : hat.animations.values()) {
            if (a.loop && a.name != null && a.name.toLowerCase().contains("idle")) return a;
        }
        // The map is non-empty here because of the check above. "First" means whatever order the
        // map iterates in.
        return hat.animations.values().iterator().next();
    }

    /**
     * One epoch is shared by every hat, so hats playing the same animation stay in phase.
     */
    private static final long ANIM_EPOCH_NS = System.nanoTime();

    private static float currentClockSec(JsonHatModel.Animation anim) {
        long deltaNs = System.nanoTime() - ANIM_EPOCH_NS;
        long deltaMs = deltaNs / 1_000_000L;
        // With no positive length, the clock is plain seconds since the class loaded and never
        // wraps.
        if (anim.lengthSec <= 0f) return deltaMs / 1000f;
        if (!anim.loop) {
            float linear = deltaMs / 1000f;
            return Math.min(linear, anim.lengthSec);
        }
        // The phase is computed in whole milliseconds as a long before converting to float. This
        // keeps the result precise however long the client has run.
        long lengthMs = (long) (anim.lengthSec * 1000f);
        // A length under one millisecond truncates to 0 here. Returning early avoids a long % 0,
        // which would throw ArithmeticException.
        if (lengthMs <= 0) return 0f;
        // Worked example: lengthSec 1.25 gives lengthMs 1250, and deltaMs 3700 gives phase 450,
        // returned as 0.45.
        long phaseMs = deltaMs % lengthMs;
        if (phaseMs < 0) phaseMs += lengthMs;
        return phaseMs / 1000f;
    }

    /**
     * Recursively render a bone group. Uses push/pop matrix so hierarchy
     * composes via the GL matrix stack — children rotate around the parent's pivot
     * automatically. scratch is a reusable 3-float buffer to avoid allocation churn
     * in the tight render path.
     */
    private static void renderGroup(JsonHatModel hat, JsonHatModel.Group group,
                                    JsonHatModel.Animation anim, float clock, float[] scratch,
                                    CosmeticAnimationOverrides animOv) {
        GlStateManager.func_179094_E();

        float ox = group.origin[0], oy = group.origin[1], oz = group.origin[2];
        GlStateManager.func_179109_b(ox, oy, oz);

        // The override is looked up by group name, not uuid. Groups sharing a name share edits and
        // highlight.
        CosmeticAnimationOverrides.BoneOverride bo =
                animOv == null ? null : animOv.get(hat.id, group.name);

        // Animation step for this group (if an animator exists for it).
        if (anim != null) {
            JsonHatModel.Animator animator = anim.animators.get(group.uuid);
            if (animator != null) {
                // Position
                AnimationSampler.FrameDelta pd = frameDeltaFor(bo,
                        CosmeticAnimationOverrides.Channel.POSITION);
                // scratch is overwritten by each channel's sample in turn. Each channel's
                // transform must therefore be issued before the next sample call reuses the
                // buffer.
                AnimationSampler.sample(animator.position, clock, 0f, scratch, pd);
                if (bo != null) {
                    // Position and rotation deltas add directly to the sampled value.
                    scratch[0] += bo.positionDelta[0];
                    scratch[1] += bo.positionDelta[1];
                    scratch[2] += bo.positionDelta[2];
                }
                // Zero and identity transforms are skipped so that they add no matrix operations.
                if (scratch[0] != 0f || scratch[1] != 0f || scratch[2] != 0f) {
                    GlStateManager.func_179109_b(scratch[0], scratch[1], scratch[2]);
                }
                // Rotation
                AnimationSampler.FrameDelta rd = frameDeltaFor(bo,
                        CosmeticAnimationOverrides.Channel.ROTATION);
                AnimationSampler.sampleRotationQuat(animator.rotation, clock, scratch, rd);
                if (bo != null) {
                    scratch[0] += bo.rotationDelta[0];
                    scratch[1] += bo.rotationDelta[1];
                    scratch[2] += bo.rotationDelta[2];
                }
                // This uses the same Z, Y, X call order as the bind-pose and static-override
                // rotations, so user edits compose the same way in every path.
                if (scratch[2] != 0f) GlStateManager.func_179114_b(scratch[2], 0f, 0f, 1f);
                if (scratch[1] != 0f) GlStateManager.func_179114_b(scratch[1], 0f, 1f, 0f);
                if (scratch[0] != 0f) GlStateManager.func_179114_b(scratch[0], 1f, 0f, 0f);
                // Scale — default is 1, not 0.
                AnimationSampler.FrameDelta sd = frameDeltaFor(bo,
                        CosmeticAnimationOverrides.Channel.SCALE);
                AnimationSampler.sample(animator.scale, clock, 1.0f, scratch, sd);
                if (bo != null) {
                    // The scale delta adds to the sampled scale, whose default is 1. So a delta of
                    // 0.2 on an unanimated axis gives 1.2. This matches the 1 + delta used by
                    // applyStaticBoneOverride.
                    scratch[0] += bo.scaleDelta[0];
                    scratch[1] += bo.scaleDelta[1];
                    scratch[2] += bo.scaleDelta[2];
                }
                if (scratch[0] != 1f || scratch[1] != 1f || scratch[2] != 1f) {
                    GlStateManager.func_179152_a(scratch[0], scratch[1], scratch[2]);
                }
            } else if (bo != null) {
                // Animator absent but user edited this bone — still apply static delta.
                applyStaticBoneOverride(bo);
            }
        } else if (bo != null) {
            applyStaticBoneOverride(bo);
        }

        // Bind-pose rotation (Z→Y→X).
        if (group.baseRotationDeg[2] != 0f) GlStateManager.func_179114_b(group.baseRotationDeg[2], 0f, 0f, 1f);
        if (group.baseRotationDeg[1] != 0f) GlStateManager.func_179114_b(group.baseRotationDeg[1], 0f, 1f, 0f);
        if (group.baseRotationDeg[0] != 0f) GlStateManager.func_179114_b(group.baseRotationDeg[0], 1f, 0f, 0f);

        // Draw cubes with origin moved back to world space.
        GlStateManager.func_179109_b(-ox, -oy, -oz);
        boolean highlightThis = SelectedBoneHighlight.getInstance().isSelected(hat.id, group.name);
        for (Integer idx : group.elementIndices) {
            // Null, negative or out-of-range indices are skipped silently rather than failing the
            // whole hat.
            if (idx == null || idx < 0 || idx >= hat.elements.size()) continue;
            JsonHatModel.Element el = hat.elements.get(idx);
            drawElement(hat, el);
            if (highlightThis) {
                drawElementWireframe(el);
            }
        }

        // Recurse into children — matrix stack holds parent's composed transform.
        for (JsonHatModel.Group child : group.children) {
            renderGroup(hat, child, anim, clock, scratch, animOv);
        }

        // This pops the matrix pushed at entry. Every return path must reach it, or the stack
        // leaks one level per group.
        GlStateManager.func_179121_F();
    }

    /**
     * Draw a cyan wireframe outline around one element via GL_LINES. Used when
     * its owning bone is selected. The wireframe matches the element's own rotation
     * so it hugs the model exactly.
     *
     * Implementation: 12 edges of the cube pushed as line primitives at POSITION
     * format (no UV / color buffers touched).
     */
    private static void drawElementWireframe(JsonHatModel.Element el) {
        GlStateManager.func_179094_E();
        // The same rotation choice as drawElement makes the outline follow the rotated cube.
        if (el.eulerRotation != null && el.eulerOrigin != null) {
            applyEulerRotation(el.eulerRotation, el.eulerOrigin);
        } else {
            applyElementRotation(el.rotation);
        }

        boolean prevAlpha = GL11.glIsEnabled(GL11.GL_ALPHA_TEST);
        boolean prevTex = GL11.glIsEnabled(GL11.GL_TEXTURE_2D);
        // Alpha test and texturing are turned back on afterwards only if they were on when this
        // was entered.
        if (prevAlpha) GL11.glDisable(GL11.GL_ALPHA_TEST);
        GlStateManager.func_179090_x();
        GlStateManager.func_179143_c(GL11.GL_ALWAYS);   // always-pass depth so wireframe shows through faces
        GL11.glLineWidth(1.5F);
        GlStateManager.func_179131_c(0.3F, 0.85F, 1.0F, 1.0F);   // bright cyan

        float x1 = el.from[0], y1 = el.from[1], z1 = el.from[2];
        float x2 = el.to[0],   y2 = el.to[1],   z2 = el.to[2];

        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();
        wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181705_e);

        // bottom square (y1)
        wr.func_181662_b(x1, y1, z1).func_181675_d();
        wr.func_181662_b(x2, y1, z1).func_181675_d();

        wr.func_181662_b(x2, y1, z1).func_181675_d();
        wr.func_181662_b(x2, y1, z2).func_181675_d();

        wr.func_181662_b(x2, y1, z2).func_181675_d();
        wr.func_181662_b(x1, y1, z2).func_181675_d();

        wr.func_181662_b(x1, y1, z2).func_181675_d();
        wr.func_181662_b(x1, y1, z1).func_181675_d();

        // top square (y2)
        wr.func_181662_b(x1, y2, z1).func_181675_d();
        wr.func_181662_b(x2, y2, z1).func_181675_d();

        wr.func_181662_b(x2, y2, z1).func_181675_d();
        wr.func_181662_b(x2, y2, z2).func_181675_d();

        wr.func_181662_b(x2, y2, z2).func_181675_d();
        wr.func_181662_b(x1, y2, z2).func_181675_d();

        wr.func_181662_b(x1, y2, z2).func_181675_d();
        wr.func_181662_b(x1, y2, z1).func_181675_d();

        // 4 vertical edges
        wr.func_181662_b(x1, y1, z1).func_181675_d();
        wr.func_181662_b(x1, y2, z1).func_181675_d();

        wr.func_181662_b(x2, y1, z1).func_181675_d();
        wr.func_181662_b(x2, y2, z1).func_181675_d();

        wr.func_181662_b(x2, y1, z2).func_181675_d();
        wr.func_181662_b(x2, y2, z2).func_181675_d();

        wr.func_181662_b(x1, y1, z2).func_181675_d();
        wr.func_181662_b(x1, y2, z2).func_181675_d();

        tess.func_78381_a();

        GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, 1.0f);
        GlStateManager.func_179143_c(GL11.GL_LEQUAL);   // restore depth=LEQUAL
        if (prevTex) GlStateManager.func_179098_w();
        if (prevAlpha) GL11.glEnable(GL11.GL_ALPHA_TEST);
        GlStateManager.func_179121_F();
    }

    private static AnimationSampler.FrameDelta frameDeltaFor(
            CosmeticAnimationOverrides.BoneOverride bo,
            final CosmeticAnimationOverrides.Channel channel) {
        // Null means there are no per-frame edits for this bone. Otherwise each lookup returns 0
        // for frames with no stored delta.
        if (bo == null || bo.perFrame.isEmpty()) return null;
        return new AnimationSampler.FrameDelta() {
            @Override public float delta(int frameIndex, int axis) {
                float[] d = bo.perFrame.get(CosmeticAnimationOverrides.key(channel, frameIndex));
                return d == null ? 0f : d[axis];
            }
        };
    }

    private static void applyStaticBoneOverride(CosmeticAnimationOverrides.BoneOverride bo) {
        if (bo.positionDelta[0] != 0 || bo.positionDelta[1] != 0 || bo.positionDelta[2] != 0) {
            GlStateManager.func_179109_b(bo.positionDelta[0], bo.positionDelta[1], bo.positionDelta[2]);
        }
        if (bo.rotationDelta[2] != 0) GlStateManager.func_179114_b(bo.rotationDelta[2], 0f, 0f, 1f);
        if (bo.rotationDelta[1] != 0) GlStateManager.func_179114_b(bo.rotationDelta[1], 0f, 1f, 0f);
        if (bo.rotationDelta[0] != 0) GlStateManager.func_179114_b(bo.rotationDelta[0], 1f, 0f, 0f);
        // The scale delta is relative to 1, so a delta of -0.5 halves the axis.
        if (bo.scaleDelta[0] != 0 || bo.scaleDelta[1] != 0 || bo.scaleDelta[2] != 0) {
            GlStateManager.func_179152_a(
                    1 + bo.scaleDelta[0], 1 + bo.scaleDelta[1], 1 + bo.scaleDelta[2]);
        }
    }

    private static void drawElement(JsonHatModel hat, JsonHatModel.Element el) {
        GlStateManager.func_179094_E();

        // An Euler rotation is used only when both its angles and its origin are present.
        // Otherwise the single-axis rotation applies.
        if (el.eulerRotation != null && el.eulerOrigin != null) {
            applyEulerRotation(el.eulerRotation, el.eulerOrigin);
        } else {
            applyElementRotation(el.rotation);
        }

        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();
        // UVs are in pixels of the declared texture size; convert with the hat's
        // divisor, falling back to 16 when none is set.
        final float UV_SCALE = hat.uvDivisor > 0 ? hat.uvDivisor : 16f;

        final float x1 = el.from[0], y1 = el.from[1], z1 = el.from[2];
        final float x2 = el.to[0],   y2 = el.to[1],   z2 = el.to[2];

        // Zero-thickness shim: if the element's geometry is flat on an axis
        // (from[i] == to[i]), emitting all 6 faces produces coincident layers
        // that z-fight. Skip any face that doesn't face along the flat axis —
        // the surviving face(s) carry the shape.
        final boolean flatX = x1 == x2, flatY = y1 == y2, flatZ = z1 == z2;

        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181709_i);
        for (Map.Entry<String, JsonHatModel.Face> e : el.faces.entrySet()) {
            String name = e.getKey();
            JsonHatModel.Face face = e.getValue();
            // Faces whose UV rectangle has zero width or height are dropped.
            if (face.uv[0] == face.uv[2] || face.uv[1] == face.uv[3]) continue;
            // If an element is flat on two axes, no face passes these filters and nothing is
            // drawn. For example, flat on X and Y, east passes the X check but fails the Y check.
            if (flatX && !"east".equals(name) && !"west".equals(name)) continue;
            if (flatY && !"up".equals(name) && !"down".equals(name)) continue;
            if (flatZ && !"north".equals(name) && !"south".equals(name)) continue;

            // Normalize pixel UVs to the 0..1 texture range.
            float u1 = face.uv[0] / UV_SCALE, v1 = face.uv[1] / UV_SCALE;
            float u2 = face.uv[2] / UV_SCALE, v2 = face.uv[3] / UV_SCALE;

            // A face name not among the six passes the filters and gets brightness 1.0, but no
            // quad is emitted for it.
            float bright = faceBrightness(name);
            int tintRgb = 0xFFFFFF;
            if (face.tintIndex >= 0 && hat.tintColors != null) {
                Integer t = hat.tintColors.get(face.tintIndex);
                // The top byte of the tint is discarded. Vertex alpha is always 255.
                if (t != null) tintRgb = t & 0xFFFFFF;
            }
            int rBase = (tintRgb >> 16) & 0xFF;
            int gBase = (tintRgb >> 8) & 0xFF;
            int bBase = tintRgb & 0xFF;

            // Apply brightness to the tint.
            int sR = (int) (rBase * bright);
            int sG = (int) (gBase * bright);
            int sB = (int) (bBase * bright);

            // Emit one quad for the logical face.
            if ("north".equals(name)) {
                quad(wr, face, sR, sG, sB,
                     x2, y1, z1,  x1, y1, z1,  x1, y2, z1,  x2, y2, z1,
                     u1, v2,  u2, v2,  u2, v1,  u1, v1);
            } else if ("south".equals(name)) {
                quad(wr, face, sR, sG, sB,
                     x1, y1, z2,  x2, y1, z2,  x2, y2, z2,  x1, y2, z2,
                     u1, v2,  u2, v2,  u2, v1,  u1, v1);
            } else if ("east".equals(name)) {
                quad(wr, face, sR, sG, sB,
                     x2, y1, z2,  x2, y1, z1,  x2, y2, z1,  x2, y2, z2,
                     u1, v2,  u2, v2,  u2, v1,  u1, v1);
            } else if ("west".equals(name)) {
                quad(wr, face, sR, sG, sB,
                     x1, y1, z1,  x1, y1, z2,  x1, y2, z2,  x1, y2, z1,
                     u1, v2,  u2, v2,  u2, v1,  u1, v1);
            } else if ("up".equals(name)) {
                quad(wr, face, sR, sG, sB,
                     x1, y2, z2,  x2, y2, z2,  x2, y2, z1,  x1, y2, z1,
                     u1, v2,  u2, v2,  u2, v1,  u1, v1);
            } else if ("down".equals(name)) {
                quad(wr, face, sR, sG, sB,
                     x1, y1, z1,  x2, y1, z1,  x2, y1, z2,  x1, y1, z2,
                     u1, v2,  u2, v2,  u2, v1,  u1, v1);
            }
        }
        tess.func_78381_a();

        GlStateManager.func_179121_F();
    }

    /** Per-face shading factor. Keeps shape readable with lighting disabled. */
    private static float faceBrightness(String faceName) {
        if ("up".equals(faceName)) return 1.0f;
        if ("down".equals(faceName)) return 0.85f;
        if ("north".equals(faceName) || "south".equals(faceName)) return 0.95f;
        if ("east".equals(faceName) || "west".equals(faceName)) return 0.9f;
        return 1.0f;
    }

    /**
     * Composite Euler rotation (Z, then Y, then X) around an explicit origin: translate
     * to the origin, apply the rotations, then translate back.
     */
    private static void applyEulerRotation(float[] eulerDeg, float[] origin) {
        // Returning before the origin translation keeps unrotated elements free of matrix
        // operations.
        if (eulerDeg[0] == 0 && eulerDeg[1] == 0 && eulerDeg[2] == 0) return;
        float ox = origin[0], oy = origin[1], oz = origin[2];
        GlStateManager.func_179109_b(ox, oy, oz);
        if (eulerDeg[2] != 0) GlStateManager.func_179114_b(eulerDeg[2], 0, 0, 1);
        if (eulerDeg[1] != 0) GlStateManager.func_179114_b(eulerDeg[1], 0, 1, 0);
        if (eulerDeg[0] != 0) GlStateManager.func_179114_b(eulerDeg[0], 1, 0, 0);
        GlStateManager.func_179109_b(-ox, -oy, -oz);
    }

    private static void applyElementRotation(JsonHatModel.ElementRotation rot) {
        // A null rotation or a zero angle adds no matrix operations. Any axis other than "x" or
        // "y" rotates about Z.
        if (rot == null || rot.angle == 0f) return;
        float ox = rot.origin[0], oy = rot.origin[1], oz = rot.origin[2];
        GlStateManager.func_179109_b(ox, oy, oz);
        if ("x".equals(rot.axis)) GlStateManager.func_179114_b(rot.angle, 1, 0, 0);
        else if ("y".equals(rot.axis)) GlStateManager.func_179114_b(rot.angle, 0, 1, 0);
        else GlStateManager.func_179114_b(rot.angle, 0, 0, 1);
        // "rescale" counters the shrinking of diagonal rotations (22.5° or 45°).
        if (rot.rescale) {
            // The exact angle ±22.5 scales by 1/cos(π/8) ≈ 1.0824. Every other rescaled angle uses
            // the 45° factor 1/cos(π/4) ≈ 1.4142.
            float k = Math.abs(rot.angle) == 22.5f
                ? 1.0f / (float) Math.cos(Math.PI / 8.0)
                : 1.0f / (float) Math.cos(Math.PI / 4.0);
            if ("x".equals(rot.axis)) GlStateManager.func_179152_a(1, k, k);
            else if ("y".equals(rot.axis)) GlStateManager.func_179152_a(k, 1, k);
            else GlStateManager.func_179152_a(k, k, 1);
        }
        GlStateManager.func_179109_b(-ox, -oy, -oz);
    }

    /**
     * Emit one quad with UV rotation applied.
     *
     * The face rotation is normalized to 0/90/180/270 and applied by shifting
     * which UV corner is assigned to which vertex, one corner per 90° step.
     */
    private static void quad(WorldRenderer wr, JsonHatModel.Face face,
                             int r, int g, int b,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             float x3, float y3, float z3,
                             float x4, float y4, float z4,
                             float u1, float v1,
                             float u2, float v2,
                             float u3, float v3,
                             float u4, float v4) {
        // Rotation is normalized to [0, 360) and then floored to a quarter-turn count. For
        // example, -90 gives 3 steps, 450 gives 1, and 45 gives 0.
        int steps = ((face.rotation % 360) + 360) % 360 / 90;
        float[][] uvs = {{u1, v1}, {u2, v2}, {u3, v3}, {u4, v4}};
        // Each step shifts every UV corner one vertex back: vertex 1 takes corner 2, and vertex 4
        // wraps to corner 1.
        for (int i = 0; i < steps; i++) {
            float[] tmp = uvs[0];
            uvs[0] = uvs[1];
            uvs[1] = uvs[2];
            uvs[2] = uvs[3];
            uvs[3] = tmp;
        }
        int rr = r & 0xFF, gg = g & 0xFF, bb = b & 0xFF;
        wr.func_181662_b(x1, y1, z1).func_181673_a(uvs[0][0], uvs[0][1]).func_181669_b(rr, gg, bb, 255).func_181675_d();
        wr.func_181662_b(x2, y2, z2).func_181673_a(uvs[1][0], uvs[1][1]).func_181669_b(rr, gg, bb, 255).func_181675_d();
        wr.func_181662_b(x3, y3, z3).func_181673_a(uvs[2][0], uvs[2][1]).func_181669_b(rr, gg, bb, 255).func_181675_d();
        wr.func_181662_b(x4, y4, z4).func_181673_a(uvs[3][0], uvs[3][1]).func_181669_b(rr, gg, bb, 255).func_181675_d();
    }
}
