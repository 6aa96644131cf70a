package com.torroren.ability;

import com.torroren.TorroRen;
import com.torroren.config.DragonAbilityConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

/**
 * Supplies the rules that apply to a given dragon. The raw strings from DragonAbilityConfig are
 * parsed only when they differ from the last parsed list; otherwise the cached result is reused.
 * matchingRules snapshots the dragon once and returns every matching rule in configuration order.
 */
public final class DragonAbilityRules {
    private static List<String> lastRawRules = List.of();
    private static List<DragonAbilityRule> cachedRules = List.of();

    private DragonAbilityRules() {
    }

    public static List<DragonAbilityRule> matchingRules(Entity dragon) {
        List<DragonAbilityRule> rules = rules();
        if (rules.isEmpty()) {
            return List.of();
        }

        DragonSnapshot snapshot = DragonSnapshot.from(dragon);
        List<DragonAbilityRule> matches = new ArrayList<>();
        for (DragonAbilityRule rule : rules) {
            if (rule.matches(snapshot)) {
                matches.add(rule);
            }
        }
        return matches;
    }

    private static List<DragonAbilityRule> rules() {
        List<String> rawRules = DragonAbilityConfig.rawRules();
        // Element-wise equality decides reuse. On the first call lastRawRules is empty, so an
        // empty configuration returns the empty cache without parsing or logging.
        if (rawRules.equals(lastRawRules)) {
            return cachedRules;
        }

        List<DragonAbilityRule> parsedRules = new ArrayList<>();
        for (String rawRule : rawRules) {
            try {
                // Blank entries are dropped without a warning, while entries that throw are logged
                // and skipped, so one bad rule does not discard the others.
                DragonAbilityRule.parse(rawRule).ifPresent(parsedRules::add);
            } catch (IllegalArgumentException exception) {
                TorroRen.LOGGER.warn("Ignoring invalid dragon ability rule '{}': {}", rawRule, exception.getMessage());
            }
        }

        // Both lists are stored as copies, so later comparisons run against the strings as they
        // were when parsed.
        lastRawRules = List.copyOf(rawRules);
        cachedRules = List.copyOf(parsedRules);
        TorroRen.LOGGER.info("Loaded {} dragon ability rule(s)", cachedRules.size());
        return cachedRules;
    }
}
