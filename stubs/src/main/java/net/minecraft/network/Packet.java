// Stand-in for Minecraft 1.8.9 net.minecraft.network.Packet (plain host behaviour for AitoClient; not the real game).
package net.minecraft.network;

import java.io.IOException;

public interface Packet<T extends INetHandler> {
    void func_148837_a(PacketBuffer buf) throws IOException;
    void func_148840_b(PacketBuffer buf) throws IOException;
    void func_148833_a(T handler);
}
