package com.dallero.aitocomms.api.model;

import java.util.Collections;
import java.util.List;

/**
 * One chest/container candidate the client should highlight. {@code matchedItemNames}
 * is the human-readable subset of items determined to be relevant.
 */
public final class ChestHighlightDTO {

    /** Stable identifier so the renderer can update in place across re-sends. */
    public String id;
    /** X coordinate of the chest block. */
    public int x;
    /** Y coordinate of the chest block. */
    public int y;
    /** Z coordinate of the chest block. */
    public int z;
    /** Dimension / world name where the chest sits. */
    public String world;
    /** Short label — fallback if {@code matchedItemNames} is empty. */
    public String label;
    /** Highlight color as {@code 0xRRGGBBAA}. */
    public int colorRgba;
    /** Count of relevant items inside. */
    public int matchCount;
    /** Item names for the hover tooltip. May be empty. */
    public List<String> matchedItemNames;

    /** No-arg constructor required by Gson. */
    public ChestHighlightDTO() {
    }

    /**
     * Creates a chest highlight.
     *
     * @param id stable identifier
     * @param x chest block x
     * @param y chest block y
     * @param z chest block z
     * @param world dimension / world name
     * @param label fallback label when no item names are known
     * @param colorRgba highlight color as {@code 0xRRGGBBAA}
     * @param matchCount count of relevant items inside
     * @param matchedItemNames hover-tooltip item names (null coerced to empty list)
     */
    public ChestHighlightDTO(String id, int x, int y, int z, String world, String label,
                             int colorRgba, int matchCount, List<String> matchedItemNames) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.z = z;
        this.world = world;
        this.label = label;
        this.colorRgba = colorRgba;
        // Stored independently of the name list. A count of 5 with only two names is accepted as
        // is.
        this.matchCount = matchCount;
        // Null becomes the immutable shared empty list. A non-null list is kept by reference, not
        // copied, so later changes by the caller show through this DTO.
        this.matchedItemNames = matchedItemNames == null ? Collections.emptyList() : matchedItemNames;
    }
}
