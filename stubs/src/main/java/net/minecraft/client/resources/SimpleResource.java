// Stand-in for Minecraft 1.8.9 net.minecraft.client.resources.SimpleResource (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.resources;

import java.io.InputStream;
import net.minecraft.util.ResourceLocation;

public class SimpleResource implements IResource {
    private final ResourceLocation field_110531_d;
    private final InputStream field_110532_b;

    public SimpleResource(ResourceLocation location, InputStream stream) {
        this.field_110531_d = location;
        this.field_110532_b = stream;
    }

    public ResourceLocation func_177241_a() { return field_110531_d; }

    public InputStream func_110527_b() { return field_110532_b; }
}
