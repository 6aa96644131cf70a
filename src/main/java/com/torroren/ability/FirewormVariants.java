/*
 * Lists the variant names that FirewormHeatAbility pairs with a terrible_terror base, and tests a
 * name against them.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;

public final class FirewormVariants {

    private static final List<String> VARIANTS = List.of(
            "arby",
            "barry",
            "bloodbath",
            "blue_jolly",
            "bonefire",
            "brightburn",
            "campfire",
            "copperworm",
            "coralie",
            "fearsome_flamellion",
            "fireworm",
            "garter_jr",
            "green_jolly",
            "iceworm",
            "indiumworm",
            "ironworm",
            "knighted",
            "lithiumworm",
            "metalicworm",
            "metallicworm",
            "orca_calf",
            "painbow_worm",
            "petalworm",
            "pink_jolly",
            "poky",
            "poky_strawb",
            "potas",
            "red_jolly",
            "rob_fireworm",
            "spice",
            "starshine",
            "sulfire",
            "verdigriffworm",
            "violet_jolly"
    );

    private FirewormVariants() {
    }

    public static List<String> values() {
        // Callers get the List.of list itself, which throws on any attempt to modify it.
        return VARIANTS;
    }

    public static boolean contains(String variantName) {
        if (variantName == null) {
            return false;
        }
        // Trim and Locale.ROOT lowercasing run before the linear scan, so "IronWorm " matches
        // ironworm and null returns false.
        return VARIANTS.contains(variantName.trim().toLowerCase(Locale.ROOT));
    }
}
