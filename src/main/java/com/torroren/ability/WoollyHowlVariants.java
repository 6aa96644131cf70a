/*
 * A fixed, immutable set of variant names that marks which mounts get the hail attack.
 */
package com.torroren.ability;

import java.util.Set;

public final class WoollyHowlVariants {
    private static final Set<String> VARIANTS = Set.of(
            "albino_howl",
            "baldy_howl",
            "blueberi_crush",
            "blueberry",
            "bunkupine",
            "campfire_campout",
            "caribou",
            "cooler",
            "crumbfinder",
            "decompose",
            "dog_bone",
            "fir",
            "frostfire",
            "frosting",
            "fuzzbucket",
            "grape",
            "grey_wolf",
            "grim_vulture",
            "hearth",
            "impurity",
            "king_vulture",
            "leucistic_howl",
            "melanistic_howl",
            "miss_marcy",
            "mother",
            "mystic_wing",
            "pea_night",
            "piebald_howl",
            "polaris",
            "raekira_and_bloodspark",
            "retriever",
            "rob_woolly_howl",
            "sinful",
            "squirrel_stapler",
            "sunburnt",
            "vaul",
            "whiteout",
            "winter_hike",
            "woodwind",
            "woolly_howl",
            "wulf"
    );

    private WoollyHowlVariants() {
    }

    /**
     * Matching is exact and case-sensitive. A null argument makes an immutable Set.of set throw
     * NullPointerException rather than return false, so callers must pass a non-null name.
     */
    public static boolean contains(String variantName) {
        return VARIANTS.contains(variantName);
    }
}
