/*
 * Builds a Forge config spec in one static initializer: every setting is defined in turn inside a
 * single dragon_abilities section, the section is closed, and SPEC is built from the shared
 * builder. Each public field is a live handle whose current value is read through get(). The
 * integer settings are bounded by defineInRange, and the rule list only accepts String elements.
 * Because the fields and SPEC are all assigned in the same static block, first use of any of them
 * runs the whole block. rawRules turns the rule list into plain strings.
 */
package com.torroren.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class DragonAbilityConfig {
    /**
     * BUILDER is used only inside the static block, and the order push, defines, pop, build must
     * be kept: each define goes into the section that is currently pushed, and build only covers
     * what was defined before it.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.IntValue TICK_INTERVAL;
    public static final ForgeConfigSpec.BooleanValue ALWAYS_ALLOW_DEATH_BY_VENOM;
    public static final ForgeConfigSpec.BooleanValue ENABLE_WILD_DRAGON_BEHAVIOR;
    public static final ForgeConfigSpec.IntValue WILD_BEHAVIOR_START_DELAY_TICKS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_WILD_BEHAVIOR_MOVEMENT;
    public static final ForgeConfigSpec.BooleanValue ENABLE_WILD_BEHAVIOR_ECOLOGY;
    public static final ForgeConfigSpec.BooleanValue ENABLE_WILD_BEHAVIOR_FORAGING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_WILD_BEHAVIOR_AMBIENT;
    public static final ForgeConfigSpec.IntValue WILD_BEHAVIOR_TICK_INTERVAL;
    public static final ForgeConfigSpec.IntValue WILD_BEHAVIOR_SCAN_BUDGET;
    public static final ForgeConfigSpec.IntValue WILD_BEHAVIOR_NAVIGATION_BUDGET;
    public static final ForgeConfigSpec.IntValue WILD_BEHAVIOR_BLOCK_SEARCH_BUDGET;
    public static final ForgeConfigSpec.IntValue WILD_BEHAVIOR_ACTIVE_RADIUS;
    public static final ForgeConfigSpec.BooleanValue DEBUG_WILD_DRAGON_BEHAVIOR;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> RULES;
    public static final ForgeConfigSpec SPEC;

    static {
        // Every setting up to the pop is nested under dragon_abilities in the config file.
        BUILDER.push("dragon_abilities");
        // The range is 1 to 200 ticks, and the minimum of 1 means the interval can never be zero;
        // the default of 20 is once per second.
        TICK_INTERVAL = BUILDER
                .comment("How often mounted dragon abilities are refreshed, in ticks. 20 ticks = 1 second.")
                .defineInRange("tick_interval", 20, 1, 200);
        ALWAYS_ALLOW_DEATH_BY_VENOM = BUILDER
                .comment("When true, fully progressed Slitherwing venom kills players immediately.",
                        "When false, multiplayer players are frozen and highlighted so another player can cure them with an antidote.",
                        "Single-player worlds and non-player entities still die at full venom progression.")
                .define("always_allow_death_by_venom", false);
        // Of the four sub-switches that follow, only movement defaults to true, so a fresh config
        // turns on movement but not ecology, foraging or ambient.
        ENABLE_WILD_DRAGON_BEHAVIOR = BUILDER
                .comment("Enables experimental wild dragon ecology: natural breeding, herds, foraging, ambient resting, and roaming.",
                        "The systems are staggered and budgeted so this can stay on for normal play.",
                        "Turn this off if a very large world or modpack starts lagging while testing.")
                .define("enable_wild_dragon_behavior", true);
        // A value of 0 disables the wait; the cap of 6000 ticks is five minutes at 20 ticks per
        // second.
        WILD_BEHAVIOR_START_DELAY_TICKS = BUILDER
                .comment("How long wild dragon behavior waits after a world loads before running, in ticks.",
                        "This avoids the player-join/world-load spike where many entities wake up at once. 600 ticks = 30 seconds.")
                .defineInRange("wild_behavior_start_delay_ticks", 600, 0, 6000);
        ENABLE_WILD_BEHAVIOR_MOVEMENT = BUILDER
                .comment("Enables light wild-dragon movement, herd spacing, water escape, and group reaction behavior.",
                        "Keep this on first when testing the living-world behavior.")
                .define("enable_wild_behavior_movement", true);
        ENABLE_WILD_BEHAVIOR_ECOLOGY = BUILDER
                .comment("Enables heavier ecology behavior such as natural nests, eggs, baby protection, and parent/herd care.",
                        "This is off by default while the behavior systems are being profiled; turn it on after movement is stable.")
                .define("enable_wild_behavior_ecology", false);
        ENABLE_WILD_BEHAVIOR_FORAGING = BUILDER
                .comment("Enables wild dragons hunting/fishing for preferred food.",
                        "This can create extra entity scans, so it is separated from basic movement.")
                .define("enable_wild_behavior_foraging", false);
        ENABLE_WILD_BEHAVIOR_AMBIENT = BUILDER
                .comment("Enables ambient sitting, sleeping, and resting behavior.",
                        "This is separate because rest states can make groups look stuck if tuned too aggressively.")
                .define("enable_wild_behavior_ambient", false);
        // The range 5 to 40 runs from four runs per second down to one every two seconds; the
        // default of 20 is once per second.
        WILD_BEHAVIOR_TICK_INTERVAL = BUILDER
                .comment("How often each wild dragon can run the expensive living-world behavior, in ticks.",
                        "Higher values are lighter on performance. 10 ticks = twice per second.")
                .defineInRange("wild_behavior_tick_interval", 20, 5, 40);
        // The budget is counted per server tick, so the default of 4 allows at most 80 scans per
        // second across all wild dragons at 20 ticks per second.
        WILD_BEHAVIOR_SCAN_BUDGET = BUILDER
                .comment("Maximum expensive wild-dragon entity scans each server tick, shared by all wild behavior systems.",
                        "Lower values reduce lag spikes in crowded areas while still allowing behavior to happen over time.")
                .defineInRange("wild_behavior_scan_budget", 4, 1, 30);
        // The minimum is 2 and the default is 8, which allows up to 160 path refreshes per second
        // at 20 ticks per second.
        WILD_BEHAVIOR_NAVIGATION_BUDGET = BUILDER
                .comment("Maximum wild-dragon pathfinding refreshes each server tick.",
                        "Pathfinding is one of the most expensive parts of mob pathing, so crowded herds queue extra refreshes for later ticks.")
                .defineInRange("wild_behavior_navigation_budget", 8, 2, 50);
        // Its default of 2 is the smallest of the three budgets, which makes block searches the
        // most tightly rationed kind of work.
        WILD_BEHAVIOR_BLOCK_SEARCH_BUDGET = BUILDER
                .comment("Maximum expensive wild-dragon block searches each server tick, such as water, shore, and nest searches.",
                        "Dragons fall back to light nudges when this budget is full.")
                .defineInRange("wild_behavior_block_search_budget", 2, 1, 20);
        // The radius is measured in blocks; the default of 112 equals seven 16-block chunks.
        WILD_BEHAVIOR_ACTIVE_RADIUS = BUILDER
                .comment("Wild dragon behavior only runs for dragons within this many blocks of a non-spectator player.",
                        "This keeps far-away loaded chunks from spending server time on ambience the player cannot see.")
                .defineInRange("wild_behavior_active_radius", 112, 32, 256);
        DEBUG_WILD_DRAGON_BEHAVIOR = BUILDER
                .comment("When true, logs a short wild-dragon behavior budget summary every few seconds.")
                .define("debug_wild_dragon_behavior", false);
        // The element check only tests that an entry is a String, so rule text with bad key/value
        // syntax still passes config validation; the default is an empty list.
        RULES = BUILDER
                .comment("Ability rules are semicolon-separated key/value strings.",
                        "Supported keys: id, dragon, variant, group, effect, target, duration, amplifier, ambient, visible, show_icon.",
                        "Use dragon for the base entity id, such as isleofberk:night_fury.",
                        "Use variant for Variant Loader's VariantName NBT and group for VariantGroup NBT.",
                        "Use nbt:<KeyName>=value for extra boolean/string NBT checks.",
                        "Targets: rider, dragon, both.",
                        "Example: id=toothless_night_vision;dragon=isleofberk:night_fury;variant=toothless;effect=minecraft:night_vision;target=rider;duration=260",
                        "Rules are empty by default so this add-on cannot affect Variant Loader textures until you opt into a rule.")
                .defineList("rules", List.of(), entry -> entry instanceof String);
        BUILDER.pop();
        SPEC = BUILDER.build();
    }

    /**
     * The private constructor blocks instances, since the class only has static members.
     */
    private DragonAbilityConfig() {
    }

    /**
     * String.valueOf turns the wildcard-typed list into List<String>, and Stream.toList returns an
     * unmodifiable list, so callers cannot add rules through it; an empty config gives an empty
     * list.
     */
    public static List<String> rawRules() {
        return RULES.get().stream().map(String::valueOf).toList();
    }
}
