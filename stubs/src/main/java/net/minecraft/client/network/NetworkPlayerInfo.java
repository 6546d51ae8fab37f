// Stand-in for Minecraft 1.8.9 net.minecraft.client.network.NetworkPlayerInfo (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.network;

import com.mojang.authlib.GameProfile;

public class NetworkPlayerInfo {
    private final GameProfile field_178867_a;
    private int field_178873_i;

    public NetworkPlayerInfo(GameProfile profile) { this.field_178867_a = profile; }

    public GameProfile func_178845_a() { return field_178867_a; }

    public int func_178853_c() { return field_178873_i; }

    public void func_178838_a(int ms) { this.field_178873_i = ms; }
}
