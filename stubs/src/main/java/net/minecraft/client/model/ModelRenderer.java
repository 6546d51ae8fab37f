// Stand-in for Minecraft 1.8.9 net.minecraft.client.model.ModelRenderer (plain host behaviour for AitoClient; not the real game): pose numbers only.
package net.minecraft.client.model;

public class ModelRenderer {
    public float field_78800_c;
    public float field_78797_d;
    public float field_78798_e;
    public float field_78795_f;
    public float field_78796_g;
    public float field_78808_h;

    /**
     * Ignores the model, unlike Minecraft, where a new part registers itself in the model's box
     * list.
     */
    public ModelRenderer(ModelBase model) {}
}
