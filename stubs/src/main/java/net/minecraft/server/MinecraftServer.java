// Stand-in for Minecraft 1.8.9 net.minecraft.server.MinecraftServer (plain host behaviour for AitoClient; not the real game).
package net.minecraft.server;

public abstract class MinecraftServer {
    private String field_71294_K;

    protected MinecraftServer(String folderName) { this.field_71294_K = folderName; }

    public String func_71270_I() { return field_71294_K; }
    public void func_71261_m(String name) { field_71294_K = name; }
}
