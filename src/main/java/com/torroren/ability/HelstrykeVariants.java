/*
 * Holds the fixed set of variant names that isHelstryke accepts.
 */
package com.torroren.ability;

import java.util.Set;

public final class HelstrykeVariants {
    /**
     * Set.of is immutable and rejects duplicate entries when the class initialises.
     */
    private static final Set<String> VARIANTS = Set.of(
            "albino_singe_stryke",
            "amethyst",
            "berrysmooth",
            "buried",
            "cactus",
            "cherubim",
            "chorus",
            "chorus_stryke",
            "citrine",
            "corruption",
            "crimson_stryke",
            "dark",
            "desolation",
            "earth_stryke",
            "end",
            "eye",
            "floral_stryke",
            "forest_stryke",
            "helstryke",
            "ice_stryke",
            "lonelyheart",
            "melanistic_singe_stryke",
            "mono",
            "nochroma",
            "rose_quartz",
            "singe_stryke",
            "spectre_stryke",
            "toucan"
    );

    private HelstrykeVariants() {
    }

    /**
     * Exact, case-sensitive match; a null name throws NullPointerException because Set.of sets
     * reject null queries.
     */
    public static boolean contains(String variantName) {
        return VARIANTS.contains(variantName);
    }
}
