// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.vertex.VertexFormat (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.renderer.vertex;

public class VertexFormat {
    private final String name;

    public VertexFormat(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
