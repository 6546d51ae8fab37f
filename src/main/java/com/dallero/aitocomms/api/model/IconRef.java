package com.dallero.aitocomms.api.model;

/**
 * Icon reference: either an item {@code material} name or a {@code textureUrl}.
 * {@code customModelData} is the optional resource-pack model override.
 *
 * <p>A non-blank {@code textureUrl} marks a texture-backed icon; the client
 * fetches the URL and renders it as the icon.
 */
public final class IconRef {

    /** Bukkit {@code Material} enum name (e.g. {@code DIAMOND_AXE}); null/blank when {@code textureUrl} is set. */
    public String material;
    /** Item durability (damage) — distinguishes damaged vanilla variants. */
    public short durability;
    /** Optional resource-pack model data; null means the raw material renders by default. */
    public Integer customModelData;
    /** When non-null non-blank, this URL is fetched and used as the icon texture verbatim. */
    public String textureUrl;

    /** No-arg constructor required by Gson. */
    public IconRef() {
    }

    /**
     * Only the factories below call this, and none of them sets customModelData. It stays null
     * unless Gson or a direct field write fills it.
     */
    private IconRef(String material, short durability, String textureUrl) {
        this.material = material;
        this.durability = durability;
        this.textureUrl = textureUrl;
    }

    /**
     * Builds an item-backed icon.
     *
     * @param material Bukkit material enum name
     * @return the icon reference
     */
    public static IconRef item(String material) {
        // Durability 0 selects the undamaged variant. Textured icons get the same 0 with a null
        // material.
        return new IconRef(material, (short) 0, null);
    }

    /**
     * Builds an item-backed icon with a specific durability variant.
     *
     * @param material Bukkit material enum name
     * @param durability item durability (damage) value
     * @return the icon reference
     */
    public static IconRef item(String material, short durability) {
        return new IconRef(material, durability, null);
    }

    /**
     * Builds a URL-backed icon.
     *
     * @param textureUrl texture URL to fetch and use verbatim
     * @return the icon reference
     */
    public static IconRef texture(String textureUrl) {
        // Material is left null here, so isItem() is false for every ref this factory builds.
        return new IconRef(null, (short) 0, textureUrl);
    }

    /**
     * Returns whether this ref is item-backed (has a non-empty material).
     *
     * @return true for an item-backed icon
     */
    public boolean isItem() {
        // Only null and empty are rejected. A whitespace-only material still counts as
        // item-backed.
        return material != null && !material.isEmpty();
    }

    /**
     * Returns whether this ref is URL-backed (has a texture URL).
     *
     * @return true for a texture-backed icon
     */
    public boolean isTexture() {
        return textureUrl != null && !textureUrl.isEmpty();
    }

    @Override
    public String toString() {
        // Texture is tested first. A ref with both fields set directly prints, and reports, as a
        // texture.
        if (isTexture()) return "IconRef{texture=" + textureUrl + "}";
        if (isItem()) return "IconRef{item=" + material + ":" + durability + "}";
        return "IconRef{empty}";
    }
}
