// Stand-in for Forge 1.8.9 net.minecraftforge.fml.client.registry.ClientRegistry (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.fml.client.registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;

public class ClientRegistry
{
    /** Every key binding registered, in order. */
    public static final List<KeyBinding> keyBindings = new CopyOnWriteArrayList<KeyBinding>();

    public static void registerKeyBinding(KeyBinding key)
    {
        keyBindings.add(key);
        // Added to the game's key list, with the player's own bind as vanilla keeps it in <game>/options.txt ("key_<description>:<code>").
        try
        {
            net.minecraft.client.settings.GameSettings gs = Minecraft.func_71410_x().field_71474_y;
            gs.field_74324_K = java.util.Arrays.copyOf(gs.field_74324_K, gs.field_74324_K.length + 1);
            gs.field_74324_K[gs.field_74324_K.length - 1] = key;
            // Forge only appends to the key array; this read of options.txt is extra, and any
            // failure is ignored.
            for (String line : java.nio.file.Files.readAllLines(new java.io.File(Minecraft.func_71410_x().field_71412_D, "options.txt").toPath()))
                if (line.startsWith("key_" + key.func_151464_g() + ":")) key.func_151462_b(Integer.parseInt(line.substring(line.lastIndexOf(':') + 1).trim()));
            KeyBinding.func_74508_b();
        }
        catch (Exception ignored) {}
    }
}
