/*
 * Holds a fixed list of lowercase variant names and matches candidate names against it after
 * trimming and lowercasing.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;

public final class RazorwhipVariants {
    /**
     * Entries must stay lowercase and untrimmed-free, because contains normalizes only its input.
     */
    private static final List<String> VARIANTS = List.of(
            "albino_razorwhip",
            "copperwhip",
            "crimson_slash",
            "crisp_grasper",
            "diamondwhip",
            "exotic_razorwhip",
            "goldenwhip",
            "hailfate",
            "ironclad",
            "jade_blade",
            "lavawhip",
            "melanistic_razorwhip",
            "netherwhip",
            "plated_razorwhip",
            "razorwhip",
            "sawtooth",
            "seethsizzle",
            "slashdasher",
            "thorstopian",
            "titanwhip",
            "windshear",
            "wingnutt");

    private RazorwhipVariants() {
    }

    public static List<String> values() {
        return VARIANTS;
    }

    /**
     * Locale.ROOT avoids locale-specific case rules, so " Razorwhip " matches "razorwhip"; null
     * returns false.
     */
    public static boolean contains(String variantName) {
        if (variantName == null) {
            return false;
        }
        return VARIANTS.contains(variantName.trim().toLowerCase(Locale.ROOT));
    }
}
