package com.taldavo.client.util;

import com.taldavo.client.module.HudSettingsModule;

import java.awt.Color;

/**
 * Shared chroma (hue-cycling) rainbow color utility.
 *
 * The cycle period is derived from {@link HudSettingsModule#getChromaSpeed()}:
 *   effectivePeriod = BASE_PERIOD_MS / speed   (speed = 1.0 → 10 s, 2.0 → 5 s, etc.)
 *
 * Use {@link #getColor()} for the current hue, or {@link #getColor(double)} to supply an
 * explicit speed.
 */
public final class ChromaUtil {

    /** Base cycle period in milliseconds at speed = 1.0. */
    private static final long BASE_PERIOD_MS = 10_000L;

    private static final float SATURATION = 0.8f;
    private static final float BRIGHTNESS = 1.0f;

    /** Millisecond timestamp of the cached color, or -1 if nothing is cached yet. */
    private static long cachedMs = -1L;
    private static int cachedColor;

    private ChromaUtil() {}

    /**
     * Current chroma color using the speed slider from {@link HudSettingsModule}
     * (speed 1.0 when the module is not available).
     */
    public static int getColor() {
        HudSettingsModule settings = HudSettingsModule.getInstance();
        double speed = (settings != null) ? settings.getChromaSpeed() : 1.0;
        return getColor(speed);
    }

    /**
     * Chroma color at a specific speed multiplier. Results for the default or configured
     * speed are cached per millisecond; other speeds are computed on every call.
     */
    public static int getColor(double speedMultiplier) {
        long now = System.currentTimeMillis();
        // Speed is floored at 0.01, so zero or negative speeds give a 1,000,000 ms period. Speed
        // 2.0 gives 5,000 ms.
        long period = (long) (BASE_PERIOD_MS / Math.max(0.01, speedMultiplier));
        // Hue lies in [0, 1). For example, now % 10000 = 2500 gives 0.25.
        float hue = (now % period) / (float) period;
        // Other speeds skip the cache so they never overwrite the shared entry.
        if (speedMultiplier != 1.0 && (HudSettingsModule.getInstance() == null
                || speedMultiplier != HudSettingsModule.getInstance().getChromaSpeed())) {
            // The alpha byte is forced to 0xFF so the result is always fully opaque.
            return 0xFF000000 | Color.HSBtoRGB(hue, SATURATION, BRIGHTNESS);
        }
        // The single cache entry is keyed by millisecond only.
        if (now == cachedMs) {
            return cachedColor;
        }
        cachedMs = now;
        cachedColor = 0xFF000000 | Color.HSBtoRGB(hue, SATURATION, BRIGHTNESS);
        return cachedColor;
    }
}
