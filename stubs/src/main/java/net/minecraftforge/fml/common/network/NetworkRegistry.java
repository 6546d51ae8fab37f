// Stand-in for Forge 1.8.9 net.minecraftforge.fml.common.network.NetworkRegistry (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.fml.common.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum NetworkRegistry
{
    INSTANCE;

    /**
     * One map serves both sides here; Forge keeps separate client and server channel maps.
     */
    private final Map<String, FMLEventChannel> channels = new ConcurrentHashMap<String, FMLEventChannel>();

    public FMLEventChannel newEventDrivenChannel(String name)
    {
        if (channels.containsKey(name)) throw new RuntimeException("That channel is already registered");
        FMLEventChannel channel = new FMLEventChannel(name);
        channels.put(name, channel);
        return channel;
    }

    /** Host side: the channel made under this name, or null. */
    public FMLEventChannel getChannel(String name)
    {
        return channels.get(name);
    }

    /** Host side: hands a server payload to the named channel's listeners; false when no such channel exists. */
    public boolean deliverFromServer(String channel, byte[] payload)
    {
        FMLEventChannel c = channels.get(channel);
        if (c == null) return false;
        c.deliverFromServer(payload);
        return true;
    }
}
