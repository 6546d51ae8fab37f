// Stand-in for Minecraft 1.8.9 net.minecraft.client.resources.LanguageManager (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.resources;

public class LanguageManager {
    private Language field_135048_c = new Language("en_US");

    public Language func_135041_c() { return field_135048_c; }

    public void func_135045_a(Language language) { this.field_135048_c = language; }
}
