/*
 * Holds the fixed set of variant names that SmokebreathAbility treats as Smokebreath dragons,
 * matched by exact, case-sensitive string comparison.
 */
package com.torroren.ability;

import java.util.Set;

public final class SmokebreathVariants {
    /**
     * Set.of builds an immutable set and rejects duplicate entries when the class loads.
     */
    private static final Set<String> VARIANTS = Set.of(
            "albino_smokebreath",
            "bushsmoker",
            "c_n_c_icecream",
            "creamberry",
            "glamourwing",
            "glittersmoke",
            "goldrush",
            "huginn",
            "hullchewer",
            "juletre",
            "magmabreath",
            "melanistic_smoke",
            "metal_meddler",
            "muninn",
            "smokebreath",
            "smokedbbq"
    );

    private SmokebreathVariants() {
    }

    /**
     * Callers must pass a non-null name, because a set built by Set.of throws NullPointerException
     * on contains(null).
     */
    public static boolean contains(String variantName) {
        return VARIANTS.contains(variantName);
    }
}
