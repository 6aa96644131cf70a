/*
 * Holds the fixed set of variant names that identify the timberjack kind, checked by exact,
 * case-sensitive match.
 */
package com.torroren.ability;

import java.util.Set;

public final class TimberjackVariants {

    /**
     * Set.of builds an immutable set and throws when the class loads if a name is listed twice.
     */
    private static final Set<String> VARIANTS = Set.of(
            "albino_timberjack",
            "ash",
            "axewing_one",
            "axewing_two",
            "blossoming_bumbershoot",
            "boreal_timberjack",
            "brute_timberjack",
            "caramel_timberjack",
            "driftcleaver",
            "elsa",
            "emerald_timberjack",
            "freeweald",
            "hoopoe",
            "imperial_emperor",
            "limehawk",
            "lithe_logjammer",
            "lonewood",
            "luna",
            "luzon_peacock",
            "melanistic_timberjack",
            "monarch",
            "peacock",
            "piebald_timberjack",
            "queen_alexandra_birdwing",
            "seedling_saplinger",
            "starwberrychoccy",
            "stokehead",
            "stoneslice",
            "strawberrychoccy",
            "target",
            "timberjack",
            "timbertrap",
            "tricky_timberjack",
            "uhm_dave",
            "vampire",
            "wetland_timberjack"
    );

    private TimberjackVariants() {
    }

    /**
     * A null name makes this set's contains throw NullPointerException instead of returning false.
     */
    public static boolean contains(String variantName) {
        return VARIANTS.contains(variantName);
    }
}
