/*
 * Decides on the server whether a wild dragon may act and rations its costly steps within one
 * tick. shouldRunWildBehavior checks the conditions that let a dragon act at all; callers that
 * pass it then call claimEntityScan, claimNavigation or claimBlockSearch before each expensive
 * step. The counters are static, so every level and dragon draws from one shared budget. The first
 * claim at a new time value resets them, and may also log a summary of accepted and denied claims.
 */
package com.torroren.ability;

import com.torroren.TorroRen;
import com.torroren.config.DragonAbilityConfig;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import java.util.Map;
import java.util.WeakHashMap;

public final class DragonWildBehaviorBudget {

    private static final int DEBUG_LOG_INTERVAL_TICKS = 200;

    /**
     * Time value the per-tick counters belong to; starting at MIN_VALUE makes the very first claim
     * reset them.
     */
    private static long budgetTick = Long.MIN_VALUE;
    /**
     * Holds MIN_VALUE until the first reset; after that it holds the start of the current debug
     * window.
     */
    private static long lastDebugLogTick = Long.MIN_VALUE;
    /** Game time at which each loaded level was first checked for the startup delay. */
    private static final Map<Level, Long> startupTicks = new WeakHashMap<>();
    private static int entityScansThisTick;
    private static int navigationRefreshesThisTick;
    private static int blockSearchesThisTick;
    /**
     * Window totals spanning many ticks, zeroed only by clearDebugWindow.
     */
    private static int acceptedEntityScans;
    private static int deniedEntityScans;
    private static int acceptedNavigationRefreshes;
    private static int deniedNavigationRefreshes;
    private static int acceptedBlockSearches;
    private static int deniedBlockSearches;

    private DragonWildBehaviorBudget() {
    }

    public static boolean shouldRunWildBehavior(LivingEntity entity) {
        // isPastStartupDelay records a level's start time on its first call even when the entity
        // later fails the dragon check; the loop over players runs last.
        return DragonAbilityConfig.ENABLE_WILD_DRAGON_BEHAVIOR.get()
                && isPastStartupDelay(entity)
                && DragonEcologyBehavior.isDragon(entity)
                && shouldTickWildBehavior(entity)
                && isNearActivePlayer(entity);
    }

    public static boolean isPastStartupDelay(Entity entity) {
        // While f_46443_ is set no start time is recorded and the answer is always false.
        if (entity == null || entity.f_19853_ == null || entity.f_19853_.f_46443_) {
            return false;
        }
        long now = entity.f_19853_.m_46467_();
        // The start is kept per level, not per entity: first checked at time 4000 with a delay of
        // 100, every entity in that level passes from 4100.
        long start = startupTicks.computeIfAbsent(entity.f_19853_, level -> now);
        return now - start >= DragonAbilityConfig.WILD_BEHAVIOR_START_DELAY_TICKS.get();
    }

    // Picks one of the given lanes, rotating each tick interval and offset per entity by its UUID.
    public static int behaviorLane(LivingEntity entity, int lanes) {
        // Both values are clamped to at least 1 so floorMod never divides by zero. Example:
        // interval 20 and time 1000 give slice 50; a UUID hash of -52 with 3 lanes gives
        // floorMod(-2, 3) = 1, where % would give -2.
        int safeLanes = Math.max(1, lanes);
        int interval = Math.max(1, DragonAbilityConfig.WILD_BEHAVIOR_TICK_INTERVAL.get());
        long slice = entity.f_19853_.m_46467_() / interval;
        return Math.floorMod((int) slice + entity.m_142081_().hashCode(), safeLanes);
    }

    public static boolean claimEntityScan(Level level) {
        resetIfNeeded(level);
        // A budget of 0 or less denies every claim; a denial is only counted, and the caller
        // chooses what to do instead.
        if (entityScansThisTick >= DragonAbilityConfig.WILD_BEHAVIOR_SCAN_BUDGET.get()) {
            deniedEntityScans++;
            return false;
        }
        entityScansThisTick++;
        acceptedEntityScans++;
        return true;
    }

    public static boolean claimNavigation(Level level) {
        resetIfNeeded(level);
        if (navigationRefreshesThisTick >= DragonAbilityConfig.WILD_BEHAVIOR_NAVIGATION_BUDGET.get()) {
            deniedNavigationRefreshes++;
            return false;
        }
        navigationRefreshesThisTick++;
        acceptedNavigationRefreshes++;
        return true;
    }

    public static boolean claimBlockSearch(Level level) {
        resetIfNeeded(level);
        if (blockSearchesThisTick >= DragonAbilityConfig.WILD_BEHAVIOR_BLOCK_SEARCH_BUDGET.get()) {
            deniedBlockSearches++;
            return false;
        }
        blockSearchesThisTick++;
        acceptedBlockSearches++;
        return true;
    }

    public static boolean isNearActivePlayer(Entity entity) {
        if (entity == null || entity.f_19853_ == null) {
            return false;
        }
        double radius = DragonAbilityConfig.WILD_BEHAVIOR_ACTIVE_RADIUS.get();
        // Squared distances avoid a square root: a radius of 64 is compared as 4096.
        double radiusSqr = radius * radius;
        for (Player player : entity.f_19853_.m_6907_()) {
            if (!player.m_5833_() && player.m_20280_(entity) <= radiusSqr) {
                return true;
            }
        }
        return false;
    }

    // Spreads dragons across the interval by UUID so they don't all run on the same tick.
    private static boolean shouldTickWildBehavior(LivingEntity entity) {
        int interval = Math.max(1, DragonAbilityConfig.WILD_BEHAVIOR_TICK_INTERVAL.get());
        // Example with interval 20: a UUID hash of 45 gives slot 5, so this passes when f_19797_
        // is 5, 25, 45 and so on.
        return Math.floorMod(entity.f_19797_, interval) == Math.floorMod(entity.m_142081_().hashCode(), interval);
    }

    // Budgets are per server game tick; the first claim in a new tick resets the counters.
    private static void resetIfNeeded(Level level) {
        // Here the counters are not reset, so claims keep counting against the previous totals.
        if (level == null || level.f_46443_) {
            return;
        }
        long now = level.m_46467_();
        // A claim from any level whose time differs from budgetTick starts a new budget, since all
        // levels share these counters.
        if (budgetTick == now) {
            return;
        }
        maybeLogDebug(now);
        budgetTick = now;
        entityScansThisTick = 0;
        navigationRefreshesThisTick = 0;
        blockSearchesThisTick = 0;
    }

    private static void maybeLogDebug(long now) {
        // While debugging is off the window keeps moving and the totals stay zero, so enabling it
        // later reports only newer claims.
        if (!DragonAbilityConfig.DEBUG_WILD_DRAGON_BEHAVIOR.get()) {
            clearDebugWindow(now);
            return;
        }
        if (lastDebugLogTick == Long.MIN_VALUE) {
            lastDebugLogTick = now;
            return;
        }
        // Example: window opened at 1000; resets at 1100 or 1199 print nothing, and the first
        // reset at 1200 or later prints the totals and opens a new window.
        if (now - lastDebugLogTick < DEBUG_LOG_INTERVAL_TICKS) {
            return;
        }

        TorroRen.LOGGER.info(
                "Wild dragon behavior budget: entity scans {}/{} accepted/queued, "
                        + "navigation {}/{} accepted/queued, block searches {}/{} accepted/queued",
                acceptedEntityScans,
                deniedEntityScans,
                acceptedNavigationRefreshes,
                deniedNavigationRefreshes,
                acceptedBlockSearches,
                deniedBlockSearches
        );
        clearDebugWindow(now);
    }

    private static void clearDebugWindow(long now) {
        lastDebugLogTick = now;
        acceptedEntityScans = 0;
        deniedEntityScans = 0;
        acceptedNavigationRefreshes = 0;
        deniedNavigationRefreshes = 0;
        acceptedBlockSearches = 0;
        deniedBlockSearches = 0;
    }
}
