// Stand-in for Forge 1.8.9 net.minecraftforge.fml.common.network.FMLEventChannel (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.fml.common.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

/** A named channel with its own event bus; listeners get {@link FMLNetworkEvent.ClientCustomPacketEvent}. */
public class FMLEventChannel
{
    /** Host-set receiver of every payload sent to the server: (channel, bytes). */
    public static volatile BiConsumer<String, byte[]> serverSink;

    private final String name;
    private final EventBus eventBus = new EventBus();
    /** Every payload sent to the server on this channel, oldest first. */
    public final List<byte[]> sent = new CopyOnWriteArrayList<byte[]>();

    FMLEventChannel(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void register(Object listener)
    {
        eventBus.register(listener);
    }

    public void sendToServer(FMLProxyPacket pkt)
    {
        ByteBuf buf = pkt.payload();
        byte[] bytes = new byte[buf.readableBytes()];
        buf.getBytes(buf.readerIndex(), bytes);
        sent.add(bytes);
        BiConsumer<String, byte[]> sink = serverSink;
        if (sink != null) sink.accept(pkt.channel(), bytes);
    }

    /** Host side: delivers a server-to-client payload to this channel's listeners as a ClientCustomPacketEvent. */
    public void deliverFromServer(byte[] payload)
    {
        eventBus.post(new FMLNetworkEvent.ClientCustomPacketEvent(new FMLProxyPacket(Unpooled.wrappedBuffer(payload), name)));
    }
}
