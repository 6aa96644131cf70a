/*
 * Fixed list of variant names that, together with the entity-type check in ChangewingAcidAbility,
 * mark a dragon as a Changewing. contains trims its argument and lowercases it with the root
 * locale before an exact match, and returns false for null.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;

public final class ChangewingVariants {

    /**
     * Entries stay lowercase with underscores, because only the queried name is normalized; the
     * list built by List.of cannot be changed.
     */
    private static final List<String> VARIANTS = List.of(
            "acai",
            "albino_changewing",
            "avocado",
            "bael",
            "bananza",
            "bar_cherry",
            "bignay",
            "bushstalker",
            "cantaloupe",
            "changewing",
            "changewing_forty_seven",
            "chrom",
            "cottoncandy",
            "cupuacu",
            "daui_plum",
            "dawn",
            "discowing",
            "edgewing",
            "frosticide",
            "heatwing",
            "icewing",
            "leucistic_changewing",
            "melanistic_changewing",
            "melting",
            "mooicry",
            "morphaileron",
            "pale_crest",
            "phamton",
            "purple",
            "red_crest",
            "rhino",
            "shrieking_violet",
            "snuffnut",
            "stroomoo",
            "sunrise",
            "twilight",
            "twister",
            "whip_crack"
    );

    private ChangewingVariants() {
    }

    /**
     * Hands out the same unmodifiable list on every call.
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
