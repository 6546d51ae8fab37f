// Stand-in for Forge 1.8.9 net.minecraftforge.fml.common.network.internal.FMLProxyPacket (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.fml.common.network.internal;

import io.netty.buffer.ByteBuf;

/**
 * Forge's class implements vanilla Packet and takes a PacketBuffer; this one does neither.
 */
public class FMLProxyPacket
{
    private final String channel;
    private final ByteBuf payload;

    /** A vanilla PacketBuffer is a ByteBuf, so it fits here too. */
    public FMLProxyPacket(ByteBuf payload, String channel)
    {
        this.channel = channel;
        this.payload = payload;
    }

    public String channel()
    {
        return channel;
    }

    public ByteBuf payload()
    {
        return payload;
    }
}
