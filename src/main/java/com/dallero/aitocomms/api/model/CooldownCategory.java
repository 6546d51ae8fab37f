package com.dallero.aitocomms.api.model;

/**
 * Coarse cooldown buckets driving renderer tint and grouping. The bucket
 * is a hint only; the icon + raw color field still drive precise rendering.
 */
public enum CooldownCategory {
    /** Positive effect. */
    BUFF,
    /** Negative effect. */
    DEBUFF,
    /** Timer with no buff/debuff polarity. */
    NEUTRAL
}
