// Stand-in for Forge 1.8.9 net.minecraftforge.fml.client.registry.ClientRegistry (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.fml.client.registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.settings.KeyBinding;

public class ClientRegistry
{
    /** Every key binding registered, in order. */
    public static final List<KeyBinding> keyBindings = new CopyOnWriteArrayList<KeyBinding>();

    public static void registerKeyBinding(KeyBinding key)
    {
        keyBindings.add(key);
    }
}
