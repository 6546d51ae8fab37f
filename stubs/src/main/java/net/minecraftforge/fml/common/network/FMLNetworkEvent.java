// Stand-in for Forge 1.8.9 net.minecraftforge.fml.common.network.FMLNetworkEvent (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.fml.common.network;

import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

public class FMLNetworkEvent extends Event
{
    public static class ClientConnectedToServerEvent extends FMLNetworkEvent
    {
        /**
         * Forge's event also carries the network manager and connection type; this stub keeps only
         * isLocal.
         */
        public final boolean isLocal;

        public ClientConnectedToServerEvent(boolean isLocal)
        {
            this.isLocal = isLocal;
        }
    }

    public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent
    {
    }

    /** Posted on the bus of the channel named by the packet. */
    public static class ClientCustomPacketEvent extends FMLNetworkEvent
    {
        public final FMLProxyPacket packet;

        public ClientCustomPacketEvent(FMLProxyPacket packet)
        {
            this.packet = packet;
        }
    }
}
