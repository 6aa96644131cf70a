/*
 * Holds the fixed variant names that StormcutterAbility.isStormcutter accepts, matched exactly and
 * case-sensitively.
 */
package com.torroren.ability;

import java.util.Set;

public final class StormcutterVariants {

    /**
     * The set built by Set.of is immutable. It throws during class initialisation if a name is
     * listed twice or is null, so a duplicate added here breaks every lookup.
     */
    private static final Set<String> VARIANTS = Set.of(
            "albino_stormcutter",
            "aurora",
            "bananastorm",
            "baobab",
            "barn_owl",
            "base",
            "beholder",
            "black_barn_owl",
            "bluelagoon",
            "boreal_owl",
            "burrowing_owl",
            "celestis",
            "cloudjumper",
            "clownfish",
            "cookiecutter",
            "deepseaglow",
            "dimflight",
            "dvalin",
            "enchanter",
            "farlander",
            "glacies",
            "gloomleer",
            "goldendusk",
            "hopewing",
            "hurribane",
            "icestorm",
            "ignis_draconis",
            "karkinal",
            "koi",
            "melanistic_stormcutter",
            "mossywell",
            "owlhoot",
            "popsickle",
            "rebel",
            "red_dragon",
            "resistance",
            "rogue",
            "saddleback",
            "savannah_storm",
            "serene_stormcutter",
            "silva",
            "snowy_owl",
            "soundless",
            "starswirl",
            "stormcutter",
            "tempestas",
            "tempestuous_scalestrom",
            "tripfire",
            "umbra",
            "vibrant",
            "voidstepper",
            "warpstorm",
            "woodland_stormcutter",
            "zenith"
    );

    private StormcutterVariants() {
    }

    /**
     * contains on a Set.of set throws NullPointerException for a null argument rather than
     * returning false, so a null variant name fails here.
     */
    public static boolean contains(String variantName) {
        return VARIANTS.contains(variantName);
    }
}
