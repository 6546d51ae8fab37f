package com.taldavo.client.comms.cooldown;

import com.dallero.aitocomms.api.model.CooldownCategory;
import com.dallero.aitocomms.api.model.IconRef;

/**
 * Mutable record stored in the {@link CooldownRegistry}.
 *
 * <p>Time fields are stored in milliseconds relative to {@link System#currentTimeMillis()}.</p>
 */
public final class CooldownEntry {

    private final String key;
    private long expiresAtMs;       // System millis when the cooldown ends; ignored when infinite
    private int durationMs;          // last-known total duration (used for progress)
    private boolean infinite;
    private int colorRgba;
    private int sortPriority;
    private IconRef icon;
    private String displayName;
    private CooldownCategory category;

    /** Last-update wall-clock millis. */
    private long lastUpdateMs;

    public CooldownEntry(String key,
                         int durationMs,
                         int remainingMs,
                         boolean infinite,
                         int colorRgba,
                         int sortPriority,
                         IconRef icon,
                         String displayName,
                         CooldownCategory category,
                         long nowMs) {
        this.key = key;
        this.durationMs = Math.max(0, durationMs);
        this.infinite = infinite;
        // A negative remainingMs is clamped to 0, so the entry counts as expired from nowMs on.
        // For infinite entries this value is still set but is ignored.
        this.expiresAtMs = nowMs + Math.max(0, remainingMs);
        this.colorRgba = colorRgba;
        this.sortPriority = sortPriority;
        this.icon = icon;
        this.displayName = displayName;
        this.category = category == null ? CooldownCategory.NEUTRAL : category;
        this.lastUpdateMs = nowMs;
    }

    /** Overwrite metadata + duration; preserves {@link #key}. */
    public void refresh(int durationMs,
                        int remainingMs,
                        boolean infinite,
                        int colorRgba,
                        int sortPriority,
                        IconRef icon,
                        String displayName,
                        CooldownCategory category) {
        long now = System.currentTimeMillis();
        this.durationMs = Math.max(0, durationMs);
        this.infinite = infinite;
        this.expiresAtMs = now + Math.max(0, remainingMs);
        this.colorRgba = colorRgba;
        this.sortPriority = sortPriority;
        this.icon = icon;
        this.displayName = displayName;
        this.category = category == null ? CooldownCategory.NEUTRAL : category;
        this.lastUpdateMs = now;
    }

    /**
     * Like {@link #refresh} but keeps the currently-running countdown intact. Wall-clock
     * {@link #expiresAtMs} is preserved; duration, infinite flag, color, priority, icon,
     * display name and category are updated.
     */
    public void refreshPreservingTimer(int durationMs,
                                        boolean infinite,
                                        int colorRgba,
                                        int sortPriority,
                                        IconRef icon,
                                        String displayName,
                                        CooldownCategory category) {
        // Because expiresAtMs is kept, switching from infinite to finite here reuses whatever
        // expiry was stored earlier.
        long now = System.currentTimeMillis();
        this.durationMs = Math.max(0, durationMs);
        this.infinite = infinite;
        // expiresAtMs is intentionally NOT touched — caller is keeping the existing countdown.
        this.colorRgba = colorRgba;
        this.sortPriority = sortPriority;
        this.icon = icon;
        this.displayName = displayName;
        this.category = category == null ? CooldownCategory.NEUTRAL : category;
        this.lastUpdateMs = now;
    }

    public long getExpiresAtMs() { return expiresAtMs; }
    /**
     * An entry is already expired at exactly expiresAtMs. Infinite entries never expire here.
     */
    public boolean isExpired(long nowMs) { return !infinite && nowMs >= expiresAtMs; }
    public int remainingMs(long nowMs) {
        // Integer.MAX_VALUE serves as the remaining time for infinite entries.
        if (infinite) return Integer.MAX_VALUE;
        return (int) Math.max(0, expiresAtMs - nowMs);
    }
    /** 0..1 progress; full when fresh, empty when about to expire. */
    public float progress(long nowMs) {
        // Infinite entries and entries with zero duration show a full bar, and the division below
        // is never reached with a zero divisor.
        if (infinite || durationMs <= 0) return 1f;
        // For example, 2500 ms left of 10000 gives 0.25. The clamp matters when remaining exceeds
        // duration, such as a server remainingMs above durationMs or a shorter duration applied by
        // refreshPreservingTimer.
        float ratio = (float) remainingMs(nowMs) / (float) durationMs;
        return Math.max(0f, Math.min(1f, ratio));
    }

    public String getKey() { return key; }
    public int getDurationMs() { return durationMs; }
    public boolean isInfinite() { return infinite; }
    public int getColorRgba() { return colorRgba; }
    public int getSortPriority() { return sortPriority; }
    public IconRef getIcon() { return icon; }
    public String getDisplayName() { return displayName; }
    public CooldownCategory getCategory() { return category; }
    public long getLastUpdateMs() { return lastUpdateMs; }
}
