/*
 * Holds the fixed set of variant names counted as this dragon kind, checked with an exact,
 * case-sensitive lookup.
 */
package com.torroren.ability;

import java.util.Set;

public final class SkrillknapperVariants {
    private static final Set<String> VARIANTS = Set.of(
            "albino_skrillknapper",
            "bubblebone",
            "fafnir",
            "ghidorah",
            "hellbone",
            "melanistic_skrillknapper",
            "pinebone",
            "prismatic",
            "skrillknapper",
            "soulknapper"
    );

    private SkrillknapperVariants() {
    }

    /**
     * Set.of sets reject null, so a null name throws instead of returning false.
     */
    public static boolean contains(String variant) {
        return VARIANTS.contains(variant);
    }
}
