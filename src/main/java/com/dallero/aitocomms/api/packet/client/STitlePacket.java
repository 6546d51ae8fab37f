package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/**
 * Big center-screen title with an optional subtitle. Negative timing values
 * are clamped to {@code 0}.
 *
 * <p>For lower-key in-HUD text prefer {@code SActionBarPacket}.
 */
public final class STitlePacket implements ClientBoundPacket {

    /** Big center title line; empty for subtitle-only messages. */
    public String title;
    /** Optional smaller subtitle line below {@link #title}; empty for title-only. */
    public String subtitle;
    /** Fade-in duration in ticks; {@code 0} for instant. */
    public int fadeInTicks;
    /** Stay duration in ticks. */
    public int stayTicks;
    /** Fade-out duration in ticks. */
    public int fadeOutTicks;
    /** Optional sound to play with the title. */
    public String soundKey;

    /** No-arg constructor required by Gson. */
    public STitlePacket() {
    }

    /**
     * Creates a center-screen title packet.
     *
     * @param title big center title line (null coerced to empty)
     * @param subtitle optional smaller line below the title (null coerced to empty)
     * @param fadeInTicks fade-in duration in ticks ({@code 0} = instant; clamped to >= 0)
     * @param stayTicks stay duration in ticks (clamped to >= 0)
     * @param fadeOutTicks fade-out duration in ticks (clamped to >= 0)
     * @param soundKey optional sound played with the title (null = no sound)
     */
    public STitlePacket(String title, String subtitle, int fadeInTicks, int stayTicks,
                        int fadeOutTicks, String soundKey) {
        // Null becomes empty, and an empty title makes the message subtitle-only.
        this.title = title == null ? "" : title;
        this.subtitle = subtitle == null ? "" : subtitle;
        // Each timing is clamped on its own, so -5 ticks becomes 0, an instant fade.
        this.fadeInTicks = Math.max(0, fadeInTicks);
        this.stayTicks = Math.max(0, stayTicks);
        this.fadeOutTicks = Math.max(0, fadeOutTicks);
        // This is not coerced, unlike title and subtitle. Null keeps meaning no sound.
        this.soundKey = soundKey;
    }
}
