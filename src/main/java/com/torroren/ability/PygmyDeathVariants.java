/*
 * Holds the fixed set of variant names that qualify as this dragon type. contains checks whether a
 * name is in the set, so callers can pass raw variant strings.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;

public final class PygmyDeathVariants {
    private static final List<String> VARIANTS = List.of(
            "albino_death",
            "blood_belly",
            "boogie_bomb",
            "compass",
            "green_death",
            "live_action",
            "melanistic_death",
            "mistreated_pygmy_death",
            "orca",
            "purple_death",
            "pygmy_death",
            "queen_bee",
            "red_death",
            "spaceripper",
            "spatium",
            "stalker",
            "violent_death",
            "violet_death",
            "volcan"
    );

    private PygmyDeathVariants() {
    }

    public static List<String> values() {
        return VARIANTS;
    }

    /**
     * Null returns false, and input is trimmed and lower-cased first, so " Red_Death " matches
     * "red_death".
     */
    public static boolean contains(String variantName) {
        if (variantName == null) {
            return false;
        }
        return VARIANTS.contains(variantName.trim().toLowerCase(Locale.ROOT));
    }
}
