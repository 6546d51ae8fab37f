// Stand-in for Minecraft 1.8.9 net.minecraft.util.ResourceLocation (plain host behaviour for AitoClient; not the real game).
package net.minecraft.util;

import java.util.Locale;

public class ResourceLocation {
    protected final String field_110626_a;
    protected final String field_110625_b;

    public ResourceLocation(String location) {
        int i = location.indexOf(':');
        // Any colon after the first character keeps a domain here; the game's class needs the
        // colon at index 2 or later, so "a:b" gets the "minecraft" domain there.
        this.field_110626_a = i > 0 ? location.substring(0, i).toLowerCase(Locale.ROOT) : "minecraft";
        this.field_110625_b = i >= 0 ? location.substring(i + 1) : location;
    }
    public ResourceLocation(String domain, String path) {
        this.field_110626_a = domain == null || domain.isEmpty() ? "minecraft" : domain.toLowerCase(Locale.ROOT);
        this.field_110625_b = path;
    }

    public String func_110623_a() { return field_110625_b; }
    public String func_110624_b() { return field_110626_a; }
    @Override public String toString() { return field_110626_a + ":" + field_110625_b; }
    @Override public boolean equals(Object o) {
        return o instanceof ResourceLocation && field_110626_a.equals(((ResourceLocation) o).field_110626_a) && field_110625_b.equals(((ResourceLocation) o).field_110625_b);
    }
    @Override public int hashCode() { return 31 * field_110626_a.hashCode() + field_110625_b.hashCode(); }
}
