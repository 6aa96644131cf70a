/*
 * Runs the Prickleboggle dragon's two abilities on the server: an icy mist blast and a forward
 * healing mist. fireIcyMistBlast aims a ray from the mouth and cuts it short at the first block.
 * It hits the nearest entity along the ray, then splashes the others around the impact point and
 * leaves an area cloud there. The healing mist is driven by the caller in phases: beginHealingMist
 * once, warmHealingMist with a rising progress count, then tickHealingMist with remainingTicks
 * counting down from HEALING_ACTIVE_TICKS. shouldAiStartHealingMist lets a riderless mob decide
 * when to start healing. The effect methods do nothing unless the entity's level is a ServerLevel.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class PrickleboggleAbility {
    /**
     * Public tick counts the caller uses to time the two abilities; nothing in this class reads
     * the cooldowns.
     */
    public static final int PRIMARY_COOLDOWN_TICKS = 4;
    public static final int HEALING_WARMUP_TICKS = 7;
    public static final int HEALING_ACTIVE_TICKS = 24;
    public static final int HEALING_COOLDOWN_TICKS = 92;

    /**
     * Distances below are in blocks; ICE_HIT_RADIUS is only the base width of the line test and is
     * widened per target size.
     */
    private static final double ICE_RANGE = 44.0;
    private static final double ICE_HIT_RADIUS = 2.05;
    /**
     * Also used as the lingering cloud's starting radius.
     */
    private static final double ICE_SPLASH_RADIUS = 3.75;
    private static final double HEAL_RANGE = 15.0;
    private static final double HEAL_WIDTH = 6.2;
    private static final double AI_HEAL_SCAN_RADIUS = 18.0;

    private static final float ICE_DIRECT_DAMAGE = 4.4F;
    private static final float ICE_SPLASH_DAMAGE = 1.7F;
    private static final float HEAL_AMOUNT = 1.35F;

    /**
     * Removed from every soothed target; it includes all three effects chillTarget applies, so a
     * healing pulse undoes a chill.
     */
    private static final Set<MobEffect> SOOTHED_EFFECTS = Set.of(
            MobEffects.f_19614_,
            MobEffects.f_19615_,
            MobEffects.f_19613_,
            MobEffects.f_19597_,
            MobEffects.f_19599_,
            MobEffects.f_19610_
    );

    private PrickleboggleAbility() {
    }

    /**
     * Needs both the isleofberk:monstrous_nightmare entity type and a listed variant name; a null
     * dragon fails the first test before the variant lookup runs.
     */
    public static boolean isPrickleboggle(Entity dragon) {
        return isMonstrousNightmareBase(dragon) && PrickleboggleVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    /**
     * Damage, sounds and particles all come from a single call; the caller is responsible for
     * spacing shots with PRIMARY_COOLDOWN_TICKS.
     */
    public static void fireIcyMistBlast(Entity dragon, Vec3 viewVector, Vec3 origin) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        // A null or near-zero view vector falls back to the dragon's own look vector, and then to
        // +Z.
        Vec3 requestedDirection = normalizeDirection(dragon, viewVector);
        // When no origin is given, the blast starts 1.45 blocks ahead of the eye along the
        // requested direction.
        Vec3 mouthPosition = origin != null ? origin : mouthPosition(dragon, requestedDirection);
        // The mouth position is computed before this correction, so a rider's aim changes only the
        // direction, not the start point.
        Vec3 direction = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, mouthPosition, requestedDirection, ICE_RANGE);
        // Everything after this uses the shortened length, so entities behind the first solid
        // block are neither hit nor traced.
        double travelDistance = blockTravelDistance(level, dragon, mouthPosition, direction, ICE_RANGE);
        Vec3 endPosition = mouthPosition.m_82549_(direction.m_82490_(travelDistance));
        boolean purple = usesPurpleMist(dragon);

        level.m_6263_(null, mouthPosition.f_82479_, mouthPosition.f_82480_, mouthPosition.f_82481_,
                SoundEvents.f_11705_, SoundSource.HOSTILE, 0.8F, 1.9F);
        level.m_6263_(null, mouthPosition.f_82479_, mouthPosition.f_82480_, mouthPosition.f_82481_,
                SoundEvents.f_144243_, SoundSource.HOSTILE, 0.45F, purple ? 1.35F : 1.7F);

        spawnIcyTrail(level, mouthPosition, direction, travelDistance, purple);

        // Searching only up to travelDistance keeps direct hits in front of the wall the ray
        // stopped at.
        Entity directTarget = findLineTarget(level, dragon, mouthPosition, direction, travelDistance, ICE_HIT_RADIUS);
        Vec3 impactPosition = endPosition;

        if (directTarget != null) {
            // Impact moves from the ray end to 52% of the target's height, so the splash and cloud
            // centre on the body that was hit.
            impactPosition = directTarget.m_20182_().m_82520_(0.0, directTarget.m_20206_() * 0.52, 0.0);
            chillTarget(dragon, directTarget, direction, true);
        }

        spawnIcyImpact(level, impactPosition, directTarget != null, purple);
        // directTarget is passed so the splash skips it; without that, the direct-hit target would
        // also take splash damage.
        chillSplash(level, dragon, impactPosition, direction, directTarget);
        spawnLingeringChill(level, dragon, impactPosition, purple);
    }

    /**
     * One-off burst at 0.1 below eye height with no direction, played when the heal starts.
     */
    public static void beginHealingMist(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 origin = dragon.m_146892_().m_82520_(0.0, -0.1, 0.0);
        level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_,
                SoundEvents.f_144243_, SoundSource.HOSTILE, 0.65F, 1.45F);
        level.m_8767_(ParticleTypes.f_175821_, origin.f_82479_, origin.f_82480_, origin.f_82481_,
                16, 0.35, 0.22, 0.35, 0.025);
        level.m_8767_(ParticleTypes.f_123748_, origin.f_82479_, origin.f_82480_, origin.f_82481_,
                8, 0.28, 0.18, 0.28, 0.02);
    }

    /**
     * The spread grows linearly with progress: 0 gives 0.2, and 7 (HEALING_WARMUP_TICKS) gives
     * 0.76.
     */
    public static void warmHealingMist(Entity dragon, int warmupProgress) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 direction = healingDirection(dragon);
        Vec3 mouth = mouthPosition(dragon, direction);
        double spread = 0.2 + warmupProgress * 0.08;

        level.m_8767_(healingMistParticle(dragon), mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                8, spread, spread * 0.55, spread, 0.03);
        level.m_8767_(ParticleTypes.f_123810_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                3, spread * 0.7, spread * 0.35, spread * 0.7, 0.012);

        // The sound plays on progress values 0, 3, 6 and so on, not on every tick.
        if (warmupProgress % 3 == 0) {
            level.m_6263_(null, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                    SoundEvents.f_11985_, SoundSource.HOSTILE, 0.22F, 1.85F);
        }
    }

    /**
     * The cone visual is drawn on every call, but healing only happens when remainingTicks is a
     * multiple of 5; for a countdown from 24 to 1 that is four pulses, at 20, 15, 10 and 5.
     */
    public static void tickHealingMist(Entity dragon, int remainingTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 direction = healingDirection(dragon);
        Vec3 mouth = mouthPosition(dragon, direction);
        spawnHealingCone(level, dragon, mouth, direction, remainingTicks);

        if (remainingTicks % 5 != 0) {
            return;
        }

        UUID ownerId = ownerId(dragon);
        // The dragon's own attack target, handed on to mobs that get soothed; it is null for a
        // dragon that isn't a Mob.
        LivingEntity mobTarget = dragon instanceof Mob mob ? mob.m_5448_() : null;
        // A coarse box from the mouth to 15 blocks ahead, padded 6.2 sideways and 3.41 vertically;
        // the loop below does the real cone test.
        AABB healingArea = new AABB(mouth, mouth.m_82549_(direction.m_82490_(HEAL_RANGE)))
                .m_82377_(HEAL_WIDTH, HEAL_WIDTH * 0.55, HEAL_WIDTH);
        List<LivingEntity> targets = level.m_6443_(
                LivingEntity.class,
                healingArea,
                entity -> isHealingTarget(dragon, entity, ownerId)
        );

        for (LivingEntity target : targets) {
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            Vec3 targetOffset = targetCenter.m_82546_(mouth);
            double forwardDistance = targetOffset.m_82526_(direction);

            // Targets slightly behind the mouth (down to -0.8) and up to 16 blocks ahead still
            // qualify. The dragon and its riders sit about 1.45 behind the mouth, so they skip the
            // behind-the-mouth limit.
            if ((forwardDistance < -0.8 && target != dragon && !dragon.m_20197_().contains(target))
                    || forwardDistance > HEAL_RANGE + 1.0) {
                continue;
            }

            // This is the part of the offset that lies off the aiming line; its length is the
            // target's distance from the cone's axis.
            Vec3 sideways = targetOffset.m_82546_(direction.m_82490_(forwardDistance));
            // The cone narrows with distance: at 0 blocks it is 6.2 wide, at 10 it is 6.2 × (1 −
            // 10/21.75) ≈ 3.35, and from about 13.9 blocks on it stays at the 0.36 floor (≈2.23).
            double allowedWidth = HEAL_WIDTH * Math.max(0.36, 1.0 - Math.max(0.0, forwardDistance) / (HEAL_RANGE * 1.45));

            // Allows 35% of the target's larger dimension on top, so large mobs count when their
            // edge is inside the cone.
            if (sideways.m_82553_() <= allowedWidth + (Math.max(target.m_20205_(), target.m_20206_()) * 0.35)) {
                sootheTarget(dragon, target, mobTarget);
            }
        }
    }

    /**
     * Only a Mob with no value from m_146895_ qualifies; ridden dragons are left to their rider.
     */
    public static boolean shouldAiStartHealingMist(Entity dragon) {
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null || !(dragon.f_19853_ instanceof ServerLevel level)) {
            return false;
        }

        // Tests only on every 8th tick and then with a 1-in-5 roll, so an eligible dragon starts
        // on average about once per 40 ticks.
        if (dragon.f_19797_ % 8 != 0 || dragon.f_19853_.f_46441_.nextInt(5) != 0) {
            return false;
        }

        UUID ownerId = ownerId(dragon);
        // Self-healing wins first, below 65% health, without scanning for allies.
        if (mob.m_21223_() < mob.m_21233_() * 0.65F) {
            return true;
        }

        // Allies must be below 72% health, a higher line than the dragon's own 65%, and must pass
        // the same isHealingTarget rules as the mist itself.
        AABB allyArea = dragon.m_142469_().m_82400_(AI_HEAL_SCAN_RADIUS);
        List<LivingEntity> injuredAllies = level.m_6443_(
                LivingEntity.class,
                allyArea,
                target -> target != dragon
                        && isHealingTarget(dragon, target, ownerId)
                        && target.m_21223_() < target.m_21233_() * 0.72F
        );
        return !injuredAllies.isEmpty();
    }

    /**
     * Used for both direct and splash hits; for splash hits the direction has already been scaled
     * by the falloff power, so the 0.08 push shrinks further with distance.
     */
    private static void chillTarget(Entity dragon, Entity target, Vec3 direction, boolean directHit) {
        // Damage is attributed to the dragon only when it is a LivingEntity; otherwise a generic
        // source is used.
        DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19319_;
        target.m_6469_(damageSource, directHit ? ICE_DIRECT_DAMAGE : ICE_SPLASH_DAMAGE);
        target.m_20095_();
        // Only the horizontal parts of direction push the target; the upward push is fixed at 0.05
        // for a direct hit or 0.02 for a splash.
        target.m_5997_(
                direction.f_82479_ * (directHit ? 0.18 : 0.08),
                directHit ? 0.05 : 0.02,
                direction.f_82481_ * (directHit ? 0.18 : 0.08)
        );
        target.f_19812_ = true;

        if (target instanceof LivingEntity livingTarget) {
            // A direct hit gives 95 ticks with amplifiers 4/2/0; a splash gives 55 ticks with
            // amplifiers 1/0/0.
            int duration = directHit ? 95 : 55;
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, directHit ? 4 : 1, false, true, true));
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19599_, duration, directHit ? 2 : 0, false, true, true));
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 0, false, true, true));
            // The value is raised to at least 120 or 70 and never lowered below what the target
            // already has.
            livingTarget.m_146917_(Math.max(livingTarget.m_146888_(), directHit ? 120 : 70));
        }
    }

    private static void chillSplash(ServerLevel level, Entity dragon, Vec3 impactPosition, Vec3 direction, Entity directTarget) {
        // A cube around the impact point; the loop below narrows it to a sphere using the distance
        // to each target's centre.
        AABB splashArea = new AABB(impactPosition, impactPosition).m_82400_(ICE_SPLASH_RADIUS);
        List<Entity> targets = level.m_6249_(
                dragon,
                splashArea,
                entity -> isValidDamageTarget(dragon, entity)
        );

        for (Entity target : targets) {
            if (target == directTarget) {
                continue;
            }

            Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            // Distance is floored at 0.5, so the falloff never goes above 1 − 0.5/4.25 ≈ 0.88.
            double distance = Math.max(0.5, targetCenter.m_82554_(impactPosition));

            if (distance > ICE_SPLASH_RADIUS) {
                continue;
            }

            // Falloff example: at 2 blocks the power is 1 − 2/4.25 ≈ 0.53; at the edge (3.75) it
            // would be about 0.12, so the 0.25 floor applies.
            double power = Math.max(0.25, 1.0 - distance / (ICE_SPLASH_RADIUS + 0.5));
            Vec3 pushDirection = targetCenter.m_82546_(impactPosition);
            // A target centred on the impact point has no outward direction, and normalising a
            // zero vector gives nothing usable, so the blast direction is used instead.
            if (pushDirection.m_82556_() < 0.001) {
                pushDirection = direction;
            }

            chillTarget(dragon, target, pushDirection.m_82541_().m_82490_(power), false);
        }
    }

    /**
     * Starts at the splash radius, uses the purple or normal particle, and carries two of the
     * chill effects for 45 ticks.
     */
    private static void spawnLingeringChill(ServerLevel level, Entity dragon, Vec3 impactPosition, boolean purple) {
        AreaEffectCloud mist = new AreaEffectCloud(level, impactPosition.f_82479_, impactPosition.f_82480_, impactPosition.f_82481_);
        mist.m_19712_((float) ICE_SPLASH_RADIUS);
        mist.m_19738_(-0.018F);
        mist.m_19734_(70);
        mist.m_19740_(0);
        mist.m_19724_(purple ? ParticleTypes.f_123799_ : ParticleTypes.f_175821_);
        mist.m_19716_(new MobEffectInstance(MobEffects.f_19597_, 45, 1, false, true, true));
        mist.m_19716_(new MobEffectInstance(MobEffects.f_19613_, 45, 0, false, true, true));

        // m_19718_ is called only for a LivingEntity dragon; for any other dragon the cloud is
        // spawned without it.
        if (dragon instanceof LivingEntity livingDragon) {
            mist.m_19718_(livingDragon);
        }

        level.m_7967_(mist);
    }

    /**
     * Runs once per healing pulse for each qualifying target in the cone.
     */
    private static void sootheTarget(Entity dragon, LivingEntity target, LivingEntity mobTarget) {
        target.m_20095_();
        target.m_146917_(0);
        // The dragon heals itself for 0.8775, which is 65% of the 1.35 given to allies.
        target.m_5634_(target == dragon ? 0.8775F : HEAL_AMOUNT);

        for (MobEffect effect : SOOTHED_EFFECTS) {
            target.m_21195_(effect);
        }

        target.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 85, 0, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 65, 0, false, true, true));

        // Healed mobs stop attacking the dragon or its riders and join the dragon's fight instead
        if (target instanceof Mob mobTargetEntity) {
            LivingEntity currentTarget = mobTargetEntity.m_5448_();
            if (currentTarget == dragon || dragon.m_20197_().contains(currentTarget)) {
                mobTargetEntity.m_6710_(null);
            } else if (mobTarget != null && mobTarget.m_6084_() && mobTarget != target && !mobTarget.m_7307_(target)) {
                mobTargetEntity.m_6710_(mobTarget);
            }
        }
    }

    /**
     * Returns the candidate closest along the ray, not the one closest to the line; ties keep the
     * candidate found first.
     */
    private static Entity findLineTarget(Level level, Entity dragon, Vec3 origin, Vec3 direction, double maxDistance, double radius) {
        Vec3 endPosition = origin.m_82549_(direction.m_82490_(maxDistance));
        AABB searchBox = new AABB(origin, endPosition).m_82400_(radius);
        Entity bestTarget = null;
        double bestDistance = Double.MAX_VALUE;

        List<Entity> candidates = level.m_6249_(
                dragon,
                searchBox,
                entity -> isValidDamageTarget(dragon, entity)
        );

        for (Entity candidate : candidates) {
            Vec3 center = candidate.m_20182_().m_82520_(0.0, candidate.m_20206_() * 0.5, 0.0);
            Vec3 toCenter = center.m_82546_(origin);
            double forwardDistance = toCenter.m_82526_(direction);

            // Entities behind the origin or past the clipped length are ignored even if the padded
            // box includes them.
            if (forwardDistance < 0.0 || forwardDistance > maxDistance) {
                continue;
            }

            double distanceFromLine = toCenter.m_82546_(direction.m_82490_(forwardDistance)).m_82553_();

            // Hit tolerance grows with size: a 0.6-wide, 1.8-tall mob is hit within 2.05 + 1.8 ×
            // 0.38 = 2.734 blocks of the line.
            if (distanceFromLine <= radius + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.38
                    && forwardDistance < bestDistance) {
                bestDistance = forwardDistance;
                bestTarget = candidate;
            }
        }

        return bestTarget;
    }

    /**
     * Excludes the dragon, anything its passenger list contains, and anything that passes m_20365_
     * with it; non-living and dead entities are also excluded.
     */
    private static boolean isValidDamageTarget(Entity dragon, Entity target) {
        return target instanceof LivingEntity
                && target.m_6084_()
                && target != dragon
                && !target.m_20365_(dragon)
                && !dragon.m_20197_().contains(target);
    }

    /**
     * The order of checks matters: the dragon and its passengers are accepted before the m_20365_
     * check could reject them.
     */
    private static boolean isHealingTarget(Entity dragon, LivingEntity target, UUID ownerId) {
        if (!target.m_6084_()) {
            return false;
        }

        if (target == dragon || dragon.m_20197_().contains(target)) {
            return true;
        }

        if (target.m_20365_(dragon)) {
            return false;
        }

        // A tamed animal is healed only when the owner matches; one with a different owner is
        // rejected here even if it is an isleofberk entity. When the dragon is untamed, ownerId is
        // null and tamed animals fall through to the namespace test.
        if (ownerId != null && target instanceof TamableAnimal tameable && tameable.m_21824_()) {
            return ownerId.equals(tameable.m_142504_());
        }

        if (!isIsleOfBerkDragon(target)) {
            return false;
        }

        if (!(target instanceof Mob mobTarget)) {
            return false;
        }

        // Other isleofberk mobs qualify unless they are currently attacking the dragon or one of
        // its passengers.
        LivingEntity targetEnemy = mobTarget.m_5448_();
        return targetEnemy != dragon && (targetEnemy == null || !dragon.m_20197_().contains(targetEnemy));
    }

    /**
     * Sine and cosine share the 1.45 frequency, so the points trace a small spiral (0.18 sideways,
     * 0.12 vertical) around the ray; a full 44-block trail is about 105 points.
     */
    private static void spawnIcyTrail(ServerLevel level, Vec3 origin, Vec3 direction, double distance, boolean purple) {
        Vec3 side = perpendicular(direction);
        Vec3 vertical = side.m_82537_(direction).m_82541_();
        ParticleOptions brightParticle = purple ? ParticleTypes.f_123799_ : ParticleTypes.f_123810_;
        double step = 0.42;

        // The loop condition is progress <= distance, so a 1-block trail still gets points at 0
        // and 0.84.
        for (double progress = 0.0; progress <= distance; progress += step) {
            double wave = Math.sin(progress * 1.45) * 0.18;
            double lift = Math.cos(progress * 1.45) * 0.12;
            Vec3 point = origin
                    .m_82549_(direction.m_82490_(progress))
                    .m_82549_(side.m_82490_(wave).m_82549_(vertical.m_82490_(lift)));

            level.m_8767_(ParticleTypes.f_175821_, point.f_82479_, point.f_82480_, point.f_82481_,
                    3, 0.07, 0.07, 0.07, 0.012);
            level.m_8767_(brightParticle, point.f_82479_, point.f_82480_, point.f_82481_,
                    1, 0.05, 0.05, 0.05, 0.006);

            // An extra accent particle on every fourth point.
            if ((int) (progress / step) % 4 == 0) {
                level.m_8767_(ParticleTypes.f_123796_, point.f_82479_, point.f_82480_, point.f_82481_,
                        1, 0.06, 0.045, 0.06, 0.004);
            }
        }
    }

    /**
     * A direct hit roughly doubles each particle count and plays a different, louder sound than a
     * miss.
     */
    private static void spawnIcyImpact(ServerLevel level, Vec3 impactPosition, boolean hitEntity, boolean purple) {
        ParticleOptions brightParticle = purple ? ParticleTypes.f_123799_ : ParticleTypes.f_123810_;
        level.m_8767_(ParticleTypes.f_175821_, impactPosition.f_82479_, impactPosition.f_82480_, impactPosition.f_82481_,
                hitEntity ? 34 : 16, 0.42, 0.24, 0.42, 0.08);
        level.m_8767_(brightParticle, impactPosition.f_82479_, impactPosition.f_82480_, impactPosition.f_82481_,
                hitEntity ? 20 : 8, 0.32, 0.18, 0.32, 0.04);
        level.m_8767_(ParticleTypes.f_123796_, impactPosition.f_82479_, impactPosition.f_82480_, impactPosition.f_82481_,
                hitEntity ? 12 : 5, 0.34, 0.18, 0.34, 0.018);
        level.m_6263_(null, impactPosition.f_82479_, impactPosition.f_82480_, impactPosition.f_82481_,
                hitEntity ? SoundEvents.f_11983_ : SoundEvents.f_11985_,
                SoundSource.HOSTILE, hitEntity ? 0.62F : 0.36F, purple ? 1.3F : 1.7F);
    }

    private static void spawnHealingCone(ServerLevel level, Entity dragon, Vec3 origin, Vec3 direction, int remainingTicks) {
        ParticleOptions healingParticle = healingMistParticle(dragon);
        Vec3 side = perpendicular(direction);
        Vec3 vertical = side.m_82537_(direction).m_82541_();
        // Expects remainingTicks to count down from HEALING_ACTIVE_TICKS, so elapsed runs up from
        // 0.
        int elapsed = HEALING_ACTIVE_TICKS - remainingTicks;
        // The cone grows out from the mouth over the active phase
        double coneLength = Math.min(HEAL_RANGE, 3.0 + elapsed * 0.72);

        // Points start 0.8 blocks ahead and are 1.1 apart, each jittered at random within a width
        // that grows by 0.08 per block.
        for (double progress = 0.8; progress <= coneLength; progress += 1.1) {
            double coneWidth = 0.24 + progress * 0.08;
            Vec3 point = origin.m_82549_(direction.m_82490_(progress));
            double sideOffset = (dragon.f_19853_.f_46441_.nextDouble() - 0.5) * coneWidth;
            double verticalOffset = (dragon.f_19853_.f_46441_.nextDouble() - 0.5) * coneWidth * 0.55;
            point = point.m_82549_(side.m_82490_(sideOffset).m_82549_(vertical.m_82490_(verticalOffset)));

            level.m_8767_(healingParticle, point.f_82479_, point.f_82480_, point.f_82481_,
                    3, coneWidth * 0.28, coneWidth * 0.15, coneWidth * 0.28, 0.016);
            level.m_8767_(ParticleTypes.f_123748_, point.f_82479_, point.f_82480_, point.f_82481_,
                    1, coneWidth * 0.2, coneWidth * 0.1, coneWidth * 0.2, 0.008);
        }

        // The sound plays on remaining ticks 24, 18, 12 and 6, not on every tick.
        if (remainingTicks % 6 == 0) {
            level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_,
                    SoundEvents.f_144243_, SoundSource.HOSTILE, 0.28F, 1.62F);
        }
    }

    /**
     * Blocks are tested by their collision shapes and fluids are ignored, so the mist passes
     * through water.
     */
    private static double blockTravelDistance(Level level, Entity dragon, Vec3 origin, Vec3 direction, double maxDistance) {
        Vec3 endPosition = origin.m_82549_(direction.m_82490_(maxDistance));
        BlockHitResult hit = level.m_45547_(new ClipContext(origin, endPosition, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, dragon));

        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            // A block hit right at the mouth still gives at least 1 block of travel, so the trail
            // and line test always have some length.
            return Math.max(1.0, origin.m_82554_(hit.m_82450_()));
        }

        return maxDistance;
    }

    /**
     * The 1.45 offset here is the same one the heal loop allows for when it lets the dragon and
     * its riders in behind the mouth.
     */
    private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.45)).m_82520_(0.0, -0.05, 0.0);
    }

    /**
     * Priority: the rider's look, then the direction from the dragon's feet to a live target's
     * feet, then the dragon's own look.
     */
    private static Vec3 healingDirection(Entity dragon) {
        Entity driver = dragon.m_146895_();

        if (driver != null) {
            return normalizeDirection(dragon, driver.m_20154_());
        }

        if (dragon instanceof Mob mob && mob.m_5448_() != null && mob.m_5448_().m_6084_()) {
            return normalizeDirection(dragon, mob.m_5448_().m_20182_().m_82546_(dragon.m_20182_()));
        }

        return normalizeDirection(dragon, dragon.m_20154_());
    }

    /**
     * Always returns a unit vector, even for null or zero input.
     */
    private static Vec3 normalizeDirection(Entity dragon, Vec3 direction) {
        Vec3 safeDirection = direction == null ? Vec3.f_82478_ : direction;

        if (safeDirection.m_82556_() < 0.001) {
            safeDirection = dragon.m_20154_();
        }

        if (safeDirection.m_82556_() < 0.001) {
            safeDirection = new Vec3(0.0, 0.0, 1.0);
        }

        return safeDirection.m_82541_();
    }

    /**
     * Builds a horizontal side vector (−z, 0, x); for straight-up or straight-down aim that vector
     * is zero, so +X is used instead.
     */
    private static Vec3 perpendicular(Vec3 direction) {
        Vec3 normalizedDirection = direction.m_82556_() < 0.001 ? new Vec3(0.0, 0.0, 1.0) : direction.m_82541_();
        Vec3 side = new Vec3(-normalizedDirection.f_82481_, 0.0, normalizedDirection.f_82479_);

        if (side.m_82556_() < 0.001) {
            side = new Vec3(1.0, 0.0, 0.0);
        }

        return side.m_82541_();
    }

    /**
     * The non-purple choice is the same base particle the blast trail and impact use.
     */
    private static ParticleOptions healingMistParticle(Entity dragon) {
        return usesPurpleMist(dragon)
                ? ParticleTypes.f_123799_
                : ParticleTypes.f_175821_;
    }

    // Mist colour is picked deterministically from the variant name
    private static boolean usesPurpleMist(Entity dragon) {
        // A null variant name always gives the non-purple mist; otherwise the hash parity stays
        // fixed for a given name.
        String variantName = DragonVariantNames.get(dragon);
        return variantName != null && Math.abs(variantName.hashCode()) % 2 == 0;
    }

    /**
     * Null for untamed dragons and for dragons that aren't a TamableAnimal; isHealingTarget then
     * skips its owner check.
     */
    private static UUID ownerId(Entity dragon) {
        if (dragon instanceof TamableAnimal tameable && tameable.m_21824_()) {
            return tameable.m_142504_();
        }

        return null;
    }

    /**
     * Checks only the registry namespace, so any isleofberk entity passes, not only dragons.
     */
    private static boolean isIsleOfBerkDragon(Entity entity) {
        ResourceLocation entityType = ForgeRegistries.ENTITIES.getKey(entity.m_6095_());
        return entityType != null
                && "isleofberk".equals(entityType.m_135827_());
    }

    private static boolean isMonstrousNightmareBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }

        ResourceLocation entityType = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return entityType != null
                && "isleofberk".equals(entityType.m_135827_())
                && "monstrous_nightmare".equals(entityType.m_135815_());
    }
}
