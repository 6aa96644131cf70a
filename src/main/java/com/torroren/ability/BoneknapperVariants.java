/*
 * Holds the fixed set of variant names that make a dragon count for the roar ability, and answers
 * membership questions on it. contains trims and lowercases its argument with the root locale
 * before an exact lookup in an immutable list. So " Fossil " matches, while a null name gives
 * false.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;

public final class BoneknapperVariants {

    /**
     * Entries must be lowercase and trimmed, because only the queried name is normalized.
     * Underscores are kept as is, so spellings that differ by one, such as blood_shed and
     * bloodshed, each need their own entry.
     */
    private static final List<String> VARIANTS = List.of(
            "albino_boneknapper",
            "alolan_marowak",
            "antiquarian",
            "billy",
            "blood_shed",
            "bloodshed",
            "bogblight",
            "boneknapper",
            "boneknapper_titanwing",
            "bones",
            "boneshredder",
            "bruteknapper",
            "budgeon",
            "caramelcoco",
            "cavedweller",
            "coral_treasure",
            "cryptbone",
            "cryptic_collector",
            "dune",
            "fossil",
            "garbone",
            "ghaslit",
            "goat",
            "goldhorn",
            "grave",
            "jeremy",
            "jollyknapper",
            "jotunnspine",
            "knapper",
            "lavabone",
            "lemon_icecream",
            "leucistic_boneknapper",
            "lich",
            "madder",
            "marowak",
            "melanistic_boneknapper",
            "molten_bone",
            "nemesis",
            "noliture",
            "ochre",
            "odontolite",
            "primalknapper",
            "purlossein",
            "rainbone",
            "red_queen",
            "reon",
            "robones",
            "sandybones",
            "sculk_bone",
            "skull",
            "skullcrown",
            "skulliton",
            "soulflame",
            "soulsealer",
            "squirrelknap",
            "sugarknapper",
            "tooth",
            "tropical_tyrant",
            "wither",
            "witherbone"
    );

    private BoneknapperVariants() {
    }

    /**
     * Returns the same unmodifiable list each time; attempts to change it throw.
     */
    public static List<String> values() {
        return VARIANTS;
    }

    public static boolean contains(String variantName) {
        if (variantName == null) {
            return false;
        }
        // A linear scan over 60 names; the exact string after trimming and lowercasing must
        // appear.
        return VARIANTS.contains(variantName.trim().toLowerCase(Locale.ROOT));
    }
}
