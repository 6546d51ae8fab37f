// Stand-in for Minecraft 1.8.9 net.minecraft.client.entity.AbstractClientPlayer (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public abstract class AbstractClientPlayer extends EntityPlayer {
    /**
     * Every player shares this skin and model type here, unlike Minecraft.
     */
    private static final ResourceLocation STEVE = new ResourceLocation("textures/entity/steve.png");

    public AbstractClientPlayer(World world, GameProfile profile) { super(world, profile); }

    /** getLocationSkin. */
    public ResourceLocation func_110306_p() { return STEVE; }

    /** getSkinType. */
    public String func_175154_l() { return "default"; }
}
