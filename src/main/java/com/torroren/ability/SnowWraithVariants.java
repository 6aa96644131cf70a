/*
 * Fixed set of variant name strings with an exact, case-sensitive membership test, built like
 * SnaptrapperVariants; names differing only in case or spacing do not match, and the set cannot be
 * changed at runtime.
 */
package com.torroren.ability;

import java.util.Set;

public final class SnowWraithVariants {
    private static final Set<String> VARIANTS = Set.of(
            "albino_snow_wraith",
            "aurora",
            "bbq_wraith",
            "berger",
            "blue_ice",
            "bluethroat_wraith",
            "cari_wraith",
            "frostfrights_big_bro",
            "frostfrights_lil_sis",
            "glazier",
            "icicle",
            "jelloz",
            "mario",
            "melanistic_snow_wraith",
            "mist_stalker",
            "puffin",
            "rob_snow_wraith",
            "snow_wraith",
            "spruce",
            "super_luigi_galaxy",
            "titan_snow_wraith",
            "wood_wraith"
    );

    private SnowWraithVariants() {
    }

    /**
     * Null input throws NullPointerException, since Set.of sets reject null lookups.
     */
    public static boolean contains(final String variantName) {
        return VARIANTS.contains(variantName);
    }
}
