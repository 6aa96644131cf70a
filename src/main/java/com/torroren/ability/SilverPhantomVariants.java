/*
 * Holds the fixed variant names that, together with the night_fury entity type, make
 * SilverPhantomAbility.isSilverPhantom true.
 */
package com.torroren.ability;

import java.util.Set;

public final class SilverPhantomVariants {
    /**
     * Set.of throws at class initialisation if a name appears twice, so each name must be unique.
     */
    private static final Set<String> VARIANTS = Set.of(
            "albino_phantom",
            "apoapsis",
            "blackout",
            "blood_phantom",
            "forest_phantom",
            "galestorm",
            "green_dragon",
            "haruno_sora",
            "howl",
            "howl_b",
            "melanistic_phantom",
            "night_phantom",
            "pearlescent_poltergeist",
            "periapsis",
            "phantom",
            "phantom_of_the_storm",
            "platinum_phantom",
            "rob_phantom",
            "silver_phantom",
            "starshard",
            "wave_phantom"
    );

    private SilverPhantomVariants() {
    }

    /**
     * Matching is exact and case-sensitive; a Set.of set throws NullPointerException when asked
     * about a null name.
     */
    public static boolean contains(String variantName) {
        return VARIANTS.contains(variantName);
    }
}
