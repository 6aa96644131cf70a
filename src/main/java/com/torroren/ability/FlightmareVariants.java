/*
 * Holds a fixed list of variant names for this dragon kind and matches a name against it after
 * trimming and lower-casing with the root locale.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;

public final class FlightmareVariants {
    private static final List<String> VARIANTS = List.of(
            "albino_aura",
            "brimstone",
            "ecto",
            "flaredawn",
            "flightmare",
            "jewel",
            "lux_divina",
            "melanistic_flightmare",
            "radiance",
            "shockwave",
            "summershine",
            "trancemare"
    );

    private FlightmareVariants() {
    }

    public static List<String> values() {
        return VARIANTS;
    }

    /**
     * Null returns false; " Jewel " matches jewel.
     */
    public static boolean contains(String value) {
        if (value == null) {
            return false;
        }
        return VARIANTS.contains(value.trim().toLowerCase(Locale.ROOT));
    }
}
