/*
 * Holds the fixed set of variant names for the Bewilderbeast ability. Names are matched exactly,
 * with no trimming or case folding.
 */
package com.torroren.ability;

import java.util.Set;

/**
 * Variant names for the Bewilderbeast ability.
 */
public final class BewilderbeastVariants {
    private static final Set<String> VARIANTS = Set.of(
            "bewilderbeast",
            "drago_bewilderbeast",
            "valka_bewilderbeast",
            "pink_evolved_bewilderbeast",
            "blue_evolved_bewilderbeast",
            "titan_bewilderbeast",
            "midnight_shriek_bewilderbeast",
            "woolly_bewilderbeast",
            "deepsea_king",
            "pink_boio",
            "blackice_steps",
            "dusted_ender",
            "elephant_bewilderbeast",
            "ebony_woolly_bewilderbeast",
            "elderfrost",
            "berserkerbeast",
            "valka_and_bewilderbeast",
            "drago_and_bewilderbeast",
            "exampleuser_and_shadow",
            "bewilderbeast_baby"
    );

    private BewilderbeastVariants() {
    }

    /**
     * The set comes from Set.of, whose contains throws NullPointerException for null, so callers
     * must pass a non-null name. "Bewilderbeast" with a capital letter does not match.
     */
    public static boolean contains(String variantName) {
        return VARIANTS.contains(variantName);
    }
}
