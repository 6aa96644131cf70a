/*
 * Fixed set of twelve variant names that mark a Monstrous Nightmare as a Storming Nightmare.
 * Matching is exact and case-sensitive.
 */
package com.torroren.ability;

import java.util.Set;

public final class StormingNightmareVariants {
    private static final Set<String> VARIANTS = Set.of(
            "albino_stormingnightmare",
            "atlantic",
            "bad_weather",
            "greenwind_storm",
            "host",
            "melanistic_stormingnightmare",
            "pixel",
            "storming_hookfang",
            "storming_nightmare",
            "tempest",
            "thunder",
            "violet_storm"
    );

    private StormingNightmareVariants() {
    }

    public static boolean contains(String variantName) {
        // The null guard is needed because a Set.of collection throws on contains(null) instead of
        // returning false.
        return variantName != null && VARIANTS.contains(variantName);
    }
}
