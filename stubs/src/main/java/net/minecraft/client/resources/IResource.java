// Stand-in for Minecraft 1.8.9 net.minecraft.client.resources.IResource (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.resources;

import java.io.InputStream;
import net.minecraft.util.ResourceLocation;

public interface IResource {
    ResourceLocation func_177241_a();

    InputStream func_110527_b();
}
