/*
 * Runs a dragon's two ranged attacks on the server side: a tier-scaled fire shot from the mouth
 * and a venom sting fired from behind the body. Both shots follow the same path: pick a unit
 * direction, correct it through AlphaRiseAbilitySupport, cut the range at the first solid block,
 * draw a particle trail, hit the nearest valid living entity along the line, and then splash
 * everything near the impact point except that entity. The venom warm-up, firing and
 * follow-through methods keep no state between calls, so each one recomputes the stinger position
 * from the current look direction. Outside a ServerLevel, every action method returns without
 * doing anything.
 */
package com.torroren.ability;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Static-only holder; the private constructor keeps it from being instantiated.
 */
public final class HelstrykeAbility {
    /**
     * Tick lengths of the sting phases, exposed as public constants for callers.
     */
    public static final int STING_WARMUP_TICKS = 7;
    public static final int STING_ACTIVE_TICKS = 10;
    public static final int STING_COOLDOWN_TICKS = 58;

    /**
     * Base ranges, line-hit radii and splash radii in blocks; fire values grow with tier, while
     * venom values stay fixed.
     */
    private static final double FIRE_RANGE = 42.0;
    private static final double FIRE_HIT_RADIUS = 1.2;
    private static final double FIRE_IMPACT_RADIUS = 2.25;
    private static final double VENOM_RANGE = 22.0;
    private static final double VENOM_HIT_RADIUS = 1.35;
    private static final double VENOM_SPLASH_RADIUS = 2.0;
    private static final float FIRE_DIRECT_DAMAGE = 6.8F;
    private static final float FIRE_SPLASH_DAMAGE = 3.0F;
    private static final float VENOM_DIRECT_DAMAGE = 6.4F;
    private static final float VENOM_SPLASH_DAMAGE = 2.5F;

    private HelstrykeAbility() {
    }

    /**
     * True only for an isleofberk:triple_stryke entity whose variant name, from
     * DragonVariantNames, appears in HelstrykeVariants.
     */
    public static boolean isHelstryke(Entity dragon) {
        return isTripleStrykeBase(dragon)
                && HelstrykeVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    /**
     * A null origin falls back to a point in front of the eyes.
     */
    public static void fireAccurateSingetailFlame(Entity dragon, Vec3 direction, Vec3 origin, boolean playerControlled) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel) || !IsleOfBerkProjectileState.canReleaseProjectile(dragon)) {
            return;
        }

        // The tier is floored at 1 and read before finishProjectileShot, so this shot's scaling
        // uses the value from before the shot is finished.
        int tier = Math.max(1, IsleOfBerkProjectileState.projectileTier(dragon));
        IsleOfBerkProjectileState.finishProjectileShot(dragon, playerControlled);
        Vec3 shotDirection = normalizeDirection(dragon, direction);
        Vec3 start = origin == null ? mouthPosition(dragon, shotDirection) : origin;
        // Range grows with tier, for example tier 2 gives 42 + 4.7 = 46.7 blocks.
        double range = FIRE_RANGE + tier * 2.35;
        shotDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, shotDirection, range);
        // Hits are searched only up to the blocked distance, so entities behind a wall are never
        // hit.
        double travelDistance = blockTravelDistance(serverLevel, dragon, start, shotDirection, range);
        Vec3 impact = start.m_82549_(shotDirection.m_82490_(travelDistance));

        serverLevel.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_,
                SoundEvents.f_11705_, SoundSource.HOSTILE, 1.05F, 1.28F);
        serverLevel.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_,
                SoundEvents.f_11874_, SoundSource.HOSTILE, 0.72F, 0.92F);

        spawnPinpointFireTrail(serverLevel, start, shotDirection, travelDistance, tier);

        Entity target = findLineTarget(serverLevel, dragon, start, shotDirection, travelDistance, FIRE_HIT_RADIUS);
        if (target != null) {
            // On a direct hit, the impact moves to the target's mid-height so that the burst and
            // the splash centre on it.
            impact = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            damageFireTarget(dragon, target, shotDirection, tier, true);
        }

        spawnFireImpact(serverLevel, impact, target != null, tier);
        // The direct target is passed along so that the splash does not damage it a second time.
        damageFireSplash(serverLevel, dragon, impact, shotDirection, target, tier);
    }

    public static void beginVenomWarmup(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 direction = stingDirection(dragon);
        Vec3 stinger = stingerPosition(dragon, direction);
        serverLevel.m_6263_(null, stinger.f_82479_, stinger.f_82480_, stinger.f_82481_,
                SoundEvents.f_12295_, SoundSource.HOSTILE, 0.72F, 0.65F);
        serverLevel.m_6263_(null, stinger.f_82479_, stinger.f_82480_, stinger.f_82481_,
                SoundEvents.f_11874_, SoundSource.HOSTILE, 0.45F, 1.45F);
    }

    /**
     * Particle spread widens linearly with elapsed ticks, for example 5 ticks gives 0.08 + 0.08 =
     * 0.16; the third particle burst appears only on even ticks.
     */
    public static void warmVenomStinger(Entity dragon, int elapsedTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 direction = stingDirection(dragon);
        Vec3 stinger = stingerPosition(dragon, direction);
        double spread = 0.08 + elapsedTicks * 0.016;
        serverLevel.m_8767_(ParticleTypes.f_123753_, stinger.f_82479_, stinger.f_82480_, stinger.f_82481_,
                4, spread, spread * 0.55, spread, 0.016);
        serverLevel.m_8767_(ParticleTypes.f_123744_, stinger.f_82479_, stinger.f_82480_, stinger.f_82481_,
                3, spread * 0.75, spread * 0.45, spread * 0.75, 0.014);
        if (elapsedTicks % 2 == 0) {
            serverLevel.m_8767_(ParticleTypes.f_123771_, stinger.f_82479_, stinger.f_82480_, stinger.f_82481_,
                    2, spread, spread * 0.45, spread, 0.01);
        }
    }

    /**
     * Fixed-range venom shot with no tier scaling, aimed from the stinger.
     */
    public static void fireSearingVenom(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 direction = stingDirection(dragon);
        Vec3 start = stingerPosition(dragon, direction).m_82549_(direction.m_82490_(0.45));
        // The direction is corrected twice because the start point sits behind the body along the
        // direction; once the direction changes, the start moves, so it is recomputed and the aim
        // is corrected again from the new start.
        direction = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, direction, VENOM_RANGE);
        start = stingerPosition(dragon, direction).m_82549_(direction.m_82490_(0.45));
        direction = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, direction, VENOM_RANGE);
        double travelDistance = blockTravelDistance(serverLevel, dragon, start, direction, VENOM_RANGE);
        Vec3 impact = start.m_82549_(direction.m_82490_(travelDistance));

        serverLevel.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_,
                SoundEvents.f_12098_, SoundSource.HOSTILE, 0.95F, 0.6F);
        serverLevel.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_,
                SoundEvents.f_11705_, SoundSource.HOSTILE, 0.55F, 1.55F);

        spawnVenomTrail(serverLevel, start, direction, travelDistance);

        Entity target = findLineTarget(serverLevel, dragon, start, direction, travelDistance, VENOM_HIT_RADIUS);
        if (target != null) {
            impact = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.52, 0.0);
            damageVenomTarget(dragon, target, direction, true);
        }

        spawnVenomImpact(serverLevel, impact, target != null);
        damageVenomSplash(serverLevel, dragon, impact, direction, target);
    }

    public static void tickVenomFollowThrough(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 direction = stingDirection(dragon);
        Vec3 stinger = stingerPosition(dragon, direction);
        serverLevel.m_8767_(ParticleTypes.f_123753_, stinger.f_82479_, stinger.f_82480_, stinger.f_82481_,
                2, 0.10, 0.06, 0.10, 0.008);
        serverLevel.m_8767_(ParticleTypes.f_123744_, stinger.f_82479_, stinger.f_82480_, stinger.f_82481_,
                1, 0.08, 0.04, 0.08, 0.006);
    }

    /**
     * Random gate for AI use: only a Mob with no m_146895_ rider, whose living target passes
     * m_142582_, at a squared distance from 6 to 484 (about 2.45 to 22 blocks), and then only on a
     * 1 in 38 roll per call.
     */
    public static boolean shouldAiStartVenom(Entity dragon) {
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null) {
            return false;
        }

        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_() || !mob.m_142582_(target)) {
            return false;
        }

        double distSqr = target.m_20280_(dragon);
        return distSqr >= 6.0
                && distSqr <= 22.0 * 22.0
                && dragon.f_19853_.f_46441_.nextInt(38) == 0;
    }

    /**
     * Uses a mob-style damage source when the dragon is living and DamageSource.f_19318_
     * otherwise; knockback scales only the horizontal parts of the given direction, while the
     * vertical push stays fixed.
     */
    private static void damageFireTarget(Entity dragon, Entity target, Vec3 direction, int tier, boolean directHit) {
        DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19318_;
        // Tier 2 deals 6.8 + 3.1 = 9.9 on a direct hit and 3.0 + 1.2 = 4.2 on a splash hit.
        target.m_6469_(damageSource, directHit
                ? FIRE_DIRECT_DAMAGE + tier * 1.55F
                : FIRE_SPLASH_DAMAGE + tier * 0.60F);
        // Integer division: a splash hit at tier 3 gives 3 + 1 = 4.
        target.m_20254_(directHit ? 5 + tier : 3 + tier / 2);
        target.m_5997_(direction.f_82479_ * (directHit ? 0.40 : 0.22),
                directHit ? 0.14 : 0.07,
                direction.f_82481_ * (directHit ? 0.40 : 0.22));
        target.f_19812_ = true;
    }

    /**
     * Splash radius grows by 0.18 per tier, for example 2.61 at tier 2.
     */
    private static void damageFireSplash(ServerLevel level, Entity dragon, Vec3 impact, Vec3 direction, Entity directTarget, int tier) {
        double radius = FIRE_IMPACT_RADIUS + tier * 0.18;
        AABB area = new AABB(impact, impact).m_82400_(radius);
        List<Entity> targets = level.m_6249_(dragon, area, candidate -> isValidTarget(dragon, candidate));
        for (Entity target : targets) {
            if (target == directTarget) {
                continue;
            }

            // Distance is measured to the target's mid-height and floored at 0.5; the box query is
            // square, so this check trims its corners to a sphere.
            double distance = Math.max(0.5, target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0).m_82554_(impact));
            if (distance > radius) {
                continue;
            }

            // Knockback falls off with distance but never below 30%, for example distance 1.5 at
            // radius 2.61 gives 1 - 1.5/3.11 ≈ 0.52.
            double scale = Math.max(0.30, 1.0 - distance / (radius + 0.5));
            damageFireTarget(dragon, target, direction.m_82490_(scale), tier, false);
        }
    }

    /**
     * Fixed venom damage and knockback, plus three mob effects on living targets; a direct hit
     * lasts longer and has higher amplifiers (105/105/80 ticks at levels 1/0/2) than a splash hit
     * (55/65/45 ticks at 0/0/1).
     */
    private static void damageVenomTarget(Entity dragon, Entity target, Vec3 direction, boolean directHit) {
        DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19318_;
        target.m_6469_(damageSource, directHit ? VENOM_DIRECT_DAMAGE : VENOM_SPLASH_DAMAGE);
        target.m_20254_(directHit ? 6 : 3);
        target.m_5997_(direction.f_82479_ * (directHit ? 0.24 : 0.12),
                directHit ? 0.08 : 0.03,
                direction.f_82481_ * (directHit ? 0.24 : 0.12));
        target.f_19812_ = true;

        if (target instanceof LivingEntity livingTarget) {
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19614_,
                    directHit ? 105 : 55,
                    directHit ? 1 : 0,
                    false, true, true));
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19613_,
                    directHit ? 105 : 65,
                    0,
                    false, true, true));
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_,
                    directHit ? 80 : 45,
                    directHit ? 2 : 1,
                    false, true, true));
        }
    }

    private static void damageVenomSplash(ServerLevel level, Entity dragon, Vec3 impact, Vec3 direction, Entity directTarget) {
        AABB area = new AABB(impact, impact).m_82400_(VENOM_SPLASH_RADIUS);
        List<Entity> targets = level.m_6249_(dragon, area, candidate -> isValidTarget(dragon, candidate));
        for (Entity target : targets) {
            if (target == directTarget) {
                continue;
            }

            double distance = Math.max(0.5, target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0).m_82554_(impact));
            if (distance > VENOM_SPLASH_RADIUS) {
                continue;
            }

            // Same falloff as fire but floored at 35%, for example distance 1.0 gives 1 - 1/2.5 =
            // 0.6.
            double scale = Math.max(0.35, 1.0 - distance / (VENOM_SPLASH_RADIUS + 0.5));
            damageVenomTarget(dragon, target, direction.m_82490_(scale), false);
        }
    }

    /**
     * Picks the candidate whose centre projects furthest back along the ray while staying within
     * reach of it; the box is widened only by hitRadius, so the size bonus below can only help
     * targets already inside it.
     */
    private static Entity findLineTarget(Level level, Entity dragon, Vec3 start, Vec3 direction, double range, double hitRadius) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        AABB area = new AABB(start, end).m_82400_(hitRadius);
        List<Entity> candidates = level.m_6249_(dragon, area, target -> isValidTarget(dragon, target));
        Entity closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (Entity candidate : candidates) {
            Vec3 targetCenter = candidate.m_20182_().m_82520_(0.0, candidate.m_20206_() * 0.5, 0.0);
            Vec3 offset = targetCenter.m_82546_(start);
            // Projection onto the direction, so candidates behind the start or past the range are
            // skipped.
            double forwardDistance = offset.m_82526_(direction);
            if (forwardDistance < 0.0 || forwardDistance > range) {
                continue;
            }

            // Perpendicular distance from the ray; the allowance adds 32% of the larger body
            // dimension, for example 1.2 + 1.8·0.32 = 1.776 for a 0.6×1.8 entity.
            double missDistance = offset.m_82546_(direction.m_82490_(forwardDistance)).m_82553_();
            double allowedMiss = hitRadius + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.32;
            if (missDistance <= allowedMiss && forwardDistance < closestDistance) {
                closestDistance = forwardDistance;
                closest = candidate;
            }
        }

        return closest;
    }

    /**
     * Accepts only living entities that pass m_6084_, are not the dragon, do not pass m_20365_
     * with it and are not in its m_20197_ list.
     */
    private static boolean isValidTarget(Entity dragon, Entity target) {
        return target instanceof LivingEntity
                && target.m_6084_()
                && target != dragon
                && !target.m_20365_(dragon)
                && !dragon.m_20197_().contains(target);
    }

    /**
     * Draws a spiral trail: points every 0.45 blocks circle the axis in the plane made by the side
     * and vertical vectors, with the vertical offset squashed to 65%; the radius grows from 0.08
     * and reaches its 0.32 cap at 40 blocks.
     */
    private static void spawnPinpointFireTrail(ServerLevel level, Vec3 start, Vec3 direction, double travelDistance, int tier) {
        Vec3 side = perpendicular(direction);
        Vec3 vertical = direction.m_82537_(side).m_82541_();
        double step = 0.45;
        for (double distance = 0.0; distance <= travelDistance; distance += step) {
            Vec3 center = start.m_82549_(direction.m_82490_(distance));
            double phase = distance * 2.15;
            double radius = 0.08 + Math.min(0.24, distance * 0.006);
            Vec3 offset = side.m_82490_(Math.sin(phase) * radius)
                    .m_82549_(vertical.m_82490_(Math.cos(phase) * radius * 0.65));
            Vec3 position = center.m_82549_(offset);
            level.m_8767_(ParticleTypes.f_123744_, position.f_82479_, position.f_82480_, position.f_82481_,
                    3 + tier / 2, 0.035, 0.035, 0.035, 0.014);
            // Extra particles appear on every third step only.
            if ((int) (distance / step) % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123756_, position.f_82479_, position.f_82480_, position.f_82481_,
                        1, 0.02, 0.02, 0.02, 0.006);
                level.m_8767_(ParticleTypes.f_123762_, position.f_82479_, position.f_82480_, position.f_82481_,
                        1, 0.035, 0.03, 0.035, 0.004);
            }
        }
    }

    /**
     * A direct hit adds a single burst and roughly doubles the main particle counts, which also
     * grow with tier.
     */
    private static void spawnFireImpact(ServerLevel level, Vec3 position, boolean hitTarget, int tier) {
        if (hitTarget) {
            level.m_8767_(ParticleTypes.f_123813_, position.f_82479_, position.f_82480_, position.f_82481_,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
        level.m_8767_(ParticleTypes.f_123744_, position.f_82479_, position.f_82480_, position.f_82481_,
                hitTarget ? 34 + tier * 3 : 18 + tier * 2, 0.42, 0.22, 0.42, 0.07);
        level.m_8767_(ParticleTypes.f_123756_, position.f_82479_, position.f_82480_, position.f_82481_,
                hitTarget ? 7 + tier : 3 + tier / 2, 0.25, 0.12, 0.25, 0.035);
        level.m_8767_(ParticleTypes.f_123762_, position.f_82479_, position.f_82480_, position.f_82481_,
                8, 0.32, 0.16, 0.32, 0.022);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                SoundEvents.f_11874_, SoundSource.HOSTILE, hitTarget ? 0.90F : 0.55F, 0.92F);
    }

    private static void spawnVenomTrail(ServerLevel level, Vec3 start, Vec3 direction, double travelDistance) {
        double step = 0.38;
        // Straight venom trail every 0.38 blocks; the third particle type appears only on even
        // steps.
        for (double distance = 0.0; distance <= travelDistance; distance += step) {
            Vec3 position = start.m_82549_(direction.m_82490_(distance));
            level.m_8767_(ParticleTypes.f_123753_, position.f_82479_, position.f_82480_, position.f_82481_,
                    3, 0.075, 0.055, 0.075, 0.018);
            level.m_8767_(ParticleTypes.f_123744_, position.f_82479_, position.f_82480_, position.f_82481_,
                    2, 0.055, 0.040, 0.055, 0.012);
            if ((int) (distance / step) % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123771_, position.f_82479_, position.f_82480_, position.f_82481_,
                        1, 0.055, 0.040, 0.055, 0.008);
            }
        }
    }

    private static void spawnVenomImpact(ServerLevel level, Vec3 position, boolean hitTarget) {
        level.m_8767_(ParticleTypes.f_123753_, position.f_82479_, position.f_82480_, position.f_82481_,
                hitTarget ? 24 : 12, 0.30, 0.18, 0.30, 0.060);
        level.m_8767_(ParticleTypes.f_123744_, position.f_82479_, position.f_82480_, position.f_82481_,
                hitTarget ? 18 : 8, 0.28, 0.14, 0.28, 0.035);
        level.m_8767_(ParticleTypes.f_123771_, position.f_82479_, position.f_82480_, position.f_82481_,
                hitTarget ? 10 : 4, 0.22, 0.12, 0.22, 0.025);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                SoundEvents.f_12391_, SoundSource.HOSTILE, 0.85F, 0.65F);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                SoundEvents.f_11937_, SoundSource.HOSTILE, 0.42F, 1.35F);
    }

    /**
     * Ray test against block colliders with fluids ignored; a block hit returns at least 1 block,
     * so a shot that starts inside a wall still has a short trail, and no hit returns the full
     * range.
     */
    private static double blockTravelDistance(Level level, Entity dragon, Vec3 start, Vec3 direction, double range) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, dragon));
        if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
            return Math.max(1.0, start.m_82554_(blockHit.m_82450_()));
        }
        return range;
    }

    private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.7)).m_82520_(0.0, -0.03, 0.0);
    }

    /**
     * Point raised by 35% of the height (at least 0.55) and pulled backwards along the direction
     * by 62% of the width (at least 1.45), for example height 3 and width 4 give 1.05 up and 2.48
     * back.
     */
    private static Vec3 stingerPosition(Entity dragon, Vec3 direction) {
        return dragon.m_20182_().m_82520_(0.0, Math.max(0.55, dragon.m_20206_() * 0.35), 0.0)
                .m_82546_(direction.m_82490_(Math.max(1.45, dragon.m_20205_() * 0.62)));
    }

    /**
     * Uses the rider's look when ridden and the dragon's look otherwise, falling back to the
     * dragon's look and then to +Z if the vector is nearly zero, so the result is always a unit
     * vector.
     */
    private static Vec3 stingDirection(Entity dragon) {
        Entity rider = dragon.m_146895_();
        Vec3 look = rider == null ? dragon.m_20154_() : rider.m_20154_();
        if (look.m_82556_() < 0.001) {
            look = dragon.m_20154_();
        }
        if (look.m_82556_() < 0.001) {
            look = new Vec3(0.0, 0.0, 1.0);
        }
        return look.m_82541_();
    }

    private static Vec3 normalizeDirection(Entity dragon, Vec3 direction) {
        // A null direction goes through Vec3.f_82478_ and then the same length fallbacks as
        // stingDirection.
        Vec3 normalized = direction == null ? Vec3.f_82478_ : direction;
        if (normalized.m_82556_() < 0.001) {
            normalized = dragon.m_20154_();
        }
        if (normalized.m_82556_() < 0.001) {
            normalized = new Vec3(0.0, 0.0, 1.0);
        }
        return normalized.m_82541_();
    }

    private static Vec3 perpendicular(Vec3 direction) {
        Vec3 normalized = direction.m_82556_() < 0.001 ? new Vec3(0.0, 0.0, 1.0) : direction.m_82541_();
        // The horizontal perpendicular (-z, 0, x) vanishes for a straight vertical direction, so
        // +X is used in that case.
        Vec3 side = new Vec3(-normalized.f_82481_, 0.0, normalized.f_82479_);
        if (side.m_82556_() < 0.001) {
            side = new Vec3(1.0, 0.0, 0.0);
        }
        return side.m_82541_();
    }

    private static boolean isTripleStrykeBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }

        // Matches by registry id namespace and path; an unregistered type gives a null id and
        // false.
        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return entityId != null
                && "isleofberk".equals(entityId.m_135827_())
                && "triple_stryke".equals(entityId.m_135815_());
    }
}
