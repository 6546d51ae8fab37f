// Stand-in for Minecraft 1.8.9 net.minecraft.client.model.ModelPlayer (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.model;

public class ModelPlayer extends ModelBiped {
    private final boolean field_178735_y;

    /**
     * Ignores modelSize and builds no arm or sleeve parts, unlike Minecraft's ModelPlayer.
     */
    public ModelPlayer(float modelSize, boolean smallArms) { this.field_178735_y = smallArms; }
}
