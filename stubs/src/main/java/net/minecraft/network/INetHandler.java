// Stand-in for Minecraft 1.8.9 net.minecraft.network.INetHandler (plain host behaviour for AitoClient; not the real game).
package net.minecraft.network;

import net.minecraft.util.IChatComponent;

public interface INetHandler {
    void func_147231_a(IChatComponent reason);
}
