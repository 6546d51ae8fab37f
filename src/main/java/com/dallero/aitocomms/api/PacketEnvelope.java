package com.dallero.aitocomms.api;

import java.util.Arrays;

/**
 * Wire-level envelope encoded and decoded by {@link PacketCodec}.
 * Wire layout (big-endian for the multi-byte length field):
 *
 * <pre>
 * byte 0       packetId      (0..255)
 * byte 1       flags         bit 0 = FLAG_SPLIT_NEXT; bits 1..7 unused
 * bytes 2..3   payloadLen    unsigned 16-bit short
 * bytes 4..    payload       raw bytes; <= MAX_PAYLOAD_BYTES
 * </pre>
 *
 * <p>A logical packet whose payload exceeds {@link #MAX_PAYLOAD_BYTES} must be split by the
 * caller across multiple envelopes; the {@link #FLAG_SPLIT_NEXT} flag tells the receiver
 * that another envelope with the same packet id follows.
 */
public final class PacketEnvelope {

    /** Maximum bytes for a single envelope's payload field. */
    public static final int MAX_PAYLOAD_BYTES = 0xFFFF;

    /** More envelopes for this logical packet follow on the same packet id. */
    public static final int FLAG_SPLIT_NEXT = 0x01;

    private final int id;
    private final int flags;
    private final byte[] payload;

    public PacketEnvelope(int id, int flags, byte[] payload) {
        // The mask also catches negatives, since their high bits are set, so -1 is rejected and
        // only 0..255 passes.
        if ((id & 0xFFFFFF00) != 0) {
            throw new IllegalArgumentException("packet id out of range 0..255: " + id);
        }
        if ((flags & 0xFFFFFF00) != 0) {
            throw new IllegalArgumentException("flags out of range 0..255: " + flags);
        }
        if (payload == null) {
            throw new IllegalArgumentException("payload must not be null");
        }
        // This cap keeps the length within the unsigned 16-bit field that encodeEnvelope writes.
        if (payload.length > MAX_PAYLOAD_BYTES) {
            throw new IllegalArgumentException(
                    "payload too large for one envelope: " + payload.length + " > " + MAX_PAYLOAD_BYTES
                            + " (split before sending)");
        }
        this.id = id;
        this.flags = flags;
        // The array is stored by reference, so changing it later changes this envelope's content,
        // equals and hashCode.
        this.payload = payload;
    }

    public int getId() {
        return id;
    }

    public int getFlags() {
        return flags;
    }

    public byte[] getPayload() {
        // Returns the stored array itself, not a copy.
        return payload;
    }

    /**
     * True if any bit of the given mask is set.
     */
    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public boolean isSplitNext() {
        return hasFlag(FLAG_SPLIT_NEXT);
    }

    @Override
    public String toString() {
        return "PacketEnvelope{id=0x" + Integer.toHexString(id)
                + ", flags=0x" + Integer.toHexString(flags)
                + ", payloadLen=" + payload.length + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PacketEnvelope)) return false;
        PacketEnvelope that = (PacketEnvelope) o;
        // Payloads are compared by content, not by array identity.
        return id == that.id && flags == that.flags && Arrays.equals(payload, that.payload);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal envelopes hash alike.
        int result = id;
        result = 31 * result + flags;
        result = 31 * result + Arrays.hashCode(payload);
        return result;
    }
}
