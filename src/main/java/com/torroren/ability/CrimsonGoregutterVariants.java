/*
 * Holds the fixed lower-case list of variant names that count as Crimson Goregutters and tests
 * names against it.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;

public final class CrimsonGoregutterVariants {
    private static final List<String> VARIANTS = List.of(
            "albino_crimson_goregutter",
            "beachbasher",
            "blabaermelk",
            "bloodmoss",
            "brick",
            "brod",
            "cerulean",
            "cranberry",
            "crimson_goregutter",
            "jordbaermelk",
            "loomingstomper",
            "louise",
            "lousie",
            "melanistic_crimson_goregutter",
            "mountain",
            "mountain_king",
            "odins_war_cry",
            "ol_forest",
            "sjokolademelk",
            "vanilijemelk"
    );

    private CrimsonGoregutterVariants() {
    }

    /**
     * Returns the shared immutable list itself.
     */
    public static List<String> values() {
        return VARIANTS;
    }

    /**
     * Null is never a member. Other names are trimmed and lower-cased with the root locale, so "
     * Crimson_Goregutter " matches but "crimson goregutter" does not.
     */
    public static boolean contains(String variantName) {
        if (variantName == null) {
            return false;
        }
        return VARIANTS.contains(variantName.trim().toLowerCase(Locale.ROOT));
    }
}
