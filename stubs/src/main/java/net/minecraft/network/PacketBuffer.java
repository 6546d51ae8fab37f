// Stand-in for Minecraft 1.8.9 net.minecraft.network.PacketBuffer (plain host behaviour for AitoClient; not the real game).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;
import java.nio.charset.StandardCharsets;
import net.minecraft.util.BlockPos;

/** A ByteBuf wrapper with the game's var-int, string, byte-array and block-position codecs. */
public class PacketBuffer extends WrappedByteBuf {
    public PacketBuffer(ByteBuf wrapped) { super(wrapped); }

    public static int func_150790_a(int value) {
        for (int i = 1; i < 5; i++) if ((value & -1 << i * 7) == 0) return i;
        return 5;
    }
    public int func_150792_a() {
        int value = 0, size = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 127) << size++ * 7;
            if (size > 5) throw new RuntimeException("VarInt too big");
        } while ((b & 128) == 128);
        return value;
    }
    public void func_150787_b(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        writeByte(value);
    }
    public byte[] func_179251_a() {
        byte[] b = new byte[func_150792_a()];
        readBytes(b);
        return b;
    }
    public void func_179250_a(byte[] b) {
        func_150787_b(b.length);
        writeBytes(b);
    }
    public String func_150789_c(int maxLength) {
        int len = func_150792_a();
        // Only the byte length is checked, and a bad length throws IllegalStateException; the game
        // throws DecoderException and also rejects more than maxLength decoded characters.
        if (len > maxLength * 4 || len < 0) throw new IllegalStateException("The received encoded string buffer length is not allowed (" + len + ")");
        byte[] b = new byte[len];
        readBytes(b);
        return new String(b, StandardCharsets.UTF_8);
    }
    public PacketBuffer func_180714_a(String s) {
        // Nothing is checked here, while the game refuses strings over 32767 encoded bytes.
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        func_150787_b(b.length);
        writeBytes(b);
        return this;
    }
    public BlockPos func_179259_c() {
        long v = readLong();
        return new BlockPos((int) (v >> 38), (int) (v << 26 >> 52), (int) (v << 38 >> 38));
    }
    public void func_179255_a(BlockPos pos) {
        writeLong(((long) pos.func_177958_n() & 0x3FFFFFFL) << 38 | ((long) pos.func_177956_o() & 0xFFFL) << 26 | (long) pos.func_177952_p() & 0x3FFFFFFL);
    }
}
