/*
 * Holds a fixed list of sixteen lower-case variant names and answers membership checks. Each query
 * is trimmed and lower-cased with the root locale, so " Gelu " matches "gelu"; null never matches.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;

public final class SpeedStrykeVariants {
    private static final List<String> VARIANTS = List.of(
            "albino_speed_stryke",
            "blood_stalker",
            "bush",
            "colelure",
            "coleure",
            "conlectus",
            "cotton_candy",
            "four_oh_four",
            "gelu",
            "gingerbun",
            "melanistic_speed_stryke",
            "scorpion",
            "silex",
            "soulrunner",
            "speed_stryke",
            "white_stripes"
    );

    private SpeedStrykeVariants() {
    }

    /**
     * Returns the shared list itself, which List.of makes unmodifiable.
     */
    public static List<String> values() {
        return VARIANTS;
    }

    public static boolean contains(String variant) {
        if (variant == null) {
            return false;
        }
        return VARIANTS.contains(variant.trim().toLowerCase(Locale.ROOT));
    }
}
