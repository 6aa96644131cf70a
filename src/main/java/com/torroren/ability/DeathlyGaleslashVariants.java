/*
 * Holds the fixed set of variant names that enable the galeslash abilities, with a lookup that
 * ignores surrounding spaces and letter case.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;

/**
 * Dragon variant names that should use the rider dash/deathly gale ability.
 */
public final class DeathlyGaleslashVariants {
    /**
     * Every entry is lower-case, so lookups that lower-case their input can match any of them.
     */
    private static final List<String> VARIANTS = List.of(
            "albino_galeslash",
            "celestial_royalwing",
            "chocolate",
            "chocolateicecream",
            "copsekeep",
            "deathly_galeslash",
            "fog_stalker",
            "frigid_galeslash",
            "iris",
            "melanistic_galeslash",
            "mint_choco",
            "salted_caramel",
            "sculkwing",
            "strawberry",
            "strawberryicecream",
            "vanilla",
            "vanillaicecream"
    );

    private DeathlyGaleslashVariants() {
    }

    /**
     * List.of builds an unmodifiable list, so callers cannot change the set through this accessor.
     */
    public static List<String> values() {
        return VARIANTS;
    }

    /**
     * Null returns false. Other input is trimmed and lower-cased with the root locale, so "
     * Vanilla " matches.
     */
    public static boolean contains(String variantName) {
        if (variantName == null) {
            return false;
        }

        return VARIANTS.contains(variantName.trim().toLowerCase(Locale.ROOT));
    }
}
