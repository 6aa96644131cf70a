/*
 * Holds the fixed, exact-match set of variant names that give a Gronckle the Scuttleclaw
 * abilities.
 */
package com.torroren.ability;

import java.util.Set;

public final class ScuttleclawVariants {
    private static final Set<String> VARIANTS = Set.of(
            "albino_scuttleclaw", "biter", "budbite", "cheerleader", "cherry_pie", "chomper", "clever_crisper",
            "cookie_n_coffee", "dandelionfield", "dark_puddin", "evolved", "foamy_beach", "gressjester", "hl_ice",
            "king", "lovinit", "melanistic_scuttleclaw", "mossy_wood", "muckruck", "orange", "scuttleclaw",
            "skyfly", "slushclaw", "sunny_stone", "swampclaw");

    private ScuttleclawVariants() {
    }

    /**
     * A Set.of collection throws NullPointerException for a null lookup, so a null name fails here
     * instead of returning false.
     */
    public static boolean contains(String variantName) {
        return VARIANTS.contains(variantName);
    }
}
