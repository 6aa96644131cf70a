/*
 * Drives idle resting and species-specific roaming for wild dragons on the server. All rest state
 * lives as keys in each entity's persistent CompoundTag, so it carries over between ticks.
 * tickAmbient runs once per entity per tick: it counts down the restart cooldown, advances any
 * running rest and stops there, and otherwise may start a rest and apply swimming or diving moves.
 * A rest ends when its tick count runs out, or when wake, damage, a nearby player, unsuitable
 * footing or a same-kind neighbour intervenes. Periodic checks are staggered per entity by its
 * UUID hash modulo the check period, and costly scans first claim a slot from
 * DragonWildBehaviorBudget.
 */
package com.torroren.ability;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DragonAmbientBehavior {
    /**
     * These are the persistent-data keys. REST_OWNED_TAG marks a rest begun here, but
     * hasOwnedRestState treats any one of these keys, the cooldown included, as owned state.
     */
    private static final String REST_TICKS_TAG = "TorroRenAmbientRestTicks";
    private static final String REST_TYPE_TAG = "TorroRenAmbientRestType";
    private static final String REST_COOLDOWN_TAG = "TorroRenAmbientRestCooldown";
    private static final String REST_YAW_TAG = "TorroRenAmbientRestYaw";
    private static final String REST_PITCH_TAG = "TorroRenAmbientRestPitch";
    private static final String REST_OWNED_TAG = "TorroRenAmbientRestOwned";

    /**
     * These values are stored under REST_TYPE_TAG. tickResting treats any value other than
     * REST_SLEEP as sitting, which uses the larger wake radius.
     */
    private static final int REST_SIT = 1;
    private static final int REST_SLEEP = 2;

    /**
     * Each entity tries to start a rest at most once per this many ticks, at a phase set by its
     * UUID hash.
     */
    private static final int REST_CHECK_INTERVAL = 900;
    private static final int MIN_SIT_TICKS = 140;
    private static final int EXTRA_SIT_TICKS = 460;
    private static final int MIN_SLEEP_TICKS = 400;
    private static final int EXTRA_SLEEP_TICKS = 800;
    /**
     * tickResting rewrites any larger stored count to this bound before counting down, so a stored
     * 1500 becomes 1200.
     */
    private static final int MAX_REST_TICKS = 1200;
    /**
     * A player inside these radii ends a rest, and sitters notice players from farther away than
     * sleepers do.
     */
    private static final double SLEEP_WAKE_RADIUS = 4.0D;
    private static final double SIT_WAKE_RADIUS = 5.25D;

    private DragonAmbientBehavior() {
    }

    /**
     * This is the per-tick entry point, and calls where f_46443_ is set, or for non-dragons,
     * return at once. The cooldown drops even while resting, and a rest that survives its tick
     * ends the call, so no movement is applied. When tickResting wakes the dragon it returns false
     * and the rest of this method still runs in the same tick, but the cooldown it leaves in place
     * blocks a new rest.
     */
    public static void tickAmbient(LivingEntity entity) {
        if (entity.f_19853_.f_46443_ || !AlphaRiseAbilitySupport.isIsleOfBerkDragon(entity)) {
            return;
        }

        tickRestCooldown(entity);
        if (tickResting(entity)) {
            return;
        }

        // A dragon failing canUseAmbientBehavior loses every key this class wrote, cooldown
        // included, and gets no ambient behavior this tick.
        if (!canUseAmbientBehavior(entity)) {
            clearOwnedRestState(entity);
            return;
        }
        clearUntrackedWildRest(entity);

        maybeStartRest(entity);
        tickSpeciesMovement(entity);
    }

    /**
     * A rest is active only while the stored tick count is positive, and a null entity counts as
     * not resting.
     */
    public static boolean isResting(Entity entity) {
        return entity != null && entity.getPersistentData().m_128451_(REST_TICKS_TAG) > 0;
    }

    /**
     * Ends a rest at once but leaves the cooldown key as it is, so a pending cooldown still delays
     * the next rest.
     */
    public static void wake(Entity entity) {
        if (entity == null) {
            return;
        }
        entity.getPersistentData().m_128405_(REST_TICKS_TAG, 0);
        clearRestState(entity);
    }

    /**
     * Removes every key this class writes, cooldown included, and drops both poses. It does
     * nothing when none of those keys is present.
     */
    public static void clearModRestState(Entity entity) {
        if (entity == null || !hasOwnedRestState(entity)) {
            return;
        }
        clearOwnedRestState(entity);
    }

    /**
     * Client-side calls and non-dragons are ignored, and every other dragon is woken. After that,
     * only a Mob with m_146895_ null that passes canUseAmbientBehavior reacts: a living attacker
     * becomes its m_6710_ target and is passed to its navigation with 1.15, and otherwise it is
     * sent off by panicStepAway.
     */
    public static void wakeFromDamage(LivingEntity entity, Entity attacker) {
        if (entity == null || entity.f_19853_.f_46443_ || !AlphaRiseAbilitySupport.isIsleOfBerkDragon(entity)) {
            return;
        }
        wake(entity);
        if (entity instanceof Mob mob && entity.m_146895_() == null) {
            if (attacker instanceof LivingEntity livingAttacker && canUseAmbientBehavior(entity)) {
                mob.m_6710_(livingAttacker);
                mob.m_21573_().m_5624_(livingAttacker, 1.15D);
                return;
            }
            if (canUseAmbientBehavior(entity)) {
                panicStepAway(entity, mob);
            }
        }
    }

    /**
     * Lowers the cooldown by one per call and stops at zero, so a non-positive value is left
     * alone.
     */
    private static void tickRestCooldown(LivingEntity entity) {
        int cooldown = entity.getPersistentData().m_128451_(REST_COOLDOWN_TAG);
        if (cooldown > 0) {
            entity.getPersistentData().m_128405_(REST_COOLDOWN_TAG, cooldown - 1);
        }
    }

    /**
     * Runs one tick of an active rest and returns true only while the rest goes on. Wake reasons
     * are checked in this order: the tagged fluid at the feet for non-tidal kinds, loss of ambient
     * eligibility, a player inside the wake radius, and a same-kind resting neighbour with a lower
     * id.
     */
    private static boolean tickResting(LivingEntity entity) {
        int restTicks = entity.getPersistentData().m_128451_(REST_TICKS_TAG);
        if (restTicks <= 0) {
            return false;
        }
        if (restTicks > MAX_REST_TICKS) {
            restTicks = MAX_REST_TICKS;
            entity.getPersistentData().m_128405_(REST_TICKS_TAG, restTicks);
        }

        // For non-tidal kinds, fluid at or next to the feet ends the rest and turns flight off
        // before returning.
        if (!isTidalAmbient(entity) && isWaterRestUnsafe(entity)) {
            wake(entity);
            entity.m_20242_(false);
            AlphaRiseAbilitySupport.disableFlightState(entity);
            return false;
        }

        int restType = entity.getPersistentData().m_128451_(REST_TYPE_TAG);
        double wakeRadius = restType == REST_SLEEP ? SLEEP_WAKE_RADIUS : SIT_WAKE_RADIUS;
        if (!canUseAmbientBehavior(entity) || hasNearbyPlayer(entity, wakeRadius)) {
            wake(entity);
            return false;
        }

        if (shouldYieldGroupRest(entity)) {
            wake(entity);
            return false;
        }

        // The count is lowered before the pose is applied. The mob calls below repeat on every
        // rest tick, not only when the rest starts, so other goals cannot hold a target or path
        // during it.
        entity.getPersistentData().m_128405_(REST_TICKS_TAG, restTicks - 1);
        if (entity instanceof Mob mob) {
            mob.m_6710_(null);
            mob.m_21561_(false);
            mob.m_21573_().m_26573_();
            mob.m_21563_().m_24946_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
        }
        lockRestRotation(entity);
        entity.m_20256_(entity.m_20184_().m_82542_(0.18D, 1.0D, 0.18D));
        entity.f_19812_ = true;
        setDragonSleeping(entity, restType == REST_SLEEP);
        setDragonSitting(entity, true);
        // Tidal kinds in the m_20072_ state are held in place by stabilizeTidalRest, and every
        // other case keeps gravity on and flight off.
        if (isTidalAmbient(entity) && entity.m_20072_()) {
            stabilizeTidalRest(entity);
        } else {
            entity.m_20242_(false);
            AlphaRiseAbilitySupport.disableFlightState(entity);
        }

        // The particle burst depends on the count read before the decrement, so it fires once
        // every 60 ticks rather than every tick.
        if (entity.f_19853_ instanceof ServerLevel serverLevel && restTicks % 60 == 0) {
            Vec3 center = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.55D, 0.0D);
            serverLevel.m_8767_(
                    restType == REST_SLEEP ? ParticleTypes.f_123796_ : ParticleTypes.f_123748_,
                    center.f_82479_,
                    center.f_82480_,
                    center.f_82481_,
                    restType == REST_SLEEP ? 2 : 1,
                    0.28D,
                    0.14D,
                    0.28D,
                    0.012D
            );
        }

        // A count of 1 here means 0 was just stored, so clearing now ends the rest and drops the
        // poses this tick instead of on the next call.
        if (restTicks <= 1) {
            clearRestState(entity);
        }
        return true;
    }

    /**
     * Tries to begin a rest with the cheap checks first: cooldown, the per-entity phase, a still
     * spot with no target, the profile's one-in-startChance roll, and then a budgeted scan for any
     * other resting dragon. A rest that starts writes its type, duration, cooldown, owned flag and
     * facing, then stops the mob and sets the pose.
     */
    private static void maybeStartRest(LivingEntity entity) {
        if (!(entity instanceof Mob mob)) {
            return;
        }
        if (entity.getPersistentData().m_128451_(REST_COOLDOWN_TAG) > 0) {
            return;
        }
        // A UUID hash of -7 gives floorMod 893, so that entity checks only on ticks where its
        // counter modulo 900 equals 893.
        if (entity.f_19797_ % REST_CHECK_INTERVAL != Math.floorMod(entity.m_142081_().hashCode(), REST_CHECK_INTERVAL)) {
            return;
        }
        if (!isSafeRestSpot(entity) || mob.m_5448_() != null) {
            return;
        }

        RestProfile profile = restProfile(entity);
        if (profile == null || entity.f_19853_.f_46441_.nextInt(profile.startChance) != 0) {
            return;
        }
        // When the budget refuses the entity scan this tick, no rest begins.
        if (!DragonWildBehaviorBudget.claimEntityScan(entity.f_19853_)) {
            return;
        }
        if (hasNearbyRestingDragon(entity, profile.nearbyRestBlockRadius)) {
            return;
        }

        boolean sleeping = shouldStartSleeping(entity, profile);
        // Duration is the minimum plus a random extra below the extra value. With the numbers
        // every profile shares, sits last 40 to 79 ticks and sleeps 40 to 99.
        int duration = sleeping ? profile.minSleepTicks : profile.minSitTicks;
        duration += entity.f_19853_.f_46441_.nextInt(sleeping ? profile.extraSleepTicks : profile.extraSitTicks);
        entity.getPersistentData().m_128405_(REST_TYPE_TAG, sleeping ? REST_SLEEP : REST_SIT);
        entity.getPersistentData().m_128405_(REST_TICKS_TAG, duration);
        // The cooldown starts together with the rest, so it also covers the rest's own length. For
        // a deadly_nadder it is 5200 plus 0 to 2799 ticks.
        entity.getPersistentData().m_128405_(REST_COOLDOWN_TAG, profile.cooldownTicks + entity.f_19853_.f_46441_.nextInt(profile.cooldownJitterTicks));
        entity.getPersistentData().m_128379_(REST_OWNED_TAG, true);
        // Saving the facing now lets lockRestRotation restore the same yaw and pitch on every rest
        // tick.
        saveRestRotation(entity);
        mob.m_21573_().m_26573_();
        mob.m_6710_(null);
        mob.m_21561_(false);
        setDragonSitting(entity, true);
        setDragonSleeping(entity, sleeping);
        if (isTidalAmbient(entity) && entity.m_20072_()) {
            stabilizeTidalRest(entity);
        } else {
            entity.m_20242_(false);
            AlphaRiseAbilitySupport.disableFlightState(entity);
        }

        if (entity.f_19853_ instanceof ServerLevel serverLevel) {
            Vec3 center = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.45D, 0.0D);
            serverLevel.m_8767_(
                    sleeping ? ParticleTypes.f_123796_ : ParticleTypes.f_123748_,
                    center.f_82479_,
                    center.f_82480_,
                    center.f_82481_,
                    sleeping ? 6 : 4,
                    0.38D,
                    0.18D,
                    0.38D,
                    0.018D
            );
        }
    }

    /**
     * Movement flavor runs only for mobs without an m_5448_ target, and each helper returns at
     * once for kinds it does not cover.
     */
    private static void tickSpeciesMovement(LivingEntity entity) {
        if (!(entity instanceof Mob mob) || mob.m_5448_() != null) {
            return;
        }

        tickTidalAmbience(entity, mob);
        tickAerialAmbience(entity, mob);
    }

    /**
     * Runs every 85 ticks at the entity's phase. Tidal kinds outside the m_20072_ state may head
     * for nearby fluid, and those inside it pick a waypoint and swim to it; both block searches
     * need a budget slot.
     */
    private static void tickTidalAmbience(LivingEntity entity, Mob mob) {
        if (!isTidalAmbient(entity)) {
            return;
        }
        if (entity.f_19797_ % 85 != Math.floorMod(entity.m_142081_().hashCode(), 85)) {
            return;
        }

        if (!entity.m_20072_()) {
            if (!DragonWildBehaviorBudget.claimBlockSearch(entity.f_19853_)) {
                return;
            }
            BlockPos water = findNearestWater(entity.f_19853_, entity.m_142538_(), 26, 12);
            // Even when fluid is found, only one call in three issues a navigation call, so
            // dragons on land return to it gradually.
            if (water != null && entity.f_19853_.f_46441_.nextInt(3) == 0) {
                if (DragonWildBehaviorBudget.claimNavigation(entity.f_19853_)) {
                    mob.m_21573_().m_26519_(water.m_123341_() + 0.5D, water.m_123342_() + 0.35D, water.m_123343_() + 0.5D, 0.95D);
                }
            }
            return;
        }

        if (!DragonWildBehaviorBudget.claimBlockSearch(entity.f_19853_)) {
            return;
        }
        // A coin flip chooses between a fluid surface up to 10 blocks from the origin and the
        // first fluid up to 7 blocks the other way. The ring search is used only when that choice
        // returns null.
        BlockPos waypoint = entity.f_19853_.f_46441_.nextBoolean()
                ? findSurfaceWater(entity.f_19853_, entity.m_142538_(), 10)
                : findDeepWater(entity.f_19853_, entity.m_142538_(), 7);
        if (waypoint == null) {
            waypoint = findWaterWaypoint(entity.f_19853_, entity.m_142538_(), 4, 13, 5);
        }
        if (waypoint == null) {
            return;
        }
        if (DragonWildBehaviorBudget.claimNavigation(entity.f_19853_)) {
            mob.m_21573_().m_26519_(waypoint.m_123341_() + 0.5D, waypoint.m_123342_() + 0.35D, waypoint.m_123343_() + 0.5D, 0.92D);
        }
        // The swim nudge applies even when the navigation claim fails, so the dragon still moves
        // toward the waypoint.
        swimToward(entity, new Vec3(waypoint.m_123341_() + 0.5D, waypoint.m_123342_() + 0.35D, waypoint.m_123343_() + 0.5D), 0.07D);
        if (entity.f_19853_ instanceof ServerLevel serverLevel) {
            Vec3 center = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.42D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123795_, center.f_82479_, center.f_82480_, center.f_82481_, 8, 0.34D, 0.18D, 0.34D, 0.035D);
            // The second burst shows only when the waypoint's y is at or above the dragon's.
            if (waypoint.m_123342_() >= entity.m_20186_()) {
                serverLevel.m_8767_(ParticleTypes.f_123769_, center.f_82479_, center.f_82480_ + 0.15D, center.f_82481_, 4, 0.4D, 0.08D, 0.4D, 0.03D);
            }
        }
    }

    /**
     * Starts an occasional forward dive for diver kinds that fail both m_20096_ and m_20072_. It
     * needs the entity's 120-tick phase, a one-in-four roll, and a height of at least 12 above the
     * heightmap value.
     */
    private static void tickAerialAmbience(LivingEntity entity, Mob mob) {
        if (!isAerialDiver(entity) || entity.m_20096_() || entity.m_20072_()) {
            return;
        }
        if (entity.f_19797_ % 120 != Math.floorMod(entity.m_142081_().hashCode(), 120)) {
            return;
        }
        if (entity.f_19853_.f_46441_.nextInt(4) != 0) {
            return;
        }

        double surface = entity.f_19853_.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, entity.m_142538_().m_123341_(), entity.m_142538_().m_123343_());
        if (entity.m_20186_() < surface + 12.0D) {
            return;
        }

        Vec3 forward = horizontalLook(entity);
        // The target drops 10 to 17 blocks but stays at least 4 above the surface. At y 100 over
        // surface 70 with a roll of 3, targetY is max(74, 87) = 87. X and Z land 10 to 19 blocks
        // ahead, each axis rolled separately.
        double targetY = Math.max(surface + 4.0D, entity.m_20186_() - 10.0D - entity.f_19853_.f_46441_.nextInt(8));
        double targetX = entity.m_20185_() + forward.f_82479_ * (10.0D + entity.f_19853_.f_46441_.nextInt(10));
        double targetZ = entity.m_20189_() + forward.f_82481_ * (10.0D + entity.f_19853_.f_46441_.nextInt(10));
        if (DragonWildBehaviorBudget.claimNavigation(entity.f_19853_)) {
            mob.m_21573_().m_26519_(targetX, targetY, targetZ, 1.35D);
        }
        // The new movement keeps 72% of the horizontal part, adds 0.18 along the heading, and
        // takes at most -0.24 vertically, so the dive begins this tick even without a path.
        Vec3 movement = entity.m_20184_();
        entity.m_20334_(
                movement.f_82479_ * 0.72D + forward.f_82479_ * 0.18D,
                Math.min(movement.f_82480_, -0.24D),
                movement.f_82481_ * 0.72D + forward.f_82481_ * 0.18D
        );
        entity.f_19789_ = 0.0F;
        entity.f_19812_ = true;

        if (entity.f_19853_ instanceof ServerLevel serverLevel) {
            Vec3 center = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.5D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, 8, 0.34D, 0.2D, 0.34D, 0.025D);
        }
    }

    /**
     * Clears the five rest keys and both poses but not the cooldown key, which is what blocks an
     * immediate restart after waking.
     */
    private static void clearRestState(Entity entity) {
        entity.getPersistentData().m_128473_(REST_TICKS_TAG);
        entity.getPersistentData().m_128473_(REST_TYPE_TAG);
        entity.getPersistentData().m_128473_(REST_YAW_TAG);
        entity.getPersistentData().m_128473_(REST_PITCH_TAG);
        entity.getPersistentData().m_128473_(REST_OWNED_TAG);
        setDragonSleeping(entity, false);
        setDragonSitting(entity, false);
    }

    /**
     * Does what clearRestState does and also drops the cooldown, but only when some key of this
     * class is present.
     */
    private static void clearOwnedRestState(Entity entity) {
        if (!hasOwnedRestState(entity)) {
            return;
        }
        entity.getPersistentData().m_128473_(REST_COOLDOWN_TAG);
        clearRestState(entity);
    }

    /**
     * Every 20 ticks at the entity's phase, a dragon that is not resting but still has leftover
     * keys, such as type, facing or the owned flag, gets them cleared while its cooldown is kept.
     */
    private static void clearUntrackedWildRest(LivingEntity entity) {
        if (isResting(entity) || entity.f_19797_ % 20 != Math.floorMod(entity.m_142081_().hashCode(), 20)) {
            return;
        }
        if (hasOwnedRestState(entity)) {
            clearRestState(entity);
        }
    }

    /**
     * Any one key is enough, so a dragon whose only key is a running cooldown still counts as
     * owning state.
     */
    private static boolean hasOwnedRestState(Entity entity) {
        CompoundTag data = entity.getPersistentData();
        return data.m_128471_(REST_OWNED_TAG)
                || data.m_128441_(REST_TICKS_TAG)
                || data.m_128441_(REST_TYPE_TAG)
                || data.m_128441_(REST_YAW_TAG)
                || data.m_128441_(REST_PITCH_TAG)
                || data.m_128441_(REST_COOLDOWN_TAG);
    }

    /**
     * Only a Mob with m_146895_ null and m_8077_ and m_21523_ false qualifies. AgeableMob
     * instances where m_6162_ holds and TamableAnimal instances where m_21824_ holds are excluded.
     */
    private static boolean canUseAmbientBehavior(LivingEntity entity) {
        if (!(entity instanceof Mob mob)
                || entity.m_146895_() != null
                || entity.m_8077_()
                || mob.m_21523_()) {
            return false;
        }
        if (entity instanceof AgeableMob ageable && ageable.m_6162_()) {
            return false;
        }
        if (entity instanceof TamableAnimal tameable && tameable.m_21824_()) {
            return false;
        }
        return true;
    }

    /**
     * A mob whose navigation gives m_26571_ false cannot start a rest. Tidal kinds use the
     * stricter water test. Other kinds need m_20096_ true, m_20072_ false, m_165925_ of the
     * movement under 0.025, no player within 7, and a kind-specific preferred spot.
     */
    private static boolean isSafeRestSpot(LivingEntity entity) {
        if (entity instanceof Mob mob && !mob.m_21573_().m_26571_()) {
            return false;
        }
        if (isTidalAmbient(entity)) {
            return isSafeTidalRestSpot(entity);
        }
        boolean safeBasicSpot = entity.m_20096_()
                && !entity.m_20072_()
                && entity.m_20184_().m_165925_() < 0.025D
                && !hasNearbyPlayer(entity, 7.0D);
        return safeBasicSpot && isPreferredRestSpot(entity);
    }

    /**
     * Grows the m_142469_ box by radius sideways and by 0.55 times radius vertically, skipping
     * players for which m_5833_ holds. A radius of 4 gives 4, 2.2 and 4.
     */
    private static boolean hasNearbyPlayer(LivingEntity entity, double radius) {
        AABB area = entity.m_142469_().m_82377_(radius, radius * 0.55D, radius);
        return !entity.f_19853_.m_6443_(Player.class, area, player -> !player.m_5833_()).isEmpty();
    }

    /**
     * This is stricter than the land test: lower limits on motion, a small vertical speed, no
     * player within 8, and either a surface or a seafloor position.
     */
    private static boolean isSafeTidalRestSpot(LivingEntity entity) {
        return entity.m_20072_()
                && entity.m_20184_().m_165925_() < 0.018D
                && Math.abs(entity.m_20184_().f_82480_) < 0.08D
                && !hasNearbyPlayer(entity, 8.0D)
                && (isSurfaceWaterRestSpot(entity) || isSeafloorRestSpot(entity));
    }

    /**
     * Maps the kind to its rest tuning, and unlisted kinds get the default arm. All arms share the
     * same duration numbers and differ only in start chance, sleep weight, cooldown and neighbour
     * radius.
     */
    private static RestProfile restProfile(LivingEntity entity) {
        return switch (DragonEcologyBehavior.kindOf(entity)) {
            case "deadly_nadder" -> new RestProfile(55, 5, 40, 40, 40, 60, 5200, 2800, 40.0D);
            case "gronckle", "hotburple", "magma_breather", "rumblehorn" -> new RestProfile(55, 5, 40, 40, 40, 60, 4800, 2800, 34.0D);
            case "terrible_terror", "night_terror", "smokebreath", "fireworm" -> new RestProfile(70, 6, 40, 40, 40, 60, 4400, 2600, 30.0D);
            case "night_fury", "light_fury", "silver_phantom", "snow_wraith", "woolly_howl", "sandwraith" -> new RestProfile(75, 6, 40, 40, 40, 60, 6000, 3200, 42.0D);
            case "scauldron", "shockjaw", "thunderbottom", "purple_death", "bewilderbeast" -> new RestProfile(80, 6, 40, 40, 40, 60, 6400, 3600, 44.0D);
            case "deathgripper", "triple_stryke", "slitherwing", "speed_stinger", "stinger", "speed_stinger_leader", "speed_stryke", "wolf_fang" -> new RestProfile(65, 5, 40, 40, 40, 60, 5600, 3000, 36.0D);
            default -> new RestProfile(70, 6, 40, 40, 40, 60, 5600, 3000, 36.0D);
        };
    }

    /**
     * These five kinds get the water rest path and the water roaming in tickTidalAmbience.
     */
    private static boolean isTidalAmbient(LivingEntity entity) {
        String kind = DragonEcologyBehavior.kindOf(entity);
        return "scauldron".equals(kind)
                || "shockjaw".equals(kind)
                || "thunderbottom".equals(kind)
                || "purple_death".equals(kind)
                || "bewilderbeast".equals(kind);
    }

    /**
     * The sleep odds are one in sleepWeight. Nocturnal kinds never sleep at night. Night alone, or
     * a nocturnal kind alone, halves the weight with a floor of 2, so 5 becomes 2 and 6 becomes 3.
     */
    private static boolean shouldStartSleeping(LivingEntity entity, RestProfile profile) {
        boolean night = isNight(entity.f_19853_);
        boolean nocturnal = isNocturnalRestKind(entity);
        if (night && nocturnal) {
            return false;
        }
        int sleepWeight = profile.sleepWeight;
        if (night || nocturnal) {
            sleepWeight = Math.max(2, sleepWeight / 2);
        }
        return entity.f_19853_.f_46441_.nextInt(sleepWeight) == 0;
    }

    /**
     * Night runs from 12500 to 23500 inclusive within each 24000 of m_46468_. For example, 36000
     * reduces to 12000, which counts as day.
     */
    private static boolean isNight(Level level) {
        long dayTime = level.m_46468_() % 24000L;
        return dayTime >= 12500L && dayTime <= 23500L;
    }

    private static boolean isNocturnalRestKind(LivingEntity entity) {
        return switch (DragonEcologyBehavior.kindOf(entity)) {
            case "night_fury", "alpha_night_fury", "snow_wraith", "flightmare", "deathgripper",
                    "night_terror", "whispering_death", "screaming_death", "skrill", "skrillknapper",
                    "songwing" -> true;
            default -> false;
        };
    }

    private static boolean isAerialDiver(LivingEntity entity) {
        String kind = DragonEcologyBehavior.kindOf(entity);
        return "night_fury".equals(kind)
                || "light_fury".equals(kind)
                || "silver_phantom".equals(kind)
                || "snow_wraith".equals(kind)
                || "woolly_howl".equals(kind)
                || "stormcutter".equals(kind)
                || "deathly_galeslash".equals(kind);
    }

    /**
     * An empty kind has no preferred spot. The nadder and tidal checks come first, then the switch
     * picks which shelter tests count for each group, and passing any one of them is enough.
     */
    private static boolean isPreferredRestSpot(LivingEntity entity) {
        String kind = DragonEcologyBehavior.kindOf(entity);
        if (kind.isEmpty()) {
            return false;
        }
        if ("deadly_nadder".equals(kind)) {
            return isElevatedNadderRestSpot(entity) || isCaveOrNookRestSpot(entity);
        }
        if (isTidalAmbient(entity)) {
            return isSurfaceWaterRestSpot(entity) || isSeafloorRestSpot(entity);
        }
        return switch (kind) {
            case "terrible_terror", "night_terror", "smokebreath", "fireworm" -> hasTreeSupport(entity.f_19853_, entity.m_142538_())
                    || isCaveOrNookRestSpot(entity)
                    || hasOverheadShelter(entity);
            case "gronckle", "hotburple", "magma_breather", "rumblehorn", "thunderbottom" -> isCaveOrNookRestSpot(entity)
                    || hasOverheadShelter(entity)
                    || isCliffLedge(entity);
            case "night_fury", "light_fury", "silver_phantom", "snow_wraith", "woolly_howl", "sandwraith", "stormcutter", "deathly_galeslash" -> isCliffLedge(entity)
                    || isCaveOrNookRestSpot(entity)
                    || hasTreeSupport(entity.f_19853_, entity.m_142538_());
            case "deathgripper", "triple_stryke", "slitherwing", "speed_stinger", "stinger", "speed_stinger_leader", "speed_stryke", "wolf_fang" -> isCaveOrNookRestSpot(entity)
                    || isCliffLedge(entity);
            default -> isCaveOrNookRestSpot(entity)
                    || hasOverheadShelter(entity)
                    || isCliffLedge(entity)
                    || hasTreeSupport(entity.f_19853_, entity.m_142538_());
        };
    }

    /**
     * Used for non-tidal kinds. The m_20072_ state, or the tagged fluid at the feet or at either
     * neighbouring block in the column, marks the rest as unsafe.
     */
    private static boolean isWaterRestUnsafe(LivingEntity entity) {
        if (entity.m_20072_()) {
            return true;
        }
        BlockPos pos = entity.m_142538_();
        return entity.f_19853_.m_6425_(pos).m_205070_(FluidTags.f_13131_)
                || entity.f_19853_.m_6425_(pos.m_7494_()).m_205070_(FluidTags.f_13131_)
                || entity.f_19853_.m_6425_(pos.m_7495_()).m_205070_(FluidTags.f_13131_);
    }

    /**
     * Tree support is accepted first. Otherwise the dragon must stand within 1.5 of the column's
     * heightmap top. The column then passes if it is 22 or more above m_5736_, or if at least two
     * of eight samples (8 blocks out, or 6 and 6 on the diagonals) lie 6 or more lower. A surface
     * of 80 with samples at 74 and 73 passes.
     */
    private static boolean isElevatedNadderRestSpot(LivingEntity entity) {
        BlockPos pos = entity.m_142538_();
        Level level = entity.f_19853_;
        if (hasTreeSupport(level, pos)) {
            return true;
        }
        int currentSurface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_123341_(), pos.m_123343_());
        if (entity.m_20186_() < currentSurface - 1.5D) {
            return false;
        }
        if (currentSurface >= level.m_5736_() + 22) {
            return true;
        }
        int lowerSamples = 0;
        int[][] offsets = {{8, 0}, {-8, 0}, {0, 8}, {0, -8}, {6, 6}, {6, -6}, {-6, 6}, {-6, -6}};
        for (int[] offset : offsets) {
            int sampleSurface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_123341_() + offset[0], pos.m_123343_() + offset[1]);
            if (currentSurface - sampleSurface >= 6) {
                lowerSamples++;
            }
        }
        return lowerSamples >= 2;
    }

    /**
     * A spot counts as enclosed when the block position above fails m_45527_ and there is shelter
     * or at least two solid faces. Otherwise it needs four solid faces and shelter together.
     */
    private static boolean isCaveOrNookRestSpot(LivingEntity entity) {
        BlockPos pos = entity.m_142538_();
        Level level = entity.f_19853_;
        if (!level.m_45527_(pos.m_7494_())
                && (hasOverheadShelter(entity) || countNearbySolidFaces(level, pos) >= 2)) {
            return true;
        }
        return countNearbySolidFaces(level, pos) >= 4 && hasOverheadShelter(entity);
    }

    /**
     * Checks a 5 by 5 area at offsets 2 through 6 in y, 125 positions, and returns at the first
     * solid one.
     */
    private static boolean hasOverheadShelter(LivingEntity entity) {
        BlockPos pos = entity.m_142538_();
        Level level = entity.f_19853_;
        for (int y = 2; y <= 6; y++) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    BlockPos check = pos.m_142082_(x, y, z);
                    if (isSolid(level, check)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses the same ledge test as the nadder check, but without tree support and with a 24-block
     * height cutoff.
     */
    private static boolean isCliffLedge(LivingEntity entity) {
        BlockPos pos = entity.m_142538_();
        Level level = entity.f_19853_;
        int currentSurface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_123341_(), pos.m_123343_());
        if (entity.m_20186_() < currentSurface - 1.5D) {
            return false;
        }
        if (currentSurface >= level.m_5736_() + 24) {
            return true;
        }
        int lowerSamples = 0;
        int[][] offsets = {{8, 0}, {-8, 0}, {0, 8}, {0, -8}, {6, 6}, {6, -6}, {-6, 6}, {-6, -6}};
        for (int[] offset : offsets) {
            int sampleSurface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_123341_() + offset[0], pos.m_123343_() + offset[1]);
            if (currentSurface - sampleSurface >= 6) {
                lowerSamples++;
            }
        }
        return lowerSamples >= 2;
    }

    /**
     * Returns 0 to 8. Each of eight columns two blocks out, on the sides and diagonals, counts
     * once if any of its three blocks starting at the entity's level is solid.
     */
    private static int countNearbySolidFaces(Level level, BlockPos pos) {
        int count = 0;
        int[][] offsets = {{2, 0}, {-2, 0}, {0, 2}, {0, -2}, {2, 2}, {2, -2}, {-2, 2}, {-2, -2}};
        for (int[] offset : offsets) {
            BlockPos base = pos.m_142082_(offset[0], 0, offset[1]);
            if (isSolid(level, base) || isSolid(level, base.m_7494_()) || isSolid(level, base.m_6630_(2))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Checks a disc where x squared plus z squared is at most radius squared, on each layer from
     * -3 to 2, and returns at the first block with the tagged fluid.
     */
    private static boolean isNearWater(LivingEntity entity, int radius) {
        BlockPos origin = entity.m_142538_();
        Level level = entity.f_19853_;
        for (int y = -3; y <= 2; y++) {
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    if (x * x + z * z <= radius * radius && level.m_6425_(origin.m_142082_(x, y, z)).m_205070_(FluidTags.f_13131_)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only applies in the m_20072_ state. It tests offsets 0 to 3 for a fluid block whose
     * neighbour has m_60795_ true, or a non-fluid block next to fluid.
     */
    private static boolean isSurfaceWaterRestSpot(LivingEntity entity) {
        if (!entity.m_20072_()) {
            return false;
        }
        BlockPos pos = entity.m_142538_();
        Level level = entity.f_19853_;
        for (int y = 0; y <= 3; y++) {
            BlockPos check = pos.m_6630_(y);
            if (level.m_6425_(check).m_205070_(FluidTags.f_13131_) && level.m_8055_(check.m_7494_()).m_60795_()) {
                return true;
            }
            if (!level.m_6425_(check).m_205070_(FluidTags.f_13131_) && level.m_6425_(check.m_7495_()).m_205070_(FluidTags.f_13131_)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs the tagged fluid at the feet or the next block, and then either a solid block within 3
     * in the other direction or m_20096_.
     */
    private static boolean isSeafloorRestSpot(LivingEntity entity) {
        if (!entity.m_20072_()) {
            return false;
        }
        BlockPos pos = entity.m_142538_();
        Level level = entity.f_19853_;
        boolean waterAroundBody = level.m_6425_(pos).m_205070_(FluidTags.f_13131_)
                || level.m_6425_(pos.m_7494_()).m_205070_(FluidTags.f_13131_);
        if (!waterAroundBody) {
            return false;
        }
        for (int y = 1; y <= 3; y++) {
            if (isSolid(level, pos.m_6625_(y))) {
                return true;
            }
        }
        return entity.m_20096_();
    }

    /**
     * Checks first the 5 blocks in the column and then a 5 by 4 by 5 box from -2 to 1 in y,
     * returning true on any block in either tag.
     */
    private static boolean hasTreeSupport(Level level, BlockPos pos) {
        for (int y = 1; y <= 5; y++) {
            BlockPos below = pos.m_6625_(y);
            if (level.m_8055_(below).m_204336_(BlockTags.f_13035_) || level.m_8055_(below).m_204336_(BlockTags.f_13106_)) {
                return true;
            }
        }
        for (BlockPos nearby : BlockPos.m_121940_(pos.m_142082_(-2, -2, -2), pos.m_142082_(2, 1, 2))) {
            if (level.m_8055_(nearby).m_204336_(BlockTags.f_13035_) || level.m_8055_(nearby).m_204336_(BlockTags.f_13106_)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A block counts as solid when m_83281_ is false for its m_60812_ result, so the test depends
     * on the result of m_60812_ for each block state, not on the block type.
     */
    private static boolean isSolid(Level level, BlockPos pos) {
        return !level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }

    /**
     * Holds a tidal rest in place: water flight is enabled, vertical movement is cut to 22% and
     * then bounded by the surface or seafloor rule, and horizontal movement is cut to 8%. A
     * vertical value of -0.1 becomes -0.022, and if fluid sits at the feet with m_60795_ true
     * above, the surface clamp makes it -0.015.
     */
    private static void stabilizeTidalRest(LivingEntity entity) {
        AlphaRiseAbilitySupport.enableWaterFlightState(entity);
        entity.m_20242_(true);
        Vec3 movement = entity.m_20184_();
        double yMovement = movement.f_82480_ * 0.22D;
        if (isSurfaceWaterRestSpot(entity)) {
            yMovement = surfaceRestYMovement(entity, yMovement);
        } else if (isSeafloorRestSpot(entity)) {
            yMovement = seafloorRestYMovement(entity, yMovement);
        }
        entity.m_20334_(movement.f_82479_ * 0.08D, yMovement, movement.f_82481_ * 0.08D);
        entity.f_19789_ = 0.0F;
        entity.f_19812_ = true;
    }

    /**
     * With fluid at the feet and m_60795_ true above, the value is clamped to plus or minus 0.015.
     * If the eye block holds fluid and its neighbour does not, 0.01 is added within -0.01 to
     * 0.025. Otherwise 0.02 is added within -0.02 to 0.045, so -0.022 gives -0.002.
     */
    private static double surfaceRestYMovement(LivingEntity entity, double currentY) {
        BlockPos feet = entity.m_142538_();
        boolean airAboveFeet = entity.f_19853_.m_8055_(feet.m_7494_()).m_60795_();
        boolean waterAtFeet = entity.f_19853_.m_6425_(feet).m_205070_(FluidTags.f_13131_);
        if (waterAtFeet && airAboveFeet) {
            return Math.max(-0.015D, Math.min(0.015D, currentY));
        }
        BlockPos eye = new BlockPos(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
        if (entity.f_19853_.m_6425_(eye).m_205070_(FluidTags.f_13131_)
                && !entity.f_19853_.m_6425_(eye.m_7494_()).m_205070_(FluidTags.f_13131_)) {
            return Math.max(-0.01D, Math.min(0.025D, currentY + 0.01D));
        }
        return Math.max(-0.02D, Math.min(0.045D, currentY + 0.02D));
    }

    /**
     * When m_20096_ holds or the adjacent block is solid, the value is kept within -0.015 to 0.01.
     * Otherwise 0.018 is subtracted and the result is capped between -0.045 and 0, so it can only
     * fall.
     */
    private static double seafloorRestYMovement(LivingEntity entity, double currentY) {
        if (entity.m_20096_() || isSolid(entity.f_19853_, entity.m_142538_().m_7495_())) {
            return Math.max(-0.015D, Math.min(0.01D, currentY));
        }
        return Math.max(-0.045D, Math.min(0.0D, currentY - 0.018D));
    }

    /**
     * Matches resting dragons of any kind, excluding the entity itself so its own state does not
     * block it.
     */
    private static boolean hasNearbyRestingDragon(LivingEntity entity, double radius) {
        AABB area = entity.m_142469_().m_82377_(radius, radius * 0.5D, radius);
        return !entity.f_19853_.m_6443_(
                LivingEntity.class,
                area,
                candidate -> candidate != entity
                        && AlphaRiseAbilitySupport.isIsleOfBerkDragon(candidate)
                        && isResting(candidate)
        ).isEmpty();
    }

    /**
     * Breaks ties among resting dragons of one kind. A dragon yields if any same-kind rester in
     * the box has a UUID string that sorts lower, so the lowest id among them keeps resting. For a
     * deadly_nadder the box grows 40 sideways and 20 vertically.
     */
    private static boolean shouldYieldGroupRest(LivingEntity entity) {
        RestProfile profile = restProfile(entity);
        double radius = profile == null ? 32.0D : profile.nearbyRestBlockRadius;
        String kind = DragonEcologyBehavior.kindOf(entity);
        if (kind.isEmpty()) {
            return false;
        }
        AABB area = entity.m_142469_().m_82377_(radius, radius * 0.5D, radius);
        List<LivingEntity> sameKindResters = entity.f_19853_.m_6443_(
                LivingEntity.class,
                area,
                candidate -> candidate != entity
                        && AlphaRiseAbilitySupport.isIsleOfBerkDragon(candidate)
                        && isResting(candidate)
                        && kind.equals(DragonEcologyBehavior.kindOf(candidate))
        );
        if (sameKindResters.isEmpty()) {
            return false;
        }
        // String comparison gives the same order from both sides, so two neighbours can never each
        // yield to the other.
        String ownId = entity.m_142081_().toString();
        for (LivingEntity candidate : sameKindResters) {
            if (candidate.m_142081_().toString().compareTo(ownId) < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts from m_20154_ scaled by -1, or from a random horizontal angle when that vector is
     * near zero or a coin flip says so. X and Z each get their own roll of 5 to 9, so (1, 0, 0)
     * with a roll of 7 gives offsets of 7 on x and 0 on z.
     */
    private static void panicStepAway(LivingEntity entity, Mob mob) {
        Vec3 away = entity.m_20154_().m_82490_(-1.0D);
        if (away.m_82556_() < 0.001D || entity.f_19853_.f_46441_.nextBoolean()) {
            double angle = entity.f_19853_.f_46441_.nextDouble() * Math.PI * 2.0D;
            away = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
        }
        BlockPos destination = entity.m_142538_().m_142082_(
                (int) Math.round(away.f_82479_ * (5 + entity.f_19853_.f_46441_.nextInt(5))),
                0,
                (int) Math.round(away.f_82481_ * (5 + entity.f_19853_.f_46441_.nextInt(5)))
        );
        mob.m_21573_().m_26519_(destination.m_123341_() + 0.5D, destination.m_123342_(), destination.m_123343_() + 0.5D, 1.12D);
    }

    /**
     * Scans every second column inside the disc on each layer, scoring m_123331_ from the origin
     * plus 2 per layer of offset. Only a strictly lower score replaces the best, so the first of
     * equal scores wins, and null means no match.
     */
    private static BlockPos findNearestWater(Level level, BlockPos origin, int horizontalRadius, int verticalRadius) {
        BlockPos best = null;
        double bestScore = Double.MAX_VALUE;
        for (int y = -verticalRadius; y <= verticalRadius; y++) {
            for (int x = -horizontalRadius; x <= horizontalRadius; x += 2) {
                for (int z = -horizontalRadius; z <= horizontalRadius; z += 2) {
                    if (x * x + z * z > horizontalRadius * horizontalRadius) {
                        continue;
                    }
                    BlockPos pos = origin.m_142082_(x, y, z);
                    if (!level.m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
                        continue;
                    }
                    double score = pos.m_123331_(origin) + Math.abs(y) * 2.0D;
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
     * Samples every second column in a ring from minHorizontalDistance to horizontalRadius and
     * prefers points near 65% of the radius, adding half a point per layer of offset. For a radius
     * of 13 the preferred distance is 8.45, so x 8, z 2 lies 8.246 away and scores 0.204 plus the
     * layer term.
     */
    private static BlockPos findWaterWaypoint(Level level, BlockPos origin, int minHorizontalDistance, int horizontalRadius, int verticalRadius) {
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
                    // A candidate needs the tagged fluid itself, and its neighbouring block must
                    // hold fluid too or have m_60795_ true.
                    if (!level.m_6425_(pos).m_205070_(FluidTags.f_13131_)
                            || (!level.m_6425_(pos.m_7494_()).m_205070_(FluidTags.f_13131_) && !level.m_8055_(pos.m_7494_()).m_60795_())) {
                        continue;
                    }
                    double score = Math.abs(horizontalDistance - preferred) + Math.abs(y) * 0.5D;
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
     * For y from 0 to height, returns a fluid block whose neighbour has m_60795_ true, or the
     * fluid block next to the first non-fluid one. Returns null if neither is found.
     */
    private static BlockPos findSurfaceWater(Level level, BlockPos origin, int height) {
        for (int y = 0; y <= height; y++) {
            BlockPos pos = origin.m_6630_(y);
            if (level.m_6425_(pos).m_205070_(FluidTags.f_13131_) && level.m_8055_(pos.m_7494_()).m_60795_()) {
                return pos;
            }
            if (!level.m_6425_(pos).m_205070_(FluidTags.f_13131_) && level.m_6425_(pos.m_7495_()).m_205070_(FluidTags.f_13131_)) {
                return pos.m_7495_();
            }
        }
        return null;
    }

    /**
     * Returns the first fluid block found, so the nearest one in the scan and not the deepest.
     */
    private static BlockPos findDeepWater(Level level, BlockPos origin, int depth) {
        for (int y = 1; y <= depth; y++) {
            BlockPos pos = origin.m_6625_(y);
            if (level.m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
                return pos;
            }
        }
        return null;
    }

    /**
     * Blends the current movement with a unit vector from the body center to the target: 78% of
     * horizontal speed plus strength, and 72% of vertical plus 85% of strength. With strength 0.07
     * and a straight-up heading, 0.0595 is added. It returns without change when already at the
     * target.
     */
    private static void swimToward(LivingEntity entity, Vec3 target, double strength) {
        Vec3 center = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.45D, 0.0D);
        Vec3 direction = target.m_82546_(center);
        if (direction.m_82556_() < 0.001D) {
            return;
        }
        direction = direction.m_82541_();
        Vec3 movement = entity.m_20184_();
        entity.m_20334_(
                movement.f_82479_ * 0.78D + direction.f_82479_ * strength,
                movement.f_82480_ * 0.72D + direction.f_82480_ * strength * 0.85D,
                movement.f_82481_ * 0.78D + direction.f_82481_ * strength
        );
        entity.f_19789_ = 0.0F;
        entity.f_19812_ = true;
    }

    /**
     * Flattens the look vector onto the horizontal plane and normalizes it. A look nearly straight
     * up or down falls back to +Z, so callers always get a unit vector.
     */
    private static Vec3 horizontalLook(Entity entity) {
        Vec3 look = entity.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (horizontal.m_82556_() < 0.001D) {
            horizontal = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return horizontal.m_82541_();
    }

    private static void saveRestRotation(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        data.m_128350_(REST_YAW_TAG, entity.m_146908_());
        data.m_128350_(REST_PITCH_TAG, entity.m_146909_());
    }

    /**
     * Applies the saved facing, or the current one if none is saved, to yaw and pitch and copies
     * the yaw into f_20883_ and f_20885_.
     */
    private static void lockRestRotation(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        float yaw = data.m_128441_(REST_YAW_TAG) ? data.m_128457_(REST_YAW_TAG) : entity.m_146908_();
        float pitch = data.m_128441_(REST_PITCH_TAG) ? data.m_128457_(REST_PITCH_TAG) : entity.m_146909_();
        entity.m_146922_(yaw);
        entity.m_146926_(pitch);
        entity.f_20883_ = yaw;
        entity.f_20885_ = yaw;
    }

    private static void setDragonSleeping(Entity dragon, boolean sleeping) {
        invoke(dragon, "setIsDragonSleeping", new Class<?>[]{boolean.class}, sleeping);
    }

    private static void setDragonSitting(Entity dragon, boolean sitting) {
        invoke(dragon, "setIsDragonSitting", new Class<?>[]{boolean.class}, sitting);
    }

    /**
     * The method lookup repeats on every call, and any reflective or runtime failure leaves the
     * entity unchanged.
     */
    private static void invoke(Entity dragon, String methodName, Class<?>[] parameterTypes, Object... arguments) {
        try {
            Method method = findMethod(dragon.getClass(), methodName, parameterTypes);
            method.setAccessible(true);
            method.invoke(dragon, arguments);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Entities without the method are left unchanged.
        }
    }

    /**
     * Walks up the class chain with getDeclaredMethod, so non-public methods declared on a
     * superclass are found too. It throws NoSuchMethodException once the chain runs out.
     */
    private static Method findMethod(Class<?> type, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        Class<?> current = type;
        while (current != null) {
            try {
                return current.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException ignored) {
                current = current.getSuperclass();
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Holds the rest tuning for one kind. startChance and sleepWeight are one-in-N rolls, the min
     * and extra pairs give durations, cooldown plus jitter set the wait before the next rest, and
     * nearbyRestBlockRadius sizes the neighbour boxes used both to block a start and to decide
     * yielding.
     */
    private record RestProfile(
            int startChance,
            int sleepWeight,
            int minSitTicks,
            int extraSitTicks,
            int minSleepTicks,
            int extraSleepTicks,
            int cooldownTicks,
            int cooldownJitterTicks,
            double nearbyRestBlockRadius
    ) {
    }
}
