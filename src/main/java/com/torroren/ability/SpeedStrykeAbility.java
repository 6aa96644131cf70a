/*
 * Implements the server-side abilities of one dragon kind: a ranged venom sting, a melee sting
 * bonus, a timed speed surge and a passive ground speed buff. The venom strike runs as begin,
 * warm, execute, then follow-through. The stinger is placed behind the body on the axis from
 * stingDirection; the execute step casts a ray from it, shortens it at the first block, picks the
 * nearest living entity near the ray, applies venom and draws a particle trail. The speed surge
 * sets the dragon's velocity directly on every tick along surgeDirection. Ability flags live in
 * IsleOfBerkAbilityState, and the AI start checks gate each ability on cooldown, target range,
 * tick phase and a random roll.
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

public final class SpeedStrykeAbility {
    /**
     * These tick counts are public for callers; this class reads none of them.
     */
    public static final int VENOM_WARMUP_TICKS = 5;
    public static final int VENOM_ANIMATION_TICKS = 11;
    public static final int VENOM_COOLDOWN_TICKS = 52;
    public static final int SPEED_SURGE_TICKS = 84;
    public static final int SPEED_SURGE_COOLDOWN_TICKS = 120;

    /**
     * The strike ray is capped at this range, measured from the stinger. The AI only starts a
     * strike when the target's mid-height lies within it.
     */
    private static final double VENOM_RANGE = 6.8D;
    private static final double VENOM_HIT_RADIUS = 1.45D;
    private static final float VENOM_DAMAGE = 7.0F;
    private static final int PARALYSIS_TICKS = 105;
    private static final double AIR_SURGE_SPEED = 2.45D;
    private static final double AIR_SURGE_CARRY_SPEED = 1.65D;
    private static final double GROUND_NUDGE_SPEED = 1.15D;
    private static final double GROUND_SURGE_MAX_SPEED = 2.35D;

    private SpeedStrykeAbility() {
    }

    /**
     * Both the entity type and the variant name must match, so a speed_stinger of another variant
     * gets none of these behaviours; null yields false.
     */
    public static boolean isSpeedStryke(Entity entity) {
        return isSpeedStingerBase(entity)
                && DragonEcologyBehavior.isSpeedStrykeVariant(DragonVariantNames.get(entity));
    }

    /**
     * These four accessors only forward to IsleOfBerkAbilityState, which holds the per-entity
     * flags.
     */
    public static boolean isUsingAbility(Entity entity) {
        return IsleOfBerkAbilityState.isUsingAbility(entity);
    }

    public static void setUsingAbility(Entity entity, boolean using) {
        IsleOfBerkAbilityState.setUsingAbility(entity, using);
    }

    public static boolean isUsingSecondAbility(Entity entity) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(entity);
    }

    public static void setUsingSecondAbility(Entity entity, boolean using) {
        IsleOfBerkAbilityState.setUsingSecondAbility(entity, using);
    }

    /**
     * The effect is given for 30 ticks at amplifier 0 and lapses unless this runs again within
     * that window, so it must be called regularly while the condition holds.
     */
    public static void tickPassiveGroundSpeed(Entity entity) {
        if (!(entity instanceof LivingEntity dragon) || !isSpeedStryke(entity)) {
            return;
        }

        if (entity.m_20096_()) {
            dragon.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 30, 0, true, false, false));
        }
    }

    public static void beginVenomStrike(Entity entity) {
        if (!(entity.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 direction = stingDirection(entity);
        Vec3 tail = stingerPosition(entity, direction);
        level.m_6263_(null, tail.f_82479_, tail.f_82480_, tail.f_82481_,
                SoundEvents.f_12295_, SoundSource.HOSTILE, 1.0F, 0.72F);
        level.m_6263_(null, tail.f_82479_, tail.f_82480_, tail.f_82481_,
                SoundEvents.f_12391_, SoundSource.HOSTILE, 0.65F, 0.60F);
        level.m_8767_(ParticleTypes.f_123753_, tail.f_82479_, tail.f_82480_, tail.f_82481_,
                10, 0.18D, 0.12D, 0.18D, 0.025D);
        level.m_8767_(ParticleTypes.f_123771_, tail.f_82479_, tail.f_82480_, tail.f_82481_,
                5, 0.16D, 0.10D, 0.16D, 0.018D);
    }

    /**
     * The cloud widens as the wind-up goes on: at tick 0 the spread is 0.09, and at tick 4 it is
     * 0.09 + 4 × 0.025 = 0.19, with vertical spread at 60% and 45% of that for the two particle
     * kinds.
     */
    public static void warmVenomStrike(Entity entity, int ticksIntoAbility) {
        if (!(entity.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 direction = stingDirection(entity);
        Vec3 tail = stingerPosition(entity, direction);
        double spread = 0.09D + ticksIntoAbility * 0.025D;
        level.m_8767_(ParticleTypes.f_123753_, tail.f_82479_, tail.f_82480_, tail.f_82481_,
                5, spread, spread * 0.6D, spread, 0.018D);
        level.m_8767_(ParticleTypes.f_123771_, tail.f_82479_, tail.f_82480_, tail.f_82481_,
                2, spread, spread * 0.45D, spread, 0.012D);
    }

    /**
     * Aims from the stinger, which may take a direction from riderCrosshairDirection instead of
     * the AI or look direction. The ray is cut at the first colliding block, and the target search
     * uses that shortened length so nothing is hit through walls. The trail always covers the full
     * unblocked length, even when a target sits closer.
     */
    public static void executeVenomStrike(Entity entity) {
        if (!(entity.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 baseDirection = stingDirection(entity);
        Vec3 start = stingerPosition(entity, baseDirection);
        Vec3 direction = AlphaRiseAbilitySupport.riderCrosshairDirection(entity, start, baseDirection, VENOM_RANGE);
        double maxDistance = blockTravelDistance(level, entity, start, direction, VENOM_RANGE);
        Vec3 impactPosition = start.m_82549_(direction.m_82490_(Math.min(VENOM_RANGE, maxDistance)));
        Entity target = findLineTarget(level, entity, start, direction, maxDistance, VENOM_HIT_RADIUS);

        spawnVenomTrail(level, start, direction, maxDistance);

        if (target != null) {
            // On a hit the impact effects move to the target at 52% of its height instead of the
            // ray's end point.
            impactPosition = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.52D, 0.0D);
            applyVenom(entity, target, direction, true);
        }

        spawnVenomImpact(level, impactPosition, target != null);
    }

    public static void tickVenomFollowThrough(Entity entity) {
        if (!(entity.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 direction = stingDirection(entity);
        Vec3 tail = stingerPosition(entity, direction);
        level.m_8767_(ParticleTypes.f_123753_, tail.f_82479_, tail.f_82480_, tail.f_82481_,
                3, 0.12D, 0.07D, 0.12D, 0.010D);
    }

    /**
     * Only applies to stinger damage from this dragon kind against living targets, and uses the
     * weaker venom values (activeStrike false). When the two entities share a position, the
     * source's look direction stands in for the zero vector, which could not be normalised.
     */
    public static void enhanceMeleeSting(Entity source, Entity target, boolean stingerDamage) {
        if (!stingerDamage || !isSpeedStryke(source) || !(target instanceof LivingEntity)) {
            return;
        }

        Vec3 direction = target.m_20182_().m_82546_(source.m_20182_());
        if (direction.m_82556_() < 0.001D) {
            direction = source.m_20154_();
        }
        applyVenom(source, target, direction.m_82541_(), false);
    }

    public static void beginSpeedSurge(Entity entity) {
        if (!(entity.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 position = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.45D, 0.0D);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                SoundEvents.f_12230_, SoundSource.HOSTILE, 1.0F, 1.35F);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                SoundEvents.f_12317_, SoundSource.HOSTILE, 0.80F, 1.25F);
        level.m_8767_(ParticleTypes.f_123796_, position.f_82479_, position.f_82480_, position.f_82481_,
                24, 0.50D, 0.20D, 0.50D, 0.080D);
    }

    /**
     * Each tick renews a 28-tick effect at amplifier 2 on the dragon and on every living
     * passenger, then overwrites horizontal velocity. On the ground, speed ramps up by 0.22 per
     * tick from the current horizontal speed, capped at GROUND_SURGE_MAX_SPEED: at 0.5 the target
     * is 0.72, and at 2.2 it is 2.35, not 2.42. Near standstill (0.08 or less) it jumps straight
     * to GROUND_NUDGE_SPEED.
     */
    public static void tickSpeedSurge(Entity entity, int ticksRemaining) {
        if (entity instanceof LivingEntity dragon) {
            dragon.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 28, 2, true, false, false));
        }

        for (Entity passenger : entity.m_20197_()) {
            if (passenger instanceof LivingEntity rider) {
                rider.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 28, 2, true, false, false));
            }
        }

        Vec3 direction = surgeDirection(entity);
        Vec3 motion = entity.m_20184_();
        if (entity.m_20096_()) {
            double currentGroundSpeed = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
            double targetSpeed = currentGroundSpeed > 0.08D
                    ? Math.min(GROUND_SURGE_MAX_SPEED, currentGroundSpeed + 0.22D)
                    : GROUND_NUDGE_SPEED;
            // In the last 8 ticks the ground speed eases off but never drops below the nudge
            // speed: 2.35 × 0.72 = 1.692, while 1.15 × 0.72 = 0.828 is raised back to 1.15.
            if (ticksRemaining <= 8) {
                targetSpeed = Math.max(GROUND_NUDGE_SPEED, targetSpeed * 0.72D);
            }
            entity.m_20334_(direction.f_82479_ * targetSpeed, motion.f_82480_, direction.f_82481_ * targetSpeed);
        } else {
            // In the air, the current vertical motion is kept unless the surge direction asks for
            // more lift, then clamped to the range -0.22 to 0.58 so the dragon neither climbs nor
            // dives steeply.
            double verticalMotion = Math.max(motion.f_82480_, direction.f_82480_ * 0.65D);
            verticalMotion = Math.max(-0.22D, Math.min(0.58D, verticalMotion));
            double airSpeed = ticksRemaining <= 8 ? AIR_SURGE_CARRY_SPEED : AIR_SURGE_SPEED;
            entity.m_20334_(direction.f_82479_ * airSpeed, verticalMotion, direction.f_82481_ * airSpeed);
        }
        entity.f_19812_ = true;

        // Trail particles are spawned only on even ticks of the countdown, halving the particle
        // load.
        if (entity.f_19853_ instanceof ServerLevel level && ticksRemaining % 2 == 0) {
            Vec3 position = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.42D, 0.0D);
            Vec3 behind = position.m_82546_(direction.m_82490_(0.90D));
            level.m_8767_(ParticleTypes.f_123796_, behind.f_82479_, behind.f_82480_, behind.f_82481_,
                    7, 0.28D, 0.16D, 0.28D, 0.045D);
            level.m_8767_(ParticleTypes.f_123797_, position.f_82479_, position.f_82480_, position.f_82481_,
                    2, 0.20D, 0.12D, 0.20D, 0.025D);
        }
    }

    /**
     * Every condition must hold: cooldown finished, a live target whose mid-height is within
     * VENOM_RANGE of the stinger, a tick count divisible by 8, and a 1-in-4 roll. Once in range, a
     * start is tried at most every 8 ticks and succeeds on about a quarter of those tries.
     */
    public static boolean shouldAiStartVenomStrike(Entity entity, int cooldownTicks) {
        LivingEntity target = entity instanceof Mob mob ? mob.m_5448_() : null;
        return cooldownTicks <= 0
                && target != null
                && target.m_6084_()
                && stingerPosition(entity, stingDirection(entity))
                        .m_82554_(target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D)) <= VENOM_RANGE
                && entity.f_19797_ % 8 == 0
                && entity.f_19853_.f_46441_.nextInt(4) == 0;
    }

    /**
     * Surges only toward a live target between 5 and 24 blocks away, checked on ticks divisible by
     * 16 with a 1-in-3 roll.
     */
    public static boolean shouldAiStartSpeedSurge(Entity entity, int cooldownTicks) {
        LivingEntity target = entity instanceof Mob mob ? mob.m_5448_() : null;
        return cooldownTicks <= 0
                && target != null
                && target.m_6084_()
                && entity.m_20270_(target) > 5.0F
                && entity.m_20270_(target) < 24.0F
                && entity.f_19797_ % 16 == 0
                && entity.f_19853_.f_46441_.nextInt(3) == 0;
    }

    /**
     * The damage source is attributed to the attacker when it is living, otherwise a generic
     * source is used. Horizontal velocity is cut to 12%, then a small push along the strike
     * direction (0.16) and slightly upward (0.04) is added. Effect amplifiers for a strike versus
     * a melee sting are 8 or 6, 2 or 1, and 1 for both, and the last effect lasts 90 or 70 ticks.
     */
    private static void applyVenom(Entity source, Entity target, Vec3 direction, boolean activeStrike) {
        DamageSource damageSource = source instanceof LivingEntity livingSource
                ? DamageSource.m_19370_(livingSource)
                : DamageSource.f_19318_;
        target.m_6469_(damageSource, activeStrike ? VENOM_DAMAGE : 3.2F);
        target.m_20256_(target.m_20184_().m_82542_(0.12D, 0.0D, 0.12D));
        target.m_5997_(direction.f_82479_ * 0.16D, 0.04D, direction.f_82481_ * 0.16D);
        target.f_19812_ = true;

        if (target instanceof LivingEntity living) {
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, PARALYSIS_TICKS,
                    activeStrike ? 8 : 6, false, true, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19599_, PARALYSIS_TICKS,
                    activeStrike ? 2 : 1, false, true, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, PARALYSIS_TICKS,
                    1, false, true, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19614_, activeStrike ? 90 : 70,
                    0, false, true, true));
        }
    }

    /**
     * The search box is the ray's bounding box grown by radius, which the per-candidate checks
     * then refine. progress is the projection of the candidate's mid-height point onto the ray, so
     * direction must be a unit vector. Candidates behind the start or past maxDistance are
     * skipped.
     */
    private static Entity findLineTarget(Level level, Entity source, Vec3 start, Vec3 direction,
                                         double maxDistance, double radius) {
        Vec3 end = start.m_82549_(direction.m_82490_(maxDistance));
        AABB searchBox = new AABB(start, end).m_82400_(radius);
        List<Entity> candidates = level.m_6249_(source, searchBox, entity -> isValidTarget(source, entity));

        Entity bestTarget = null;
        double bestProgress = Double.MAX_VALUE;
        for (Entity candidate : candidates) {
            Vec3 targetPosition = candidate.m_20182_().m_82520_(0.0D, candidate.m_20206_() * 0.5D, 0.0D);
            Vec3 toTarget = targetPosition.m_82546_(start);
            double progress = toTarget.m_82526_(direction);
            if (progress < 0.0D || progress > maxDistance) {
                continue;
            }

            Vec3 closestPoint = start.m_82549_(direction.m_82490_(progress));
            double distanceFromLine = targetPosition.m_82546_(closestPoint).m_82553_();
            // Larger entities get a wider allowance: with radius 1.45, height 2.0 and width 0.6,
            // the allowed distance is 1.45 + 2.0 × 0.35 = 2.15. Of all candidates inside it, the
            // one nearest the stinger along the ray wins.
            double allowedDistance = radius + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.35D;
            if (distanceFromLine <= allowedDistance && progress < bestProgress) {
                bestTarget = candidate;
                bestProgress = progress;
            }
        }

        return bestTarget;
    }

    /**
     * Excludes the source itself, its passengers and any entity that fails the m_20365_ check
     * against the source, so a rider is never stung.
     */
    private static boolean isValidTarget(Entity source, Entity target) {
        return target instanceof LivingEntity
                && target.m_6084_()
                && target != source
                && !target.m_20365_(source)
                && !source.m_20197_().contains(target);
    }

    /**
     * One particle burst every 0.42 blocks; over a full 6.8-block ray that makes 17 points, from 0
     * to 6.72. The second particle kind appears only at even-numbered points.
     */
    private static void spawnVenomTrail(ServerLevel level, Vec3 start, Vec3 direction, double maxDistance) {
        double spacing = 0.42D;
        for (double distance = 0.0D; distance <= maxDistance; distance += spacing) {
            Vec3 position = start.m_82549_(direction.m_82490_(distance));
            level.m_8767_(ParticleTypes.f_123753_, position.f_82479_, position.f_82480_, position.f_82481_,
                    3, 0.08D, 0.06D, 0.08D, 0.012D);
            if ((int) (distance / spacing) % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123771_, position.f_82479_, position.f_82480_, position.f_82481_,
                        1, 0.06D, 0.04D, 0.06D, 0.006D);
            }
        }
    }

    private static void spawnVenomImpact(ServerLevel level, Vec3 position, boolean hitTarget) {
        level.m_8767_(ParticleTypes.f_123753_, position.f_82479_, position.f_82480_, position.f_82481_,
                hitTarget ? 22 : 9, 0.24D, 0.16D, 0.24D, 0.055D);
        level.m_8767_(ParticleTypes.f_123771_, position.f_82479_, position.f_82480_, position.f_82481_,
                hitTarget ? 10 : 4, 0.18D, 0.12D, 0.18D, 0.030D);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                SoundEvents.f_12295_, SoundSource.HOSTILE, 0.95F, hitTarget ? 0.65F : 0.9F);
    }

    /**
     * The ray tests colliding block shapes and ignores fluids. A block hit returns at least 1.0,
     * so a wall right at the stinger still leaves a short trail and search length.
     */
    private static double blockTravelDistance(Level level, Entity source, Vec3 start, Vec3 direction, double maxDistance) {
        Vec3 end = start.m_82549_(direction.m_82490_(maxDistance));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, source));
        if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
            return Math.max(1.0D, start.m_82554_(blockHit.m_82450_()));
        }
        return maxDistance;
    }

    // The stinger sits behind the body, opposite the sting direction.
    private static Vec3 stingerPosition(Entity entity, Vec3 direction) {
        return entity.m_20182_()
                .m_82520_(0.0D, Math.max(0.42D, entity.m_20206_() * 0.34D), 0.0D)
                .m_82546_(direction.m_82490_(Math.max(0.9D, entity.m_20205_() * 0.60D)));
    }

    /**
     * Priority order: toward a live AI target's mid-height from 35% of the attacker's height, then
     * the controlling rider's look, then the entity's own look, and finally +Z, so the result is
     * always a unit vector.
     */
    private static Vec3 stingDirection(Entity entity) {
        LivingEntity target = entity instanceof Mob mob ? mob.m_5448_() : null;
        if (target != null && target.m_6084_()) {
            Vec3 targetPosition = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            Vec3 attackerPosition = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.35D, 0.0D);
            Vec3 targetDirection = targetPosition.m_82546_(attackerPosition);
            if (targetDirection.m_82556_() > 0.001D) {
                return targetDirection.m_82541_();
            }
        }

        Entity rider = entity.m_146895_();
        Vec3 look = rider == null ? entity.m_20154_() : rider.m_20154_();
        if (look.m_82556_() < 0.001D) {
            look = entity.m_20154_();
        }
        if (look.m_82556_() < 0.001D) {
            look = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return look.m_82541_();
    }

    /**
     * A target is chased only while the dragon carries no passengers, so a ridden dragon follows
     * its rider's look. The target's vertical offset is clamped to the range -0.12 to 0.28 before
     * normalising, which keeps the surge mostly horizontal. The look-based vertical part is
     * limited to the range -0.18 to 0.42 in the same way.
     */
    private static Vec3 surgeDirection(Entity entity) {
        LivingEntity target = entity instanceof Mob mob ? mob.m_5448_() : null;
        if (target != null && target.m_6084_() && entity.m_20197_().isEmpty()) {
            Vec3 toTarget = target.m_20182_().m_82546_(entity.m_20182_());
            if (toTarget.m_82556_() > 0.001D) {
                return new Vec3(toTarget.f_82479_, Math.max(-0.12D, Math.min(0.28D, toTarget.f_82480_)), toTarget.f_82481_).m_82541_();
            }
        }

        Entity rider = entity.m_146895_();
        Vec3 look = rider == null ? entity.m_20154_() : rider.m_20154_();
        if (look.m_82556_() < 0.001D) {
            look = entity.m_20154_();
        }

        double verticalStrength = Math.max(-0.18D, Math.min(0.42D, look.f_82480_));
        Vec3 direction = new Vec3(look.f_82479_, verticalStrength, look.f_82481_);
        if (direction.m_82556_() < 0.001D) {
            direction = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return direction.m_82541_();
    }

    /**
     * Matches the exact registry id isleofberk:speed_stinger, and returns false for null or
     * unregistered types.
     */
    private static boolean isSpeedStingerBase(Entity entity) {
        if (entity == null) {
            return false;
        }

        ResourceLocation id = ForgeRegistries.ENTITIES.getKey(entity.m_6095_());
        return id != null
                && "isleofberk".equals(id.m_135827_())
                && "speed_stinger".equals(id.m_135815_());
    }
}
