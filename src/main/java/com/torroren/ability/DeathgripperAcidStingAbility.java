/*
 * Server-side acid-stream and paralyzing-sting attacks for entities whose registry key is
 * isleofberk:triple_stryke and whose variant name appears in DeathgripperVariants. The acid stream
 * gates on IsleOfBerkProjectileState, scales range, damage and effects with the projectile tier,
 * and clips against blocks before searching for one living target along the ray. The sting moves
 * through beginStingWarmup, then warmStinger once per warmup tick, then executeParalyzingSting,
 * then tickStingFollowThrough. Every public entry point returns early unless the entity's level is
 * a ServerLevel, so client calls do nothing. Both attacks share the same block clipping, the same
 * ray-target search and the same direction fallbacks.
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
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class DeathgripperAcidStingAbility {
    public static final int STING_WARMUP_TICKS = 12;
    public static final int STING_ACTIVE_TICKS = 18;
    public static final int STING_COOLDOWN_TICKS = 62;

    private static final double ACID_RANGE = 34.0D;
    private static final double ACID_HIT_RADIUS = 1.75D;
    private static final double STING_RANGE = 7.35D;
    private static final double STING_HIT_RADIUS = 1.55D;
    private static final float ACID_BASE_DAMAGE = 6.0F;
    private static final float STING_DAMAGE = 7.0F;
    private static final int BASE_POISON_TICKS = 100;
    private static final int BASE_FIRE_SECONDS = 4;
    private static final int PARALYSIS_TICKS = 120;

    private DeathgripperAcidStingAbility() {
    }

    /**
     * True only when the registry key check passes and the name returned by DragonVariantNames.get
     * is accepted by DeathgripperVariants.contains, which ignores case and surrounding whitespace.
     */
    public static boolean isDeathgripper(Entity entity) {
        return isTripleStrykeBase(entity) && DeathgripperVariants.contains(DragonVariantNames.get(entity));
    }

    public static void fireAcidStream(Entity entity, Vec3 direction,
                                      Vec3 startPosition, boolean lookTrusted) {
        if (!(entity.f_19853_ instanceof ServerLevel level)
            || !IsleOfBerkProjectileState.canReleaseProjectile(entity)) {
            return;
        }

        // The tier is clamped to at least 1, so every tier-scaled value is at least its tier-1
        // value; it is read before finishProjectileShot runs.
        int tier = Math.max(1, IsleOfBerkProjectileState.projectileTier(entity));
        IsleOfBerkProjectileState.finishProjectileShot(entity, lookTrusted);

        // A null or near-zero direction falls back to the entity's look vector and then to +Z, and
        // the result is normalized.
        Vec3 aim = normalizeDirection(entity, direction);
        Vec3 start = startPosition == null ? mouthPosition(entity, aim) : startPosition;
        // For tier 1 the requested range is 34 + 2 = 36 blocks, and for tier 4 it is 42.
        double requestedRange = ACID_RANGE + tier * 2.0D;
        aim = AlphaRiseAbilitySupport.riderCrosshairDirection(entity, start, aim, requestedRange);
        // The range is shortened to the first solid block hit, so the trail, the target search and
        // the impact point all stop at walls.
        double range = blockTravelDistance(level, entity, start, aim, requestedRange);
        Vec3 end = start.m_82549_(aim.m_82490_(range));

        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_,
            SoundEvents.f_12098_, SoundSource.HOSTILE, 1.0F, 0.55F);
        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_,
            SoundEvents.f_11874_, SoundSource.HOSTILE, 0.75F, 1.25F);
        spawnAcidTrail(level, start, aim, range, tier);

        Entity hitTarget = findLineTarget(level, entity, start, aim, range, ACID_HIT_RADIUS);
        if (hitTarget != null) {
            // On a hit, the impact moves from the ray end to the target's center at half its
            // height.
            end = hitTarget.m_20182_().m_82520_(0.0D, hitTarget.m_20206_() * 0.5D, 0.0D);
            damageAcidTarget(entity, hitTarget, aim, tier);
        }
        spawnAcidImpact(level, end, tier);
    }

    public static void beginStingWarmup(Entity entity) {
        if (!(entity.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        Vec3 direction = stingDirection(entity);
        Vec3 stinger = stingerPosition(entity, direction);
        level.m_6263_(null, stinger.f_82479_, stinger.f_82480_, stinger.f_82481_,
            SoundEvents.f_12295_, SoundSource.HOSTILE, 0.8F, 0.7F);
        level.m_6263_(null, stinger.f_82479_, stinger.f_82480_, stinger.f_82481_,
            SoundEvents.f_12391_, SoundSource.HOSTILE, 0.55F, 0.55F);
    }

    /**
     * The particle spread grows with warmup progress: tick 0 gives 0.08 and tick 12 gives 0.08 +
     * 12 * 0.014 = 0.248.
     */
    public static void warmStinger(Entity entity, int progressTicks) {
        if (!(entity.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        Vec3 direction = stingDirection(entity);
        Vec3 stinger = stingerPosition(entity, direction);
        double spread = 0.08D + progressTicks * 0.014D;
        level.m_8767_(ParticleTypes.f_123753_,
            stinger.f_82479_, stinger.f_82480_, stinger.f_82481_,
            5, spread, spread * 0.65D, spread, 0.018D);
        level.m_8767_(ParticleTypes.f_123771_,
            stinger.f_82479_, stinger.f_82480_, stinger.f_82481_,
            2, spread, spread * 0.45D, spread, 0.012D);
        // The third particle type is sent on ticks 0, 3, 6 and so on.
        if (progressTicks % 3 == 0) {
            level.m_8767_(ParticleTypes.f_123744_,
                stinger.f_82479_, stinger.f_82480_, stinger.f_82481_,
                2, 0.10D, 0.08D, 0.10D, 0.012D);
        }
    }

    public static void executeParalyzingSting(Entity entity) {
        if (!(entity.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 aim = stingDirection(entity);
        Vec3 start = stingerPosition(entity, aim);
        aim = AlphaRiseAbilitySupport.riderCrosshairDirection(entity, start, aim, STING_RANGE);
        double range = blockTravelDistance(level, entity, start, aim, STING_RANGE);
        // Until then the end is the ray end capped at STING_RANGE; it stays there when nothing is
        // hit, so the impact still lands at the wall or at full reach.
        Vec3 end = start.m_82549_(aim.m_82490_(Math.min(range, STING_RANGE)));

        Entity hitTarget = findLineTarget(level, entity, start, aim, range, STING_HIT_RADIUS);
        if (hitTarget != null) {
            end = hitTarget.m_20182_().m_82520_(0.0D, hitTarget.m_20206_() * 0.52D, 0.0D);
            paralyzeTarget(entity, hitTarget, aim);
        }

        spawnStingTrail(level, start, aim, range);
        // The impact is larger and lower-pitched when a target was hit.
        spawnStingImpact(level, end, hitTarget != null);
    }

    public static void tickStingFollowThrough(Entity entity) {
        if (!(entity.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        Vec3 direction = stingDirection(entity);
        Vec3 stinger = stingerPosition(entity, direction);
        level.m_8767_(ParticleTypes.f_123753_,
            stinger.f_82479_, stinger.f_82480_, stinger.f_82481_,
            2, 0.10D, 0.06D, 0.10D, 0.008D);
    }

    /**
     * Damage is 6 + 2.25 * tier, for example 8.25 at tier 1 and 15 at tier 4. Fire lasts 4 + tier
     * seconds. The knockback is horizontal along the aim, with a fixed upward 0.14. When the
     * source is not a LivingEntity, a damage source with no attacker is used.
     */
    private static void damageAcidTarget(Entity source, Entity target, Vec3 direction, int tier) {
        DamageSource damageSource = source instanceof LivingEntity living
            ? DamageSource.m_19370_(living) : DamageSource.f_19318_;
        target.m_6469_(damageSource, ACID_BASE_DAMAGE + tier * 2.25F);
        target.m_20254_(BASE_FIRE_SECONDS + tier);
        target.m_5997_(direction.f_82479_ * 0.42D, 0.14D, direction.f_82481_ * 0.42D);
        target.f_19812_ = true;

        if (target instanceof LivingEntity living) {
            // At tier 1 this effect lasts 120 ticks at amplifier 0; from tier 4 it lasts 180 or
            // more ticks at amplifier 1. The second effect lasts 80 + 20 * tier ticks.
            int poisonDuration = BASE_POISON_TICKS + tier * 20;
            int poisonLevel = tier >= 4 ? 1 : 0;
            living.m_7292_(new MobEffectInstance(MobEffects.f_19614_, poisonDuration, poisonLevel, false, true, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80 + tier * 20, 0, false, true, true));
        }
    }

    private static void paralyzeTarget(Entity source, Entity target, Vec3 direction) {
        DamageSource damageSource = source instanceof LivingEntity living
            ? DamageSource.m_19370_(living) : DamageSource.f_19318_;
        target.m_6469_(damageSource, STING_DAMAGE);
        // Multiplying velocity by (0.10, 0, 0.10) keeps a tenth of the horizontal speed and
        // removes all vertical speed before the small push, which pins the target.
        target.m_20256_(target.m_20184_().m_82542_(0.10D, 0.0D, 0.10D));
        target.m_5997_(direction.f_82479_ * 0.12D, 0.04D, direction.f_82481_ * 0.12D);
        target.f_19812_ = true;

        if (target instanceof LivingEntity living) {
            // Three effects run for PARALYSIS_TICKS (120) at amplifiers 8, 1 and 2, plus a shorter
            // 60-tick effect at amplifier 0.
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, PARALYSIS_TICKS, 8, false, true, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, PARALYSIS_TICKS, 1, false, true, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19599_, PARALYSIS_TICKS, 2, false, true, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 60, 0, false, true, true));
        }
    }

    /**
     * Returns null when no candidate qualifies. Candidates must first intersect the box from start
     * to the ray end, grown by hitRadius on every side.
     */
    private static Entity findLineTarget(Level level, Entity source, Vec3 start, Vec3 direction,
                                         double range, double hitRadius) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        AABB searchBox = new AABB(start, end).m_82400_(hitRadius);
        List<Entity> candidates = level.m_6249_(source,
            searchBox,
            target -> isValidTarget(source, target));

        // Picks the nearest candidate whose center lies close enough to the ray.
        Entity bestTarget = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity candidate : candidates) {
            Vec3 targetPosition = candidate.m_20182_().m_82520_(0.0D, candidate.m_20206_() * 0.5D, 0.0D);
            Vec3 originToTarget = targetPosition.m_82546_(start);
            // The dot product is the distance along the ray only if direction has unit length;
            // targets behind the start or past the range are skipped.
            double along = originToTarget.m_82526_(direction);
            if (along < 0.0D || along > range) {
                continue;
            }

            Vec3 closest = direction.m_82490_(along);
            double missDistance = originToTarget.m_82546_(closest).m_82553_();
            // Bigger entities are easier to hit: with the acid radius 1.75 and a 0.6 by 1.8
            // entity, the allowance is 1.75 + 1.8 * 0.35 = 2.38.
            double localRadius = hitRadius + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.35D;
            // The nearest qualifying candidate along the ray wins; on equal distances the earlier
            // one in the list is kept.
            if (missDistance > localRadius || along >= bestDistance) {
                continue;
            }

            bestDistance = along;
            bestTarget = candidate;
        }
        return bestTarget;
    }

    /**
     * Only living entities for which m_6084_ holds count. The source itself, any entity for which
     * m_20365_(source) holds and anything in the source's m_20197_ list are excluded.
     */
    private static boolean isValidTarget(Entity source, Entity target) {
        return target instanceof LivingEntity
            && target.m_6084_()
            && target != source
            && !target.m_20365_(source)
            && !source.m_20197_().contains(target);
    }

    private static void spawnAcidTrail(ServerLevel level, Vec3 start, Vec3 direction, double range, int tier) {
        double step = 0.45D;
        // Samples every 0.45 blocks from 0 up to and including range, so a 36-block stream emits
        // about 81 sample points.
        for (double distance = 0.0D; distance <= range; distance += step) {
            Vec3 pos = start.m_82549_(direction.m_82490_(distance));
            level.m_8767_(ParticleTypes.f_123753_,
                pos.f_82479_, pos.f_82480_, pos.f_82481_,
                3 + tier, 0.13D, 0.13D, 0.13D, 0.020D);
            level.m_8767_(ParticleTypes.f_123771_,
                pos.f_82479_, pos.f_82480_, pos.f_82481_,
                1, 0.08D, 0.08D, 0.08D, 0.012D);
            // Every third sample index gets two extra particle types, and the count of the first
            // one grows by 1 for every 2 tiers.
            if ((int) (distance / step) % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123744_,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    1 + tier / 2, 0.10D, 0.08D, 0.10D, 0.012D);
                level.m_8767_(ParticleTypes.f_123762_,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    1, 0.09D, 0.07D, 0.09D, 0.008D);
            }
        }
    }

    private static void spawnAcidImpact(ServerLevel level, Vec3 position, int tier) {
        level.m_8767_(ParticleTypes.f_123753_,
            position.f_82479_, position.f_82480_, position.f_82481_,
            18 + tier * 4, 0.42D, 0.28D, 0.42D, 0.080D);
        level.m_8767_(ParticleTypes.f_123771_,
            position.f_82479_, position.f_82480_, position.f_82481_,
            10 + tier * 2, 0.34D, 0.20D, 0.34D, 0.035D);
        level.m_8767_(ParticleTypes.f_123744_,
            position.f_82479_, position.f_82480_, position.f_82481_,
            8 + tier * 2, 0.32D, 0.18D, 0.32D, 0.035D);
        level.m_8767_(ParticleTypes.f_123755_,
            position.f_82479_, position.f_82480_, position.f_82481_,
            3, 0.22D, 0.14D, 0.22D, 0.015D);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
            SoundEvents.f_12391_, SoundSource.HOSTILE, 0.95F, 0.55F);
    }

    private static void spawnStingTrail(ServerLevel level, Vec3 start, Vec3 direction, double range) {
        double step = 0.5D;
        // The sting trail is a fixed-density line every 0.5 blocks, so a full 7.35-block sting
        // gives 15 points.
        for (double distance = 0.0D; distance <= range; distance += step) {
            Vec3 pos = start.m_82549_(direction.m_82490_(distance));
            level.m_8767_(ParticleTypes.f_123753_,
                pos.f_82479_, pos.f_82480_, pos.f_82481_,
                2, 0.08D, 0.06D, 0.08D, 0.012D);
        }
    }

    private static void spawnStingImpact(ServerLevel level, Vec3 position, boolean hitTarget) {
        level.m_8767_(ParticleTypes.f_123753_,
            position.f_82479_, position.f_82480_, position.f_82481_,
            hitTarget ? 18 : 8, 0.24D, 0.16D, 0.24D, 0.050D);
        level.m_8767_(ParticleTypes.f_123771_,
            position.f_82479_, position.f_82480_, position.f_82481_,
            hitTarget ? 8 : 3, 0.18D, 0.12D, 0.18D, 0.025D);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
            SoundEvents.f_12295_, SoundSource.HOSTILE, 0.9F, hitTarget ? 0.65F : 0.90F);
    }

    /**
     * Clips against block collision shapes only and ignores fluids. A block hit returns its
     * distance from start but never less than 1.0, so even a point-blank wall leaves a 1-block
     * ray; with no hit the full range is returned.
     */
    private static double blockTravelDistance(Level level, Entity source, Vec3 start, Vec3 direction, double range) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        BlockHitResult clip = level.m_45547_(new ClipContext(
            start,
            end,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            source));
        if (clip.m_6662_() == HitResult.Type.BLOCK) {
            return Math.max(1.0D, start.m_82554_(clip.m_82450_()));
        }
        return range;
    }

    private static Vec3 mouthPosition(Entity entity, Vec3 direction) {
        // A point 1.65 blocks ahead of the eye position along the aim.
        return entity.m_146892_().m_82549_(direction.m_82490_(1.65D));
    }

    private static Vec3 stingerPosition(Entity entity, Vec3 direction) {
        // The stinger point sits behind the entity, opposite the aim. It is raised by max(0.55,
        // 0.35 * height) and pushed back by max(1.45, 0.55 * width); a 2-high, 3-wide entity gives
        // 0.7 up and 1.65 back.
        return entity.m_20182_().m_82520_(0.0D, Math.max(0.55D, entity.m_20206_() * 0.35D), 0.0D)
            .m_82546_(direction.m_82490_(Math.max(1.45D, entity.m_20205_() * 0.55D)));
    }

    private static Vec3 stingDirection(Entity entity) {
        // The m_146895_ entity's look vector is preferred when present, so the sting follows it,
        // not the mount's own facing.
        Entity rider = entity.m_146895_();
        Vec3 direction = rider == null ? entity.m_20154_() : rider.m_20154_();
        // A squared length under 0.001 counts as no direction, so the chain falls back to the
        // entity's own look vector and finally to +Z before normalizing.
        if (direction.m_82556_() < 0.001D) {
            direction = entity.m_20154_();
        }
        if (direction.m_82556_() < 0.001D) {
            direction = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return direction.m_82541_();
    }

    private static Vec3 normalizeDirection(Entity entity, Vec3 direction) {
        Vec3 result = direction == null ? Vec3.f_82478_ : direction;
        if (result.m_82556_() < 0.001D) {
            result = entity.m_20154_();
        }
        if (result.m_82556_() < 0.001D) {
            result = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return result.m_82541_();
    }

    private static boolean isTripleStrykeBase(Entity entity) {
        if (entity == null) {
            return false;
        }
        // A missing registry key yields false, and both the namespace and the path must match
        // exactly.
        ResourceLocation key = ForgeRegistries.ENTITIES.getKey(entity.m_6095_());
        return key != null
            && "isleofberk".equals(key.m_135827_())
            && "triple_stryke".equals(key.m_135815_());
    }
}
