// Stand-in for Mojang authlib com.mojang.authlib.minecraft.MinecraftProfileTexture (plain host behaviour for AitoClient; not the real authlib).
package com.mojang.authlib.minecraft;

public class MinecraftProfileTexture
{
    public enum Type
    {
        SKIN, CAPE
    }

    private final String url;

    public MinecraftProfileTexture(String url)
    {
        this.url = url;
    }

    public String getUrl()
    {
        return url;
    }
}
