// Stand-in for Minecraft 1.8.9 net.minecraft.server.integrated.IntegratedServer (plain host behaviour for AitoClient; not the real game).
package net.minecraft.server.integrated;

import net.minecraft.server.MinecraftServer;

/** The singleplayer server: here only its world folder name. */
public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(String folderName) { super(folderName); }
}
