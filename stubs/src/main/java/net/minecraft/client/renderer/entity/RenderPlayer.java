// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.entity.RenderPlayer (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelPlayer;
import net.minecraft.client.renderer.entity.layers.LayerArmorBase;
import net.minecraft.util.ResourceLocation;

public class RenderPlayer extends RendererLivingEntity<AbstractClientPlayer> {
    private final boolean field_177140_a;

    public RenderPlayer(RenderManager renderManager, boolean useSmallArms) {
        super(renderManager, new ModelPlayer(0.0F, useSmallArms), 0.5F);
        this.field_177140_a = useSmallArms;
        // Adds only an armour layer, unlike Minecraft's player renderer, which also adds
        // held-item, arrow, cape and head layers.
        func_177094_a(new LayerArmorBase<ModelPlayer>(this));
    }

    @Override
    public ModelPlayer func_177087_b() { return (ModelPlayer) super.func_177087_b(); }

    @Override
    protected ResourceLocation func_110775_a(AbstractClientPlayer entity) { return entity.func_110306_p(); }
}
