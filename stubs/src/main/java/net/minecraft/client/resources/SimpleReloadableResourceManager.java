// Stand-in for Minecraft 1.8.9 net.minecraft.client.resources.SimpleReloadableResourceManager (plain host behaviour for AitoClient; not the real game): reads /assets/<domain>/<path> from the classpath.
package net.minecraft.client.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import net.minecraft.util.ResourceLocation;

public class SimpleReloadableResourceManager implements IResourceManager {
    @Override
    public IResource func_110536_a(ResourceLocation location) throws IOException {
        // Searches the classpath only, where the game asks the loaded resource packs for the
        // location's domain.
        String path = "/assets/" + location.func_110624_b() + "/" + location.func_110623_a();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        InputStream in = cl != null ? cl.getResourceAsStream(path.substring(1)) : null;
        if (in == null) in = SimpleReloadableResourceManager.class.getResourceAsStream(path);
        if (in == null) throw new FileNotFoundException(location.toString());
        return new SimpleResource(location, in);
    }
}
