/*
 * Checks the aitocomms wire format end to end. A packet is encoded into one or more envelopes,
 * each envelope goes to bytes and back, and the chunks are joined and deserialized into the class
 * the Packets registry lists for the first envelope's id. The tests cover a server-bound and a
 * client-bound packet, the splitting of a large payload, and the rejection of a cut-off envelope.
 */
package com.dallero.aitocomms.api;

import com.dallero.aitocomms.api.model.ToastSeverity;
import com.dallero.aitocomms.api.packet.client.SToastPacket;
import com.dallero.aitocomms.api.packet.server.CChestHighlightDropPacket;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PacketCodecTest {

    private static Object roundTrip(List<PacketEnvelope> sent) throws IOException {
        List<PacketEnvelope> received = new ArrayList<>();
        for (PacketEnvelope e : sent) received.add(PacketCodec.decodeEnvelope(PacketCodec.encodeEnvelope(e)));
        // Only the first envelope's id picks the class, so the first chunk of a split packet must
        // carry the packet's id.
        Packets p = Packets.requireId(received.get(0).getId());
        return PacketCodec.deserializePayload(PacketCodec.joinChunks(received), p.getPojoClass());
    }

    @Test
    void packetsFramedAndDecodedThroughTheRegistry() throws IOException {
        Object drop = roundTrip(PacketCodec.encodeServerBound(Packets.C_CHEST_HIGHLIGHT_DROP.getId(),
                new CChestHighlightDropPacket("c1", 4, 64, -9)));
        CChestHighlightDropPacket d = assertInstanceOf(CChestHighlightDropPacket.class, drop);
        assertEquals(Arrays.asList("c1", 4, 64, -9), Arrays.asList(d.id, d.x, d.y, d.z));

        // Non-ASCII text and null optional fields must survive the round trip unchanged.
        Object toast = roundTrip(PacketCodec.encodeClientBound(Packets.S_TOAST.getId(),
                new SToastPacket("hi ü", ToastSeverity.WARN, 500, null, null)));
        SToastPacket t = assertInstanceOf(SToastPacket.class, toast);
        assertEquals("hi ü", t.text);
        assertEquals(ToastSeverity.WARN, t.severity);
    }

    @Test
    void largePayloadSplitIntoFlaggedChunksAndJoined() throws IOException {
        char[] big = new char[150_000];
        Arrays.fill(big, 'x');
        List<PacketEnvelope> chunks = PacketCodec.encodeClientBound(Packets.S_TOAST.getId(),
                new SToastPacket(new String(big), ToastSeverity.INFO, 1, null, null));
        // 150,000 one-byte characters plus the JSON around them need more than two full payloads
        // but fit in three, and only the last chunk clears the split flag.
        assertEquals(3, chunks.size());
        assertTrue(chunks.get(0).isSplitNext() && chunks.get(1).isSplitNext());
        assertFalse(chunks.get(2).isSplitNext());
        assertEquals(PacketEnvelope.MAX_PAYLOAD_BYTES, chunks.get(0).getPayload().length);
        assertEquals(150_000, ((SToastPacket) roundTrip(chunks)).text.length());
    }

    @Test
    void truncatedEnvelopeIsRejected() {
        byte[] raw = PacketCodec.encodeEnvelope(new PacketEnvelope(0x20, 0, new byte[10]));
        // The 10-byte payload makes the encoding longer than 8 bytes, so decoding the cut copy
        // must fail with IOException rather than read past the array.
        assertThrows(IOException.class, () -> PacketCodec.decodeEnvelope(Arrays.copyOf(raw, 8)));
    }
}
