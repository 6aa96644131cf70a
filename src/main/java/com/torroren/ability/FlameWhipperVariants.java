/*
 * Holds a fixed list of Flame Whipper variant names and checks whether a given name is one of
 * them.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;

public final class FlameWhipperVariants {

    /**
     * Every entry is lowercase with underscores, which is the form contains reduces input to; an
     * entry written with capitals could never match.
     */
    private static final List<String> VARIANTS = List.of(
            "albino_whipper",
            "basalt_whipper",
            "berrystripe",
            "blue_raspberry_lemonade",
            "broken_light",
            "bubble_whipper",
            "buddy",
            "bursdagskake",
            "cheese_whipper",
            "cherry_lemonade",
            "cherry_whipper",
            "clown",
            "coco_milkshake",
            "comp_prob",
            "ender_whipper",
            "failed_whipper",
            "fiddlesticks",
            "flame_whipper",
            "jungle_tiger",
            "jungle_whipper",
            "lemonade",
            "leucistic_whipper",
            "lil_grimmy",
            "limeade",
            "lumini_whipper",
            "melanistic_whipper",
            "pink_lemonade",
            "pinky_whipper",
            "poisondrip",
            "restraint_whipper",
            "roll_de_cinnamon",
            "sculk_whipper",
            "slimy",
            "spruce_whipper",
            "strawb_milkshake",
            "strawberry_lemonade",
            "tailflame",
            "tropical_punch_lemonade",
            "vanilla_milkshake"
    );

    private FlameWhipperVariants() {
    }

    public static List<String> values() {
        // Returns the shared List.of list, which cannot be modified through this reference.
        return VARIANTS;
    }

    public static boolean contains(String variantName) {
        if (variantName == null) {
            return false;
        }
        // Surrounding whitespace is dropped and case folded with Locale.ROOT, so " Lemonade"
        // matches lemonade; null returns false instead of throwing.
        return VARIANTS.contains(variantName.trim().toLowerCase(Locale.ROOT));
    }
}
