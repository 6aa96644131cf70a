/*
 * Runs per-tick movement and water handling for dragons that
 * AlphaRiseAbilitySupport.isIsleOfBerkDragon accepts, plus spawn filtering for the two grounded
 * colossus kinds. tickDragonBehavior is the entry point: it runs delayed tidal water placement and
 * the water-flight state, then either tidal swimming or general swimming with wet recovery, and
 * finally the combat altitude limit. Per-dragon state lives in the entity's persistent CompoundTag
 * under TorroRen-prefixed keys: shore target cache, search timers, tidal placement attempts and a
 * wet countdown. Two static UUID sets link noteSpawnReason to a later
 * discardRareColossusNaturalSpawn call. Block scans and path requests first claim
 * DragonWildBehaviorBudget, and a denied claim skips that step for the tick.
 */
package com.torroren.ability;

import com.torroren.config.DragonAbilityConfig;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public final class DragonBehaviorTuning {
    /**
     * Countdown that markNonTidalWet resets while a non-tidal dragon is in water and
     * tickNonTidalWaterRecovery decrements each dry tick.
     */
    private static final String NON_TIDAL_WET_EXIT_TICKS_TAG = "TorroRenNonTidalWetExitTicks";
    private static final String SHORE_TARGET_X_TAG = "TorroRenShoreTargetX";
    private static final String SHORE_TARGET_Y_TAG = "TorroRenShoreTargetY";
    private static final String SHORE_TARGET_Z_TAG = "TorroRenShoreTargetZ";
    private static final String SHORE_TARGET_UNTIL_TAG = "TorroRenShoreTargetUntil";
    private static final String NEXT_SHORE_SEARCH_TAG = "TorroRenNextShoreSearch";
    private static final String TIDAL_WATER_DONE_TAG = "TorroRenTidalWaterDone";
    private static final String TIDAL_WATER_NEXT_SEARCH_TAG = "TorroRenTidalWaterNextSearch";
    private static final String TIDAL_WATER_ATTEMPTS_TAG = "TorroRenTidalWaterAttempts";
    /**
     * Radii for the out-of-water tidal search: 16 blocks horizontally, 7 vertically.
     */
    private static final int WATER_SEARCH_RADIUS = 16;
    private static final int WATER_SEARCH_Y = 7;
    /**
     * Radii for shore scans by ground-bound dragons stuck in water.
     */
    private static final int SHORE_SEARCH_RADIUS = 16;
    private static final int SHORE_SEARCH_Y = 5;
    /**
     * Base gap between granted shore scans; canSearchForShore adds a per-entity 0 to 19 tick
     * offset.
     */
    private static final int SHORE_SEARCH_INTERVAL_TICKS = 40;
    /**
     * How long a stored shore target stays usable before cachedShoreTarget treats it as expired.
     */
    private static final int SHORE_TARGET_TTL_TICKS = 160;
    /**
     * First tidal placement search happens this many ticks after scheduling; retries add
     * TIDAL_WATER_RETRY_DELAY_TICKS plus 20 per prior attempt, up to TIDAL_WATER_MAX_ATTEMPTS
     * attempts.
     */
    private static final int TIDAL_WATER_INITIAL_DELAY_TICKS = 160;
    private static final int TIDAL_WATER_RETRY_DELAY_TICKS = 240;
    private static final int TIDAL_WATER_MAX_ATTEMPTS = 10;
    private static final double WATER_NAV_SPEED = 1.28D;
    private static final double WATER_IDLE_NAV_SPEED = 1.04D;
    private static final double SHORE_ESCAPE_SPEED = 1.22D;
    /**
     * Strengths passed to swimToward: idle waypoint travel versus chasing a target in water.
     */
    private static final double TIDAL_IDLE_SWIM_STRENGTH = 0.13D;
    private static final double TIDAL_ACTIVE_SWIM_STRENGTH = 0.19D;
    private static final double TIDAL_SURFACE_DIVE_SPEED = -0.13D;
    /**
     * Weights for a ridden non-tidal swimmer: fraction of current horizontal motion kept, and how
     * much of the rider's look is added horizontally and vertically.
     */
    private static final double GENERAL_SWIM_CARRY = 0.72D;
    private static final double GENERAL_SWIM_CONTROL = 0.14D;
    private static final double GENERAL_SWIM_VERTICAL_CONTROL = 0.11D;
    /**
     * Dry ticks of recovery granted after leaving water; tickNonTidalWaterRecovery applies its
     * effect only while the count is above 12.
     */
    private static final int NON_TIDAL_WET_EXIT_TICKS = 35;
    /**
     * Maximum blocks above the heightmap surface while fighting: 24 by default, 18 against another
     * dragon, 8 for grounded colossi.
     */
    private static final double COMBAT_HEIGHT_LIMIT = 24.0D;
    private static final double DRAGON_DUEL_HEIGHT_LIMIT = 18.0D;
    private static final double COLOSSUS_COMBAT_HEIGHT_LIMIT = 8.0D;
    /**
     * A naturally spawned grounded colossus survives discardRareColossusNaturalSpawn only when
     * nextInt of this value returns 0, i.e. 1 in 200.
     */
    private static final int RARE_COLOSSUS_KEEP_CHANCE = 200;
    /**
     * Half-size of the box searched for players when deciding whether an unrecorded colossus spawn
     * was player-made.
     */
    private static final double PLAYER_CREATED_SPAWN_RADIUS = 12.0D;
    /**
     * Ids recorded by noteSpawnReason; an id sits in at most one set because each add removes it
     * from the other, and discardRareColossusNaturalSpawn removes it from both. Concurrent sets
     * keep the shared statics usable from any calling thread.
     */
    private static final Set<UUID> NATURAL_RARE_COLOSSUS_SPAWNS = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> PROTECTED_RARE_COLOSSUS_SPAWNS = ConcurrentHashMap.newKeySet();

    private DragonBehaviorTuning() {
    }

    /**
     * Order matters: placement scheduling and the water-flight state run before swimming, so
     * swimming code sees this tick's flags, and the altitude clamp runs last so it overrides any
     * upward swim adjustment.
     */
    public static void tickDragonBehavior(LivingEntity dragon) {
        if (!AlphaRiseAbilitySupport.isIsleOfBerkDragon(dragon)) {
            return;
        }

        // With wild behaviour turned off, an unridden untamed dragon skips all tuning; the only
        // thing kept is forcing ground-bound non-tidal kinds out of the flight state while they
        // are in water.
        if (!DragonAbilityConfig.ENABLE_WILD_DRAGON_BEHAVIOR.get()
                && dragon.m_146895_() == null
                && !isTamed(dragon)) {
            if (!isTidalSwimmer(dragon) && isGroundBoundNonTidal(dragon) && isInWaterColumn(dragon)) {
                AlphaRiseAbilitySupport.disableFlightState(dragon);
                dragon.m_20242_(false);
            }
            return;
        }

        tickDelayedTidalWaterPlacement(dragon);
        tickWaterFlightAnimationState(dragon);
        if (isTidalSwimmer(dragon)) {
            tickTidalSwimming(dragon);
        } else {
            tickGeneralSwimming(dragon);
            // Recovery only counts down on dry ticks; while in water tickGeneralSwimming keeps
            // resetting the countdown to its full value.
            if (!isInWaterColumn(dragon)) {
                tickNonTidalWaterRecovery(dragon);
            }
        }
        tickCombatAltitudeLimit(dragon);
    }

    /**
     * In any water column the water-flight state is turned on; outside water, tidal swimmers other
     * than grounded colossi get m_20242_(false), leaving colossus travel to the dedicated hooks.
     */
    private static void tickWaterFlightAnimationState(LivingEntity dragon) {
        if (isInWaterColumn(dragon)) {
            AlphaRiseAbilitySupport.enableWaterFlightState(dragon);
        } else if (isTidalSwimmer(dragon) && !isGroundedColossus(dragon)) {
            dragon.m_20242_(false);
        }
    }

    /**
     * Public hook for grounded colossi only: in water it sets the water-flight state with
     * m_20242_(true), on land it clears flight with m_20242_(false). Other dragons return
     * untouched.
     */
    public static void prepareGroundedColossusTravel(Entity dragon) {
        if (!isGroundedColossus(dragon)) {
            return;
        }

        if (isInWaterColumn(dragon)) {
            AlphaRiseAbilitySupport.enableWaterFlightState(dragon);
            dragon.m_20242_(true);
        } else {
            AlphaRiseAbilitySupport.disableFlightState(dragon);
            dragon.m_20242_(false);
        }
    }

    /**
     * A colossus on land, or any non-LivingEntity, is handed to
     * AlphaRiseAbilitySupport.forceGroundedMovement; in water a living colossus gets the
     * water-flight state plus the horizontal speed boost.
     */
    public static void tuneGroundedColossusTravel(Entity dragon) {
        if (!isGroundedColossus(dragon)) {
            return;
        }

        if (!isInWaterColumn(dragon) || !(dragon instanceof LivingEntity livingDragon)) {
            AlphaRiseAbilitySupport.forceGroundedMovement(dragon);
            return;
        }

        AlphaRiseAbilitySupport.enableWaterFlightState(dragon);
        dragon.m_20242_(true);
        boostGroundedColossusWaterMovement(livingDragon);
    }

    /**
     * Records why a dragon spawned, skipped when the level's f_46443_ flag is true. NATURAL,
     * CHUNK_GENERATION and STRUCTURE mark it a natural candidate; any other reason, including
     * null, marks it protected from the rare-colossus cull.
     */
    public static void noteSpawnReason(Entity entity, MobSpawnType spawnReason) {
        if (!(entity instanceof LivingEntity) || entity.f_19853_.f_46443_ || !AlphaRiseAbilitySupport.isIsleOfBerkDragon(entity)) {
            return;
        }

        UUID id = entity.m_142081_();
        if (isNaturalLikeSpawn(spawnReason)) {
            NATURAL_RARE_COLOSSUS_SPAWNS.add(id);
            PROTECTED_RARE_COLOSSUS_SPAWNS.remove(id);
        } else {
            PROTECTED_RARE_COLOSSUS_SPAWNS.add(id);
            NATURAL_RARE_COLOSSUS_SPAWNS.remove(id);
        }
    }

    /**
     * Both sets are cleared before any check, so each noted id is consumed by the first call even
     * for non-colossus entities. A colossus survives when it is protected, when m_8077_ is true,
     * when it was never noted as natural and a non-m_5833_ player is within 12 blocks, or on the
     * 1-in-200 roll. Otherwise m_146870_ is called and true is returned.
     */
    public static boolean discardRareColossusNaturalSpawn(Entity entity) {
        UUID id = entity.m_142081_();
        boolean naturalCandidate = NATURAL_RARE_COLOSSUS_SPAWNS.remove(id);
        boolean protectedSpawn = PROTECTED_RARE_COLOSSUS_SPAWNS.remove(id);
        if (!(entity instanceof LivingEntity) || entity.f_19853_.f_46443_ || !isGroundedColossus(entity)) {
            return false;
        }

        // && binds tighter than ||, so the player check applies only to ids not recorded as
        // natural; a recorded natural spawn ignores nearby players.
        if (protectedSpawn || entity.m_8077_() || !naturalCandidate && hasNearbyPlayer(entity, PLAYER_CREATED_SPAWN_RADIUS)) {
            return false;
        }

        if (entity.f_19853_.f_46441_.nextInt(RARE_COLOSSUS_KEEP_CHANCE) == 0) {
            return false;
        }

        entity.m_146870_();
        return true;
    }

    /**
     * Does not move the dragon: for an unridden living tidal swimmer it only schedules the first
     * water search 160 ticks ahead and clears the done flag. An existing schedule is left alone,
     * so repeat calls never push the timer back.
     */
    public static void placeTidalSpawnInWater(Entity entity) {
        if (!(entity instanceof LivingEntity livingDragon)
                || entity.f_19853_.f_46443_
                || !AlphaRiseAbilitySupport.isIsleOfBerkDragon(entity)
                || !isTidalSwimmer(entity)
                || entity.m_146895_() != null) {
            return;
        }

        CompoundTag data = livingDragon.getPersistentData();
        if (!data.m_128441_(TIDAL_WATER_NEXT_SEARCH_TAG)) {
            data.m_128356_(TIDAL_WATER_NEXT_SEARCH_TAG, entity.f_19853_.m_46467_() + TIDAL_WATER_INITIAL_DELAY_TICKS);
            data.m_128473_(TIDAL_WATER_DONE_TAG);
        }
    }

    /**
     * Server-side relocation of wild tidal swimmers that spawned on land, gated on startup delay
     * and an active player nearby. Once the dragon is found in water the done flag stops all
     * further work.
     */
    private static void tickDelayedTidalWaterPlacement(LivingEntity dragon) {
        if (!isTidalSwimmer(dragon)
                || isTamed(dragon)
                || dragon.m_146895_() != null
                || !DragonWildBehaviorBudget.isPastStartupDelay(dragon)
                || !DragonWildBehaviorBudget.isNearActivePlayer(dragon)) {
            return;
        }

        CompoundTag data = dragon.getPersistentData();
        if (data.m_128471_(TIDAL_WATER_DONE_TAG)) {
            return;
        }

        if (isInWaterColumn(dragon)) {
            data.m_128379_(TIDAL_WATER_DONE_TAG, true);
            return;
        }

        long now = dragon.f_19853_.m_46467_();
        // A dragon with no schedule yet, for example one that never went through
        // placeTidalSpawnInWater, only gets scheduled this tick; searching starts on a later tick.
        if (!data.m_128441_(TIDAL_WATER_NEXT_SEARCH_TAG)) {
            data.m_128356_(TIDAL_WATER_NEXT_SEARCH_TAG, now + TIDAL_WATER_INITIAL_DELAY_TICKS);
            return;
        }
        if (now < data.m_128454_(TIDAL_WATER_NEXT_SEARCH_TAG)) {
            return;
        }

        int attempts = data.m_128451_(TIDAL_WATER_ATTEMPTS_TAG);
        // A denied block-search claim returns before the attempt is counted, so budget pressure
        // does not use up the ten attempts.
        if (attempts >= TIDAL_WATER_MAX_ATTEMPTS || !DragonWildBehaviorBudget.claimBlockSearch(dragon.f_19853_)) {
            return;
        }

        // The attempt is counted and rescheduled before checking whether the navigator is idle
        // (m_26571_), so a busy navigator still spends an attempt. Backoff example: the fourth
        // attempt (attempts = 3) waits 240 + 60 = 300 ticks.
        data.m_128405_(TIDAL_WATER_ATTEMPTS_TAG, attempts + 1);
        data.m_128356_(TIDAL_WATER_NEXT_SEARCH_TAG, now + TIDAL_WATER_RETRY_DELAY_TICKS + attempts * 20L);
        if (!(dragon instanceof Mob mob) || !mob.m_21573_().m_26571_()) {
            return;
        }

        // Radius 28 exceeds 8, so findNearestWater steps by 2: 29 by 29 columns over 17 layers,
        // 14297 probes; minimum distance 0 allows water directly under or over the dragon.
        BlockPos water = findNearestWater(dragon.f_19853_, dragon.m_142538_(), 28, 8, 0.0D);
        if (water == null || !DragonWildBehaviorBudget.claimNavigation(dragon.f_19853_)) {
            return;
        }

        Vec3 destination = swimDestination(dragon.f_19853_, water);
        mob.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, WATER_NAV_SPEED);
        if (dragon.f_19853_ instanceof ServerLevel serverLevel) {
            Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.45D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123795_, center.f_82479_, center.f_82480_, center.f_82481_,
                    8, 0.45D, 0.22D, 0.45D, 0.035D);
        }
    }

    /**
     * Tidal dispatcher: in water, movement effects always apply, but cruise and AI steering run
     * only for wild dragons or ridden ones, leaving an unridden tamed dragon to its own AI.
     */
    private static void tickTidalSwimming(LivingEntity dragon) {
        if (!isTidalSwimmer(dragon)) {
            return;
        }
        boolean tamed = isTamed(dragon);

        if (isInWaterColumn(dragon)) {
            grantWaterMovement(dragon);
            if (!tamed || dragon.m_146895_() != null) {
                keepSwimming(dragon);
            }
            return;
        }

        // Out of water, a wild unridden swimmer looks for water only every 60 ticks of f_19797_,
        // and only when shouldSeekWater allows it.
        if (!tamed
                && dragon instanceof Mob mob
                && dragon.m_146895_() == null
                && shouldSeekWater(mob)
                && dragon.f_19797_ % 60 == 0) {
            navigateToNearbyWater(mob, WATER_SEARCH_RADIUS, WATER_SEARCH_Y, WATER_NAV_SPEED);
        }
    }

    /**
     * Non-tidal handling while in water. Each wet tick resets the recovery countdown and runs
     * breath drain, then one of three branches applies: ridden, ground-bound kinds heading for
     * shore, or other wild dragons kept afloat.
     */
    private static void tickGeneralSwimming(LivingEntity dragon) {
        if (!isInWaterColumn(dragon)) {
            return;
        }

        markNonTidalWet(dragon);
        tickNonTidalBreath(dragon);
        Entity rider = dragon.m_146895_();
        if (rider != null) {
            AlphaRiseAbilitySupport.enableWaterFlightState(dragon);
            dragon.m_20242_(true);
            dragon.f_19789_ = 0.0F;
            keepMountedGeneralSwim(dragon, rider);
            return;
        }

        // Ground-bound kinds are woken if resting and taken out of flight so they walk or wade out
        // instead of hovering in water.
        if (isGroundBoundNonTidal(dragon)) {
            if (DragonAmbientBehavior.isResting(dragon)) {
                DragonAmbientBehavior.wake(dragon);
            }
            AlphaRiseAbilitySupport.disableFlightState(dragon);
            dragon.m_20242_(false);
            dragon.f_19789_ = 0.0F;
            escapeWaterToShore(dragon);
            return;
        }

        AlphaRiseAbilitySupport.enableWaterFlightState(dragon);
        dragon.m_20242_(true);
        dragon.f_19789_ = 0.0F;
        nudgeWildGeneralSwim(dragon);
    }

    /**
     * Blends the current motion with the rider's full look vector. Example: x motion 0.2 and look
     * x 1.0 give 0.2 * 0.72 + 1.0 * 0.14 = 0.284. Vertical keeps 55% plus 11% of look y, is lifted
     * to at least 0.055 on m_20096_ unless the rider looks steeply down (below -0.2), and is
     * clamped to ±0.24.
     */
    private static void keepMountedGeneralSwim(LivingEntity dragon, Entity rider) {
        dragon.m_20242_(true);
        Vec3 direction = waterLook(rider);
        Vec3 movement = dragon.m_20184_();
        double xMovement = movement.f_82479_ * GENERAL_SWIM_CARRY + direction.f_82479_ * GENERAL_SWIM_CONTROL;
        double yMovement = movement.f_82480_ * 0.55D + direction.f_82480_ * GENERAL_SWIM_VERTICAL_CONTROL;
        double zMovement = movement.f_82481_ * GENERAL_SWIM_CARRY + direction.f_82481_ * GENERAL_SWIM_CONTROL;
        if (dragon.m_20096_() && direction.f_82480_ > -0.2D) {
            yMovement = Math.max(0.055D, yMovement);
        }
        yMovement = Math.max(-0.24D, Math.min(0.24D, yMovement));

        dragon.m_20334_(xMovement, yMovement, zMovement);
        dragon.f_19812_ = true;
    }

    /**
     * Non-Mob dragons cannot path and only get the generic float nudge. Mobs reuse a cached shore
     * target, or search for one when the throttle and budget allow. With no target they fall back
     * to a slow exit nudge; with one they path, steer and get pushed toward it.
     */
    private static void escapeWaterToShore(LivingEntity dragon) {
        if (!(dragon instanceof Mob mob)) {
            nudgeWildGeneralSwim(dragon);
            return;
        }

        BlockPos shore = cachedShoreTarget(dragon);
        // A cached target is dropped once it stops being dry land or the dragon is within 3 blocks
        // (distance squared 9), forcing a fresh search for somewhere further inland.
        if (shore != null && (!isDryLand(dragon.f_19853_, shore)
                || dragon.m_20275_(shore.m_123341_() + 0.5D, shore.m_123342_(), shore.m_123343_() + 0.5D) < 9.0D)) {
            shore = null;
            clearShoreTarget(dragon);
        }

        if (shore == null && canSearchForShore(dragon)) {
            shore = findNearestDryLand(dragon.f_19853_, dragon.m_142538_(), SHORE_SEARCH_RADIUS, SHORE_SEARCH_Y);
            if (shore != null) {
                storeShoreTarget(dragon, shore);
            }
        }

        if (shore == null) {
            nudgeGroundBoundWaterExit(dragon);
            return;
        }

        Vec3 destination = new Vec3(shore.m_123341_() + 0.5D, shore.m_123342_() + 0.18D, shore.m_123343_() + 0.5D);
        // Path requests go out when the navigator is idle or on this dragon's own tick slot, taken
        // from its UUID hash mod 10, so a crowd of dragons spreads re-paths over ten ticks.
        if ((mob.m_21573_().m_26571_()
                || dragon.f_19797_ % 10 == Math.floorMod(dragon.m_142081_().hashCode(), 10))
                && DragonWildBehaviorBudget.claimNavigation(dragon.f_19853_)) {
            mob.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, SHORE_ESCAPE_SPEED);
        }

        swimToward(dragon, destination, 0.15D);
        Vec3 movement = dragon.m_20184_();
        // When m_20096_ is true or m_165925_ drops below 0.004, a flat push of 0.12 toward the
        // shore is added on top of 62% of current motion. Vertical motion is held at least 0.07 so
        // the dragon climbs the bank.
        if (dragon.m_20096_() || movement.m_165925_() < 0.004D) {
            Vec3 shoreDirection = destination.m_82546_(dragon.m_20182_());
            shoreDirection = new Vec3(shoreDirection.f_82479_, 0.0D, shoreDirection.f_82481_);
            if (shoreDirection.m_82556_() > 0.001D) {
                shoreDirection = shoreDirection.m_82541_();
                dragon.m_20334_(movement.f_82479_ * 0.62D + shoreDirection.f_82479_ * 0.12D,
                        Math.max(0.07D, movement.f_82480_),
                        movement.f_82481_ * 0.62D + shoreDirection.f_82481_ * 0.12D);
                dragon.f_19812_ = true;
            }
        }

        if (dragon.f_19853_ instanceof ServerLevel serverLevel && dragon.f_19797_ % 18 == 0) {
            Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.28D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123769_, center.f_82479_, center.f_82480_, center.f_82481_,
                    5, 0.34D, 0.08D, 0.34D, 0.035D);
        }
    }

    /**
     * Keeps an unridden non-tidal flyer bobbing in water. Example: with m_6062_ = 300 the air
     * threshold is max(40, 165) = 165; below that, or on m_20096_, vertical motion becomes at
     * least 0.075. Otherwise it is damped to 76% and bounded by keepWaterLevel. Horizontal motion
     * keeps 82%, and a stalled dragon gets a 0.065 push along its flattened look.
     */
    private static void nudgeWildGeneralSwim(LivingEntity dragon) {
        dragon.m_20242_(true);
        Vec3 movement = dragon.m_20184_();
        double yMovement = movement.f_82480_;
        int airThreshold = Math.max(40, (int) (dragon.m_6062_() * 0.55D));
        boolean needsAir = dragon.m_20146_() < airThreshold;
        if (needsAir || dragon.m_20096_()) {
            yMovement = Math.max(0.075D, yMovement + 0.035D);
        } else {
            yMovement = keepWaterLevel(dragon, yMovement * 0.76D);
        }
        double xMovement = movement.f_82479_ * 0.82D;
        double zMovement = movement.f_82481_ * 0.82D;

        if (dragon.m_20096_() || movement.m_165925_() < 0.0025D) {
            Vec3 direction = horizontalLook(dragon);
            xMovement += direction.f_82479_ * 0.065D;
            zMovement += direction.f_82481_ * 0.065D;
        }

        dragon.m_20334_(xMovement, yMovement, zMovement);
        dragon.f_19812_ = true;
    }

    /**
     * Fallback exit with no shore target: the dragon stays out of flight, rises at least 0.045
     * while its eye block is water and is capped at 0.03 upward once clear, with a 0.035 push
     * along its facing.
     */
    private static void nudgeGroundBoundWaterExit(LivingEntity dragon) {
        AlphaRiseAbilitySupport.disableFlightState(dragon);
        dragon.m_20242_(false);

        Vec3 movement = dragon.m_20184_();
        Vec3 direction = horizontalLook(dragon);
        double yMovement = isHeadUnderwater(dragon)
                ? Math.max(0.045D, movement.f_82480_ + 0.025D)
                : Math.min(0.03D, movement.f_82480_);
        dragon.m_20334_(movement.f_82479_ * 0.82D + direction.f_82479_ * 0.035D,
                yMovement,
                movement.f_82481_ * 0.82D + direction.f_82481_ * 0.035D);
        dragon.f_19789_ = 0.0F;
        dragon.f_19812_ = true;
    }

    /**
     * Returns null once the expiry is not after the current game time or the X key is gone; Y and
     * Z are assumed present because storeShoreTarget writes all four keys together.
     */
    private static BlockPos cachedShoreTarget(LivingEntity dragon) {
        CompoundTag data = dragon.getPersistentData();
        long now = dragon.f_19853_.m_46467_();
        if (data.m_128454_(SHORE_TARGET_UNTIL_TAG) <= now || !data.m_128441_(SHORE_TARGET_X_TAG)) {
            return null;
        }
        return new BlockPos(data.m_128451_(SHORE_TARGET_X_TAG),
                data.m_128451_(SHORE_TARGET_Y_TAG),
                data.m_128451_(SHORE_TARGET_Z_TAG));
    }

    private static void storeShoreTarget(LivingEntity dragon, BlockPos shore) {
        CompoundTag data = dragon.getPersistentData();
        data.m_128405_(SHORE_TARGET_X_TAG, shore.m_123341_());
        data.m_128405_(SHORE_TARGET_Y_TAG, shore.m_123342_());
        data.m_128405_(SHORE_TARGET_Z_TAG, shore.m_123343_());
        data.m_128356_(SHORE_TARGET_UNTIL_TAG, dragon.f_19853_.m_46467_() + SHORE_TARGET_TTL_TICKS);
    }

    /**
     * Leaves NEXT_SHORE_SEARCH_TAG in place, so clearing a target does not bypass the search
     * throttle.
     */
    private static void clearShoreTarget(LivingEntity dragon) {
        CompoundTag data = dragon.getPersistentData();
        data.m_128473_(SHORE_TARGET_X_TAG);
        data.m_128473_(SHORE_TARGET_Y_TAG);
        data.m_128473_(SHORE_TARGET_Z_TAG);
        data.m_128473_(SHORE_TARGET_UNTIL_TAG);
    }

    /**
     * Throttles shore scans per dragon. When the shared budget denies the scan, the retry comes 10
     * to 29 ticks later; a granted scan blocks the next one for 40 to 59 ticks. floorMod keeps the
     * UUID-hash offset non-negative even for negative hash codes.
     */
    private static boolean canSearchForShore(LivingEntity dragon) {
        CompoundTag data = dragon.getPersistentData();
        long now = dragon.f_19853_.m_46467_();
        if (data.m_128454_(NEXT_SHORE_SEARCH_TAG) > now) {
            return false;
        }
        if (!claimShoreSearch(dragon.f_19853_)) {
            data.m_128356_(NEXT_SHORE_SEARCH_TAG, now + 10L + Math.floorMod(dragon.m_142081_().hashCode(), 20));
            return false;
        }
        data.m_128356_(NEXT_SHORE_SEARCH_TAG,
                now + SHORE_SEARCH_INTERVAL_TICKS + Math.floorMod(dragon.m_142081_().hashCode(), 20));
        return true;
    }

    private static boolean claimShoreSearch(Level level) {
        return DragonWildBehaviorBudget.claimBlockSearch(level);
    }

    /**
     * Overwrites rather than adds, so time spent in water never stacks beyond 35 recovery ticks.
     */
    private static void markNonTidalWet(LivingEntity dragon) {
        dragon.getPersistentData().m_128405_(NON_TIDAL_WET_EXIT_TICKS_TAG, NON_TIDAL_WET_EXIT_TICKS);
    }

    /**
     * On each dry tick after leaving water, m_20146_ gains 8 up to m_6062_. For the first 23 of
     * the 35 ticks (counts 35 down to 13) a 24-tick f_19597_ effect at amplifier 0 is reapplied.
     */
    private static void tickNonTidalWaterRecovery(LivingEntity dragon) {
        CompoundTag data = dragon.getPersistentData();
        int wetTicks = data.m_128451_(NON_TIDAL_WET_EXIT_TICKS_TAG);
        if (wetTicks <= 0) {
            return;
        }

        data.m_128405_(NON_TIDAL_WET_EXIT_TICKS_TAG, wetTicks - 1);
        if (dragon.m_20146_() < dragon.m_6062_()) {
            dragon.m_20301_(Math.min(dragon.m_6062_(), dragon.m_20146_() + 8));
        }
        if (wetTicks > 12) {
            dragon.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 24, 0, true, false, true));
        }
    }

    /**
     * Tidal swimmers return immediately. With the eye block dry, m_20146_ gains 6 per tick;
     * submerged it drains 3 for ground-bound kinds and 2 for others, floored at -20. At the floor,
     * on ticks where f_19797_ is a multiple of 20, it resets to 0 and deals 2 damage, so the
     * damage lands at most once per 20 ticks.
     */
    private static void tickNonTidalBreath(LivingEntity dragon) {
        if (isTidalSwimmer(dragon)) {
            return;
        }

        if (!isHeadUnderwater(dragon)) {
            if (dragon.m_20146_() < dragon.m_6062_()) {
                dragon.m_20301_(Math.min(dragon.m_6062_(), dragon.m_20146_() + 6));
            }
            return;
        }

        int drain = isGroundBoundNonTidal(dragon) ? 3 : 2;
        dragon.m_20301_(Math.max(-20, dragon.m_20146_() - drain));
        if (dragon.m_20146_() <= -20 && dragon.f_19797_ % 20 == 0) {
            dragon.m_20301_(0);
            dragon.m_6469_(DamageSource.f_19312_, 2.0F);
        }
    }

    /**
     * Refills m_20146_ for the dragon and every living passenger each tick, and gives passengers a
     * 120-tick f_19608_ effect. Steering only runs for an unridden Mob: chase a live target that
     * is m_20072_, otherwise pick a wandering waypoint and cruise.
     */
    private static void keepSwimming(LivingEntity dragon) {
        dragon.m_20301_(dragon.m_6062_());
        dragon.f_19789_ = 0.0F;
        AlphaRiseAbilitySupport.enableWaterFlightState(dragon);
        dragon.m_20242_(true);

        for (Entity passenger : dragon.m_20197_()) {
            if (passenger instanceof LivingEntity livingPassenger) {
                livingPassenger.m_20301_(livingPassenger.m_6062_());
                livingPassenger.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 120, 0, true, false, true));
            }
        }

        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null) {
            return;
        }

        LivingEntity target = mob.m_5448_();
        if (target != null && target.m_6084_() && target.m_20072_()) {
            // Chasing aims at 45% of the target's height and returns early, so nudgeTidalCruise
            // does not fight the pursuit; the re-path at speed 1.53 happens every 10 ticks when
            // the budget allows.
            swimToward(dragon, target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.45D, 0.0D), TIDAL_ACTIVE_SWIM_STRENGTH);
            if (dragon.f_19797_ % 10 == 0 && DragonWildBehaviorBudget.claimNavigation(dragon.f_19853_)) {
                mob.m_21573_().m_5624_(target, 1.53D);
            }
            return;
        }

        // Waypoints are sought every 32 ticks or whenever the navigator is idle: a ring 7 to 20
        // blocks out and 7 blocks up or down. Scauldron paths at 1.18 instead of 1.04.
        if ((dragon.f_19797_ % 32 == 0 || mob.m_21573_().m_26571_())
                && DragonWildBehaviorBudget.claimBlockSearch(dragon.f_19853_)) {
            BlockPos waypoint = findWaterWaypoint(dragon.f_19853_, dragon.m_142538_(), 7, 20, 7);
            if (waypoint != null && DragonWildBehaviorBudget.claimNavigation(dragon.f_19853_)) {
                Vec3 destination = swimDestination(dragon.f_19853_, waypoint);
                mob.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_,
                        ScauldronAbility.isScauldron(dragon) ? WATER_IDLE_NAV_SPEED + 0.14D : WATER_IDLE_NAV_SPEED);
                swimToward(dragon, destination, TIDAL_IDLE_SWIM_STRENGTH);
            }
        }

        nudgeTidalCruise(dragon);
    }

    /**
     * Vertical motion comes from keepTidalSwimDepth and, while skimming the surface, is forced
     * down to at most -0.13. A stalled, m_20096_ or skimming dragon keeps 58% of horizontal motion
     * plus a kick along its facing (0.165 for Scauldron, 0.13 otherwise). A dragon sinking faster
     * than -0.08 is held at -0.18 or slower. Otherwise motion is rewritten only when the vertical
     * change exceeds 0.001.
     */
    private static void nudgeTidalCruise(LivingEntity dragon) {
        Vec3 movement = dragon.m_20184_();
        double yMovement = keepTidalSwimDepth(dragon, movement.f_82480_, false);
        if (isSurfaceSkimming(dragon)) {
            yMovement = Math.min(yMovement, TIDAL_SURFACE_DIVE_SPEED);
        }
        boolean needsCruiseKick = movement.m_165925_() < 0.018D
                || dragon.m_20096_()
                || isSurfaceSkimming(dragon);

        if (needsCruiseKick) {
            Vec3 direction = horizontalLook(dragon);
            double kick = ScauldronAbility.isScauldron(dragon) ? 0.165D : 0.13D;
            dragon.m_20334_(movement.f_82479_ * 0.58D + direction.f_82479_ * kick,
                    yMovement,
                    movement.f_82481_ * 0.58D + direction.f_82481_ * kick);
            dragon.f_19812_ = true;
        } else if (movement.f_82480_ < -0.08D) {
            dragon.m_20334_(movement.f_82479_, Math.max(-0.18D, yMovement), movement.f_82481_);
            dragon.f_19812_ = true;
        } else if (Math.abs(yMovement - movement.f_82480_) > 0.001D) {
            dragon.m_20334_(movement.f_82479_, yMovement, movement.f_82481_);
            dragon.f_19812_ = true;
        }
    }

    /**
     * Reapplies an f_19608_ effect for 160 ticks and an f_19593_ effect for 80 ticks each tick in
     * water. The second effect's amplifier is 2 for grounded colossi, 1 for Scauldron or Shockjaw
     * and 0 for the rest. Colossi get the speed boost before keepWaterborne adjusts depth.
     */
    private static void grantWaterMovement(LivingEntity dragon) {
        dragon.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 160, 0, true, false, true));
        int dolphinsGraceAmplifier = isGroundedColossus(dragon) ? 2
                : ScauldronAbility.isScauldron(dragon) || ShockjawAbility.isShockjaw(dragon) ? 1 : 0;
        dragon.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 80, dolphinsGraceAmplifier, true, false, true));
        dragon.m_20242_(true);
        if (isGroundedColossus(dragon)) {
            boostGroundedColossusWaterMovement(dragon);
        }
        keepWaterborne(dragon);

        if (dragon.f_19853_ instanceof ServerLevel serverLevel && dragon.f_19797_ % 18 == 0) {
            Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.45D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123795_, center.f_82479_, center.f_82480_, center.f_82481_,
                    8, 0.45D, 0.22D, 0.45D, 0.045D);
        }
    }

    /**
     * Horizontal speed above 0.02 is scaled up to min(1.35, max(1.12v, v + 0.035)) with direction
     * kept. Example: v = 0.2 gives max(0.224, 0.235) = 0.235, while v = 0.5 gives 0.56. A nearly
     * stopped ridden colossus is set to 0.16 along its rider's flattened look; vertical motion is
     * bounded by keepWaterLevel.
     */
    private static void boostGroundedColossusWaterMovement(LivingEntity dragon) {
        Vec3 movement = dragon.m_20184_();
        double horizontalSpeedSqr = movement.f_82479_ * movement.f_82479_ + movement.f_82481_ * movement.f_82481_;
        Vec3 boostedMovement = movement;
        if (horizontalSpeedSqr > 0.0004D) {
            double horizontalSpeed = Math.sqrt(horizontalSpeedSqr);
            double targetSpeed = Math.min(1.35D, Math.max(horizontalSpeed * 1.12D, horizontalSpeed + 0.035D));
            double scale = targetSpeed / horizontalSpeed;
            boostedMovement = new Vec3(movement.f_82479_ * scale, movement.f_82480_, movement.f_82481_ * scale);
        } else if (dragon.m_146895_() != null) {
            Vec3 direction = horizontalLook(dragon.m_146895_());
            boostedMovement = new Vec3(direction.f_82479_ * 0.16D, movement.f_82480_, direction.f_82481_ * 0.16D);
        }

        dragon.m_20334_(boostedMovement.f_82479_,
                keepWaterLevel(dragon, boostedMovement.f_82480_),
                boostedMovement.f_82481_);
        dragon.f_19812_ = true;
    }

    /**
     * Vertical motion is bounded by the tidal-depth or water-level helper, with a floor of 0.075
     * or 0.045 on m_20096_. Horizontal handling then depends on rider and stall state, and motion
     * is only rewritten when a component changed by more than 0.001.
     */
    private static void keepWaterborne(LivingEntity dragon) {
        if (!isInWaterColumn(dragon)) {
            return;
        }

        if (isTidalSwimmer(dragon)) {
            AlphaRiseAbilitySupport.enableWaterFlightState(dragon);
            dragon.m_20242_(true);
        }

        Vec3 movement = dragon.m_20184_();
        double yMovement = isTidalSwimmer(dragon)
                ? keepTidalSwimDepth(dragon, movement.f_82480_, false)
                : keepWaterLevel(dragon, movement.f_82480_);
        if (dragon.m_20096_()) {
            yMovement = Math.max(isTidalSwimmer(dragon) ? 0.075D : 0.045D, yMovement);
        }
        double xMovement = movement.f_82479_;
        double zMovement = movement.f_82481_;
        double horizontalSpeedSqr = xMovement * xMovement + zMovement * zMovement;

        Entity rider = dragon.m_146895_();
        // Ridden tidal swimmers follow the rider's full look. Carry and control are 0.78/0.16 for
        // colossi, 0.74/0.32 for Scauldron and 0.68/0.22 otherwise; vertical keeps 48% plus 90% of
        // control times look y. A look y above 0.22 lets the depth helper allow surfacing, and the
        // result is clamped to -0.36 to 0.32.
        if (rider != null && isTidalSwimmer(dragon)) {
            Vec3 direction = waterLook(rider);
            double carry = isGroundedColossus(dragon) ? 0.78D
                    : ScauldronAbility.isScauldron(dragon) ? 0.74D : 0.68D;
            double control = ScauldronAbility.isScauldron(dragon) ? 0.32D
                    : isGroundedColossus(dragon) ? 0.16D : 0.22D;
            xMovement = movement.f_82479_ * carry + direction.f_82479_ * control;
            yMovement = movement.f_82480_ * 0.48D + direction.f_82480_ * control * 0.9D;
            zMovement = movement.f_82481_ * carry + direction.f_82481_ * control;
            if (dragon.m_20096_() && direction.f_82480_ > -0.3D) {
                yMovement = Math.max(0.08D, yMovement);
            }
            yMovement = Math.max(-0.36D, Math.min(0.32D,
                    keepTidalSwimDepth(dragon, yMovement, direction.f_82480_ > 0.22D)));
        } else if (rider != null && horizontalSpeedSqr < 0.0025D) {
            Vec3 direction = horizontalLook(rider);
            xMovement += direction.f_82479_ * 0.04D;
            zMovement += direction.f_82481_ * 0.04D;
        } else if (rider == null && horizontalSpeedSqr < 0.0025D) {
            Vec3 direction = horizontalLook(dragon);
            double kick = isGroundedColossus(dragon) ? 0.075D
                    : ScauldronAbility.isScauldron(dragon) ? 0.095D : 0.055D;
            xMovement += direction.f_82479_ * kick;
            zMovement += direction.f_82481_ * kick;
        }

        if (Math.abs(yMovement - movement.f_82480_) > 0.001D
                || Math.abs(xMovement - movement.f_82479_) > 0.001D
                || Math.abs(zMovement - movement.f_82481_) > 0.001D) {
            dragon.m_20334_(xMovement, yMovement, zMovement);
            dragon.f_19812_ = true;
        }
    }

    /**
     * Returns false while a live target is out of water, so land fights are not abandoned for
     * water; otherwise it needs m_21523_ false and an idle navigator.
     */
    private static boolean shouldSeekWater(Mob mob) {
        LivingEntity target = mob.m_5448_();
        if (target != null && target.m_6084_() && !target.m_20072_()) {
            return false;
        }
        return !mob.m_21523_() && mob.m_21573_().m_26571_();
    }

    /**
     * A minimum distance of 2.5 becomes a squared threshold of ceil(6.25) = 7, so with the
     * radius-16 step of 2, offsets like (0, 2) are skipped and (2, 2) at 8 qualifies. The sound
     * plays only on ticks where f_19797_ is a multiple of 120.
     */
    private static void navigateToNearbyWater(Mob mob, int horizontalRadius, int verticalRadius, double speed) {
        if (!DragonWildBehaviorBudget.claimBlockSearch(mob.f_19853_)) {
            return;
        }

        BlockPos water = findNearestWater(mob.f_19853_, mob.m_142538_(), horizontalRadius, verticalRadius, 2.5D);
        if (water == null) {
            return;
        }

        if (DragonWildBehaviorBudget.claimNavigation(mob.f_19853_)) {
            Vec3 destination = swimDestination(mob.f_19853_, water);
            mob.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, speed);
        }

        if (mob.f_19853_ instanceof ServerLevel serverLevel && mob.f_19797_ % 120 == 0) {
            Vec3 center = mob.m_20182_().m_82520_(0.0D, mob.m_20206_() * 0.45D, 0.0D);
            serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    SoundEvents.f_11800_, SoundSource.HOSTILE, 0.28F, 0.85F);
        }
    }

    /**
     * Direction is measured from 45% of the dragon's height, so targets at mid-body height give a
     * level course. Horizontal motion keeps 82% and vertical 66% before the strength-weighted
     * direction is added; vertical then goes through the depth helper matching the dragon's kind.
     */
    private static void swimToward(LivingEntity dragon, Vec3 target, double strength) {
        Vec3 direction = target.m_82546_(dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.45D, 0.0D));
        if (direction.m_82556_() < 0.001D) {
            return;
        }

        direction = direction.m_82541_();
        Vec3 movement = dragon.m_20184_();
        double yMovement = movement.f_82480_ * 0.66D + direction.f_82480_ * strength;
        dragon.m_20334_(movement.f_82479_ * 0.82D + direction.f_82479_ * strength,
                isTidalSwimmer(dragon) ? keepTidalSwimDepth(dragon, yMovement, false) : keepWaterLevel(dragon, yMovement),
                movement.f_82481_ * 0.82D + direction.f_82481_ * strength);
        dragon.f_19812_ = true;
    }

    /**
     * Out of water the value passes through unchanged. While skimming and not surfacing, y becomes
     * y - 0.055 clamped to [-0.24, -0.13]; for example 0 becomes -0.13. Deep water (eye and block
     * above both water) clamps to ±0.2. Eye-only water allows -0.18 up to 0.1, or 0.24 when
     * surfacing is wanted. Anything else falls back to keepWaterLevel.
     */
    private static double keepTidalSwimDepth(LivingEntity dragon, double yMovement, boolean wantsSurface) {
        if (!isInWaterColumn(dragon)) {
            return yMovement;
        }

        BlockPos eye = new BlockPos(dragon.m_20185_(), dragon.m_20188_(), dragon.m_20189_());
        boolean waterAtEye = dragon.f_19853_.m_6425_(eye).m_205070_(FluidTags.f_13131_);
        boolean waterAboveEye = dragon.f_19853_.m_6425_(eye.m_7494_()).m_205070_(FluidTags.f_13131_);
        if (isSurfaceSkimming(dragon) && !wantsSurface) {
            return Math.max(-0.24D, Math.min(TIDAL_SURFACE_DIVE_SPEED, yMovement - 0.055D));
        }
        if (waterAtEye && waterAboveEye) {
            return Math.max(-0.2D, Math.min(0.2D, yMovement));
        }
        if (waterAtEye) {
            return Math.max(-0.18D, Math.min(wantsSurface ? 0.24D : 0.1D, yMovement));
        }
        return keepWaterLevel(dragon, yMovement);
    }

    /**
     * Skimming means water at the feet block or at 25% or 50% of the height, while the eye block
     * is not water.
     */
    private static boolean isSurfaceSkimming(LivingEntity dragon) {
        BlockPos feet = dragon.m_142538_();
        BlockPos lowBody = new BlockPos(dragon.m_20185_(), dragon.m_20186_() + dragon.m_20206_() * 0.25D, dragon.m_20189_());
        BlockPos midBody = new BlockPos(dragon.m_20185_(), dragon.m_20186_() + dragon.m_20206_() * 0.50D, dragon.m_20189_());
        BlockPos eye = new BlockPos(dragon.m_20185_(), dragon.m_20188_(), dragon.m_20189_());
        boolean bodyInWater = dragon.f_19853_.m_6425_(feet).m_205070_(FluidTags.f_13131_)
                || dragon.f_19853_.m_6425_(lowBody).m_205070_(FluidTags.f_13131_)
                || dragon.f_19853_.m_6425_(midBody).m_205070_(FluidTags.f_13131_);
        return bodyInWater && !dragon.f_19853_.m_6425_(eye).m_205070_(FluidTags.f_13131_);
    }

    /**
     * Three bands for vertical motion. Eye block dry with water above it adds 0.035, capped at
     * 0.06. Both water bounds it to [-0.08, 0.1]. Otherwise it is bounded to [-0.04, 0.12], so y =
     * -0.5 becomes -0.04.
     */
    private static double keepWaterLevel(LivingEntity dragon, double yMovement) {
        BlockPos head = new BlockPos(dragon.m_20185_(), dragon.m_20188_(), dragon.m_20189_());
        boolean waterAtHead = dragon.f_19853_.m_6425_(head).m_205070_(FluidTags.f_13131_);
        boolean waterAbove = dragon.f_19853_.m_6425_(head.m_7494_()).m_205070_(FluidTags.f_13131_);
        if (!waterAtHead && waterAbove) {
            return Math.min(0.06D, yMovement + 0.035D);
        }
        if (waterAtHead && waterAbove) {
            return Math.max(-0.08D, Math.min(0.1D, yMovement));
        }
        return Math.max(-0.04D, Math.min(0.12D, yMovement));
    }

    /**
     * Null counts as dry. m_20072_ short-circuits to true; otherwise any of six probes counts:
     * feet block, the block above it, 0.35 up, 50% and 72% of height, and the eye block. So
     * shallow water touching only the feet still qualifies.
     */
    private static boolean isInWaterColumn(Entity entity) {
        if (entity == null) {
            return false;
        }
        if (entity.m_20072_()) {
            return true;
        }

        BlockPos feet = entity.m_142538_();
        BlockPos lowBody = new BlockPos(entity.m_20185_(), entity.m_20186_() + 0.35D, entity.m_20189_());
        BlockPos midBody = new BlockPos(entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.50D, entity.m_20189_());
        BlockPos highBody = new BlockPos(entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.72D, entity.m_20189_());
        BlockPos eye = new BlockPos(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
        return entity.f_19853_.m_6425_(feet).m_205070_(FluidTags.f_13131_)
                || entity.f_19853_.m_6425_(feet.m_7494_()).m_205070_(FluidTags.f_13131_)
                || entity.f_19853_.m_6425_(lowBody).m_205070_(FluidTags.f_13131_)
                || entity.f_19853_.m_6425_(midBody).m_205070_(FluidTags.f_13131_)
                || entity.f_19853_.m_6425_(highBody).m_205070_(FluidTags.f_13131_)
                || entity.f_19853_.m_6425_(eye).m_205070_(FluidTags.f_13131_);
    }

    /**
     * Applies only to an unridden, untamed Mob that is not m_20072_ and has a live target that is
     * not m_20072_. The dragon must stay within its height limit above the surface and within 9
     * blocks above the target.
     */
    private static void tickCombatAltitudeLimit(LivingEntity dragon) {
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null || dragon.m_20072_() || isTamed(dragon)) {
            return;
        }

        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_() || target.m_20072_()) {
            return;
        }

        boolean dragonDuel = AlphaRiseAbilitySupport.isIsleOfBerkDragon(target);
        double heightLimit = isGroundedColossus(dragon) ? COLOSSUS_COMBAT_HEIGHT_LIMIT
                : dragonDuel ? DRAGON_DUEL_HEIGHT_LIMIT : COMBAT_HEIGHT_LIMIT;
        double surfaceY = surfaceY(dragon.f_19853_, dragon.m_142538_());
        double aboveSurface = dragon.m_20186_() - surfaceY;
        double aboveTarget = dragon.m_20186_() - target.m_20186_();
        if (aboveSurface <= heightLimit && aboveTarget <= 9.0D) {
            return;
        }

        Vec3 movement = dragon.m_20184_();
        // Example: 40 above surface with limit 24 and 5 above target gives excess max(16, -4) = 16
        // and downward -0.06 - 0.192 = -0.252. At an excess of 20 or more the descent caps at
        // -0.30, and min() keeps any faster existing descent.
        double excess = Math.max(aboveSurface - heightLimit, aboveTarget - 9.0D);
        double downward = -0.06D - Math.min(0.24D, Math.max(0.0D, excess) * 0.012D);
        dragon.m_20334_(movement.f_82479_ * 0.92D,
                Math.min(movement.f_82480_, downward),
                movement.f_82481_ * 0.92D);
        dragon.f_19812_ = true;

        // Every 16 ticks the path goes to the target's x/z at a height of at least surface + 4,
        // preferring 4 above the target but no higher than 2 below the dragon.
        if (dragon.f_19797_ % 16 == 0 && DragonWildBehaviorBudget.claimNavigation(dragon.f_19853_)) {
            double targetY = Math.max(surfaceY + 4.0D,
                    Math.min(target.m_20186_() + 4.0D, dragon.m_20186_() - 2.0D));
            mob.m_21573_().m_26519_(target.m_20185_(), targetY, target.m_20189_(), dragonDuel ? 1.05D : 0.95D);
        }
    }

    /**
     * Uses the MOTION_BLOCKING_NO_LEAVES heightmap, so leaf canopies do not raise the surface the
     * altitude clamp measures from.
     */
    private static double surfaceY(Level level, BlockPos pos) {
        return level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_123341_(), pos.m_123343_());
    }

    /**
     * Scans a cylinder around origin, stepping by 2 when the radius exceeds 8. Score is horizontal
     * distance squared plus 4 per block of height difference, so (2, -1, 0) scores 4 + 4 = 8.
     * Strict < keeps the first of tied candidates, which is the lowest layer because y runs upward
     * from -verticalRadius. Returns null when nothing qualifies.
     */
    private static BlockPos findNearestWater(Level level, BlockPos origin, int horizontalRadius, int verticalRadius,
                                             double minHorizontalDistance) {
        BlockPos best = null;
        double bestScore = Double.MAX_VALUE;
        int minDistanceSqr = (int) Math.ceil(minHorizontalDistance * minHorizontalDistance);
        int step = horizontalRadius > 8 ? 2 : 1;

        for (int y = -verticalRadius; y <= verticalRadius; y++) {
            for (int x = -horizontalRadius; x <= horizontalRadius; x += step) {
                for (int z = -horizontalRadius; z <= horizontalRadius; z += step) {
                    int horizontalDistanceSqr = x * x + z * z;
                    if (horizontalDistanceSqr < minDistanceSqr || horizontalDistanceSqr > horizontalRadius * horizontalRadius) {
                        continue;
                    }

                    BlockPos pos = origin.m_142082_(x, y, z);
                    if (!isSwimmableWater(level, pos)) {
                        continue;
                    }

                    double score = horizontalDistanceSqr + Math.abs(y) * 4.0D;
                    if (score < bestScore) {
                        bestScore = score;
                        best = pos;
                    }
                }
            }
        }
        return best;
    }

    /**
     * Always steps by 2 and prefers a distance of 65% of the radius (13 for radius 20). Rising
     * costs 0.72 per block and sinking 0.24. Water above lowers the score by 1.15 (otherwise
     * +2.8), and water below lowers it by 0.6 (otherwise +1.2).
     */
    private static BlockPos findWaterWaypoint(Level level, BlockPos origin, int minHorizontalDistance,
                                              int horizontalRadius, int verticalRadius) {
        BlockPos best = null;
        double bestScore = Double.MAX_VALUE;
        double preferred = horizontalRadius * 0.65D;

        for (int y = -verticalRadius; y <= verticalRadius; y++) {
            for (int x = -horizontalRadius; x <= horizontalRadius; x += 2) {
                for (int z = -horizontalRadius; z <= horizontalRadius; z += 2) {
                    double horizontalDistance = Math.sqrt(x * x + z * z);
                    if (horizontalDistance < minHorizontalDistance || horizontalDistance > horizontalRadius) {
                        continue;
                    }

                    BlockPos pos = origin.m_142082_(x, y, z);
                    if (!isGoodWater(level, pos)) {
                        continue;
                    }

                    boolean waterAbove = level.m_6425_(pos.m_7494_()).m_205070_(FluidTags.f_13131_);
                    boolean waterBelow = level.m_6425_(pos.m_7495_()).m_205070_(FluidTags.f_13131_);
                    double submergedBias = (waterAbove ? -1.15D : 2.8D) + (waterBelow ? -0.6D : 1.2D);
                    double verticalBias = y > 0 ? Math.abs(y) * 0.72D : Math.abs(y) * 0.24D;
                    double wanderingBias = Math.abs(horizontalDistance - preferred) + verticalBias + submergedBias;
                    // The jitter is |(pos.m_121878_() XOR game time) mod 17| * 0.08, between 0 and
                    // 1.28, and it shifts as time advances so repeated searches pick different
                    // waypoints.
                    double hash = Math.abs((pos.m_121878_() ^ level.m_46467_()) % 17L) * 0.08D;
                    double score = wanderingBias + hash;
                    if (score < bestScore) {
                        bestScore = score;
                        best = pos;
                    }
                }
            }
        }
        return best;
    }

    /**
     * Walks down at most three blocks while loaded water continues, keeping the deepest candidate
     * with water above and either water below or a non-m_60795_ block below. A final step down is
     * taken when the chosen block has no water above but water below. The result is the block
     * center raised 0.38.
     */
    private static Vec3 swimDestination(Level level, BlockPos water) {
        BlockPos target = water;
        for (int depth = 0; depth <= 3; depth++) {
            BlockPos candidate = water.m_6625_(depth);
            if (!isLoaded(level, candidate) || !level.m_6425_(candidate).m_205070_(FluidTags.f_13131_)) {
                break;
            }
            if (level.m_6425_(candidate.m_7494_()).m_205070_(FluidTags.f_13131_)
                    && (level.m_6425_(candidate.m_7495_()).m_205070_(FluidTags.f_13131_)
                    || !level.m_8055_(candidate.m_7495_()).m_60795_())) {
                target = candidate;
            }
        }
        if (!level.m_6425_(target.m_7494_()).m_205070_(FluidTags.f_13131_)
                && level.m_6425_(target.m_7495_()).m_205070_(FluidTags.f_13131_)) {
            target = target.m_7495_();
        }
        return new Vec3(target.m_123341_() + 0.5D, target.m_123342_() + 0.38D, target.m_123343_() + 0.5D);
    }

    /**
     * Like findNearestWater but skips the origin's own column at every height, and weights height
     * difference by 3.5 per block.
     */
    private static BlockPos findNearestDryLand(Level level, BlockPos origin, int horizontalRadius, int verticalRadius) {
        BlockPos best = null;
        double bestScore = Double.MAX_VALUE;
        int step = horizontalRadius > 8 ? 2 : 1;

        for (int y = -verticalRadius; y <= verticalRadius; y++) {
            for (int x = -horizontalRadius; x <= horizontalRadius; x += step) {
                for (int z = -horizontalRadius; z <= horizontalRadius; z += step) {
                    int horizontalDistanceSqr = x * x + z * z;
                    if (horizontalDistanceSqr == 0 || horizontalDistanceSqr > horizontalRadius * horizontalRadius) {
                        continue;
                    }

                    BlockPos pos = origin.m_142082_(x, y, z);
                    if (!isDryLand(level, pos)) {
                        continue;
                    }

                    double score = horizontalDistanceSqr + Math.abs(y) * 3.5D;
                    if (score < bestScore) {
                        bestScore = score;
                        best = pos;
                    }
                }
            }
        }
        return best;
    }

    /**
     * All three blocks must be loaded. The block must be water, the block above must be water or
     * m_60795_, and the block below must not be m_60795_.
     */
    private static boolean isGoodWater(Level level, BlockPos pos) {
        BlockPos above = pos.m_7494_();
        BlockPos below = pos.m_7495_();
        return isLoaded(level, pos)
                && isLoaded(level, above)
                && isLoaded(level, below)
                && level.m_6425_(pos).m_205070_(FluidTags.f_13131_)
                && (level.m_6425_(above).m_205070_(FluidTags.f_13131_) || level.m_8055_(above).m_60795_())
                && !level.m_8055_(below).m_60795_();
    }

    /**
     * Water with at least one vertical water neighbour, which excludes one-block-deep water with
     * air above and a floor below.
     */
    private static boolean isSwimmableWater(Level level, BlockPos pos) {
        BlockPos above = pos.m_7494_();
        BlockPos below = pos.m_7495_();
        return isLoaded(level, pos)
                && isLoaded(level, above)
                && isLoaded(level, below)
                && level.m_6425_(pos).m_205070_(FluidTags.f_13131_)
                && (level.m_6425_(above).m_205070_(FluidTags.f_13131_) || level.m_6425_(below).m_205070_(FluidTags.f_13131_));
    }

    /**
     * Pos, the block above and the ground must all be loaded and report m_76178_ for their fluid.
     * The shapes of pos and the block above must pass m_83281_ while the ground's shape must fail
     * it.
     */
    private static boolean isDryLand(Level level, BlockPos pos) {
        BlockPos ground = pos.m_7495_();
        BlockPos above = pos.m_7494_();
        return isLoaded(level, pos)
                && isLoaded(level, above)
                && isLoaded(level, ground)
                && level.m_6425_(pos).m_76178_()
                && level.m_6425_(pos.m_7494_()).m_76178_()
                && level.m_6425_(ground).m_76178_()
                && level.m_8055_(pos).m_60812_(level, pos).m_83281_()
                && level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_()
                && !level.m_8055_(ground).m_60812_(level, ground).m_83281_();
    }

    /**
     * Every scan helper checks this before reading fluid or block state.
     */
    private static boolean isLoaded(Level level, BlockPos pos) {
        return level.m_46805_(pos);
    }

    /**
     * Flattens the look vector to x/z and normalizes it, falling back to +z when the flat part is
     * under 0.001 squared, so kicks always have a direction.
     */
    private static Vec3 horizontalLook(Entity entity) {
        Vec3 look = entity.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (horizontal.m_82556_() < 0.001D) {
            horizontal = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return horizontal.m_82541_();
    }

    /**
     * Unlike horizontalLook this keeps the vertical component, so riders can steer up and down;
     * only a near-zero vector falls back to +z.
     */
    private static Vec3 waterLook(Entity entity) {
        Vec3 look = entity.m_20154_();
        if (look.m_82556_() < 0.001D) {
            return new Vec3(0.0D, 0.0D, 1.0D);
        }
        return look.m_82541_();
    }

    private static boolean isHeadUnderwater(Entity entity) {
        BlockPos eye = new BlockPos(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
        return entity.f_19853_.m_6425_(eye).m_205070_(FluidTags.f_13131_);
    }

    /**
     * Membership here routes a dragon to tickTidalSwimming instead of the general swim code.
     */
    private static boolean isTidalSwimmer(Entity entity) {
        return ScauldronAbility.isScauldron(entity)
                || ShockjawAbility.isShockjaw(entity)
                || ThunderbottomAbility.isThunderbottom(entity)
                || PurpleDeathAbility.isPurpleDeath(entity)
                || BewilderbeastAbility.isBewilderbeast(entity);
    }

    /**
     * Unknown or unmatched kinds from DragonEcologyBehavior.kindOf fall to false and are treated
     * as water-capable flyers.
     */
    private static boolean isGroundBoundNonTidal(Entity entity) {
        return switch (DragonEcologyBehavior.kindOf(entity)) {
            case "speed_stinger",
                    "stinger",
                    "speed_stinger_leader",
                    "speed_stryke",
                    "wolf_fang",
                    "magma_breather" -> true;
            default -> false;
        };
    }

    private static boolean isTamed(Entity entity) {
        return entity instanceof TamableAnimal tameable && tameable.m_21824_();
    }

    public static boolean shouldUseWaterFlightAnimation(Entity entity) {
        return entity != null && AlphaRiseAbilitySupport.isIsleOfBerkDragon(entity) && isInWaterColumn(entity);
    }

    /**
     * Both kinds are also tidal swimmers, so colossi get tidal handling plus the colossus-specific
     * boost and grounded travel.
     */
    public static boolean isGroundedColossus(Entity entity) {
        return BewilderbeastAbility.isBewilderbeast(entity)
                || PurpleDeathAbility.isPurpleDeath(entity);
    }

    /**
     * Compares enum names as strings; a null reason is not natural, so noteSpawnReason marks it
     * protected.
     */
    private static boolean isNaturalLikeSpawn(MobSpawnType spawnReason) {
        if (spawnReason == null) {
            return false;
        }

        return switch (spawnReason.name()) {
            case "NATURAL", "CHUNK_GENERATION", "STRUCTURE" -> true;
            default -> false;
        };
    }

    /**
     * The search box is the entity's bounding box grown by radius on every side, a box rather than
     * a sphere; players for whom m_5833_ is true are ignored.
     */
    private static boolean hasNearbyPlayer(Entity entity, double radius) {
        return !entity.f_19853_.m_6443_(Player.class,
                entity.m_142469_().m_82400_(radius),
                player -> !player.m_5833_()).isEmpty();
    }
}
