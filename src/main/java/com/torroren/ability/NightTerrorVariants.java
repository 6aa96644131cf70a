/*
 * Fixed variant-name sets for Terrible Terror dragons: the full night terror set, plus two subsets
 * that name herd leaders and herd followers. All three lookups are exact, case-sensitive matches.
 */
package com.torroren.ability;

import java.util.Set;

public final class NightTerrorVariants {
    private static final Set<String> VARIANTS = Set.of(
        "adelram",
        "bandit",
        "bluebutt",
        "bronze_terror",
        "crocy",
        "darkvarg",
        "dusk_mite",
        "dusk_terror",
        "earlymorn_terror",
        "eclipse_terror",
        "egg_terror",
        "fire_terror",
        "frigid",
        "gaty",
        "golden_arrow",
        "golden_terror",
        "hailstorm",
        "hallucinerator",
        "heartwarmer",
        "hotshot",
        "jolly_terror",
        "midnight_terror",
        "night_albino",
        "night_cheese",
        "night_leucist",
        "night_melan",
        "night_swarm",
        "night_swarn",
        "night_terror",
        "nightwatch",
        "red_deer",
        "redemption",
        "regal",
        "rudolph",
        "seedling_terror",
        "silver_terror",
        "smidvarg",
        "snoggletog_yaknog",
        "solstice_warrior",
        "stained_legacy",
        "starflight",
        "sunrise_terror",
        "trickster",
        "tuxedo",
        "wasted_love",
        "yaknog"
    );
    /**
     * Both leader names also appear in VARIANTS. A night terror in neither subset neither leads
     * nor follows.
     */
    private static final Set<String> WHITE_LEADERS = Set.of(
        "night_albino",
        "night_leucist"
    );
    /**
     * Every follower name also appears in VARIANTS, and no name is in both subsets, so one dragon
     * cannot be both leader and follower.
     */
    private static final Set<String> BLACK_FOLLOWERS = Set.of(
        "night_terror",
        "eclipse_terror",
        "midnight_terror",
        "night_melan",
        "dusk_mite",
        "night_swarn",
        "darkvarg"
    );

    private NightTerrorVariants() {
    }

    public static boolean contains(String variantName) {
        return VARIANTS.contains(variantName);
    }

    /**
     * Leader and follower checks do not consult VARIANTS; they rely only on their own sets.
     */
    public static boolean isWhiteLeader(String variantName) {
        return WHITE_LEADERS.contains(variantName);
    }

    public static boolean isBlackFollower(String variantName) {
        return BLACK_FOLLOWERS.contains(variantName);
    }
}
