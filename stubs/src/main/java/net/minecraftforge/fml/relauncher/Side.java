// Stand-in for FML 1.8.9 net.minecraftforge.fml.relauncher.Side (the physical side; Mixin reads it through FMLLaunchHandler). Not the real FML.
package net.minecraftforge.fml.relauncher;

/**
 * This stub lacks FML's isClient and isServer methods.
 */
public enum Side
{
    CLIENT, SERVER
}
