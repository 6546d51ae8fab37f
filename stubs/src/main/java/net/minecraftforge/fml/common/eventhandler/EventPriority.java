// Stand-in for Forge 1.8.9 net.minecraftforge.fml.common.eventhandler.EventPriority (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.fml.common.eventhandler;

/** Handlers run from HIGHEST to LOWEST. */
public enum EventPriority
{
    /**
     * Forge's also implements IEventListener.
     */
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
