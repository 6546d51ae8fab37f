package com.taldavo.client.mixin;

import net.minecraft.client.renderer.EntityRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for EntityRenderer's private {@code lightmapUpdateNeeded} flag.
 */
@Mixin(EntityRenderer.class)
public interface EntityRendererAccessor {

    /**
     * Setting this to true makes Minecraft regenerate the lightmap on the next frame.
     */
    @Accessor("lightmapUpdateNeeded")
    void setLightmapUpdateNeeded(boolean value);

    /**
     * Getter for the same field, so callers can check whether a regeneration is already pending
     * before setting it.
     */
    @Accessor("lightmapUpdateNeeded")
    boolean isLightmapUpdateNeeded();
}
