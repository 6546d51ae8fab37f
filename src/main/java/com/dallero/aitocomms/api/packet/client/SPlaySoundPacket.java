package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/**
 * Plays a named sound client-side at the player's position (or at
 * {@code x}/{@code y}/{@code z} when {@code atPlayer} is false).
 */
public final class SPlaySoundPacket implements ClientBoundPacket {

    /** Identifier of the sound. */
    public String soundKey;
    /** Volume multiplier. */
    public float volume;
    /** Pitch multiplier. */
    public float pitch;
    /** When true, sound plays at the player's own position. */
    public boolean atPlayer;
    /** Positional x coordinate (used when {@link #atPlayer} is false). */
    public double x;
    /** Positional y coordinate (used when {@link #atPlayer} is false). */
    public double y;
    /** Positional z coordinate (used when {@link #atPlayer} is false). */
    public double z;

    /** No-arg constructor required by Gson. */
    public SPlaySoundPacket() {
    }

    /**
     * Sound played at the player's own position.
     *
     * @param soundKey identifier of the sound
     * @param volume volume multiplier
     * @param pitch pitch multiplier
     */
    public SPlaySoundPacket(String soundKey, float volume, float pitch) {
        // Coordinates stay 0 in this constructor. They are unused while atPlayer is true.
        this.soundKey = soundKey;
        this.volume = volume;
        this.pitch = pitch;
        // This is set explicitly. A packet made through the no-arg constructor keeps the default
        // false and so plays at x/y/z.
        this.atPlayer = true;
    }

    /**
     * Positional sound played at the given world coordinates.
     *
     * @param soundKey identifier of the sound
     * @param volume volume multiplier
     * @param pitch pitch multiplier
     * @param x positional x coordinate
     * @param y positional y coordinate
     * @param z positional z coordinate
     */
    public SPlaySoundPacket(String soundKey, float volume, float pitch, double x, double y, double z) {
        this.soundKey = soundKey;
        // Volume and pitch are not clamped in either constructor.
        this.volume = volume;
        this.pitch = pitch;
        // False means the coordinates are used even when they are 0, 0, 0.
        this.atPlayer = false;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
