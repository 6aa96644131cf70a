/*
 * A fixed list of lowercase variant names that count as Hotburples, used by
 * HotburpleHeavyBiteAbility.isHotburple.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;

public final class HotburpleVariants {
    private static final List<String> VARIANTS = List.of(
            "albino_hotburple",
            "beachcomber",
            "bedrock_terror",
            "blistering_belcher",
            "blueburple",
            "bushwacker",
            "dango",
            "emberock",
            "gront_karamelleple",
            "grump",
            "gult_karamelleple",
            "hearty_hotburple",
            "hotburple",
            "melanistic_hotburple",
            "neapolitan",
            "ogre",
            "rodt_karamelleple",
            "tomato",
            "varmtrykke"
    );

    private HotburpleVariants() {
    }

    public static List<String> values() {
        return VARIANTS;
    }

    public static boolean contains(String variantName) {
        if (variantName == null) {
            return false;
        }
        // The name is trimmed and Locale.ROOT-lowercased before the linear lookup over 19 entries,
        // so padded or mixed-case names match. A null name returns false.
        return VARIANTS.contains(variantName.trim().toLowerCase(Locale.ROOT));
    }
}
