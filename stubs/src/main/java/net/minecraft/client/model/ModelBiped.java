// Stand-in for Minecraft 1.8.9 net.minecraft.client.model.ModelBiped (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.model;

public class ModelBiped extends ModelBase {
    public ModelRenderer field_78116_c = new ModelRenderer(this);
    /**
     * Both parts are empty poses, unlike Minecraft, which builds head and body boxes.
     */
    public ModelRenderer field_78115_e = new ModelRenderer(this);
}
