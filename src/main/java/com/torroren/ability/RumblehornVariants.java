/*
 * Holds the fixed lowercase variant names that mark a gronckle entity as a rumblehorn, which
 * RumblehornHeadbuttAbility.isRumblehorn uses.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;

public final class RumblehornVariants {
    /**
     * Entries are lowercase with underscores to match the normalisation in contains; an entry with
     * capitals or spaces could never match.
     */
    private static final List<String> VARIANTS = List.of(
            "albino_rumble",
            "arctic_rumblehorn",
            "berry",
            "biggie",
            "bismuth",
            "blood_bath",
            "bumble_rumble",
            "burnin",
            "burnt",
            "caroline",
            "dim",
            "emerald",
            "enderfren",
            "flank_tanker",
            "floater",
            "goliath",
            "grimtorn",
            "horsebean",
            "junebug",
            "ladybird",
            "longhorn",
            "melanistic_rumble",
            "mush",
            "painted",
            "poise_the_vast",
            "potato",
            "purplehorn",
            "rhino",
            "robust_rumblehorn",
            "rumblebow",
            "rumblehorn",
            "seedling_rumblehorn",
            "shulked",
            "skullcrusher",
            "skyscrapper",
            "snowcap",
            "son_of_skullcrusher",
            "soullander",
            "thor",
            "titanhorn",
            "valiant_scarbearer",
            "wasteland"
    );

    private RumblehornVariants() {
    }

    /**
     * Returns the List.of list itself, so callers cannot add or remove names.
     */
    public static List<String> values() {
        return VARIANTS;
    }

    /**
     * Null gives false; otherwise the name is trimmed and lowercased with Locale.ROOT, so " Thor "
     * matches thor.
     */
    public static boolean contains(String variantName) {
        if (variantName == null) {
            return false;
        }

        return VARIANTS.contains(variantName.trim().toLowerCase(Locale.ROOT));
    }
}
