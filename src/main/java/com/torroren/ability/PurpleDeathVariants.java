/*
 * Holds the fixed set of variant names that isPurpleDeath accepts alongside the base-type check.
 */
package com.torroren.ability;

import java.util.Set;

/** Variant names that count as Purple Death. */
public final class PurpleDeathVariants {
    /**
     * Set.of builds an immutable set and fails at class initialization on duplicate names.
     */
    private static final Set<String> VARIANTS = Set.of(
            "purple_death", "blue_death", "abyss_death", "skullcrawler", "sculk_death",
            "albino_death", "nether_gold_death", "amethyst_death", "pion_death", "diamond_death",
            "emerald_death", "frost_death", "gold_death", "melenastic_death", "redstone_death",
            "berserker_death", "runic_death", "titan_purple_death", "lapis_death", "iron_death");

    private PurpleDeathVariants() {
    }

    /**
     * Exact, case-sensitive match; a null name throws NullPointerException from Set.of's contains.
     */
    public static boolean contains(String variantName) {
        return VARIANTS.contains(variantName);
    }
}
