// Stand-in for Minecraft 1.8.9 net.minecraft.network.play.client.C17PacketCustomPayload (plain host behaviour for AitoClient; not the real game).
package net.minecraft.network.play.client;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;

/** Client-to-server plugin channel message: channel name and payload bytes. */
public class C17PacketCustomPayload implements Packet<INetHandler> {
    private String field_149562_a;
    private PacketBuffer field_149561_c;

    public C17PacketCustomPayload() { }
    public C17PacketCustomPayload(String channel, PacketBuffer data) {
        this.field_149562_a = channel;
        this.field_149561_c = data;
        if (data.writerIndex() > 32767) throw new IllegalArgumentException("Payload may not be larger than 32767 bytes");
    }

    public String func_149559_c() { return field_149562_a; }
    public PacketBuffer func_180760_b() { return field_149561_c; }

    public void func_148837_a(PacketBuffer buf) {
        field_149562_a = buf.func_150789_c(20);
        // Nothing is checked here, while the game throws IOException when more than 32767 bytes
        // remain.
        field_149561_c = new PacketBuffer(buf.readBytes(buf.readableBytes()));
    }
    public void func_148840_b(PacketBuffer buf) {
        buf.func_180714_a(field_149562_a);
        buf.writeBytes(field_149561_c, field_149561_c.readerIndex(), field_149561_c.readableBytes());
    }
    public void func_148833_a(INetHandler handler) { }
    @Override public String toString() { return "C17PacketCustomPayload{channel=" + field_149562_a + ", bytes=" + (field_149561_c == null ? 0 : field_149561_c.readableBytes()) + "}"; }
}
