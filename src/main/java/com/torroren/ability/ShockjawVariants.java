/*
 * A fixed list of variant names that isShockjaw checks alongside the skrill entity id; matches are
 * exact and case-sensitive.
 */
package com.torroren.ability;

import java.util.Set;

public final class ShockjawVariants {
    private static final Set<String> VARIANTS = Set.of(
            "albinojaw",
            "anemone",
            "bloodjaw",
            "cheesejaw",
            "deepfreeze",
            "endjaw",
            "flamejaw",
            "heatjaw",
            "hurricane",
            "leucistjaw",
            "limejaw",
            "melanjaw",
            "netherjaw",
            "nightjaw",
            "orcajaw",
            "purplejaw",
            "shockfall",
            "shockjaw",
            "shockwave",
            "sparkplug",
            "tempest",
            "tempestjaw",
            "tsunami",
            "wave"
    );

    private ShockjawVariants() {
    }

    /**
     * Set.of sets throw NullPointerException on a null lookup, so callers must pass a non-null
     * name.
     */
    public static boolean contains(String variant) {
        return VARIANTS.contains(variant);
    }
}
