// Stand-in for Minecraft 1.8.9 net.minecraft.client.multiplayer.WorldClient (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.multiplayer;

import net.minecraft.world.World;

public class WorldClient extends World {
    public WorldClient() { super(); }

    /** playSound: the client plays it; there is no sound device, so it is printed. */
    @Override
    public void func_72980_b(double x, double y, double z, String sound, float volume, float pitch, boolean distanceDelay) {
        System.out.println(String.format("[SOUND] %s volume %.2f pitch %.2f at %.1f %.1f %.1f", sound, volume, pitch, x, y, z));
    }
}
