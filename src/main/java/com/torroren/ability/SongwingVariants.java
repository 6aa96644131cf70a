/*
 * Fixed, immutable set of variant names that mark a night fury as a songwing; membership is an
 * exact, case-sensitive string match.
 */
package com.torroren.ability;

import java.util.Set;

public final class SongwingVariants {
    private static final Set<String> VARIANTS = Set.of(
            "albino_songwing",
            "autumnsong",
            "blueflame_songwing",
            "cheesesong",
            "copperwing",
            "dragonfruit",
            "dragonfruitwing",
            "endereye",
            "flourishsong",
            "leucistic_songwing",
            "lullaby",
            "lullabywing",
            "melanistic_songwing",
            "midsummersong",
            "mothra",
            "northsong",
            "prism_songwing",
            "scarletsong",
            "solarflare",
            "songdeath",
            "songwing",
            "vaporwave",
            "vapourwave",
            "voidwing",
            "wastewing",
            "watermelonwing");

    private SongwingVariants() {
    }

    /**
     * Returns true only when the name equals one of the listed entries.
     */
    public static boolean contains(String variantName) {
        return VARIANTS.contains(variantName);
    }
}
