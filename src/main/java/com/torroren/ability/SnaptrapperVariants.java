/*
 * Fixed variant names that SnaptrapperAbility.isSnaptrapper accepts; contains does an exact,
 * case-sensitive match, and with Set.of a null name throws NullPointerException instead of
 * returning false.
 */
package com.torroren.ability;

import java.util.Set;

public final class SnaptrapperVariants {
    private static final Set<String> VARIANTS = Set.of(
            "albino_snaptrapper",
            "bod_snaptrapper",
            "cocotrapper",
            "grand_maw",
            "kalanchoe",
            "maple",
            "melanistic_snaptrapper",
            "orchids",
            "out_snapper",
            "palm",
            "snaptrapper"
    );

    private SnaptrapperVariants() {
    }

    public static boolean contains(final String variantName) {
        return VARIANTS.contains(variantName);
    }
}
