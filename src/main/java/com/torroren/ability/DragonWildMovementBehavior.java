/*
 * Steers wild dragon mobs each tick. A per-entity dispatcher chooses one of four behaviours:
 * sharing a live combat target, a baby trailing an adult, herd leader or follower movement, or
 * solo roaming. An attack hook decides between fleeing and fighting and lets nearby same-kind
 * dragons make their own choice. Roaming routes and a navigation-refresh deadline live in each
 * entity's persistent data tag, so they persist between ticks and followers can read a leader's
 * route. Spawn and crowd caps call m_146870_ on entities over per-profile limits, and costly scans
 * and path recomputes are rationed through DragonWildBehaviorBudget.
 */
package com.torroren.ability;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Holds no mutable fields. All per-entity state lives under the persistent data tag keys below, so
 * any entity's route can be read or cleared from outside its own tick.
 */
public final class DragonWildMovementBehavior {
    /**
     * Route keys. ROAM_UNTIL holds an absolute game time, and hasActiveRoute treats the route as
     * live only while that value is greater than the current game time.
     */
    private static final String ROAM_UNTIL_TAG = "TorroRenWildRoamUntil";
    private static final String ROAM_X_TAG = "TorroRenWildRoamX";
    private static final String ROAM_Y_TAG = "TorroRenWildRoamY";
    private static final String ROAM_Z_TAG = "TorroRenWildRoamZ";
    private static final String ROAM_AIR_TAG = "TorroRenWildRoamAir";
    /**
     * Absolute game time before which moveTo skips recomputing a path, unless m_26571_ reports
     * true. Only shouldRefreshNavigation writes it.
     */
    private static final String NEXT_NAV_REFRESH_TAG = "TorroRenWildNextNavRefresh";

    /**
     * Periods for staggered work. An entity acts when f_19797_ modulo the period equals floorMod
     * of its m_142081_ hash. For example, with period 100 and hash phase 37 it acts on ticks 37,
     * 137, 237 and so on.
     */
    private static final int SOLO_ROAM_INTERVAL = 100;
    private static final int HERD_ROAM_INTERVAL = 80;
    private static final int HERD_FOLLOW_INTERVAL = 40;
    private static final int COMBAT_SHARE_INTERVAL = 20;
    private static final int CROWD_THIN_INTERVAL = 80;
    /**
     * Serves both as the player radius that shields an entity from crowd culling and as the floor
     * for a follower's minimum spacing from its leader.
     */
    private static final double PLAYER_CREATED_PROTECT_RADIUS = 4.5D;
    /**
     * SPAWN_CAP denies natural-like spawns once the counted group, newcomer included, reaches it.
     * SOFT_CAP starts periodic thinning once the group exceeds it. Each spawn cap sits below its
     * soft cap, so spawning stops before thinning begins.
     */
    private static final int STINGER_SOFT_CAP = 6;
    private static final int STINGER_SPAWN_CAP = 4;
    private static final double STINGER_CAP_RADIUS = 56.0D;
    private static final int SLITHERWING_SOFT_CAP = 3;
    private static final int SLITHERWING_SPAWN_CAP = 2;
    private static final double SLITHERWING_CAP_RADIUS = 48.0D;
    private static final int LOCAL_DRAGON_SOFT_CAP = 14;
    private static final int LOCAL_DRAGON_SPAWN_CAP = 12;
    private static final double LOCAL_DRAGON_CAP_RADIUS = 42.0D;

    private DragonWildMovementBehavior() {}

    /**
     * Crowd thinning runs for every dragon before the wild-movement filter, so dragons failing
     * canUseWildMovement are still thinned unless isProtectedFromWildCulling holds. After that the
     * first matching branch wins: live target, then baby, then herd kind, then solo.
     */
    public static void tickMovement(LivingEntity entity) {
        if (entity.f_19853_.f_46443_ || !DragonEcologyBehavior.isDragon(entity)) return;
        thinCrowdedWildDragons(entity);
        if (!(entity instanceof Mob mob) || !canUseWildMovement(entity)) return;

        String kind = DragonEcologyBehavior.kindOf(entity);
        if (kind.isEmpty()) return;

        LivingEntity target = mob.m_5448_();
        // A live target overrides all roaming. Only allies are redirected here, and the entity
        // keeps whatever m_5448_ already drives.
        if (target != null && target.m_6084_()) {
            shareCombatTarget(entity, mob, kind, target);
            return;
        }

        // Babies trail an adult even when their kind has a herd profile, so they never become herd
        // leaders through this path.
        if (entity instanceof AgeableMob ageable && ageable.m_6162_()) {
            tickBabyFollow(entity, mob, kind);
            return;
        }

        HerdProfile herd = herdProfile(kind);
        if (herd != null) {
            tickHerdMovement(entity, mob, kind, herd);
            return;
        }

        tickSoloMovement(entity, mob, kind);
    }

    /**
     * Decides flee or fight for the victim, then lets each same-kind herd member decide for itself
     * through alertHerd, passing on whether the victim fought back.
     */
    public static void onDragonAttacked(LivingEntity victim, Entity attacker) {
        if (victim == null || victim.f_19853_.f_46443_ || !(attacker instanceof LivingEntity aggressor)) return;
        if (!DragonEcologyBehavior.isDragon(victim) || !canUseWildMovement(victim)) return;

        String kind = DragonEcologyBehavior.kindOf(victim);
        if (kind.isEmpty()) return;

        HerdProfile herd = herdProfile(kind);
        // The scan is at least 28 blocks across and 12 blocks up. Herd kinds can widen it;
        // deadly_nadder, for example, uses 36 by 16.
        double radius = herd == null ? 28.0D : Math.max(28.0D, herd.radius);
        double verticalRadius = herd == null ? 12.0D : Math.max(12.0D, herd.verticalRadius);
        // When the scan budget is spent the herd is just the victim, so it is judged as alone and
        // alertHerd has nobody to alert.
        List<LivingEntity> nearbyHerd = claimExpensiveScan(victim.f_19853_)
                ? nearbySameKind(victim, kind, radius, verticalRadius)
                : List.of(victim);
        // hasNearbyBaby claims its own scan and reports false when the budget is spent, so family
        // protection can be missed under load.
        boolean protectFamily = false;
        if (victim instanceof AgeableMob ageable && ageable.m_6162_()) {
            protectFamily = true;
        } else {
            protectFamily = hasNearbyBaby(victim, kind, 24.0D);
        }

        // nearbyHerd always contains the victim, so a size above 1 means at least one other
        // same-kind dragon was found.
        boolean shouldFlee = DragonPersonalityBehavior.shouldFleeFromAttack(victim,
                nearbyHerd.size() > 1, protectFamily);
        if (shouldFlee) {
            fleeFrom(victim, aggressor, 1.22D);
            alertHerd(victim, aggressor, kind, nearbyHerd, protectFamily, false);
            return;
        }

        // The victim always asks for an air charge. retaliate still drops to ground movement when
        // the kind can't air-roam or m_20072_ is true.
        retaliate(victim, aggressor, true);
        alertHerd(victim, aggressor, kind, nearbyHerd, protectFamily, true);
    }

    /**
     * Returns false, allowing the spawn, on a null entity, a non-natural reason, a protected
     * entity, a non-crowd entity or a spent scan budget. Budget pressure therefore lets spawns
     * through. Example: a stinger whose 56-block group counts 4 including itself is denied, since
     * 4 >= STINGER_SPAWN_CAP.
     */
    public static boolean shouldDenyCrowdedDragonSpawn(LivingEntity living, MobSpawnType spawnReason) {
        if (living == null || living.f_19853_.f_46443_ || !isNaturalLikeSpawn(spawnReason)
                || isProtectedFromWildCulling(living)) return false;

        CrowdProfile profile = crowdProfile(living);
        if (profile == null) return false;
        if (!claimExpensiveScan(living.f_19853_)) return false;
        List<LivingEntity> pack = nearbyCrowdMembers(living, profile);
        return pack.size() >= profile.spawnCap;
    }

    /**
     * Applies to any spawn reason, but spares entities within 4.5 blocks of a player whose m_5833_
     * is false. crowdProfile covers stingers, slitherwings and any dragon, so the cap used depends
     * on the entity's kind. The count includes the entity itself, and m_146870_ is called when it
     * reaches spawnCap.
     */
    public static boolean discardCrowdedStingerSpawn(Entity entity) {
        if (!(entity instanceof LivingEntity living) || entity.f_19853_.f_46443_
                || isProtectedFromWildCulling(living)
                || hasNearbyPlayer(living, PLAYER_CREATED_PROTECT_RADIUS)) return false;
        CrowdProfile profile = crowdProfile(living);
        if (profile == null) return false;
        if (!claimExpensiveScan(living.f_19853_)) return false;
        List<LivingEntity> pack = nearbyCrowdMembers(living, profile);
        if (pack.size() < profile.spawnCap) return false;

        entity.m_146870_();
        return true;
    }

    /**
     * Falls back to solo roaming when the budget denies a scan or no other same-kind dragon is
     * near. chooseLeader is deterministic, so members that see the same group pick the same
     * leader.
     */
    private static void tickHerdMovement(LivingEntity entity, Mob mob, String kind, HerdProfile profile) {
        if (!claimExpensiveScan(entity.f_19853_)) {
            tickSoloMovement(entity, mob, kind);
            return;
        }
        List<LivingEntity> herd = nearbySameKind(entity, kind, profile.radius, profile.verticalRadius);
        if (herd.size() <= 1) {
            tickSoloMovement(entity, mob, kind);
            return;
        }

        LivingEntity leader = chooseLeader(herd);
        if (leader == entity) {
            tickLeaderMovement(entity, mob, kind, profile, herd.size());
        } else {
            followHerdLeader(entity, mob, leader, profile);
        }
    }

    /**
     * A leader keeps its stored route until the route expires or it comes within 5 blocks. A new
     * route is picked only on the entity's phase tick of the 80-tick cycle, and then only when
     * stuck or on a 1-in-3 roll.
     */
    private static void tickLeaderMovement(LivingEntity entity, Mob mob, String kind, HerdProfile profile, int herdSize) {
        long gameTime = entity.f_19853_.m_46467_();
        if (hasActiveRoute(entity, gameTime)) {
            moveAlongStoredRoute(entity, mob, adjustedSpeed(entity, profile.leaderSpeed), routeIsAir(entity));
            return;
        }

        // Stuck means m_26571_ reports true or the m_165925_ measure of current motion is below
        // 0.006.
        boolean stuck = mob.m_21573_().m_26571_() || entity.m_20184_().m_165925_() < 0.006D;
        if (entity.f_19797_ % HERD_ROAM_INTERVAL != Math.floorMod(entity.m_142081_().hashCode(), HERD_ROAM_INTERVAL)) return;
        if (!stuck && entity.f_19853_.f_46441_.nextInt(3) != 0) return;

        // airChance is a denominator: nextInt(airChance) != 0 picks air with chance (n-1)/n. That
        // gives 1/2 for air-preferring dragons, 2/3 when m_20096_ holds and 4/5 otherwise. Herds
        // of 3 or more always pick air when the kind can fly.
        int airChance = DragonPersonalityBehavior.prefersAirRoam(entity) ? 2 : (entity.m_20096_() ? 3 : 5);
        boolean air = canAirRoam(kind) && (entity.f_19853_.f_46441_.nextInt(airChance) != 0 || herdSize >= 3);
        Vec3 destination = air
                ? randomAirDestination(entity, 24.0D, 48.0D)
                : randomGroundDestination(entity, 14.0D, 34.0D);
        // Route lifetime in ticks: 240 to 380 for air (12 to 19 times 20) and 160 to 280 for
        // ground (8 to 14 times 20).
        int routeTicks = 20 * (air
                ? 12 + entity.f_19853_.f_46441_.nextInt(8)
                : 8 + entity.f_19853_.f_46441_.nextInt(7));
        storeRoute(entity, destination, air, gameTime + routeTicks);
        moveAlongStoredRoute(entity, mob, adjustedSpeed(entity, profile.leaderSpeed), air);
        // Particles appear only on air routes.
        if (entity.f_19853_ instanceof ServerLevel level && air
                && entity.f_19797_ % 10 == Math.floorMod(entity.m_142081_().hashCode(), 10)) {
            // This runs only on a tick whose f_19797_ matches the hash phase mod 80. Because 10
            // divides 80, the mod-10 phase also matches, so every new air route emits the puff.
            Vec3 roamCenter = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.42D, 0.0D);
            level.m_8767_(ParticleTypes.f_123796_,
                    roamCenter.f_82479_, roamCenter.f_82480_, roamCenter.f_82481_,
                    4, 0.28D, 0.12D, 0.28D, 0.012D);
        }
    }

    /**
     * Three bands scale from closeDistance. For closeDistance 8: minimum max(4.5, 7.2) = 7.2,
     * follow 14.8, cluster 27.2. Between minimum and follow it idles while m_26571_ is false.
     * Otherwise it moves every tick when too close or beyond the cluster band, and only on its
     * 40-tick phase tick in between.
     */
    private static void followHerdLeader(LivingEntity entity, Mob mob, LivingEntity leader, HerdProfile profile) {
        long gameTime = entity.f_19853_.m_46467_();
        boolean leaderAir = routeIsAir(leader) || isAirborne(leader);
        double distanceSq = entity.m_20280_(leader);
        double minDistance = Math.max(PLAYER_CREATED_PROTECT_RADIUS, profile.closeDistance * 0.9D);
        double followDistance = profile.closeDistance * 1.85D;
        double clusterDistance = profile.closeDistance * 3.4D;
        boolean tooClose = distanceSq < minDistance * minDistance;
        boolean shouldFollow = distanceSq > followDistance * followDistance;
        boolean tooFar = distanceSq > clusterDistance * clusterDistance;
        boolean refreshTick = entity.f_19797_ % HERD_FOLLOW_INTERVAL == Math.floorMod(entity.m_142081_().hashCode(), HERD_FOLLOW_INTERVAL);
        if (!tooClose && !shouldFollow && !mob.m_21573_().m_26571_()) return;
        if (!tooClose && !tooFar && !refreshTick) return;

        Vec3 target = leader.m_20182_();
        // While the leader has a live route, the follower aims at the leader's stored destination
        // when lagging or when the leader flies, so the herd converges on where the leader is
        // heading.
        if (hasActiveRoute(leader, gameTime) && (tooFar || shouldFollow || leaderAir)) {
            target = storedRoute(leader);
        }
        Vec3 followPosition;
        // Too close means stepping straight away horizontally by minDistance plus 2 to 5 blocks.
        // If positions coincide, herdOffset supplies a fixed per-entity direction instead.
        if (tooClose) {
            Vec3 away = entity.m_20182_().m_82546_(leader.m_20182_());
            away = new Vec3(away.f_82479_, 0.0D, away.f_82481_);
            if (away.m_82556_() < 0.001D) {
                away = herdOffset(entity, leader, 1.0D);
            }
            followPosition = entity.m_20182_().m_82549_(away.m_82541_()
                    .m_82490_(minDistance + 2.0D + entity.f_19853_.f_46441_.nextDouble() * 3.0D));
        } else {
            // Each follower aims at its own slot at 1.25 times closeDistance around the target,
            // spreading followers out instead of stacking them on one point.
            Vec3 offset = herdOffset(entity, leader, profile.closeDistance * 1.25D);
            followPosition = target.m_82549_(offset);
        }
        // Air-capable followers of a flying leader are kept no lower than one block below the
        // leader's m_20186_. All others are snapped to the heightmap surface.
        if (leaderAir && canAirRoam(DragonEcologyBehavior.kindOf(entity))) {
            followPosition = new Vec3(followPosition.f_82479_, Math.max(followPosition.f_82480_, leader.m_20186_() - 1.0D), followPosition.f_82481_);
        } else {
            followPosition = snapToSurface(entity.f_19853_, followPosition);
        }
        moveTo(entity, mob, followPosition, adjustedSpeed(entity, profile.followerSpeed), leaderAir);
    }

    /**
     * Same scheme as the leader, but with a 100-tick phase, a 1-in-4 roll when not stuck, a 0.004
     * stuck threshold and shorter trips. Air goes 20 to 42 blocks for 200 to 340 ticks; ground
     * goes 10 to 28 blocks for 140 to 240 ticks. Air odds are 1/2 when air-preferring or m_20096_
     * holds, and 3/4 otherwise.
     */
    private static void tickSoloMovement(LivingEntity entity, Mob mob, String kind) {
        long gameTime = entity.f_19853_.m_46467_();
        if (hasActiveRoute(entity, gameTime)) {
            moveAlongStoredRoute(entity, mob, adjustedSpeed(entity, soloSpeed(kind)), routeIsAir(entity));
            return;
        }

        boolean stuck = mob.m_21573_().m_26571_() || entity.m_20184_().m_165925_() < 0.004D;
        if (entity.f_19797_ % SOLO_ROAM_INTERVAL != Math.floorMod(entity.m_142081_().hashCode(), SOLO_ROAM_INTERVAL)) return;
        if (!stuck && entity.f_19853_.f_46441_.nextInt(4) != 0) return;

        int airChance = DragonPersonalityBehavior.prefersAirRoam(entity) ? 2 : (entity.m_20096_() ? 2 : 4);
        boolean air = canAirRoam(kind) && entity.f_19853_.f_46441_.nextInt(airChance) != 0;
        Vec3 destination = air
                ? randomAirDestination(entity, 20.0D, 42.0D)
                : randomGroundDestination(entity, 10.0D, 28.0D);
        storeRoute(entity, destination, air, gameTime
                + 20L * (air ? 10 + entity.f_19853_.f_46441_.nextInt(8) : 7 + entity.f_19853_.f_46441_.nextInt(6)));
        moveAlongStoredRoute(entity, mob, adjustedSpeed(entity, soloSpeed(kind)), air);
    }

    /**
     * Looks for an adult within 36 blocks across and 18 up, and roams solo when the scan is denied
     * or none is found. The baby stays put within 6 blocks, or 8 when the parent flies, while
     * m_26571_ is false.
     */
    private static void tickBabyFollow(LivingEntity entity, Mob mob, String kind) {
        LivingEntity parent = nearestAdult(entity, kind, 36.0D);
        if (parent == null) {
            tickSoloMovement(entity, mob, kind);
            return;
        }

        boolean parentAir = isAirborne(parent) || routeIsAir(parent);
        double followDistance = parentAir ? 8.0D : 6.0D;
        if (entity.m_20280_(parent) <= followDistance * followDistance && !mob.m_21573_().m_26571_()) return;

        Vec3 followPosition = parent.m_20182_().m_82549_(herdOffset(entity, parent, 2.8D));
        // A flying baby takes the higher of 1.3 below the parent and 3 above the surface under the
        // baby's own column.
        if (parentAir && canAirRoam(kind)) {
            followPosition = new Vec3(followPosition.f_82479_,
                    Math.max(parent.m_20186_() - 1.3D, surfaceY(entity.f_19853_, entity.m_142538_()) + 3.0D),
                    followPosition.f_82481_);
        } else {
            followPosition = snapToSurface(entity.f_19853_, followPosition);
        }
        moveTo(entity, mob, followPosition, adjustedSpeed(entity, 1.12D), parentAir);
    }

    /**
     * Acts only on the 20-tick phase tick and when a scan is granted. Every eligible same-kind Mob
     * in the herd box, or 18 by 8 for non-herd kinds, gets the target. Allies beyond 8 blocks (64
     * squared) are also steered toward 35% of the target's m_20206_, flying only if the sharing
     * entity is airborne.
     */
    private static void shareCombatTarget(LivingEntity entity, Mob mob, String kind, LivingEntity target) {
        if (entity.f_19797_ % COMBAT_SHARE_INTERVAL != Math.floorMod(entity.m_142081_().hashCode(), COMBAT_SHARE_INTERVAL)) return;

        HerdProfile herd = herdProfile(kind);
        double radius = herd == null ? 18.0D : herd.radius;
        double verticalRadius = herd == null ? 8.0D : herd.verticalRadius;
        if (!claimExpensiveScan(entity.f_19853_)) return;
        AABB box = entity.m_142469_().m_82377_(radius, verticalRadius, radius);
        List<Mob> allies = entity.f_19853_.m_6443_(Mob.class, box, ally ->
                ally != mob && ally.m_6084_() && DragonEcologyBehavior.isDragon(ally)
                        && kind.equals(DragonEcologyBehavior.kindOf(ally))
                        && canUseWildMovement(ally));

        for (Mob ally : allies) {
            ally.m_6710_(target);
            if (ally.m_20280_(target) > 64.0D) {
                moveTo(ally, ally, target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.35D, 0.0D),
                        adjustedSpeed(ally, 1.18D), isAirborne(entity));
            }
        }
    }

    /**
     * outnumbered means the scanned group, victim included, has more than two members. An ally
     * flees only when it would not fight and its own flee check agrees. Otherwise it retaliates,
     * asking for air when the victim is airborne or on a 1-in-3 roll.
     */
    private static void alertHerd(LivingEntity victim, LivingEntity aggressor, String kind,
                                  List<LivingEntity> herd, boolean protectedYoung, boolean victimFoughtBack) {
        for (LivingEntity ally : herd) {
            if (ally == victim || !canUseWildMovement(ally)) continue;
            boolean outnumbered = herd.size() > 2;
            boolean shouldFight = DragonPersonalityBehavior.shouldFightWithGroup(ally, outnumbered,
                    protectedYoung, victimFoughtBack);
            if (!shouldFight && DragonPersonalityBehavior.shouldFleeFromAttack(ally, outnumbered, protectedYoung)) {
                fleeFrom(ally, aggressor, 1.18D);
            } else {
                retaliate(ally, aggressor, isAirborne(victim) || ally.f_19853_.f_46441_.nextInt(3) == 0);
            }
        }
    }

    /**
     * Sets the aggressor as target, then charges at 35% of its height. Speed is 1.24 in the air
     * and 1.16 on the ground, both scaled by personality. A dead or null aggressor leaves the
     * entity untouched.
     */
    private static void retaliate(LivingEntity entity, LivingEntity aggressor, boolean airRetaliation) {
        if (!(entity instanceof Mob mob) || aggressor == null || !aggressor.m_6084_()) return;

        mob.m_6710_(aggressor);
        boolean air = airRetaliation && canAirRoam(DragonEcologyBehavior.kindOf(entity)) && !entity.m_20072_();
        Vec3 target = aggressor.m_20182_().m_82520_(0.0D, aggressor.m_20206_() * 0.35D, 0.0D);
        moveTo(entity, mob, target, adjustedSpeed(entity, air ? 1.24D : 1.16D), air);
        if (entity.f_19853_ instanceof ServerLevel level) {
            Vec3 warningCenter = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.55D, 0.0D);
            level.m_8767_(ParticleTypes.f_123792_,
                    warningCenter.f_82479_, warningCenter.f_82480_, warningCenter.f_82481_,
                    4, 0.24D, 0.18D, 0.24D, 0.0D);
        }
    }

    /**
     * Fallbacks in order: a random horizontal angle when positions coincide, then the negated
     * m_20154_ vector when the difference is purely vertical, then +X. Each leaves a non-zero
     * horizontal vector before normalizing.
     */
    private static void fleeFrom(LivingEntity entity, LivingEntity aggressor, double speed) {
        if (!(entity instanceof Mob mob) || aggressor == null) return;

        Vec3 away = entity.m_20182_().m_82546_(aggressor.m_20182_());
        if (away.m_82556_() < 0.001D) {
            double angle = entity.f_19853_.f_46441_.nextDouble() * Math.PI * 2.0D;
            away = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
        }
        away = new Vec3(away.f_82479_, 0.0D, away.f_82481_);
        if (away.m_82556_() < 0.001D) {
            away = entity.m_20154_().m_82542_(-1.0D, 0.0D, -1.0D);
        }
        if (away.m_82556_() < 0.001D) {
            away = new Vec3(1.0D, 0.0D, 0.0D);
        }
        away = away.m_82541_();
        String kind = DragonEcologyBehavior.kindOf(entity);
        boolean air = canAirRoam(kind) && entity.f_19853_.f_46441_.nextInt(entity.m_20096_() ? 2 : 4) != 0;
        // Flees 20 to 35 blocks. An air flee levels off 9 to 17 blocks above the heightmap at the
        // destination column.
        double distance = 20.0D + entity.f_19853_.f_46441_.nextInt(16);
        Vec3 destination = entity.m_20182_().m_82549_(away.m_82490_(distance));
        if (air) {
            int y = surfaceY(entity.f_19853_, new BlockPos(destination.f_82479_, destination.f_82480_, destination.f_82481_));
            destination = new Vec3(destination.f_82479_, y + 9.0D + entity.f_19853_.f_46441_.nextInt(9), destination.f_82481_);
        } else {
            destination = snapToSurface(entity.f_19853_, destination);
        }

        // Clearing the target skips the combat branch next tick. The stored route, lasting 200
        // ticks in the air or 140 on the ground, keeps solo roamers and herd leaders on the escape
        // path until it ends.
        mob.m_6710_(null);
        storeRoute(entity, destination, air, entity.f_19853_.m_46467_() + 20L * (air ? 10 : 7));
        moveTo(entity, mob, destination, adjustedSpeed(entity, speed), air);
        if (entity.f_19853_ instanceof ServerLevel level) {
            Vec3 fleeCenter = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.45D, 0.0D);
            level.m_8767_(ParticleTypes.f_123796_,
                    fleeCenter.f_82479_, fleeCenter.f_82480_, fleeCenter.f_82481_,
                    5, 0.28D, 0.16D, 0.28D, 0.016D);
        }
    }

    /**
     * A route ends within 5 blocks (25 squared). Arriving on a ground route also resets the
     * m_20242_ flag that air travel set, as long as m_20072_ is false.
     */
    private static void moveAlongStoredRoute(LivingEntity entity, Mob mob, double speed, boolean air) {
        Vec3 destination = storedRoute(entity);
        if (entity.m_20238_(destination) < 25.0D) {
            clearRoute(entity);
            if (!air && !entity.m_20072_()) {
                entity.m_20242_(false);
            }
            return;
        }
        moveTo(entity, mob, destination, speed, air);
    }

    /**
     * Air moves need an air-capable kind and m_20072_ false. They call enableWaterFlightState, set
     * m_20242_ and nudge motion directly; ground moves clear that flag and nudge horizontally.
     * Path recomputation is throttled by shouldRefreshNavigation, but the look-at call runs on
     * every call.
     */
    private static void moveTo(LivingEntity entity, Mob mob, Vec3 destination, double speed, boolean air) {
        boolean airAllowed = air && canAirRoam(DragonEcologyBehavior.kindOf(entity)) && !entity.m_20072_();
        if (airAllowed) {
            AlphaRiseAbilitySupport.enableWaterFlightState(entity);
            entity.m_20242_(true);
            nudgeToward(entity, destination, 0.16D);
        } else {
            if (!entity.m_20072_()) {
                entity.m_20242_(false);
            }
            nudgeGroundToward(entity, destination);
        }
        if (shouldRefreshNavigation(entity, mob)) {
            mob.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, speed);
        }
        mob.m_21563_().m_24950_(destination.f_82479_, destination.f_82480_, destination.f_82481_, 25.0F, 25.0F);
    }

    /**
     * Skips while m_26571_ is false and the deadline is ahead. Otherwise it asks the navigation
     * budget: a denial retries after 6 to 15 ticks, a grant waits 14 to 25, each hash-offset.
     * Example at time 1000 with hash mod 10 = 3 and mod 12 = 7: deadline 1009 on denial, 1021 on
     * grant.
     */
    private static boolean shouldRefreshNavigation(LivingEntity entity, Mob mob) {
        CompoundTag tag = entity.getPersistentData();
        long gameTime = entity.f_19853_.m_46467_();
        if (!mob.m_21573_().m_26571_() && tag.m_128454_(NEXT_NAV_REFRESH_TAG) > gameTime) return false;
        if (!DragonWildBehaviorBudget.claimNavigation(entity.f_19853_)) {
            tag.m_128356_(NEXT_NAV_REFRESH_TAG, gameTime + 6L + Math.floorMod(entity.m_142081_().hashCode(), 10));
            return false;
        }
        tag.m_128356_(NEXT_NAV_REFRESH_TAG, gameTime + 14L + Math.floorMod(entity.m_142081_().hashCode(), 12));
        return true;
    }

    /**
     * Blends velocity with a unit vector toward the destination, measured from 45% of m_20206_
     * height. Horizontal keeps 72% plus strength; vertical keeps 58% plus 78% of strength, clamped
     * to -0.22 to 0.26. Example: from rest aiming straight up with strength 0.16, vertical becomes
     * 0.1248.
     */
    private static void nudgeToward(LivingEntity entity, Vec3 destination, double strength) {
        Vec3 eye = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.45D, 0.0D);
        Vec3 direction = destination.m_82546_(eye);
        if (direction.m_82556_() < 0.001D) return;
        direction = direction.m_82541_();

        Vec3 motion = entity.m_20184_();
        double nextY = motion.f_82480_ * 0.58D + direction.f_82480_ * strength * 0.78D;
        entity.m_20334_(motion.f_82479_ * 0.72D + direction.f_82479_ * strength,
                Math.max(-0.22D, Math.min(0.26D, nextY)),
                motion.f_82481_ * 0.72D + direction.f_82481_ * strength);
        entity.f_19789_ = 0.0F;
        entity.f_19812_ = true;
    }

    /**
     * Acts only while m_20096_ holds and m_20072_ is false. It keeps vertical velocity, keeps 74%
     * of horizontal and adds 0.08 toward the target. Taken alone, repeated calls approach 0.08 /
     * 0.26, about 0.31 blocks per tick.
     */
    private static void nudgeGroundToward(LivingEntity entity, Vec3 destination) {
        if (!entity.m_20096_() || entity.m_20072_()) return;
        Vec3 direction = new Vec3(destination.f_82479_ - entity.m_20185_(), 0.0D,
                destination.f_82481_ - entity.m_20189_());
        if (direction.m_82556_() < 0.001D) return;
        direction = direction.m_82541_();
        Vec3 motion = entity.m_20184_();
        entity.m_20334_(motion.f_82479_ * 0.74D + direction.f_82479_ * 0.08D,
                motion.f_82480_,
                motion.f_82481_ * 0.74D + direction.f_82481_ * 0.08D);
        entity.f_19812_ = true;
    }

    /**
     * Picks a uniform angle and a radius between min and max around the current position, then a
     * height 8 to 19 blocks above the surface at that column.
     */
    private static Vec3 randomAirDestination(LivingEntity entity, double minRadius, double maxRadius) {
        double angle = entity.f_19853_.f_46441_.nextDouble() * Math.PI * 2.0D;
        double radius = minRadius + entity.f_19853_.f_46441_.nextDouble() * (maxRadius - minRadius);
        double x = entity.m_20185_() + Math.cos(angle) * radius;
        double z = entity.m_20189_() + Math.sin(angle) * radius;
        int surface = surfaceY(entity.f_19853_, new BlockPos(x, entity.m_20186_(), z));
        double y = surface + 8.0D + entity.f_19853_.f_46441_.nextInt(12);
        return new Vec3(x, y, z);
    }

    /**
     * Same ring sampling, but placed 0.15 above the surface so the target sits just over the top
     * block.
     */
    private static Vec3 randomGroundDestination(LivingEntity entity, double minRadius, double maxRadius) {
        double angle = entity.f_19853_.f_46441_.nextDouble() * Math.PI * 2.0D;
        double radius = minRadius + entity.f_19853_.f_46441_.nextDouble() * (maxRadius - minRadius);
        double x = entity.m_20185_() + Math.cos(angle) * radius;
        double z = entity.m_20189_() + Math.sin(angle) * radius;
        int surface = surfaceY(entity.f_19853_, new BlockPos(x, entity.m_20186_(), z));
        return new Vec3(x, surface + 0.15D, z);
    }

    private static Vec3 snapToSurface(Level level, Vec3 position) {
        int surface = surfaceY(level, new BlockPos(position.f_82479_, position.f_82480_, position.f_82481_));
        return new Vec3(position.f_82479_, surface + 0.15D, position.f_82481_);
    }

    /**
     * Uses the MOTION_BLOCKING_NO_LEAVES heightmap, so only x and z of base matter and leaves
     * don't count as surface.
     */
    private static int surfaceY(Level level, BlockPos base) {
        return level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, base.m_123341_(), base.m_123343_());
    }

    /**
     * Writes all five keys together. storedRoute and routeIsAir read them back, including for
     * other entities, as when a follower reads its leader's route.
     */
    private static void storeRoute(LivingEntity entity, Vec3 destination, boolean air, long until) {
        CompoundTag tag = entity.getPersistentData();
        tag.m_128356_(ROAM_UNTIL_TAG, until);
        tag.m_128347_(ROAM_X_TAG, destination.f_82479_);
        tag.m_128347_(ROAM_Y_TAG, destination.f_82480_);
        tag.m_128347_(ROAM_Z_TAG, destination.f_82481_);
        tag.m_128379_(ROAM_AIR_TAG, air);
    }

    /**
     * Removes every route key, so hasActiveRoute and routeIsAir report no route until the next
     * storeRoute.
     */
    private static void clearRoute(LivingEntity entity) {
        CompoundTag tag = entity.getPersistentData();
        tag.m_128473_(ROAM_UNTIL_TAG);
        tag.m_128473_(ROAM_X_TAG);
        tag.m_128473_(ROAM_Y_TAG);
        tag.m_128473_(ROAM_Z_TAG);
        tag.m_128473_(ROAM_AIR_TAG);
    }

    private static boolean hasActiveRoute(LivingEntity entity, long gameTime) {
        return entity.getPersistentData().m_128454_(ROAM_UNTIL_TAG) > gameTime;
    }

    private static boolean routeIsAir(Entity entity) {
        return entity != null && entity.getPersistentData().m_128471_(ROAM_AIR_TAG);
    }

    private static Vec3 storedRoute(Entity entity) {
        CompoundTag tag = entity.getPersistentData();
        return new Vec3(tag.m_128459_(ROAM_X_TAG), tag.m_128459_(ROAM_Y_TAG), tag.m_128459_(ROAM_Z_TAG));
    }

    /**
     * Gives each entity a fixed slot from h = floorMod(hash, 7200). The angle is h mod 360
     * degrees, the radius scale 0.85 + 0.08 times (h mod 11), and the height (h/11 mod 5 - 2)
     * times 0.55. Example h = 400: 40 degrees, scale 1.17, height -0.55.
     */
    private static Vec3 herdOffset(LivingEntity entity, LivingEntity leader, double radius) {
        int hash = Math.floorMod(entity.m_142081_().hashCode(), 7200);
        double angle = ((hash % 360) * Math.PI / 180.0D);
        double variedRadius = radius * (0.85D + (hash % 11) * 0.08D);
        double y = ((hash / 11 % 5) - 2) * 0.55D;
        Vec3 offset = new Vec3(Math.cos(angle) * variedRadius, y, Math.sin(angle) * variedRadius);
        if (offset.m_82556_() < 0.001D) {
            Vec3 look = leader.m_20154_();
            offset = new Vec3(-look.f_82481_, 0.0D, look.f_82479_).m_82541_().m_82490_(radius);
        }
        return offset;
    }

    /**
     * Keeps live same-kind dragons that pass canUseWildMovement, then adds the caller if it was
     * filtered out. The list is therefore never empty, and its size always counts the caller.
     */
    private static List<LivingEntity> nearbySameKind(LivingEntity entity, String kind, double radius, double verticalRadius) {
        AABB box = entity.m_142469_().m_82377_(radius, verticalRadius, radius);
        List<LivingEntity> herd = new ArrayList<>(entity.f_19853_.m_6443_(LivingEntity.class, box, candidate ->
                candidate.m_6084_() && DragonEcologyBehavior.isDragon(candidate)
                        && kind.equals(DragonEcologyBehavior.kindOf(candidate))
                        && canUseWildMovement(candidate)));
        if (!herd.contains(entity)) herd.add(entity);
        return herd;
    }

    /**
     * Counts all stinger-family kinds together with a fixed 10-block vertical reach, leaving out
     * protected entities.
     */
    private static List<LivingEntity> nearbySameKindStingers(LivingEntity entity, double radius) {
        AABB box = entity.m_142469_().m_82377_(radius, 10.0D, radius);
        List<LivingEntity> herd = new ArrayList<>(entity.f_19853_.m_6443_(LivingEntity.class, box, candidate ->
                candidate.m_6084_() && isStingerFamily(candidate) && !isProtectedFromWildCulling(candidate)));
        if (!herd.contains(entity)) herd.add(entity);
        return herd;
    }

    /**
     * Culling counts filter with isProtectedFromWildCulling instead of canUseWildMovement, so
     * resting or m_21523_ dragons still count toward crowding.
     */
    private static List<LivingEntity> nearbySameKindDragons(LivingEntity entity, double radius, double verticalRadius) {
        String kind = DragonEcologyBehavior.kindOf(entity);
        AABB box = entity.m_142469_().m_82377_(radius, verticalRadius, radius);
        List<LivingEntity> pack = new ArrayList<>(entity.f_19853_.m_6443_(LivingEntity.class, box, candidate ->
                candidate.m_6084_() && DragonEcologyBehavior.isDragon(candidate)
                        && kind.equals(DragonEcologyBehavior.kindOf(candidate))
                        && !isProtectedFromWildCulling(candidate)));
        if (!pack.contains(entity)) pack.add(entity);
        return pack;
    }

    /**
     * Mixes every dragon kind into one count. This backs the anyDragon profile, whose 42-block cap
     * limits local dragon density regardless of kind.
     */
    private static List<LivingEntity> nearbyAnyWildDragons(LivingEntity entity, double radius, double verticalRadius) {
        AABB box = entity.m_142469_().m_82377_(radius, verticalRadius, radius);
        List<LivingEntity> pack = new ArrayList<>(entity.f_19853_.m_6443_(LivingEntity.class, box, candidate ->
                candidate.m_6084_() && DragonEcologyBehavior.isDragon(candidate)
                        && !isProtectedFromWildCulling(candidate)));
        if (!pack.contains(entity)) pack.add(entity);
        return pack;
    }

    /**
     * Adults sort before babies (false before true), and ties break on the string form of
     * m_142081_. Every caller with the same list therefore gets the same leader.
     */
    private static LivingEntity chooseLeader(List<LivingEntity> herd) {
        return herd.stream()
                .min(Comparator.<LivingEntity, Boolean>comparing(entity -> entity instanceof AgeableMob ageable && ageable.m_6162_())
                        .thenComparing(entity -> entity.m_142081_().toString()))
                .orElse(null);
    }

    /**
     * Vertical reach is half the horizontal one. Returns null when the budget denies the scan,
     * which sends the baby to solo roaming.
     */
    private static LivingEntity nearestAdult(LivingEntity baby, String kind, double radius) {
        if (!claimExpensiveScan(baby.f_19853_)) return null;
        AABB box = baby.m_142469_().m_82377_(radius, radius * 0.5D, radius);
        return baby.f_19853_.m_6443_(LivingEntity.class, box, candidate ->
                        candidate != baby
                                && candidate.m_6084_()
                                && DragonEcologyBehavior.isDragon(candidate)
                                && kind.equals(DragonEcologyBehavior.kindOf(candidate))
                                && !(candidate instanceof AgeableMob ageable && ageable.m_6162_())
                                && canUseWildMovement(candidate))
                .stream()
                .min(Comparator.comparingDouble(baby::m_20280_))
                .orElse(null);
    }

    /**
     * Shared filter for acting and for being counted in herds, so an excluded dragon neither roams
     * here nor joins other dragons' herds or combat sharing.
     */
    private static boolean canUseWildMovement(LivingEntity entity) {
        if (!(entity instanceof Mob mob)) return false;
        if (entity.m_146895_() != null || entity.m_8077_() || mob.m_21523_()) return false;
        if (DragonAmbientBehavior.isResting(entity)) return false;
        return !(entity instanceof TamableAnimal tamable && tamable.m_21824_());
    }

    /**
     * Null is treated as protected. m_8077_, m_146895_ and tamed status each shield an entity from
     * both spawn denial and thinning.
     */
    private static boolean isProtectedFromWildCulling(Entity entity) {
        return entity == null
                || entity.m_8077_()
                || entity.m_146895_() != null
                || entity instanceof TamableAnimal tamable && tamable.m_21824_();
    }

    /**
     * The box grows by radius on every axis, and players whose m_5833_ is true are ignored.
     */
    private static boolean hasNearbyPlayer(Entity entity, double radius) {
        return !entity.f_19853_.m_6443_(Player.class, entity.m_142469_().m_82400_(radius),
                player -> !player.m_5833_()).isEmpty();
    }

    /**
     * Members that see the same group sort it identically by m_142081_ string, so they agree on
     * which softCap entries stay. An entity at index softCap or beyond calls m_146870_ on itself.
     * Example: with cap 6 and 8 sorted stingers, indices 6 and 7 go, each on its own phase tick.
     */
    private static void thinCrowdedWildDragons(LivingEntity entity) {
        CrowdProfile profile = crowdProfile(entity);
        if (profile == null) return;
        if (isProtectedFromWildCulling(entity) || hasNearbyPlayer(entity, PLAYER_CREATED_PROTECT_RADIUS)) return;
        if (entity.f_19797_ % CROWD_THIN_INTERVAL != Math.floorMod(entity.m_142081_().hashCode(), CROWD_THIN_INTERVAL)) return;
        if (!claimExpensiveScan(entity.f_19853_)) return;

        List<LivingEntity> pack = nearbyCrowdMembers(entity, profile);
        if (pack.size() <= profile.softCap) return;

        pack.sort(Comparator.comparing(candidate -> candidate.m_142081_().toString()));
        int keptIndex = pack.indexOf(entity);
        if (keptIndex >= profile.softCap) {
            entity.m_146870_();
        }
    }

    /**
     * Picks the scan matching the profile flags. The fallback counts only dragons of the entity's
     * own kind, which is the slitherwing case.
     */
    private static List<LivingEntity> nearbyCrowdMembers(LivingEntity entity, CrowdProfile profile) {
        if (profile.stingerFamily) {
            return nearbySameKindStingers(entity, profile.radius);
        }
        if (profile.anyDragon) {
            return nearbyAnyWildDragons(entity, profile.radius, profile.verticalRadius);
        }
        return nearbySameKindDragons(entity, profile.radius, profile.verticalRadius);
    }

    /**
     * Checks run in order: stinger family, then slitherwing, then any dragon. An entity matching
     * none gets null and is never capped or thinned.
     */
    private static CrowdProfile crowdProfile(LivingEntity entity) {
        String kind = DragonEcologyBehavior.kindOf(entity);
        if (isStingerFamily(entity)) {
            return new CrowdProfile(STINGER_CAP_RADIUS, 10.0D, STINGER_SPAWN_CAP, STINGER_SOFT_CAP, true, false);
        }
        if ("slitherwing".equals(kind)) {
            return new CrowdProfile(SLITHERWING_CAP_RADIUS, 12.0D, SLITHERWING_SPAWN_CAP, SLITHERWING_SOFT_CAP, false, false);
        }
        if (DragonEcologyBehavior.isDragon(entity)) {
            return new CrowdProfile(LOCAL_DRAGON_CAP_RADIUS, 14.0D, LOCAL_DRAGON_SPAWN_CAP, LOCAL_DRAGON_SOFT_CAP, false, true);
        }
        return null;
    }

    /**
     * Matches on the enum constant name. Only these four reasons count as natural-like; all others
     * skip the spawn cap.
     */
    private static boolean isNaturalLikeSpawn(MobSpawnType spawnReason) {
        if (spawnReason == null) return false;
        return switch (spawnReason.name()) {
            case "NATURAL", "CHUNK_GENERATION", "STRUCTURE", "PATROL" -> true;
            default -> false;
        };
    }

    private static boolean hasNearbyBaby(LivingEntity entity, String kind, double radius) {
        if (!claimExpensiveScan(entity.f_19853_)) return false;
        AABB box = entity.m_142469_().m_82377_(radius, radius * 0.5D, radius);
        return !entity.f_19853_.m_6443_(LivingEntity.class, box, candidate ->
                candidate.m_6084_()
                        && candidate != entity
                        && DragonEcologyBehavior.isDragon(candidate)
                        && kind.equals(DragonEcologyBehavior.kindOf(candidate))
                        && candidate instanceof AgeableMob ageable
                        && ageable.m_6162_()).isEmpty();
    }

    /**
     * Every movement speed passes through here, so personality scales leader, follower, solo, flee
     * and charge speeds alike.
     */
    private static double adjustedSpeed(LivingEntity entity, double speed) {
        return speed * DragonPersonalityBehavior.movementSpeedMultiplier(entity);
    }

    private static boolean isStingerFamily(Entity entity) {
        String kind = DragonEcologyBehavior.kindOf(entity);
        return "speed_stinger".equals(kind)
                || "stinger".equals(kind)
                || "speed_stinger_leader".equals(kind)
                || "speed_stryke".equals(kind)
                || "wolf_fang".equals(kind);
    }

    /**
     * Listed ground-bound kinds never get air routes, air flee or air follow. Any unlisted kind is
     * allowed to fly.
     */
    private static boolean canAirRoam(String kind) {
        return switch (kind) {
            case "bewilderbeast", "speed_stinger", "stinger", "speed_stinger_leader",
                    "speed_stryke", "wolf_fang", "magma_breather", "purple_death" -> false;
            default -> true;
        };
    }

    /**
     * Airborne requires m_20072_ false, m_20096_ false and a height more than 2 blocks above the
     * surface at the entity's own column.
     */
    private static boolean isAirborne(LivingEntity entity) {
        if (entity == null || entity.m_20072_()) return false;
        return !entity.m_20096_()
                && entity.m_20186_() > surfaceY(entity.f_19853_, entity.m_142538_()) + 2.0D;
    }

    /**
     * Every neighbour scan in this class goes through here. Callers treat a denial as no scan and
     * fall back to simpler behaviour.
     */
    private static boolean claimExpensiveScan(Level level) {
        return DragonWildBehaviorBudget.claimEntityScan(level);
    }

    /**
     * Base solo speeds before personality scaling. Stinger kinds are fastest at 1.24, and unlisted
     * kinds use 1.08.
     */
    private static double soloSpeed(String kind) {
        return switch (kind) {
            case "speed_stinger", "stinger", "speed_stinger_leader", "speed_stryke", "wolf_fang" -> 1.24D;
            case "night_fury", "light_fury", "silver_phantom", "snow_wraith", "woolly_howl", "deathly_galeslash" -> 1.22D;
            case "gronckle", "rumblehorn", "thunderbottom", "hotburple" -> 0.96D;
            default -> 1.08D;
        };
    }

    /**
     * Fields in order: scan radius, vertical radius, close distance, leader speed, follower speed.
     * In each profile the follower speed is below the leader speed. Kinds not listed roam solo.
     */
    private static HerdProfile herdProfile(String kind) {
        return switch (kind) {
            case "deadly_nadder" -> new HerdProfile(36.0D, 16.0D, 8.5D, 1.16D, 1.08D);
            case "dramillion" -> new HerdProfile(34.0D, 16.0D, 8.0D, 1.16D, 1.08D);
            case "speed_stinger", "stinger", "speed_stinger_leader", "speed_stryke", "wolf_fang" -> new HerdProfile(34.0D, 8.0D, 7.0D, 1.28D, 1.22D);
            case "terrible_terror", "smokebreath", "fireworm", "night_terror" -> new HerdProfile(34.0D, 12.0D, 6.0D, 1.20D, 1.12D);
            case "gronckle", "rumblehorn", "hotburple" -> new HerdProfile(30.0D, 12.0D, 8.0D, 1.00D, 0.94D);
            case "changewing", "singetail", "scuttleclaw", "snow_wraith" -> new HerdProfile(26.0D, 12.0D, 7.0D, 1.12D, 1.04D);
            case "monstrous_nightmare", "timberjack", "stormcutter", "sentinel" -> new HerdProfile(28.0D, 14.0D, 9.0D, 1.10D, 1.02D);
            case "scauldron", "shockjaw" -> new HerdProfile(32.0D, 14.0D, 8.0D, 1.08D, 1.00D);
            default -> null;
        };
    }

    private record HerdProfile(double radius, double verticalRadius, double closeDistance,
                               double leaderSpeed, double followerSpeed) {}

    /**
     * stingerFamily selects the cross-kind stinger scan and anyDragon the all-dragon scan. When
     * both are false, only the entity's own kind is counted.
     */
    private record CrowdProfile(double radius, double verticalRadius,
                                int spawnCap, int softCap,
                                boolean stingerFamily, boolean anyDragon) {}
}
