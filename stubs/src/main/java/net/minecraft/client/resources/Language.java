// Stand-in for Minecraft 1.8.9 net.minecraft.client.resources.Language (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.resources;

public class Language {
    private final String field_135039_a;

    public Language(String code) { this.field_135039_a = code; }

    public String func_135034_a() { return field_135039_a; }
}
