/*
 * Holds the fixed set of variant names accepted by SandwraithAbility.isSandwraith and tests a
 * given name against that set.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;

public final class SandwraithVariants {
    /**
     * Entries must be lowercase with no surrounding spaces, because contains normalizes its input
     * that way before lookup.
     */
    private static final List<String> VARIANTS = List.of(
            "acacia",
            "alberto",
            "albino_witchwraith",
            "albinosw",
            "amber",
            "amber_witchwraith",
            "arrowback",
            "base",
            "birch",
            "bounty",
            "brownie",
            "butterflywing",
            "candysunset",
            "chroma",
            "coral",
            "cosmic",
            "cosmic_brownie",
            "cynder",
            "cynder_witchwraith",
            "dark_oak",
            "desert",
            "desert_hare",
            "desertbrunch",
            "deserthare",
            "druidos",
            "dune",
            "dune_witchwraith",
            "forestfox",
            "haili",
            "jungle",
            "jungle_cat",
            "lemondrop",
            "luca",
            "melanistic_sw",
            "melanistic_witchwraith",
            "mesa",
            "mesa_witchwraith",
            "morning_chai",
            "mossy",
            "mud_witchwraith",
            "mudwraith",
            "nightcoon",
            "oak",
            "pie",
            "red_sandstone",
            "redshot",
            "reef",
            "rhodeia",
            "sandstone",
            "sandwraith",
            "seafoam",
            "seafoam_witchwraith",
            "snad",
            "spruce",
            "tsunami",
            "tundrafrost",
            "witchwraith");

    private SandwraithVariants() {
    }

    /**
     * Returns the list built by List.of, which rejects modification.
     */
    public static List<String> values() {
        return VARIANTS;
    }

    /**
     * Trims and lowercases with Locale.ROOT, so " Desert " matches "desert" whatever the default
     * locale is; null gives false.
     */
    public static boolean contains(String variantName) {
        if (variantName == null) {
            return false;
        }
        return VARIANTS.contains(variantName.trim().toLowerCase(Locale.ROOT));
    }
}
