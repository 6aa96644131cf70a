/*
 * Holds a fixed set of variant names and decides whether a dragon belongs to this family, either
 * through its own variant name or, failing that, its group name from DragonVariantNames.
 */
package com.torroren.ability;

import java.util.Set;

import net.minecraft.world.entity.Entity;

public final class SlitherwingVariants {
    /**
     * Set.of builds an unmodifiable set and rejects duplicate entries when built, so each name may
     * appear only once.
     */
    private static final Set<String> VARIANTS = Set.of(
            "slitherwing",
            "banana_icecream",
            "dippedcake",
            "enchant",
            "harmhug",
            "junglefloor",
            "mosaic",
            "orangecreamcicle",
            "pastella",
            "pastellake",
            "redclay",
            "roses",
            "slitherbase",
            "slitherflag",
            "sourslurp",
            "spellcaster",
            "taipan",
            "toksin",
            "vannpunkt",
            "ashsnow",
            "ashspot",
            "starcake",
            "stargaze",
            "tenebrae",
            "titanslither",
            "albino_slither",
            "erythristic_slither",
            "leucistic_slither",
            "melanistic_slither",
            "marie",
            "mqze_and_mazikist"
    );

    private SlitherwingVariants() {
    }

    public static boolean contains(String variantName) {
        return variantName != null && VARIANTS.contains(variantName);
    }

    /**
     * The variant name is checked first; if it misses, the group must equal slitherwing or
     * slitherwing_rider exactly.
     */
    public static boolean matches(Entity dragon) {
        if (contains(DragonVariantNames.get(dragon))) {
            return true;
        }
        String group = DragonVariantNames.group(dragon);
        return "slitherwing".equals(group) || "slitherwing_rider".equals(group);
    }

    /**
     * Returns the same unmodifiable set, so callers can read it but not change it.
     */
    public static Set<String> values() {
        return VARIANTS;
    }
}
