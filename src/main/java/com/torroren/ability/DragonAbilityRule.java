package com.torroren.ability;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Turns one configuration string into an immutable rule that names a mob effect with its settings
 * and decides which dragons it applies to. parse splits the string on ';': a bare entry sets the
 * id, "key=value" entries set fields, and "nbt:<path>=<value>" entries add required NBT values.
 * For example, "speedy; dragon=isleofberk:monstrous_nightmare; effect=minecraft:speed;
 * duration=400" yields id "speedy" with one dragon filter. matches tests a DragonSnapshot against
 * every non-empty filter, and the accessors give callers the effect settings.
 */
public final class DragonAbilityRule {
    private final String id;
    private final Set<ResourceLocation> dragonIds;
    private final Set<String> variantNames;
    private final Set<String> variantGroups;
    private final List<NbtCondition> nbtConditions;
    private final ResourceLocation effectId;
    private final AbilityTarget target;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    private DragonAbilityRule(
            String id,
            Set<ResourceLocation> dragonIds,
            Set<String> variantNames,
            Set<String> variantGroups,
            List<NbtCondition> nbtConditions,
            ResourceLocation effectId,
            AbilityTarget target,
            int duration,
            int amplifier,
            boolean ambient,
            boolean visible,
            boolean showIcon) {
        // The filter collections are copied into immutable sets and lists, so a rule cannot change
        // after parsing.
        this.id = id;
        this.dragonIds = Set.copyOf(dragonIds);
        this.variantNames = Set.copyOf(variantNames);
        this.variantGroups = Set.copyOf(variantGroups);
        this.nbtConditions = List.copyOf(nbtConditions);
        this.effectId = effectId;
        this.target = target;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public static Optional<DragonAbilityRule> parse(String rawRule) {
        // Null or blank input yields no rule rather than an error; every other problem throws
        // IllegalArgumentException.
        if (rawRule == null || rawRule.isBlank()) {
            return Optional.empty();
        }

        // Defaults used when a key is absent: rider target, 260 ticks, amplifier 0, ambient on,
        // particles and icon off.
        String id = "dragon_ability";
        Set<ResourceLocation> dragonIds = new HashSet<>();
        Set<String> variantNames = new HashSet<>();
        Set<String> variantGroups = new HashSet<>();
        List<NbtCondition> nbtConditions = new ArrayList<>();
        ResourceLocation effectId = null;
        AbilityTarget target = AbilityTarget.RIDER;
        int duration = 260;
        int amplifier = 0;
        boolean ambient = true;
        boolean visible = false;
        boolean showIcon = false;

        for (String part : rawRule.split(";")) {
            String entry = part.trim();
            if (entry.isEmpty()) {
                continue;
            }

            // Only the first '=' splits the entry, so "nbt:Owner=a=b" compares path "Owner" with
            // "a=b". An entry without '=' replaces the id, and the last such entry wins.
            int separator = entry.indexOf('=');
            if (separator < 0) {
                id = entry;
                continue;
            }

            String key = entry.substring(0, separator).trim();
            String value = entry.substring(separator + 1).trim();
            // Keys match case-insensitively, but the NBT path keeps the case it was written in.
            String normalizedKey = key.toLowerCase(Locale.ROOT);

            if (normalizedKey.startsWith("nbt:")) {
                nbtConditions.add(new NbtCondition(key.substring(4).trim(), value));
                continue;
            }

            // Later entries overwrite single-valued keys, while list keys and NBT conditions
            // accumulate across repeated entries.
            switch (normalizedKey) {
                case "id" -> id = value;
                case "dragon", "entity_type", "entity" -> dragonIds.addAll(parseResourceList(value));
                case "variant_name", "variantname", "variant" -> variantNames.addAll(parseStringList(value));
                case "variant_group", "variantgroup", "group" -> variantGroups.addAll(parseStringList(value));
                case "effect", "mob_effect" -> effectId = parseResource(value, "effect");
                case "target" -> target = AbilityTarget.parse(value);
                case "duration" -> duration = parseInt(value, "duration", 1, 72000);
                case "amplifier" -> amplifier = parseInt(value, "amplifier", 0, 255);
                // Boolean.parseBoolean treats anything other than "true", in any case, as false,
                // so a misspelt value turns the flag off without an error.
                case "ambient" -> ambient = Boolean.parseBoolean(value);
                case "visible", "particles" -> visible = Boolean.parseBoolean(value);
                case "show_icon", "icon" -> showIcon = Boolean.parseBoolean(value);
                // Any unrecognised key rejects the whole rule.
                default -> throw new IllegalArgumentException("Unknown key '" + key + "'");
            }
        }

        // effect is the only mandatory key, and without it the rule is rejected even if every
        // other entry parsed.
        if (effectId == null) {
            throw new IllegalArgumentException("Missing required key 'effect'");
        }

        return Optional.of(new DragonAbilityRule(
                id,
                dragonIds,
                variantNames,
                variantGroups,
                nbtConditions,
                effectId,
                target,
                duration,
                amplifier,
                ambient,
                visible,
                showIcon));
    }

    public boolean matches(DragonSnapshot dragon) {
        // An empty filter matches anything. A non-empty filter requires the snapshot's value to be
        // in it, and every NBT condition must also hold.
        if (!dragonIds.isEmpty() && !dragonIds.contains(dragon.entityTypeId())) {
            return false;
        }
        // parseStringList lowercases variant entries, so a snapshot variant name containing
        // capitals can never match.
        if (!variantNames.isEmpty() && !variantNames.contains(dragon.variantName())) {
            return false;
        }
        if (!variantGroups.isEmpty() && !variantGroups.contains(dragon.variantGroup())) {
            return false;
        }
        for (NbtCondition condition : nbtConditions) {
            if (!dragon.matchesNbt(condition.path(), condition.expectedValue())) {
                return false;
            }
        }
        // A rule with no filters at all still applies only to snapshots that pass
        // likelyIsleOfBerkDragon, not to every entity.
        if (dragonIds.isEmpty() && variantNames.isEmpty() && variantGroups.isEmpty() && nbtConditions.isEmpty()) {
            return dragon.likelyIsleOfBerkDragon();
        }
        return true;
    }

    public String id() {
        return id;
    }

    public ResourceLocation effectId() {
        return effectId;
    }

    public AbilityTarget target() {
        return target;
    }

    public int duration() {
        return duration;
    }

    public int amplifier() {
        return amplifier;
    }

    public boolean ambient() {
        return ambient;
    }

    public boolean visible() {
        return visible;
    }

    public boolean showIcon() {
        return showIcon;
    }

    private static Set<ResourceLocation> parseResourceList(String value) {
        Set<ResourceLocation> resources = new HashSet<>();
        // A value of "*" or a blank value means no filter: it gives an empty set, which matches
        // every dragon id.
        if (value == null || value.isBlank() || "*".equals(value.trim())) {
            return resources;
        }
        for (String entry : value.split(",")) {
            String trimmed = entry.trim();
            if (!trimmed.isEmpty()) {
                resources.add(parseResource(trimmed, "resource list entry"));
            }
        }
        return resources;
    }

    private static Set<String> parseStringList(String value) {
        if (value == null || value.isBlank() || "*".equals(value.trim())) {
            return Set.of();
        }
        Set<String> values = new HashSet<>();
        // Entries are trimmed, blank entries dropped and the rest lowercased, so "Alpha, ,BETA"
        // becomes {alpha, beta}.
        Arrays.stream(value.split(","))
                .map(String::trim)
                .filter(entry -> !entry.isEmpty())
                .map(entry -> entry.toLowerCase(Locale.ROOT))
                .forEach(values::add);
        return values;
    }

    private static ResourceLocation parseResource(String value, String key) {
        ResourceLocation resourceLocation = ResourceLocation.m_135820_(value.trim());
        // A null result from m_135820_ becomes an exception that names the key label passed in.
        if (resourceLocation == null) {
            throw new IllegalArgumentException("Invalid " + key + " resource location '" + value + "'");
        }
        return resourceLocation;
    }

    private static int parseInt(String value, String key, int min, int max) {
        try {
            int parsed = Integer.parseInt(value);
            // Bounds are inclusive: duration=0 fails with "'duration' must be between 1 and
            // 72000", while duration=abc fails as an invalid integer. The range exception is not a
            // NumberFormatException, so the catch below leaves its message intact.
            if (parsed < min || parsed > max) {
                throw new IllegalArgumentException("'" + key + "' must be between " + min + " and " + max);
            }
            return parsed;
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("Invalid integer for '" + key + "': '" + value + "'");
        }
    }

    /**
     * One "nbt:" entry: the trimmed path after the prefix and the expected value as written.
     */
    private record NbtCondition(String path, String expectedValue) {
    }
}
