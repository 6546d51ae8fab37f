// Stand-in for Minecraft 1.8.9 net.minecraft.client.network.NetHandlerPlayClient (plain host behaviour for AitoClient; not the real game): records and prints what is sent.
package net.minecraft.client.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Packet;
import net.minecraft.util.IChatComponent;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;

/** {@link #SENT} holds every packet sent (and, as text, the plain actions a stand-in controller performs). */
public class NetHandlerPlayClient {
    public static final List<Object> SENT = new ArrayList<>();

    private final Minecraft field_147299_f;
    private final Map<UUID, NetworkPlayerInfo> field_147310_i = new HashMap<>();

    public NetHandlerPlayClient(Minecraft mc) { this.field_147299_f = mc; }

    /** addToSendQueue. */
    public void func_147297_a(Packet packet) { record(packet); }

    public void record(Object sent) {
        synchronized (SENT) { SENT.add(sent); }
        System.out.println("[SEND] " + (sent instanceof String ? sent : sent.getClass().getSimpleName() + " " + sent));
    }

    /** handleChat for a received chat line (Forge's ClientChatReceivedEvent first; a cancel drops it). */
    public void handleChat(IChatComponent message, byte type) {
        ClientChatReceivedEvent event = new ClientChatReceivedEvent(type, message);
        if (MinecraftForge.EVENT_BUS.post(event) || event.message == null) return;
        if (type == 2) field_147299_f.field_71456_v.func_110326_a(event.message.func_150260_c(), false);
        else field_147299_f.field_71456_v.func_146158_b().func_146227_a(event.message);
    }

    public NetworkPlayerInfo func_175102_a(UUID id) { return field_147310_i.get(id); }

    /** Adds a tab-list entry (the host's stand-in for S38PacketPlayerListItem). */
    public void addPlayerInfo(NetworkPlayerInfo info) { field_147310_i.put(info.func_178845_a().getId(), info); }
}
