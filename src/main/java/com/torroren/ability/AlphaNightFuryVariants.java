/*
 * Fixed set of variant names that count as alpha Night Furies. AlphaNightFuryAbility matches the
 * dragon's variant name against it exactly and case-sensitively, and a null name never matches.
 */
package com.torroren.ability;

import java.util.Set;

public final class AlphaNightFuryVariants {
    private static final Set<String> VARIANTS = Set.of(
            "night_fury_alpha",
            "albino_alpha_night_fury",
            "arsian_alpha",
            "karma_alpha",
            "melanistic_alpha_night_fury",
            "sentinel_alpha",
            "svartr_alpha",
            "toothless_alpha"
    );

    private AlphaNightFuryVariants() {
    }

    public static boolean contains(String variantName) {
        return variantName != null && VARIANTS.contains(variantName);
    }
}
