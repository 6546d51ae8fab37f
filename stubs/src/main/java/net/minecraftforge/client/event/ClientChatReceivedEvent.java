// Stand-in for Forge 1.8.9 net.minecraftforge.client.event.ClientChatReceivedEvent (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.client.event;

import net.minecraft.util.IChatComponent;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

/** Posted before a chat line is shown; a handler may replace {@link #message}. */
@Cancelable
public class ClientChatReceivedEvent extends Event
{
    public IChatComponent message;
    public final byte type;

    public ClientChatReceivedEvent(byte type, IChatComponent message)
    {
        this.type = type;
        this.message = message;
    }
}
