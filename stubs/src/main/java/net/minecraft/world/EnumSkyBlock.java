// Stand-in for Minecraft 1.8.9 net.minecraft.world.EnumSkyBlock (plain host behaviour for AitoClient; not the real game).
package net.minecraft.world;

public enum EnumSkyBlock {
    SKY(15), BLOCK(0);

    public final int field_77198_c;

    EnumSkyBlock(int defaultLightValue) { this.field_77198_c = defaultLightValue; }
}
