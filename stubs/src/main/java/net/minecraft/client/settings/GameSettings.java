// Stand-in for Minecraft 1.8.9 net.minecraft.client.settings.GameSettings (plain host behaviour for AitoClient; not the real game): vanilla defaults; only the key binds are saved, to <game>/options.txt.
package net.minecraft.client.settings;

public class GameSettings {
    public float field_74333_Y = 0.0F;
    public float field_74334_X = 70.0F;
    public int field_74335_Z = 0;
    public int field_74320_O = 0;
    public boolean field_74330_P;
    public boolean field_82882_x;
    public KeyBinding field_74351_w = new KeyBinding("key.forward", 17, "key.categories.movement");
    public KeyBinding field_74370_x = new KeyBinding("key.left", 30, "key.categories.movement");
    public KeyBinding field_74368_y = new KeyBinding("key.back", 31, "key.categories.movement");
    public KeyBinding field_74366_z = new KeyBinding("key.right", 32, "key.categories.movement");
    public KeyBinding field_74314_A = new KeyBinding("key.jump", 57, "key.categories.movement");
    public KeyBinding field_74311_E = new KeyBinding("key.sneak", 42, "key.categories.movement");
    public KeyBinding field_151444_V = new KeyBinding("key.sprint", 29, "key.categories.movement");
    public KeyBinding field_151445_Q = new KeyBinding("key.inventory", 18, "key.categories.inventory");
    public KeyBinding field_74316_C = new KeyBinding("key.drop", 16, "key.categories.inventory");
    public KeyBinding field_74313_G = new KeyBinding("key.use", -99, "key.categories.gameplay");
    public KeyBinding field_74312_F = new KeyBinding("key.attack", -100, "key.categories.gameplay");
    public KeyBinding field_74310_D = new KeyBinding("key.chat", 20, "key.categories.multiplayer");
    /**
     * Holds only these twelve binds; Minecraft's list also has hotbar, command, screenshot,
     * perspective and other keys, so only these get saved.
     */
    public KeyBinding[] field_74324_K = {field_74312_F, field_74313_G, field_74351_w, field_74370_x, field_74368_y,
            field_74366_z, field_74314_A, field_74311_E, field_151444_V, field_74316_C, field_151445_Q, field_74310_D};

    /** saveOptions: writes every key bind as vanilla's "key_<description>:<code>" line (ClientRegistry reads them back). */
    public void func_74303_b() {
        StringBuilder out = new StringBuilder();
        for (KeyBinding k : field_74324_K) out.append("key_").append(k.func_151464_g()).append(':').append(k.func_151463_i()).append('\n');
        try {
            java.nio.file.Files.writeString(new java.io.File(net.minecraft.client.Minecraft.func_71410_x().field_71412_D, "options.txt").toPath(), out);
        } catch (java.io.IOException e) {
            System.err.println("Failed to save options: " + e);
        }
    }
}
