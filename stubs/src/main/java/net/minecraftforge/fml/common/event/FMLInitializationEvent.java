// Stand-in for Forge 1.8.9 net.minecraftforge.fml.common.event.FMLInitializationEvent (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.fml.common.event;

/**
 * Empty here; Forge's extends FMLStateEvent.
 */
public class FMLInitializationEvent
{
}
