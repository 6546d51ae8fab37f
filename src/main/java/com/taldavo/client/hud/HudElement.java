package com.taldavo.client.hud;

import com.taldavo.client.module.HudSettingsModule;
import com.taldavo.client.module.Module;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;

/**
 * A single rectangular HUD region owned by a {@link Module}. The element has
 * a parent module (whose enabled-state gates it), an anchor + offset coordinate
 * system (so window resizes don't move it off-screen), a scale multiplier, and
 * a lock flag.
 *
 * All x / y getters return absolute screen pixels; setters wrap the snap-to
 * math (writes back anchor-relative offsets so the element stays at the
 * intended on-screen position even after a window resize).
 */
public class HudElement {

    /**
     * isEnabled dereferences parent, so parent must be non-null for that call.
     */
    private final Module parent;
    private final String id;
    private HudAnchor anchor;
    private int offsetX;
    private int offsetY;
    /** Default anchor / offset captured at construction so resetPosition can
     *  undo any later repositioning. */
    private final HudAnchor defaultAnchor;
    private final int defaultOffsetX;
    private final int defaultOffsetY;

    /**
     * Reference resolution (scaled-pixel width / height) at which
     * {@link #offsetX} and {@link #offsetY} were last saved. When the
     * current resolution differs from these reference values the
     * RENDERED position uses
     *   {@code round(offsetX * curSW / refW)} and
     *   {@code round(offsetY * curSH / refH)} —
     * i.e. each offset is SCALED to the current resolution so widgets
     * re-flow when the resolution changes.
     *
     * A value of 0 for {@code refW} or {@code refH} means "this
     * element was never measured" — resolution scaling is disabled
     * until we have a reference. Saved on every {@code setX} / {@code
     * setY} / {@code snapToAbsolute} call.
     */
    private int refW;
    private int refH;
    private int width;
    private int height;
    private double scale;
    private boolean enabled;
    private boolean locked;
    private BackgroundStyle backgroundStyle;

    // Auto-pack membership.
    private boolean autoStack;
    private int autoStackPriority;
    /** When true the anchor offsets track the element's centre point
     *  rather than its top-left corner. */
    private boolean anchorCenter;

    /** Offset from the owning group's origin.
     *  For grouped elements, {@link #getX()} / {@link #getY()} ignore
     *  {@link #offsetX} / {@link #offsetY} and instead compute
     *  {@code group-origin + relativeOffsetX}. */
    private int relativeOffsetX;
    private int relativeOffsetY;

    /**
     * Render-time Y-offset override. When set, {@link #getY()}
     * uses it in place of the resolution-scaled {@link #offsetY};
     * {@link #clearDisplayOffsetY()} resets it to Integer.MIN_VALUE (unset).
     */
    private transient int displayOffsetY = Integer.MIN_VALUE;

    /** A null anchor defaults to TOP_LEFT. */
    public HudElement(Module parent, String id, HudAnchor anchor, int offsetX, int offsetY,
                      int width, int height) {
        this.parent = parent;
        this.id = id;
        this.anchor = anchor == null ? HudAnchor.TOP_LEFT : anchor;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // Defaults are captured after the null substitution, so resetPosition never restores a
        // null anchor.
        this.defaultAnchor = this.anchor;
        this.defaultOffsetX = offsetX;
        this.defaultOffsetY = offsetY;
        this.width = width;
        this.height = height;
        this.scale = 1.0;
        this.enabled = true;
        this.autoStack = false;
        this.autoStackPriority = 0;
    }

    /**
     * Back-compat constructor for callers that still pass signed (x, y)
     * offsets directly. Infers an anchor from the sign of the inputs:
     * non-negative x → TOP_LEFT; negative x with negative y → CENTER_RIGHT;
     * negative x otherwise → TOP_RIGHT. The offsets are stored as |x|, |y|.
     */
    public HudElement(Module parent, String id, int defaultX, int defaultY,
                      int width, int height) {
        // Examples: (-5, 10) gives TOP_RIGHT with offsets 5, 10. (-5, -10) gives CENTER_RIGHT with
        // 5, 10. (5, -10) gives TOP_LEFT with 5, 10, so a negative y alone loses its sign.
        this(parent, id,
                defaultX < 0 ? (defaultY < 0 ? HudAnchor.CENTER_RIGHT : HudAnchor.TOP_RIGHT) : HudAnchor.TOP_LEFT,
                Math.abs(defaultX), Math.abs(defaultY), width, height);
    }

    public Module getParent() { return parent; }

    public String getId() { return id; }

    public HudAnchor getAnchor() { return anchor; }
    public void setAnchor(HudAnchor a) { this.anchor = a == null ? HudAnchor.TOP_LEFT : a; }

    public int getOffsetX() { return offsetX; }
    public void setOffsetX(int x) { this.offsetX = x; }

    public int getOffsetY() { return offsetY; }
    public void setOffsetY(int y) { this.offsetY = y; }

    public HudAnchor getDefaultAnchor() { return defaultAnchor; }
    public int getDefaultOffsetX() { return defaultOffsetX; }
    public int getDefaultOffsetY() { return defaultOffsetY; }

    /** Reference scaled width at which {@link #offsetX} was last written,
     *  or 0 to mean "never measured". */
    public int getRefW() { return refW; }
    /**
     * Negative values clamp to 0, which turns resolution scaling off.
     */
    public void setRefW(int w) { this.refW = Math.max(0, w); }
    /** Reference scaled height at which {@link #offsetY} was last written
     *  or 0 to mean "never measured". */
    public int getRefH() { return refH; }
    public void setRefH(int h) { this.refH = Math.max(0, h); }

    /**
     * Resolution-aware horizontal offset: when the current resolution
     * differs from {@link #refW} we scale {@link #offsetX} proportionally
     * so the widget's visual position is preserved.
     */
    private int scaledOffsetX(int curSW) {
        // Example: offsetX 20 saved at refW 320 and now drawn at width 480 gives round(20 * 480 /
        // 320) = 30.
        if (refW <= 0 || curSW <= 0 || curSW == refW) return offsetX;
        return (int) Math.round((double) offsetX * curSW / (double) refW);
    }

    /** Resolution-aware vertical offset — see {@link #scaledOffsetX}. */
    private int scaledOffsetY(int curSH) {
        if (refH <= 0 || curSH <= 0 || curSH == refH) return offsetY;
        return (int) Math.round((double) offsetY * curSH / (double) refH);
    }

    /** X-offset from the owning group's origin. */
    public int getRelativeOffsetX() { return relativeOffsetX; }
    /** Y-offset from the owning group's origin. */
    public int getRelativeOffsetY() { return relativeOffsetY; }
    /** Set the offset from the owning group's origin. */
    public void setRelativeOffset(int x, int y) {
        this.relativeOffsetX = x;
        this.relativeOffsetY = y;
    }

    public boolean isAutoStack() { return autoStack; }
    public void setAutoStack(boolean v) { this.autoStack = v; }

    public int getAutoStackPriority() { return autoStackPriority; }
    public void setAutoStackPriority(int p) { this.autoStackPriority = p; }

    public boolean isAnchorCenter() { return anchorCenter; }
    public void setAnchorCenter(boolean v) { this.anchorCenter = v; }

    /** Restore the anchor + offsets back to whatever was passed into the
     *  constructor.
     *
     *  Also clears {@link #refW}/{@link #refH} so the next {@code getX/Y}
     *  call falls back to identity scaling until setX re-measures the ref
     *  resolution — without this, a stale {@code refW} would scale the
     *  default {@code offsetX} by an unrelated resolution ratio. */
    public void resetPosition() {
        // Scale, size, anchorCenter, displayOffsetY and any editor override are left as they are.
        this.anchor   = this.defaultAnchor;
        this.offsetX  = this.defaultOffsetX;
        this.offsetY  = this.defaultOffsetY;
        // Drop any group-relative offsets.
        this.relativeOffsetX = 0;
        this.relativeOffsetY = 0;
        // Drop ref-resolution stamp so offsets aren't rescaled against
        // an obsolete resolution.
        this.refW = 0;
        this.refH = 0;
    }

    // ── Absolute-pixel views — callers talk in (x, y) screen pixels
    //    so anchoring stays an implementation detail. ──

    public int getX() {
        // Each call builds a new ScaledResolution. Code that needs both X and Y can pass one sr to
        // getX(sr) and getY(sr) instead.
        return getX(currentResolution());
    }

    public int getY() {
        return getY(currentResolution());
    }

    /** Emits the absolute screen pixel X for the module's body, applying
     *  the live resolution scale factor. The drag editor's override is
     *  honoured first when present so the drop preview tracks the cursor. */
    public int getX(ScaledResolution sr) {
        // Without a resolution the raw offset is returned unanchored and unscaled. Editor and
        // group overrides are skipped as well.
        if (sr == null) return offsetX;
        // Drag-editor override takes priority.
        int[] override = HudEditorContext.getOverride(this);
        if (override != null) {
            return override[0];
        }
        // Grouped elements position against their group's origin, NOT
        // their own anchor — resolveGroupOriginX() honours the group's
        // own drag override, then relativeOffsetX is added.
        HudGroup group = HudGroupManager.getInstance().groupOf(this);
        // Group membership is looked up on every call and takes priority over the element's own
        // anchor and offsets.
        if (group != null) {
            int gOriginX = resolveGroupOriginX(group, sr);
            // relativeOffsetX is added as is, with no resolution scaling and without the element's
            // own anchor.
            return gOriginX + relativeOffsetX;
        }
        int sw = sr.func_78326_a();
        // Resolution-aware: (offsetX, refW) is "offset measured at this
        // resolution", scaled forward to the current size.
        int effOffsetX = scaledOffsetX(sw);
        // Example: CENTER anchor, width 320, offset 0 and scaled width 60 give a centre X of 160
        // and a returned X of 130.
        if (anchorCenter) {
            // Centred widgets: the anchor's offsetX tracks the
            // widget's CENTRE X. To return top-left X we anchor as
            // if width=0 (so calcX returns the centre X), then
            // subtract half the widget's width.
            int center = anchor.calcX(sw, 0, effOffsetX);
            return center - getScaledWidth() / 2;
        }
        return anchor.calcX(sw, getScaledWidth(), effOffsetX);
    }

    public int getY(ScaledResolution sr) {
        if (sr == null) return offsetY;
        int[] override = HudEditorContext.getOverride(this);
        if (override != null) return override[1];
        // Grouped elements: group origin + relative offset.
        // see getX() for the same pattern.
        HudGroup group = HudGroupManager.getInstance().groupOf(this);
        if (group != null) {
            int gOriginY = resolveGroupOriginY(group, sr);
            return gOriginY + relativeOffsetY;
        }
        int sh = sr.func_78328_b();
        // A per-frame display offset wins when set; otherwise fall back
        // to the resolution-aware math.
        int effectiveOffsetY = (displayOffsetY != Integer.MIN_VALUE)
                ? displayOffsetY
                : scaledOffsetY(sh);
        // A displayOffsetY chosen above is used raw and never rescaled by refH. X has no such
        // override.
        if (anchorCenter) {
            int center = anchor.calcY(sh, 0, effectiveOffsetY);
            return center - getScaledHeight() / 2;
        }
        return anchor.calcY(sh, getScaledHeight(), effectiveOffsetY);
    }

    /** Resolve the group's screen-X origin, honouring per-frame editor
     *  drag overrides. */
    private int resolveGroupOriginX(HudGroup g, ScaledResolution sr) {
        int[] gOverride = HudEditorContext.getGroupOverride(g);
        if (gOverride != null) {
            return gOverride[0];
        }
        // Group origins use element width 0, so the origin is the anchor point plus the group's
        // offset. Group offsets are not resolution-scaled.
        return g.getAnchor().calcX(sr.func_78326_a(), 0, g.getOffsetX());
    }

    private int resolveGroupOriginY(HudGroup g, ScaledResolution sr) {
        int[] gOverride = HudEditorContext.getGroupOverride(g);
        if (gOverride != null) {
            return gOverride[1];
        }
        return g.getAnchor().calcY(sr.func_78328_b(), 0, g.getOffsetY());
    }

    /** Build a ScaledResolution from the live MC instance, or null if MC
     *  isn't available or its display size is still 0. */
    private static ScaledResolution currentResolution() {
        Minecraft mc = Minecraft.func_71410_x();
        // Returning null while the display size is 0 sends callers to their raw-offset fallbacks.
        if (mc == null || mc.field_71443_c == 0 || mc.field_71440_d == 0) return null;
        return new ScaledResolution(mc);
    }

    /** Convert an absolute position back to (anchor-relative) offsets under
     *  the current anchor, so the read paths (getX / getY) reproduce the
     *  same absolute pixel. The anchor itself is not changed. */
    public void setX(int absX) {
        // For a grouped element this only rewrites offsetX, and getX keeps returning the group
        // origin plus relativeOffsetX. An editor override likewise still wins over the new offset.
        snapToAbsoluteX(absX);
    }

    public void setY(int absY) {
        snapToAbsoluteY(absY);
    }

    private void snapToAbsoluteX(int absX) {
        ScaledResolution sr = currentResolution();
        if (sr == null) {
            // No resolution yet — store the raw value.
            this.offsetX = absX;
            return;
        }
        if (anchorCenter) {
            // For centred widgets the offset is measured with width=0,
            // so solve for the offset of the desired centre X
            // (absX + scaledWidth/2).
            int centreX = absX + getScaledWidth() / 2;
            // Example: absX 130 with scaled width 60 gives centre 190. Under CENTER on width 320
            // that is offset 30.
            this.offsetX = anchor.offsetXFromAbsolute(centreX, sr.func_78326_a(), 0);
        } else {
            // This uses the scaled width, as getX does, so getX at this resolution returns absX
            // again.
            this.offsetX = anchor.offsetXFromAbsolute(absX, sr.func_78326_a(), getScaledWidth());
        }
        // Stamp the ref viewport so future resolution changes scale
        // this offset proportionally instead of staying fixed.
        this.refW = sr.func_78326_a();
    }

    private void snapToAbsoluteY(int absY) {
        ScaledResolution sr = currentResolution();
        if (sr == null) {
            this.offsetY = absY;
            return;
        }
        if (anchorCenter) {
            int centreY = absY + getScaledHeight() / 2;
            this.offsetY = anchor.offsetYFromAbsolute(centreY, sr.func_78328_b(), 0);
        } else {
            // displayOffsetY is not touched, so while it is set getY keeps ignoring the new
            // offsetY.
            this.offsetY = anchor.offsetYFromAbsolute(absY, sr.func_78328_b(), getScaledHeight());
        }
        // Stamping refH makes later height changes scale this offset proportionally.
        this.refH = sr.func_78328_b();
    }

    /** Convenience setter for callers that already have both X and Y in
     *  hand. Stamps ref{W,H} once. */
    public void snapToAbsolute(int absX, int absY) {
        ScaledResolution sr = currentResolution();
        if (sr == null) {
            this.offsetX = absX;
            this.offsetY = absY;
            return;
        }
        if (anchorCenter) {
            int centreX = absX + getScaledWidth() / 2;
            int centreY = absY + getScaledHeight() / 2;
            this.offsetX = anchor.offsetXFromAbsolute(centreX, sr.func_78326_a(), 0);
            this.offsetY = anchor.offsetYFromAbsolute(centreY, sr.func_78328_b(), 0);
        } else {
            this.offsetX = anchor.offsetXFromAbsolute(absX, sr.func_78326_a(), getScaledWidth());
            this.offsetY = anchor.offsetYFromAbsolute(absY, sr.func_78328_b(), getScaledHeight());
        }
        // Both refs are stamped from the same resolution that produced the offsets above.
        this.refW = sr.func_78326_a();
        this.refH = sr.func_78328_b();
    }

    /**
     * Rebase this element to a DIFFERENT screen anchor while keeping
     * the on-screen pixel position the same. Offsets are anchor-relative,
     * so simply swapping the anchor would move the element; instead the
     * current absolute position is captured and re-expressed in the new
     * anchor's coordinate space.
     *
     * No-op when the requested anchor is null or matches the current one.
     */
    public void rebaseAnchor(HudAnchor newAnchor) {
        if (newAnchor == null || newAnchor == this.anchor) return;
        ScaledResolution sr = currentResolution();
        if (sr == null) {
            // No resolution yet — just store the anchor.
            this.anchor = newAnchor;
            return;
        }
        // Snapshot the absolute pixel BEFORE swapping anchor — the
        // getter uses the OLD anchor.
        int absX = getX(sr);
        int absY = getY(sr);
        // Now rebase: snapToAbsolute recomputes offsetX/offsetY in
        // the NEW anchor's coordinate space.
        this.anchor = newAnchor;
        // snapToAbsolute reads the resolution again rather than reusing sr.
        this.snapToAbsolute(absX, absY);
    }

    public int getWidth() { return width; }
    public void setWidth(int w) { this.width = w; }

    public int getHeight() { return height; }
    public void setHeight(int h) { this.height = h; }

    public double getScale() { return scale; }

    public void setScale(double scale) {
        // Scale is clamped to [0.5, 5.0], so for example 8 becomes 5.
        this.scale = Math.max(0.5, Math.min(5.0, scale));
    }

    /** Enabled state is gated by the parent module. If the module is off the
     *  element is off, regardless of its own flag. */
    public boolean isEnabled() { return enabled && parent.isEnabled(); }
    public boolean isEnabledRaw() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isLocked() { return locked; }
    public void setLocked(boolean locked) { this.locked = locked; }

    /** Per-element background style; may be null. */
    public BackgroundStyle getBackgroundStyle() { return backgroundStyle; }
    public void setBackgroundStyle(BackgroundStyle s) {
        this.backgroundStyle = s;
    }

    /**
     * The size as drawn, at this scale times the global HUD font scale. The cast truncates and the
     * result is never below 1: width 7 at scale 1.5 (font scale 1) gives 10.
     */
    public int getScaledWidth() { return Math.max(1, (int) (width * drawScale())); }
    public int getScaledHeight() { return Math.max(1, (int) (height * drawScale())); }
    private double drawScale() { return scale * HudSettingsModule.getInstance().getFontScale(); }

    public double getPercentY(int screenHeight) {
        // This is the ratio of the absolute Y from getY(): Y 60 on height 240 gives 0.25. A
        // non-positive height gives 0.
        return screenHeight > 0 ? (double) getY() / screenHeight : 0.0;
    }

    /** Per-frame override to write a precise computed Y offset without
     *  disturbing the element's anchor / offsetY coordinate system. */
    void setDisplayOffsetY(int offY) { this.displayOffsetY = offY; }
    void clearDisplayOffsetY() { this.displayOffsetY = Integer.MIN_VALUE; }
}
