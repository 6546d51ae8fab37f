// Stand-in for Forge 1.8.9 net.minecraftforge.fml.common.network.FMLEventChannel (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.fml.common.network;

import io.netty.buffer.Unpooled;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

/** A named channel with its own event bus; listeners get {@link FMLNetworkEvent.ClientCustomPacketEvent}. */
public class FMLEventChannel
{
    private final String name;
    private final EventBus eventBus = new EventBus();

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

    /** Host side: delivers a server-to-client payload to this channel's listeners as a ClientCustomPacketEvent. */
    public void deliverFromServer(byte[] payload)
    {
        // The event is posted synchronously on the caller's thread; in Forge such packets arrive
        // on the netty network thread.
        eventBus.post(new FMLNetworkEvent.ClientCustomPacketEvent(new FMLProxyPacket(Unpooled.wrappedBuffer(payload), name)));
    }
}
