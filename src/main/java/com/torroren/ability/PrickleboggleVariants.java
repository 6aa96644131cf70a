/*
 * Holds the fixed list of variant names that mark a monstrous nightmare as a Prickleboggle.
 * Lookups ignore surrounding whitespace and letter case, using the root locale so the result
 * doesn't depend on the system language; " Krustler " matches.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;

public final class PrickleboggleVariants {
    private static final List<String> VARIANTS = List.of(
            "albino_prickleboggle",
            "axanthic_boggle",
            "blue_tongue",
            "christmasboggle",
            "colourful_boggle",
            "dryboggle",
            "fishy_prickle",
            "frilled_frickle",
            "hellfire_boggle",
            "holly_knight",
            "injuredboggle",
            "kelpboggle",
            "krustler",
            "leucistic_prickleboggle",
            "luminiboggle",
            "melanisic_prickleboggle",
            "melanistic_prickleboggle",
            "oceanboggle",
            "polkaspots",
            "prickleboggle",
            "racerboggle",
            "seedling_prickleboggle",
            "skypiercer",
            "thornforce",
            "tigerboggle",
            "titan_prickleboggle",
            "vile_throne",
            "xmasboggle"
    );

    private PrickleboggleVariants() {
    }

    /**
     * Returns the list built by List.of, so callers can read it but cannot change it.
     */
    public static List<String> values() {
        return VARIANTS;
    }

    /**
     * A null name is not a variant, and the null check stops trim from being called on it.
     */
    public static boolean contains(String variantName) {
        if (variantName == null) {
            return false;
        }

        return VARIANTS.contains(variantName.trim().toLowerCase(Locale.ROOT));
    }
}
