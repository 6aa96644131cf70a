/*
 * Lists the variant names that FirewormQueenAbility pairs with a monstrous_nightmare base, and
 * tests a name against them.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;

public final class FirewormQueenVariants {

    private static final List<String> VARIANTS = List.of(
            "acro",
            "b_jolly",
            "barium",
            "blacklight",
            "bloodbath_queen",
            "bonefire_queen",
            "burnbright",
            "candycorn",
            "copper_queen",
            "coralqueen",
            "crowned",
            "fallingleaf",
            "fearsome_flamellion",
            "fireworm_empress",
            "fireworm_queen",
            "g_jolly",
            "garter",
            "hellfire",
            "ice_queen",
            "icicle",
            "indium_queen",
            "iron_queen",
            "istapp",
            "lithium_queen",
            "metallic_queen",
            "orca_queen",
            "p_jolly",
            "poky",
            "potassium",
            "queen_alexandra_birdwing",
            "r_jolly",
            "rob_queen",
            "rubidium",
            "shootingstar",
            "staw_poky",
            "v_jolly",
            "verdigriff_queen",
            "white_poky"
    );

    private FirewormQueenVariants() {
    }

    public static List<String> values() {
        // Returns the List.of list itself, which throws if anyone tries to modify it.
        return VARIANTS;
    }

    public static boolean contains(String variantName) {
        if (variantName == null) {
            return false;
        }
        // Trimming and Locale.ROOT lowercasing let " Ice_Queen" match; null gives false. Poky and
        // fearsome_flamellion also appear in FirewormVariants, so a name alone does not decide the
        // role.
        return VARIANTS.contains(variantName.trim().toLowerCase(Locale.ROOT));
    }
}
