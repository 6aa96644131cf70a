/*
 * A fixed list of lowercase variant names that count as Hobblegrunts, used by
 * HobblegruntInvisibilityAbility.isHobblegrunt.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Locale;

public final class HobblegruntVariants {
    /**
     * All 33 entries are already trimmed and lowercase, which contains depends on. List.of is
     * unmodifiable, so values() can return the list itself.
     */
    private static final List<String> VARIANTS = List.of(
            "albinogrunt",
            "altblind",
            "blind",
            "blind2",
            "borealis",
            "cheesegrunt",
            "chromo",
            "cookie_monster",
            "crimson_gruntgutter",
            "crookedbellow",
            "dawn",
            "demongrunt",
            "doomsday_blue",
            "eclipse",
            "galaxygrunt",
            "grunty_zippleback",
            "hobblegrunt",
            "lemongrunt",
            "leucistgrunt",
            "light_grunter",
            "luminigrunt",
            "melangrunt",
            "monstrous_grunter",
            "night_grunter",
            "primalgrunt",
            "seagrunt",
            "sizzlederm",
            "slavicgrunt",
            "snowgrunt",
            "staggrynte",
            "stardust",
            "stego_n_muddy",
            "sunrise"
    );

    private HobblegruntVariants() {
    }

    public static List<String> values() {
        return VARIANTS;
    }

    public static boolean contains(String variantName) {
        if (variantName == null) {
            return false;
        }
        // Trimming and Locale.ROOT lowercasing let a name like " HobbleGrunt " match, whatever the
        // default locale. A null name returns false.
        return VARIANTS.contains(variantName.trim().toLowerCase(Locale.ROOT));
    }
}
