/*
 * Holds a fixed, immutable set of variant names and answers membership for DevilishDervishAbility
 * after it has checked the entity type. The lookup is exact and case-sensitive, so a variant name
 * must match a listed spelling character for character.
 */
package com.torroren.ability;

import java.util.Set;

public final class DevilishDervishVariants {
    private static final Set<String> VARIANTS = Set.of(
            "albinish_dervish",
            "angelic_dervish",
            "azurish_dervish",
            "devilish_alastor",
            "devilish_cheese",
            "devilish_dervish",
            "devilish_glow",
            "devillish_alastor",
            "ducky_feet",
            "golden_devil",
            "greenish_dervish",
            "hellish_dervish",
            "icy_dervish",
            "leucistic_dervish",
            "leucistish_dervish",
            "luminish_dervish",
            "melanish_dervish");

    private DevilishDervishVariants() {
    }

    public static boolean contains(String variantName) {
        return VARIANTS.contains(variantName);
    }
}
