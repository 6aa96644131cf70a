/*
 * Fixed set of variant names that count as magma breathers on a gronckle; contains is an exact,
 * case-sensitive match.
 */
package com.torroren.ability;

import java.util.Set;

public final class MagmaBreatherVariants {
    private static final Set<String> VARIANTS = Set.of(
        "albino_magma",
        "butterball",
        "magma_breather",
        "melanistic_magma",
        "peppa",
        "red",
        "toxic_breather",
        "truffle",
        "whale",
        "zogler"
    );

    private MagmaBreatherVariants() {
    }

    public static boolean contains(String variantName) {
        return VARIANTS.contains(variantName);
    }
}
