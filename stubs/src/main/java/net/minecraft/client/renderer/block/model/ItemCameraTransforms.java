// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.block.model.ItemCameraTransforms (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.renderer.block.model;

public class ItemCameraTransforms {
    public enum TransformType { NONE, THIRD_PERSON, FIRST_PERSON, HEAD, GUI, GROUND, FIXED }
}
