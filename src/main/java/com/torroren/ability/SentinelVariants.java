/*
 * Holds the fixed list of variant names that count as sentinels, used by
 * SentinelAbility.isSentinel.
 */
package com.torroren.ability;

import java.util.Set;

public final class SentinelVariants {
    private static final Set<String> VARIANTS = Set.of(
            "albino_sentinel",
            "amethyst",
            "ametrine",
            "aquamarine",
            "azhdaha",
            "bizzaregoyle",
            "clean_sentinel",
            "diamond_sentinel",
            "dreadel",
            "emer",
            "end_stone",
            "garnet",
            "glitzy_guardian",
            "hell_keeper",
            "hellkeeper",
            "lapis",
            "melanistic_sentinel",
            "moonstone",
            "mossy_cobble",
            "pearl",
            "redstone",
            "rose_quartz",
            "sandstone",
            "sentinel",
            "sentinel_iron",
            "skulkinel",
            "stiltonel",
            "the_hollow_knight",
            "totoro"
    );

    private SentinelVariants() {
    }

    /**
     * Exact, case-sensitive match against the fixed set. A null name throws from Set.of's
     * contains, so callers must pass a non-null variant.
     */
    public static boolean contains(String variantName) {
        return VARIANTS.contains(variantName);
    }
}
