/*
 * Holds a fixed list of variant names that make a dragon qualify for the roar.
 */
package com.torroren.ability;

import java.util.Set;

public final class GraveknapperVariants {
    /**
     * Set.of throws at class load on a duplicate name, and contains(null) throws
     * NullPointerException.
     */
    private static final Set<String> VARIANTS = Set.of(
            "bone_mamba",
            "brann",
            "bushviper",
            "graveknapper",
            "hells_grave",
            "ragnarok",
            "silent_grave",
            "tannkrem",
            "warbat",
            "wormgrave"
    );

    private GraveknapperVariants() {
    }

    public static boolean contains(String variantName) {
        return VARIANTS.contains(variantName);
    }
}
