/*
 * Holds a fixed, unmodifiable set of variant names and answers exact membership questions against
 * it.
 */
package com.torroren.ability;

import java.util.Set;

public final class ForeverwingVariants {
    private static final Set<String> VARIANTS = Set.of(
            "albino_b",
            "angel",
            "aspenwing",
            "aurorawing",
            "autumnwing",
            "birch",
            "birchwing",
            "cherrywing",
            "crim",
            "deadwing",
            "deepslate",
            "desertwing",
            "foreverwing",
            "frostwing",
            "grovewing",
            "grovewing_albino",
            "grovewing_mel",
            "jacarandawing",
            "lush",
            "mela_b",
            "murica",
            "rowan_and_ilse",
            "orchidwing",
            "palewing",
            "redwing",
            "skulk",
            "sprucewing",
            "taiga",
            "titan_foreverwing",
            "topaz",
            "warp",
            "white_cherrywing"
    );

    private ForeverwingVariants() {
    }

    /**
     * Unlike FlightmareVariants.contains, there is no trimming or case folding, so "Topaz" does
     * not match. A set built with Set.of throws NullPointerException when asked about null, so
     * callers must pass a non-null name.
     */
    public static boolean contains(String variant) {
        return VARIANTS.contains(variant);
    }
}
