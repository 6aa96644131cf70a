/*
 * Holds a fixed list of Dramillion variant names and answers whether a given name is one of them.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;

public final class DramillionVariants {

    private static final List<String> VARIANTS = List.of(
            "albino_dramillion",
            "aquamarillion",
            "bonnefire",
            "dramillion",
            "elder_dramillion",
            "hurleqast",
            "macaron",
            "melanistic_dramillion",
            "mimiric",
            "muffin_wcc",
            "myrkva",
            "nattvig",
            "ormsliki",
            "pineapple",
            "titan_wing_dramillion"
    );

    private DramillionVariants() {
    }

    public static List<String> values() {
        return VARIANTS;
    }

    public static boolean contains(String variantName) {
        if (variantName == null) {
            return false;
        }
        // Trims and lowercases with Locale.ROOT first, so " Macaron " matches; null returns false
        // instead of throwing.
        return VARIANTS.contains(variantName.trim().toLowerCase(Locale.ROOT));
    }
}
