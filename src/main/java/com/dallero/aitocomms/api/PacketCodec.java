package com.dallero.aitocomms.api;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;
import com.dallero.aitocomms.api.packet.ServerBoundPacket;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stateless encode/decode helpers for the AitoComms framing and JSON payload format.
 *
 * <p>Covers envelope encode/decode, the multi-packet split/join helpers and the GSON POJO ↔ JSON helpers.
 * Does not touch any Minecraft plugin API types.
 */
public final class PacketCodec {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Shared Gson instance. Callers can also go through
     * {@link #serializePayload(Object)} / {@link #deserializePayload(String, Class)}.
     */
    public static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .create();

    private PacketCodec() {}

    // ------------------------------------------------------------------------
    // Envelope framing
    // ------------------------------------------------------------------------

    /** Encode the envelope to a byte array: id, flags, unsigned 16-bit length, payload. */
    public static byte[] encodeEnvelope(PacketEnvelope envelope) {
        byte[] payload = envelope.getPayload();
        // The 4 extra bytes are the id, flags and length header, so the buffer never grows.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(payload.length + 4);
        try (DataOutputStream out = new DataOutputStream(baos)) {
            out.writeByte(envelope.getId() & 0xFF);
            out.writeByte(envelope.getFlags() & 0xFF);
            // The constructor caps payloads at 0xFFFF, so the mask drops no bits. writeShort
            // writes big-endian, matching the layout in PacketEnvelope.
            out.writeShort(payload.length & 0xFFFF);
            out.write(payload);
        } catch (IOException e) {
            // ByteArrayOutputStream never throws; this is unreachable.
        }
        // The output is always 4 + payload length bytes; a 10-byte payload gives 14.
        return baos.toByteArray();
    }

    /** Decode a single envelope. Throws if the byte stream is truncated. */
    public static PacketEnvelope decodeEnvelope(byte[] raw) throws IOException {
        // Only the first envelope is read. Any bytes after its payload are ignored.
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(raw))) {
            int id = in.readUnsignedByte();
            int flags = in.readUnsignedByte();
            // This is read unsigned so that lengths of 32768..65535 do not come back negative.
            int len = in.readUnsignedShort();
            byte[] payload = new byte[len];
            // This throws EOFException when fewer than len bytes remain, which is rewrapped below
            // as IOException.
            in.readFully(payload);
            return new PacketEnvelope(id, flags, payload);
        } catch (EOFException eof) {
            throw new IOException("Truncated envelope: " + eof.getMessage(), eof);
        }
    }

    // ------------------------------------------------------------------------
    // Payload JSON helpers
    // ------------------------------------------------------------------------

    /** Serialize a POJO to UTF-8 JSON bytes. */
    public static byte[] serializePayload(Object packet) {
        // With the shared settings, null fields are written as JSON null and HTML characters are
        // left unescaped.
        return GSON.toJson(packet).getBytes(UTF_8);
    }

    /** Deserialize UTF-8 JSON bytes back to a POJO of the given type. */
    public static <T> T deserializePayload(byte[] payload, Class<T> type) {
        // This must decode with the same charset serializePayload encodes with, or non-ASCII text
        // is corrupted.
        return GSON.fromJson(new String(payload, UTF_8), type);
    }

    public static <T> T deserializePayload(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    // ------------------------------------------------------------------------
    // Multi-packet splitting — the chunk helper breaks a payload into per-envelope
    // flag-bit chunks and the join helper reassembles them.
    // ------------------------------------------------------------------------

    /**
     * Build a list of envelopes for a packet payload, splitting if it exceeds {@link PacketEnvelope#MAX_PAYLOAD_BYTES}.
     *
     * <p>Every envelope carries the supplied packet id. The {@link PacketEnvelope#isSplitNext()}
     * bit is set on every chunk except the last.
     */
    public static List<PacketEnvelope> chunk(int packetId, byte[] payload) {
        return chunk(packetId, payload, PacketEnvelope.MAX_PAYLOAD_BYTES);
    }

    private static List<PacketEnvelope> chunk(int packetId, byte[] payload, int maxBytes) {
        // An empty payload also takes this path and yields one zero-length envelope; the loop
        // below would yield none. At the default cap a payload of exactly 65535 bytes stays
        // unsplit with flags 0 (server-bound frames split at 32763).
        if (payload.length <= maxBytes) {
            return java.util.Collections.singletonList(new PacketEnvelope(packetId, 0, payload));
        }
        List<PacketEnvelope> envelopes = new ArrayList<>();
        int offset = 0;
        while (offset < payload.length) {
            // For example, at the default cap 150,000 bytes split into 65535, 65535 and 18930, and
            // only the first two carry FLAG_SPLIT_NEXT.
            int len = Math.min(maxBytes, payload.length - offset);
            byte[] slice = new byte[len];
            System.arraycopy(payload, offset, slice, 0, len);
            offset += len;
            // The flag is decided after offset advances, so the last chunk always gets 0.
            int flags = (offset < payload.length) ? PacketEnvelope.FLAG_SPLIT_NEXT : 0;
            envelopes.add(new PacketEnvelope(packetId, flags, slice));
        }
        return envelopes;
    }

    /**
     * Reassemble a sequence of envelope payloads (in the given order) into one contiguous byte array.
     */
    public static byte[] joinChunks(List<PacketEnvelope> chunks) {
        // Ids and flags are ignored. The caller must pass only chunks of one packet, in send
        // order. An empty list gives an empty array.
        int total = 0;
        for (PacketEnvelope e : chunks) total += e.getPayload().length;
        byte[] joined = new byte[total];
        int offset = 0;
        for (PacketEnvelope e : chunks) {
            System.arraycopy(e.getPayload(), 0, joined, offset, e.getPayload().length);
            offset += e.getPayload().length;
        }
        return joined;
    }

    // ------------------------------------------------------------------------
    // Convenience: POJO → envelopes in one call.
    // ------------------------------------------------------------------------

    /** Serialize a {@link ClientBoundPacket} into one or more envelopes. */
    public static List<PacketEnvelope> encodeClientBound(int packetId, ClientBoundPacket packet) {
        // The id is not checked against the packet's class or direction; the caller must pass the
        // matching Packets id.
        return chunk(packetId, serializePayload(packet));
    }

    /** Serialize a {@link ServerBoundPacket} into one or more envelopes. */
    public static List<PacketEnvelope> encodeServerBound(int packetId, ServerBoundPacket packet) {
        // Server-bound frames ride in a vanilla custom payload, which takes at most 32767 bytes, so
        // each frame's payload leaves room for the 4 header bytes.
        return chunk(packetId, serializePayload(packet), 32767 - 4);
    }
}
