// Stand-in for Minecraft 1.8.9 net.minecraft.item.EnumAction (plain host behaviour for AitoClient; not the real game).
package net.minecraft.item;

public enum EnumAction { NONE, EAT, DRINK, BLOCK, BOW }
