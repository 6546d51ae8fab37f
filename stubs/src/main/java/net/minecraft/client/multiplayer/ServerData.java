// Stand-in for Minecraft 1.8.9 net.minecraft.client.multiplayer.ServerData (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.multiplayer;

public class ServerData {
    public String field_78847_a;
    public String field_78845_b;
    private final boolean field_181042_l;

    public ServerData(String name, String ip, boolean isLan) {
        this.field_78847_a = name;
        this.field_78845_b = ip;
        this.field_181042_l = isLan;
    }

    public boolean func_181041_d() { return field_181042_l; }
}
