// Stand-in for Minecraft 1.8.9 net.minecraft.client.multiplayer.WorldClient (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.multiplayer;

import net.minecraft.world.World;

public class WorldClient extends World {
    public WorldClient() { super(); }
}
