// Stand-in for Minecraft 1.8.9 net.minecraft.client.resources.SkinManager (plain host behaviour for AitoClient; not the real game): no skin server, so no texture ever becomes available.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import net.minecraft.util.ResourceLocation;

public class SkinManager {
    public void func_152790_a(GameProfile profile, SkinAvailableCallback callback, boolean requireSecure) {}

    public interface SkinAvailableCallback {
        void func_180521_a(MinecraftProfileTexture.Type type, ResourceLocation location, MinecraftProfileTexture texture);
    }
}
