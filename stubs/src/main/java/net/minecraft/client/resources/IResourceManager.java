// Stand-in for Minecraft 1.8.9 net.minecraft.client.resources.IResourceManager (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.resources;

import java.io.IOException;
import net.minecraft.util.ResourceLocation;

public interface IResourceManager {
    IResource func_110536_a(ResourceLocation location) throws IOException;
}
