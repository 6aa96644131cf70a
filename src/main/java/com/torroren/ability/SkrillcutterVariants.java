/*
 * Holds the fixed set of variant names that count as Skrillcutter forms, checked after the entity
 * type test in isSkrillcutter.
 */
package com.torroren.ability;

import java.util.Set;

public final class SkrillcutterVariants {
    private static final Set<String> VARIANTS = Set.of(
            "albino_skrillcutter",
            "avocado",
            "citrea",
            "lavender",
            "lightcutter",
            "melanistic_skrillcutter",
            "picklecutter",
            "sharkcutter",
            "skrillcutter",
            "stormbow",
            "stormskriller");

    private SkrillcutterVariants() {
    }

    /**
     * Null returns false before the lookup, because a Set.of set throws on contains(null);
     * matching is exact and case-sensitive.
     */
    public static boolean contains(String variantName) {
        return variantName != null && VARIANTS.contains(variantName);
    }
}
