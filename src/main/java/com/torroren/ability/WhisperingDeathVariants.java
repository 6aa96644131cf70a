/*
 * Holds a fixed set of dragon variant names and answers membership for
 * WhisperingDeathAbility.isWhisperingDeath, which passes each dragon's variant name here.
 */
package com.torroren.ability;

import java.util.Set;

public final class WhisperingDeathVariants {
    /**
     * Set.of throws at class initialization if any name appears twice, and the returned set cannot
     * be changed. Matching is exact and case-sensitive.
     */
    private static final Set<String> VARIANTS = Set.of(
            "albino_whisper",
            "banded",
            "bluelizard",
            "bombwelter",
            "cherrywatermelon",
            "cold_death",
            "dripping_death",
            "exotic_whispering_death",
            "fluke",
            "goam",
            "gothic",
            "gravedigger",
            "gumby",
            "guzzling_death",
            "jack",
            "rowans_regbues",
            "mawdrill",
            "melanistic_whisper",
            "ominous_death",
            "pink_diamond",
            "pinklizard",
            "pistachioicecream",
            "pretzel",
            "pretzle",
            "pumpkin",
            "pumpkin_pie",
            "purplelizard",
            "red_death",
            "rimuru",
            "sandcarver",
            "sculking_death",
            "setekh",
            "spok",
            "supernova",
            "toothless",
            "toothless_rival",
            "tropical_whispering_death",
            "tuffnut_death",
            "tuffnuttdeath",
            "wasp",
            "whispering_death",
            "whispering_teeth",
            "yelling_death"
    );

    private WhisperingDeathVariants() {
    }

    /**
     * Sets from Set.of throw NullPointerException on contains(null), so a null name throws here
     * instead of returning false.
     */
    public static boolean contains(String variantName) {
        return VARIANTS.contains(variantName);
    }
}
