/*
 * Fixed set of fifteen variant names that mark a Gronckle as a Thunderbottom. Matching is exact
 * and case-sensitive, and anything outside the set is rejected.
 */
package com.torroren.ability;

import java.util.Set;

public final class ThunderbottomVariants {
    private static final Set<String> VARIANTS = Set.of(
            "albino_bottom",
            "albino_thunderbottom",
            "bottomcheese",
            "cheesethunder",
            "hellbottom",
            "leucistic_bottom",
            "leucistic_thunderbottom",
            "melanistic_bottom",
            "melanistic_thunderbottom",
            "smurfbottom",
            "spardian",
            "spooky_scary_bottom",
            "spooky_scary_thunderbottom",
            "thunderbottom",
            "thundersmurf"
    );

    private ThunderbottomVariants() {
    }

    public static boolean contains(String variantName) {
        // The null guard is needed because a Set.of collection throws on contains(null) instead of
        // returning false.
        return variantName != null && VARIANTS.contains(variantName);
    }
}
