/*
 * Boots, joins and completes the aitocomms handshake once, then checks what server packets do on
 * screen and what the client sends back. Incoming packets are fed with the host's packet word.
 * Outgoing ones are read from NetHandlerPlayClient.SENT, and each test records the list's size
 * first so that sentFrom sees only its own frames. drawn turns the last frame into colour-and-text
 * strings for exact matching.
 */
package com.taldavo.client.comms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dallero.aitocomms.api.PacketCodec;
import com.dallero.aitocomms.api.PacketEnvelope;
import com.dallero.aitocomms.api.Packets;
import com.dallero.aitocomms.api.packet.server.CChestHighlightDropPacket;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.main.Main;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.play.client.C17PacketCustomPayload;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CommsSlipsTest {

    static Minecraft mc;

    @BeforeAll
    static void boot() throws Exception {
        mc = Main.boot(Files.createTempDirectory("comms").toFile());
        Main.run("join");
        // Gives the client a session token before any test sends or receives on the channel.
        Main.run("packet S_HANDSHAKE_ACK {\"sessionToken\":\"t\"}");
    }

    static List<String> drawn() {
        List<String> out = new ArrayList<>();
        // Alpha is masked off, so a colour prints as six hex digits: 0xFF55FF55 becomes "55FF55".
        for (FontRenderer.Drawn d : FontRenderer.frame()) out.add(String.format("%06X %s", d.color & 0xFFFFFF, d.text));
        return out;
    }

    /** The aitocomms frames the client has sent since {@code from}. */
    static List<PacketEnvelope> sentFrom(int from) throws Exception {
        List<PacketEnvelope> out = new ArrayList<>();
        // Locks SENT for the whole read, since the subList is a view of the live list.
        synchronized (NetHandlerPlayClient.SENT) {
            for (Object o : NetHandlerPlayClient.SENT.subList(from, NetHandlerPlayClient.SENT.size())) {
                if (!(o instanceof C17PacketCustomPayload)) continue;
                C17PacketCustomPayload c = (C17PacketCustomPayload) o;
                byte[] b = new byte[c.func_180760_b().readableBytes()];
                // Copies from readerIndex with an absolute get, which leaves the buffer's indices
                // where they were.
                c.func_180760_b().getBytes(c.func_180760_b().readerIndex(), b);
                // Every frame must fit within the 32767-byte bound this test holds custom payloads
                // to.
                assertTrue(b.length <= 32767, "frame of " + b.length + " bytes");
                out.add(PacketCodec.decodeEnvelope(b));
            }
        }
        return out;
    }

    @Test
    void serverToastAndTooltipAreDrawnOnTheHud() throws Exception {
        Main.run("packet S_TOAST {\"text\":\"Saved!\",\"severity\":\"GOOD\",\"durationMs\":60000}");
        Main.run("packet S_TOOLTIP {\"title\":\"Tip\",\"body\":\"Press K\",\"displayMs\":60000}");
        Main.run("tick");
        List<String> frame = drawn();
        // Checks the toast's colour for its severity and the separate colours of the tooltip's
        // title and body.
        assertTrue(frame.containsAll(List.of("55FF55 Saved!", "FFFF55 Tip", "FFFFFF Press K")), frame.toString());
    }

    @Test
    void actionBarShowsThePacketText() throws Exception {
        Main.run("packet S_ACTION_BAR {\"text\":\"Low mana\"}");
        assertEquals("Low mana", mc.field_71456_v.field_73838_g);
    }

    @Test
    void titleKeepsItsTimingsAndDropsAnEarlierSubtitle() throws Exception {
        Main.run("packet S_TITLE {\"title\":\"Round 1\",\"subtitle\":\"Fight\",\"fadeInTicks\":1,\"stayTicks\":2,\"fadeOutTicks\":3}");
        Main.run("packet S_TITLE {\"title\":\"Round 2\",\"fadeInTicks\":1,\"stayTicks\":2,\"fadeOutTicks\":3}");
        // The second title sends no subtitle, so the subtitle from the first title must be cleared
        // at once.
        assertEquals("", mc.field_71456_v.field_175200_y);
        // A fade-in of 1, a stay of 2 and a fade-out of 3 make six ticks: after five ticks the
        // title still shows, and the sixth clears it.
        Main.run("tick 5");
        assertEquals("Round 2", mc.field_71456_v.field_175201_x);
        Main.run("tick");
        assertEquals("", mc.field_71456_v.field_175201_x);
    }

    @Test
    void overCapSplitStreamIsDropped() throws Exception {
        // The first MiB is a whole toast; the stream runs past the cap, so none of it may show.
        String json = "{\"text\":\"Overflow\",\"durationMs\":60000}" + " ".repeat(1_100_000) + "x";
        Main.run("packet S_TOAST " + json);
        Main.run("tick");
        // Any drawn line ending in the toast text would mean that part of the stream was shown.
        assertFalse(drawn().stream().anyMatch(s -> s.endsWith("Overflow")));
    }

    @Test
    void bigServerBoundPacketIsSplitIntoFramesThatFit() throws Exception {
        int from = NetHandlerPlayClient.SENT.size();
        // A 40,000-character id makes the payload too big for one frame but small enough for two.
        String id = String.join("", Collections.nCopies(40_000, "c"));
        assertTrue(AitoCommsClient.get().sendServerBound(new CChestHighlightDropPacket(id, 1, 64, 2)));
        List<PacketEnvelope> frames = sentFrom(from);
        assertEquals(2, frames.size());
        assertTrue(frames.get(0).isSplitNext() && !frames.get(1).isSplitNext());
        // The last frame carries the packet's own id.
        assertEquals(Packets.C_CHEST_HIGHLIGHT_DROP.getId(), frames.get(1).getId());
        CChestHighlightDropPacket back = PacketCodec.deserializePayload(PacketCodec.joinChunks(frames), CChestHighlightDropPacket.class);
        assertEquals(id, back.id);
    }

    @Test
    void moduleToggleReportsItsStateToTheServer() throws Exception {
        int from = NetHandlerPlayClient.SENT.size();
        Main.run("key F3+G");
        Main.run("key F3");
        List<PacketEnvelope> frames = sentFrom(from);
        // The lone F3 afterwards must not send another state frame.
        assertEquals(1, frames.size());
        assertEquals(Packets.C_MODULE_STATE.getId(), frames.get(0).getId());
        assertEquals("{\"moduleId\":\"ChunkBorders\",\"enabled\":true}", new String(frames.get(0).getPayload(), "UTF-8"));
    }
}
