package com.dallero.aitocomms.api.model;

/**
 * One selectable row on a crowd-vote ballot. {@code id} is what the client echoes
 * back when voting; {@code label} is the player-facing row text.
 */
public final class BallotOption {

    /** Stable option identifier (never shown to players). */
    public String id;
    /** Player-facing row label. */
    public String label;
    /** Optional one-line explainer shown under the row; empty string when unused. */
    public String description;
    /** Icon displayed with the row. */
    public IconRef icon;
    /** Icon / row tint as {@code 0xRRGGBBAA}. */
    public int colorRgba;

    /** No-arg constructor required by Gson. */
    public BallotOption() {
    }

    /**
     * Creates a ballot option.
     *
     * @param id stable option identifier
     * @param label player-facing row label
     * @param description optional explainer (may be null — coerced to empty)
     * @param icon icon shown with the row (may be null)
     * @param colorRgba icon tint as {@code 0xRRGGBBAA}
     */
    public BallotOption(String id, String label, String description, IconRef icon, int colorRgba) {
        // Id and label are stored as given. Nothing here rejects a null or checks ids for
        // uniqueness across a ballot.
        this.id = id;
        this.label = label;
        // Null becomes an empty string, so options built here never hold a null description.
        // Objects filled by Gson through the no-arg constructor skip this and keep whatever the
        // JSON held.
        this.description = description == null ? "" : description;
        this.icon = icon;
        this.colorRgba = colorRgba;
    }
}
