/*
 * Holds the fixed set of variant names that isWolfFang accepts for speed_stinger entities. Lookup
 * is an exact, case-sensitive string match.
 */
package com.torroren.ability;

import java.util.Set;

public final class WolfFangVariants {
    /**
     * Set.of builds an immutable set and throws at class initialization if any name is repeated,
     * so each new entry must be unique.
     */
    private static final Set<String> VARIANTS = Set.of(
            "agnes_tachyon",
            "albino_wolf_fang",
            "ashen_wolf_fang",
            "bleeding_lead",
            "blossom_wolf_fang",
            "blue_jay",
            "bluepurple_wolf_fang",
            "bluffer",
            "bolteater",
            "brown_wolf_fang",
            "browntan_wolf_fang",
            "chestnut_wolf_fang",
            "cream_wolf_fang",
            "cyan_wolf_fang",
            "daiwa_scarlet",
            "dandeleon",
            "deer",
            "desert_wolf_fang",
            "diver",
            "fluff",
            "gold_wolf_fang",
            "golden_wolflord",
            "greenbrown_wolf_fang",
            "grey_wolf_fang",
            "grinch",
            "haru_urara",
            "helheim_howl",
            "holly",
            "hopper",
            "hound",
            "jewel_howl",
            "kitasan_black",
            "knight",
            "lupus_boreas",
            "marengo",
            "maruzensky",
            "maw",
            "mayano_top_gun",
            "mejiro_mcqueen",
            "melanistic_wolf_fang",
            "misty_wolf_fang",
            "nice_nature",
            "night_walker",
            "pink_wolf_fang",
            "purple_wolf_fang",
            "purplegold_wolf_fang",
            "purplered_wolf_fang",
            "red_wolf_fang",
            "rice_shower",
            "rimebiter",
            "robin",
            "rockfond_rifthound",
            "rosehowl",
            "ruber",
            "rusty",
            "rusty_wolf_fang",
            "sakura_chiyono_o",
            "silence_suzuka",
            "skorch",
            "spark_wolf_fang",
            "special_week",
            "sunfire",
            "symboli_rudolf",
            "thundercraven_rifthound",
            "tundra_wolf_fang",
            "turquoise_wolf_fang",
            "winter_wolf_fang",
            "wolf_fang",
            "yellow_wolf_fang"
    );

    private WolfFangVariants() {
    }

    /**
     * The explicit null check is needed because a Set.of set throws NullPointerException from
     * contains(null) rather than returning false.
     */
    public static boolean contains(String variantName) {
        return variantName != null && VARIANTS.contains(variantName);
    }
}
