/*
 * Membership test for the twelve Deadly Nadder variant names treated as Hushboggles.
 */
package com.torroren.ability;

import java.util.Set;

public final class HushboggleVariants {
    private static final Set<String> VARIANTS = Set.of(
            "blazeboggle",
            "foehammer",
            "gorge_hushboggle",
            "hush_albino",
            "hushboggle",
            "hushbother",
            "melanboggle",
            "mistreated_hushboggle",
            "mythic_murmurquill",
            "nightboggle",
            "roseboggle",
            "screamboggle"
    );

    private HushboggleVariants() {
    }

    public static boolean contains(String variantName) {
        // Set.of rejects null lookups
        if (variantName == null) {
            return false;
        }
        // Unlike the Hobblegrunt and Hotburple lists, the match is exact, with no trimming or case
        // folding, so "Hushboggle" does not match.
        return VARIANTS.contains(variantName);
    }
}
