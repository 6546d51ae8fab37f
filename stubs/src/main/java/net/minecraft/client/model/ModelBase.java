// Stand-in for Minecraft 1.8.9 net.minecraft.client.model.ModelBase (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.model;

/**
 * Empty here, unlike Minecraft's ModelBase, which holds boxes and rendering methods.
 */
public abstract class ModelBase {
}
