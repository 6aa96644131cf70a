/*
 * Holds the fixed list of variant names that ArmorwingMetalAbility.isArmorwing accepts. Input is
 * trimmed and lowercased with the root locale before lookup, so " ArmorWing " matches, while null
 * gives false.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;

/**
 * Variant names for dragons that should use the Armorwing abilities.
 */
public final class ArmorwingVariants {
    private static final List<String> VARIANTS = List.of(
            "albino_armorwing",
            "animated_armor",
            "armorwing",
            "battlenaenae",
            "battlewhip",
            "copperwing",
            "diamondback",
            "dragonproof_dragon",
            "emerald_guardian",
            "goldrush",
            "melanistic_armorwing",
            "nestbarer",
            "netherwing"
    );

    private ArmorwingVariants() {
    }

    /**
     * Returns the List.of instance itself, which cannot be modified.
     */
    public static List<String> values() {
        return VARIANTS;
    }

    public static boolean contains(String variantName) {
        if (variantName == null) {
            return false;
        }

        return VARIANTS.contains(variantName.trim().toLowerCase(Locale.ROOT));
    }
}
