/*
 * Names which side of a ridden dragon an ability applies to, with per-side tests and a lenient
 * text parser.
 */
package com.torroren.ability;

import java.util.Locale;

public enum AbilityTarget {
    RIDER,
    DRAGON,
    BOTH;

    public boolean affectsRider() {
        return this == RIDER || this == BOTH;
    }

    public boolean affectsDragon() {
        return this == DRAGON || this == BOTH;
    }

    /**
     * Null or blank input defaults to RIDER. Other text is trimmed and matched case-insensitively
     * against aliases, so " Mount " gives DRAGON, while an unknown word throws.
     */
    public static AbilityTarget parse(String value) {
        if (value == null || value.isBlank()) {
            return RIDER;
        }

        return switch (value.trim().toLowerCase(Locale.ROOT)) {
            case "rider", "player" -> RIDER;
            case "dragon", "mount" -> DRAGON;
            case "both", "all" -> BOTH;
            default -> throw new IllegalArgumentException("Unknown target '" + value + "'");
        };
    }
}
