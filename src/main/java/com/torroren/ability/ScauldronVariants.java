/*
 * Holds the fixed set of variant names that ScauldronAbility.isScauldron accepts for a
 * Skrill-based dragon. values exposes the list itself, which List.of makes unmodifiable, and
 * contains normalizes the query before matching it.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;

public final class ScauldronVariants {
    /**
     * Entries must stay lower-case with no surrounding spaces, because contains normalizes only
     * the query, not the list; each lookup scans all 64 names in order.
     */
    private static final List<String> VARIANTS = List.of(
            "albino_scauldron",
            "all_devouring_narwhal",
            "archer",
            "black_morpho",
            "black_neon",
            "blind_cave",
            "boiling_bride",
            "bonecrushers_conquest",
            "breampunk",
            "bumble",
            "calfshark",
            "candy",
            "cardinal",
            "coco",
            "congo_tetra",
            "dypgold",
            "dyphavsregbue",
            "exotic_scauldron",
            "glowlight",
            "golden_anastasia",
            "gresste",
            "grim_sizzle",
            "hasemania_nana",
            "hasmania_nana",
            "hemigrammus_armstrongi",
            "hemigrammus_hyanuary",
            "hemigrammus_lunatus",
            "hemigrammus_rodwayi",
            "hyphessobrycon_amandae",
            "hyphessobrycon_anisitsi",
            "hyphessobrycon_georgettae",
            "kaker",
            "kelp",
            "lemon",
            "lighthouse",
            "mahi",
            "mea",
            "melanistic_scauldron",
            "mildews_misery",
            "natt",
            "nattstrand",
            "neon",
            "orca",
            "penguin_tetra",
            "purple_emperor",
            "rob_scauldron",
            "ruby_tetra",
            "s_caulding",
            "sandstein",
            "scauldron",
            "scauldron_of_suffering",
            "scauldy",
            "scholze",
            "shipwrecker",
            "silvertip",
            "snakehead",
            "sno",
            "soltur",
            "tetra",
            "titan_scauldron",
            "umbriel",
            "vannmelon",
            "viridian_deep",
            "whaleshark"
    );

    private ScauldronVariants() {
    }

    /**
     * Returns the shared list, not a copy; any attempt to modify it throws.
     */
    public static List<String> values() {
        return VARIANTS;
    }

    /**
     * Null gives false; otherwise trimming and Locale.ROOT lower-casing make "  Scauldron " match
     * while "scauldron-x" does not, and Locale.ROOT keeps the result independent of the default
     * locale.
     */
    public static boolean contains(String variantName) {
        if (variantName == null) {
            return false;
        }
        return VARIANTS.contains(variantName.trim().toLowerCase(Locale.ROOT));
    }
}
