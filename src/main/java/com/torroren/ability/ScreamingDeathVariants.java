/*
 * Holds the fixed variant names that mark a deadly_nadder as a Screaming Death for
 * ScreamingDeathAbility; lookups trim and lowercase with Locale.ROOT before matching.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;

public final class ScreamingDeathVariants {
    private static final List<String> VARIANTS = List.of(
            "black_mamba",
            "bloody_scream",
            "blue_diamond",
            "deadly_death",
            "no_face",
            "screaming_ball",
            "screaming_death",
            "screaming_desert",
            "sinmara",
            "soul_screamer",
            "surtr",
            "talking_death",
            "white_diamond",
            "world_serpent",
            "yellow_diamond");

    private ScreamingDeathVariants() {
    }

    public static List<String> values() {
        return VARIANTS;
    }

    /**
     * Null returns false; " Sinmara " matches after normalization.
     */
    public static boolean contains(String variantName) {
        if (variantName == null) {
            return false;
        }
        return VARIANTS.contains(variantName.trim().toLowerCase(Locale.ROOT));
    }
}
