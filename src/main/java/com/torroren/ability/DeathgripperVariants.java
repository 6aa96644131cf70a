/*
 * A fixed list of lowercase variant names that counts as Deathgripper. Lookups trim whitespace and
 * lowercase with Locale.ROOT before matching, so " Gilded " matches "gilded".
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;

public final class DeathgripperVariants {
    private static final List<String> VARIANTS = List.of(
        "aloidurix",
        "banan",
        "barkgripper",
        "blood",
        "deathgripper",
        "deathknight",
        "deserter",
        "dg_albino",
        "dg_leucistic",
        "dg_melanistic",
        "ender",
        "executie",
        "eyeball",
        "fenrirs_eviscereaper",
        "flamin_hot",
        "gilded",
        "grim_hornettle",
        "heatlamp",
        "inexorable_end",
        "leu",
        "maelstrom",
        "miasmic_deathgripper",
        "midnatt",
        "monarch",
        "sappheral",
        "scorch",
        "shepherds_delight",
        "snowy",
        "sunset",
        "yala"
    );

    private DeathgripperVariants() {
    }

    /**
     * Returns the List.of list itself, which cannot be modified.
     */
    public static List<String> values() {
        return VARIANTS;
    }

    /**
     * A null variant is rejected before trimming.
     */
    public static boolean contains(String variant) {
        if (variant == null) {
            return false;
        }
        return VARIANTS.contains(variant.trim().toLowerCase(Locale.ROOT));
    }
}
