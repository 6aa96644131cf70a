/*
 * Fixed set of variant names treated as alpha Speed Strykes by AlphaSpeedStrykeAbility. Matching
 * is exact and case-sensitive, and null never matches. Set.of throws at class initialization if a
 * duplicate name is added to this list.
 */
package com.torroren.ability;

import java.util.Set;

public final class AlphaSpeedStrykeVariants {
    private static final Set<String> VARIANTS = Set.of(
            "alpha_speed_stryke",
            "albino_alpha_speed_stryke",
            "melanistic_alpha_speed_stryke",
            "alpha_blood_stalker",
            "alpha_soulrunner",
            "alpha_coleure",
            "alpha_colelure",
            "timber",
            "alpha_white_stripes",
            "alpha_cotton_candy",
            "gingerbread",
            "oceanus",
            "error",
            "alpha_scorpion",
            "gelumor",
            "silexus"
    );

    private AlphaSpeedStrykeVariants() {
    }

    public static boolean contains(String variantName) {
        return variantName != null && VARIANTS.contains(variantName);
    }
}
