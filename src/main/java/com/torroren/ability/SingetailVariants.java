/*
 * Holds the fixed variant names that, together with the monstrous_nightmare entity type, make
 * SingetailAbility.isSingetail true; matching is exact and case-sensitive.
 */
package com.torroren.ability;

import java.util.Set;

public final class SingetailVariants {
    /**
     * Set.of rejects duplicate names at class initialisation.
     */
    private static final Set<String> VARIANTS = Set.of(
            "albino_singetail",
            "aske",
            "dragonfruit",
            "finis",
            "green",
            "infernier",
            "juniper",
            "melanistic_singetail",
            "novatail",
            "purple",
            "red",
            "singetail",
            "spotless",
            "terrestris",
            "yellow"
    );

    private SingetailVariants() {
    }

    /**
     * A Set.of set throws NullPointerException for a null name instead of returning false.
     */
    public static boolean contains(String variantName) {
        return VARIANTS.contains(variantName);
    }
}
