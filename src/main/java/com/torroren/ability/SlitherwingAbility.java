/*
 * Runs server-side attacks for one family of dragon variants: a tail-flung acid slime shot with a
 * direct hit and an area splash, a poison spray cone that runs over many ticks, and a particle
 * countdown for the tail sling pose. The shot and the spray both clip their path against block
 * colliders, then pick living targets near the aim line, and finally apply damage, a push and
 * effects. The tail sling countdown lives in the entity's persistent data. Firing a shot sets it,
 * and each call to tickTailSlingAnimation counts it down. The spray is split into a start call for
 * its opening sounds and a per-tick call driven by an elapsed count that the caller supplies.
 */
package com.torroren.ability;

import com.mojang.math.Vector3f;

import java.util.List;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class SlitherwingAbility {
    public static final int TAIL_SLING_ANIMATION_TICKS = 18;
    public static final int POISON_SPRAY_MAX_TICKS = 58;
    public static final int POISON_SPRAY_COOLDOWN_TICKS = 34;

    /**
     * Persistent-data key for the tail sling countdown; a missing key reads as 0, which means no
     * animation is running.
     */
    private static final String TAIL_SLING_TICKS_TAG = "TorroRenSlitherwingTailSlingTicks";
    /**
     * Dust colour as RGB plus size 1.18, shared by the shot trail, the impact burst, the spray and
     * the tail animation.
     */
    private static final ParticleOptions SLIME_DUST = new DustParticleOptions(new Vector3f(0.44F, 0.58F, 0.54F), 1.18F);
    private static final BlockParticleOption LIME_GLASS_SPRAY =
            new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50361_.m_49966_());

    /**
     * Base shot range in blocks; each tier adds 2, so tier 1 reaches 41 and tier 3 reaches 45.
     */
    private static final double PROJECTILE_RANGE = 39.0;
    /**
     * Half-width of the direct-hit lane, widened for each target by 35% of its larger dimension in
     * findLineTarget.
     */
    private static final double HIT_RADIUS = 1.65;
    private static final double SPLASH_RADIUS = 2.55;
    /**
     * Spray length in blocks; spawnPoisonSprayTrail treats any travel distance under 14.95 as
     * stopped by a block.
     */
    private static final double SPRAY_RANGE = 15.0;
    /**
     * Cone radius at the far end of the spray; the lane in damagePoisonSprayTargets grows from
     * 0.48 to 0.48 + 1.67 = 2.15, which matches this value.
     */
    private static final double SPRAY_MAX_RADIUS = 2.15;
    /**
     * Base damage; the slime shot adds 1.55 per tier for a direct hit and 0.45 per tier for
     * splash, while the spray damage has no tier scaling.
     */
    private static final float DIRECT_DAMAGE = 6.4F;
    private static final float SPLASH_DAMAGE = 2.6F;
    private static final float SPRAY_TICK_DAMAGE = 1.65F;

    private SlitherwingAbility() {
    }

    /**
     * True only when the registered type is isleofberk:triple_stryke and the variant or group
     * check also passes.
     */
    public static boolean isSlitherwing(Entity dragon) {
        return isTripleStrykeBase(dragon) && SlitherwingVariants.matches(dragon);
    }

    public static void fireAcidSlimeProjectile(Entity dragon, Vec3 direction, Vec3 origin, boolean playerControlled) {
        // Returns early off the server or when the projectile state refuses the shot, so
        // finishProjectileShot and the tail sling start are skipped.
        if (!(dragon.f_19853_ instanceof ServerLevel level) || !IsleOfBerkProjectileState.canReleaseProjectile(dragon)) {
            return;
        }

        // Tier is floored at 1, so range, damage and particle counts never fall below their tier-1
        // values even when the reported tier is 0 or negative.
        int tier = Math.max(1, IsleOfBerkProjectileState.projectileTier(dragon));
        // The shot is recorded and the tail countdown is restarted before any aiming or damage
        // work.
        IsleOfBerkProjectileState.finishProjectileShot(dragon, playerControlled);
        beginTailSling(dragon);

        Vec3 aim = normalizeDirection(dragon, direction);
        Vec3 tailStart = tailPosition(dragon, aim);
        double range = PROJECTILE_RANGE + tier * 2.0;
        // Aim is refined once from the tail point, then again from a launch point 0.35 blocks
        // ahead, because tailPosition depends on the aim and moves when the aim changes.
        aim = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, tailStart, aim, range);

        Vec3 start = tailPosition(dragon, aim).m_82549_(aim.m_82490_(0.35));
        aim = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, aim, range);

        // The path stops at the first block collider, so the trail, the line search and the
        // default impact all end at the wall; with no block in the way, the full tier range is
        // used.
        double travelDistance = blockTravelDistance(level, dragon, start, aim, range);
        Vec3 impact = start.m_82549_(aim.m_82490_(travelDistance));

        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_,
                SoundEvents.f_12389_, SoundSource.HOSTILE, 0.9F, 0.58F);
        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_,
                SoundEvents.f_12098_, SoundSource.HOSTILE, 1.0F, 0.72F);
        spawnSlimeProjectileTrail(level, start, aim, travelDistance, tier);

        // The direct-hit search uses the block-clipped distance, so targets behind a wall cannot
        // be struck directly.
        Entity directTarget = findLineTarget(level, dragon, start, aim, travelDistance, HIT_RADIUS);
        if (directTarget != null) {
            // On a direct hit, the impact point moves to 52% of the target's height at its
            // position, so the splash centres on the target and not on the wall or the end of the
            // range.
            impact = directTarget.m_20182_().m_82520_(0.0, directTarget.m_20206_() * 0.52, 0.0);
            damageSlimeTarget(dragon, directTarget, aim, tier, true);
        }

        spawnSlimeImpact(level, impact, directTarget != null, tier);
        // The direct target is passed in so the splash skips it and it is not damaged twice.
        damageSplash(level, dragon, impact, aim, directTarget, tier);
    }

    public static int tailSlingAnimationTicks(Entity dragon) {
        // Returns 0 for a null dragon and when no countdown is stored.
        return dragon == null ? 0 : dragon.getPersistentData().m_128451_(TAIL_SLING_TICKS_TAG);
    }

    /**
     * The countdown only advances here, one step per call.
     */
    public static void tickTailSlingAnimation(Entity dragon) {
        int ticks = tailSlingAnimationTicks(dragon);
        if (ticks <= 0) {
            return;
        }

        if (dragon.f_19853_ instanceof ServerLevel level) {
            Vec3 direction = normalizeDirection(dragon, dragon.m_20154_());
            Vec3 tail = tailPosition(dragon, direction);
            // Spread grows as the countdown runs down: at 18 ticks left, progress is 0 and the
            // radius is 0.12; at 1 tick left, progress is 17 × 0.012 = 0.204 and the radius is
            // 0.324.
            double progress = (TAIL_SLING_ANIMATION_TICKS - ticks) * 0.012;
            double radius = 0.12 + progress;
            level.m_8767_(ParticleTypes.f_123753_, tail.f_82479_, tail.f_82480_, tail.f_82481_,
                    4, radius, radius * 0.55, radius, 0.018);
            level.m_8767_(SLIME_DUST, tail.f_82479_, tail.f_82480_, tail.f_82481_,
                    2, radius * 0.8, radius * 0.42, radius * 0.8, 0.012);
            // The third particle kind appears only when the remaining ticks are divisible by 3.
            if (ticks % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123771_, tail.f_82479_, tail.f_82480_, tail.f_82481_,
                        1, radius * 0.7, radius * 0.36, radius * 0.7, 0.008);
            }
        }

        // The decrement sits outside the ServerLevel check, so the countdown runs down on any
        // side, not only where particles are sent.
        CompoundTag tag = dragon.getPersistentData();
        // The key is removed on the last tick rather than stored as 0, so no entry remains once
        // the sling finishes.
        if (ticks == 1) {
            tag.m_128473_(TAIL_SLING_TICKS_TAG);
        } else {
            tag.m_128405_(TAIL_SLING_TICKS_TAG, ticks - 1);
        }
    }

    /**
     * Only plays the two opening sounds at the mouth; damage and particles come from
     * tickPoisonSpray.
     */
    public static void beginPoisonSpray(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 direction = riderDirection(dragon);
        Vec3 mouth = mouthPosition(dragon, direction);
        level.m_6263_(null, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                SoundEvents.f_12437_, SoundSource.HOSTILE, 0.9F, 0.72F);
        level.m_6263_(null, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                SoundEvents.f_11983_, SoundSource.HOSTILE, 0.45F, 1.7F);
    }

    /**
     * elapsedTicks comes from the caller: sounds play at 1, 9, 17 and so on, and damage lands on
     * multiples of 4, so targets are hit at most once every 4 ticks.
     */
    public static void tickPoisonSpray(Entity dragon, int elapsedTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 direction = riderDirection(dragon);
        Vec3 mouth = mouthPosition(dragon, direction);
        // Unlike the slime shot, the aim is refined only once, from the mouth.
        direction = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, mouth, direction, SPRAY_RANGE);
        double travelDistance = blockTravelDistance(level, dragon, mouth, direction, SPRAY_RANGE);

        if (elapsedTicks % 8 == 1) {
            level.m_6263_(null, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                    SoundEvents.f_11773_, SoundSource.HOSTILE, 0.56F, 0.58F);
            level.m_6263_(null, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                    SoundEvents.f_12391_, SoundSource.HOSTILE, 0.38F, 0.7F);
        }

        spawnPoisonSprayTrail(level, mouth, direction, travelDistance, elapsedTicks);
        if (elapsedTicks % 4 == 0) {
            damagePoisonSprayTargets(level, dragon, mouth, direction, travelDistance);
        }
    }

    private static void beginTailSling(Entity dragon) {
        // Overwrites any countdown already running, so a quick second shot resets the pose to the
        // full 18 ticks.
        dragon.getPersistentData().m_128405_(TAIL_SLING_TICKS_TAG, TAIL_SLING_ANIMATION_TICKS);
    }

    private static void damageSlimeTarget(Entity dragon, Entity target, Vec3 direction, int tier, boolean direct) {
        // Damage is credited to the dragon when it is a LivingEntity; otherwise a fixed static
        // source is used.
        DamageSource source = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19319_;
        // At tier 2, a direct hit deals 6.4 + 3.1 = 9.5 and a splash hit deals 2.6 + 0.9 = 3.5.
        float damage = direct ? DIRECT_DAMAGE + tier * 1.55F : SPLASH_DAMAGE + tier * 0.45F;
        target.m_6469_(source, damage);
        double knockback = direct ? 0.34 : 0.16;
        // The push uses only the horizontal parts of the aim plus a small lift: 0.34 and 0.10 for
        // a direct hit, 0.16 and 0.04 for splash.
        target.m_5997_(direction.f_82479_ * knockback, direct ? 0.10 : 0.04, direction.f_82481_ * knockback);
        target.f_19812_ = true;

        // Venom is applied with value 2 for a direct hit and 1 for splash, and is skipped for
        // entities that isIsleOfBerkDragon accepts.
        if (target instanceof LivingEntity livingTarget && !AlphaRiseAbilitySupport.isIsleOfBerkDragon(livingTarget)) {
            SlitherwingVenom.apply(livingTarget, direct ? 2 : 1);
        }
    }

    private static void damagePoisonSprayTargets(ServerLevel level, Entity dragon, Vec3 mouth, Vec3 direction, double travelDistance) {
        Vec3 end = mouth.m_82549_(direction.m_82490_(travelDistance));
        // A broad box around the whole segment, padded by the largest cone radius, which the cone
        // check below narrows for each target.
        AABB bounds = new AABB(mouth, end).m_82400_(SPRAY_MAX_RADIUS);
        List<Entity> candidates = level.m_6249_(dragon, bounds, target -> isValidTarget(dragon, target));

        for (Entity target : candidates) {
            Vec3 center = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            Vec3 relative = center.m_82546_(mouth);
            // forward is how far along the aim the target's mid-height point lies; targets behind
            // the mouth or beyond the blocked distance are skipped.
            double forward = relative.m_82526_(direction);
            if (forward < 0.0 || forward > travelDistance) {
                continue;
            }

            // The guard keeps a zero distance from dividing; for example, forward 7.5 out of 15
            // gives progress 0.5 and a lane radius of 1.315.
            double progress = travelDistance <= 0.0 ? 0.0 : forward / travelDistance;
            double laneRadius = 0.48 + progress * 1.67;
            Vec3 lanePoint = direction.m_82490_(forward);
            double miss = relative.m_82546_(lanePoint).m_82553_();
            // The tolerance adds 28% of the target's larger dimension; a target 0.6 wide and 1.8
            // tall at the far end passes within 2.15 + 0.504 = 2.654 of the line.
            if (miss > laneRadius + Math.max(target.m_20205_(), target.m_20206_()) * 0.28) {
                continue;
            }

            DamageSource source = dragon instanceof LivingEntity livingDragon
                    ? DamageSource.m_19370_(livingDragon)
                    : DamageSource.f_19319_;
            // Each target in the cone takes a fixed 1.65 damage per pulse and a small push along
            // the aim.
            target.m_6469_(source, SPRAY_TICK_DAMAGE);
            target.m_5997_(direction.f_82479_ * 0.11, 0.025, direction.f_82481_ * 0.11);
            target.f_19812_ = true;
            if (target instanceof LivingEntity livingTarget) {
                // Adds two effects lasting 55 and 38 ticks; unlike damageSlimeTarget, there is no
                // isIsleOfBerkDragon check here.
                livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 55, 0, false, true, true));
                livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 38, 0, false, true, true));
            }
        }
    }

    private static void damageSplash(ServerLevel level, Entity dragon, Vec3 impact, Vec3 direction, Entity directTarget, int tier) {
        // Splash radius grows 0.18 per tier, giving 2.73 blocks at tier 1.
        double splashRadius = SPLASH_RADIUS + tier * 0.18;
        AABB splashBounds = new AABB(impact, impact).m_82400_(splashRadius);
        List<Entity> targets = level.m_6249_(dragon, splashBounds, target -> isValidTarget(dragon, target));

        for (Entity target : targets) {
            if (target == directTarget) {
                continue;
            }
            Vec3 center = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            // The entity query box is a cube, so this squared-distance check trims it to a sphere
            // around each target's mid-height.
            if (center.m_82557_(impact) <= splashRadius * splashRadius) {
                damageSlimeTarget(dragon, target, direction, tier, false);
            }
        }
    }

    /**
     * Returns the valid target closest to the start along the lane, or null when none fits; ties
     * keep the first one found.
     */
    private static Entity findLineTarget(Level level, Entity dragon, Vec3 start, Vec3 direction, double range, double radius) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        AABB bounds = new AABB(start, end).m_82400_(radius);
        List<Entity> candidates = level.m_6249_(dragon, bounds, target -> isValidTarget(dragon, target));
        Entity best = null;
        double bestForward = Double.MAX_VALUE;

        for (Entity target : candidates) {
            Vec3 center = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            Vec3 relative = center.m_82546_(start);
            double forward = relative.m_82526_(direction);
            if (forward < 0.0 || forward > range) {
                continue;
            }

            Vec3 lanePoint = direction.m_82490_(forward);
            double miss = relative.m_82546_(lanePoint).m_82553_();
            // The allowance grows with size: a 0.6 by 1.8 target is accepted within 1.65 + 0.63 =
            // 2.28 of the line.
            if (miss <= radius + Math.max(target.m_20205_(), target.m_20206_()) * 0.35 && forward < bestForward) {
                best = target;
                bestForward = forward;
            }
        }

        return best;
    }

    /**
     * Accepts only living entities that pass the m_6084_ check, are not the dragon itself, and
     * pass the two further checks that relate the target to the dragon.
     */
    private static boolean isValidTarget(Entity dragon, Entity target) {
        return target instanceof LivingEntity
                && target.m_6084_()
                && target != dragon
                && !target.m_20365_(dragon)
                && !dragon.m_20197_().contains(target);
    }

    private static void spawnSlimeProjectileTrail(ServerLevel level, Vec3 start, Vec3 direction, double travelDistance, int tier) {
        // Places points every 0.42 blocks; the wobble starts at 0.08, grows by 0.008 per block,
        // and is capped at 0.36 from 35 blocks onward.
        double step = 0.42;
        Vec3 side = perpendicular(direction);
        // vertical is a second axis, perpendicular to both side and the aim, so the wobble can
        // move in two directions.
        Vec3 vertical = side.m_82537_(direction).m_82541_();
        for (double d = 0.0; d <= travelDistance; d += step) {
            Vec3 base = start.m_82549_(direction.m_82490_(d));
            double phase = d * 1.3;
            double wobble = 0.08 + Math.min(0.28, d * 0.008);
            Vec3 offset = side.m_82490_(Math.sin(phase) * wobble)
                    .m_82549_(vertical.m_82490_(Math.cos(phase * 0.7) * wobble * 0.55));
            Vec3 point = base.m_82549_(offset);
            level.m_8767_(ParticleTypes.f_123753_, point.f_82479_, point.f_82480_, point.f_82481_,
                    3 + tier / 2, 0.08, 0.06, 0.08, 0.018);
            level.m_8767_(SLIME_DUST, point.f_82479_, point.f_82480_, point.f_82481_,
                    2, 0.06, 0.045, 0.06, 0.01);
            // The extra two particle kinds appear on every third step, counted by step index.
            if ((int) (d / step) % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123771_, point.f_82479_, point.f_82480_, point.f_82481_,
                        1, 0.055, 0.04, 0.055, 0.006);
                level.m_8767_(ParticleTypes.f_123783_, point.f_82479_, point.f_82480_, point.f_82481_,
                        1, 0.05, 0.035, 0.05, 0.006);
            }
        }
    }

    private static void spawnSlimeImpact(ServerLevel level, Vec3 impact, boolean directHit, int tier) {
        // Direct hits get bigger bursts and a louder, lower-pitched sound; at tier 1, the first
        // kind is 39 particles for a direct hit versus 21 otherwise.
        level.m_8767_(ParticleTypes.f_123753_, impact.f_82479_, impact.f_82480_, impact.f_82481_,
                directHit ? 34 + tier * 5 : 18 + tier * 3, 0.42, 0.24, 0.42, 0.08);
        level.m_8767_(SLIME_DUST, impact.f_82479_, impact.f_82480_, impact.f_82481_,
                directHit ? 24 + tier * 3 : 12 + tier * 2, 0.35, 0.2, 0.35, 0.04);
        level.m_8767_(ParticleTypes.f_123771_, impact.f_82479_, impact.f_82480_, impact.f_82481_,
                directHit ? 14 : 6, 0.32, 0.17, 0.32, 0.025);
        level.m_8767_(ParticleTypes.f_123783_, impact.f_82479_, impact.f_82480_, impact.f_82481_,
                8, 0.32, 0.16, 0.32, 0.02);
        level.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_,
                SoundEvents.f_12391_, SoundSource.HOSTILE, directHit ? 1.0F : 0.72F, directHit ? 0.5F : 0.78F);
    }

    private static void spawnPoisonSprayTrail(ServerLevel level, Vec3 mouth, Vec3 direction, double travelDistance, int elapsedTicks) {
        // The ring radius grows from 0.13 at the mouth to 1.08 at the end, and the angle advances
        // with elapsedTicks so the spiral turns from one tick to the next.
        double step = 0.48;
        Vec3 side = perpendicular(direction);
        Vec3 vertical = side.m_82537_(direction).m_82541_();
        for (double d = 0.0; d <= travelDistance; d += step) {
            double progress = travelDistance <= 0.0 ? 0.0 : d / travelDistance;
            double radius = 0.13 + progress * 0.95;
            double angle = elapsedTicks * 0.28 + d * 1.8;
            Vec3 offset = side.m_82490_(Math.sin(angle) * radius * 0.5)
                    .m_82549_(vertical.m_82490_(Math.cos(angle) * radius * 0.35));
            Vec3 point = mouth.m_82549_(direction.m_82490_(d)).m_82549_(offset);

            level.m_8767_(LIME_GLASS_SPRAY, point.f_82479_, point.f_82480_, point.f_82481_,
                    2 + (int) (progress * 4.0), radius * 0.32, radius * 0.22, radius * 0.32, 0.018);
            level.m_8767_(ParticleTypes.f_123753_, point.f_82479_, point.f_82480_, point.f_82481_,
                    2, radius * 0.22, radius * 0.15, radius * 0.22, 0.015);
            level.m_8767_(SLIME_DUST, point.f_82479_, point.f_82480_, point.f_82481_,
                    1, radius * 0.2, radius * 0.14, radius * 0.2, 0.008);
            // Adding elapsedTicks to the step index shifts which points get the sparse particle on
            // each tick.
            if (((int) (d / step) + elapsedTicks) % 4 == 0) {
                level.m_8767_(ParticleTypes.f_123771_, point.f_82479_, point.f_82480_, point.f_82481_,
                        1, radius * 0.18, radius * 0.1, radius * 0.18, 0.006);
            }
        }

        // The spray stopped short of full range, so it hit a block
        if (travelDistance < 14.95) {
            Vec3 impact = mouth.m_82549_(direction.m_82490_(travelDistance));
            level.m_8767_(LIME_GLASS_SPRAY, impact.f_82479_, impact.f_82480_, impact.f_82481_,
                    10, 0.28, 0.18, 0.28, 0.04);
            level.m_8767_(ParticleTypes.f_123753_, impact.f_82479_, impact.f_82480_, impact.f_82481_,
                    8, 0.24, 0.14, 0.24, 0.035);
        }
    }

    /**
     * Ignores fluids; on a block hit it returns the distance to the hit point, floored at 1 so a
     * block right at the start still gives a short path; otherwise it returns maxDistance.
     */
    private static double blockTravelDistance(Level level, Entity dragon, Vec3 start, Vec3 direction, double maxDistance) {
        Vec3 end = start.m_82549_(direction.m_82490_(maxDistance));
        BlockHitResult hit = level.m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                dragon
        ));
        return hit.m_6662_() == HitResult.Type.BLOCK
                ? Math.max(1.0, start.m_82554_(hit.m_82450_()))
                : maxDistance;
    }

    private static Vec3 tailPosition(Entity dragon, Vec3 direction) {
        // The point sits behind the entity along the aim by max(1.8, 0.72 × width) and is raised
        // by max(0.52, 0.34 × height); a 3-wide, 2-tall body gives 2.16 back and 0.68 up.
        return dragon.m_20182_()
                .m_82546_(direction.m_82490_(Math.max(1.8, dragon.m_20205_() * 0.72)))
                .m_82520_(0.0, Math.max(0.52, dragon.m_20206_() * 0.34), 0.0);
    }

    private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
        // The mouth is 1.45 blocks ahead of the reference point along the aim and 0.04 lower.
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.45)).m_82520_(0.0, -0.04, 0.0);
    }

    private static Vec3 riderDirection(Entity dragon) {
        Entity rider = dragon.m_146895_();
        // Uses the rider's facing when there is a rider, otherwise the dragon's own.
        Vec3 direction = rider == null ? dragon.m_20154_() : rider.m_20154_();
        return normalizeDirection(dragon, direction);
    }

    /**
     * Falls back in order: the given direction, then the dragon's own facing, then +Z, so the
     * result always has length 1.
     */
    private static Vec3 normalizeDirection(Entity dragon, Vec3 direction) {
        Vec3 result = direction == null ? Vec3.f_82478_ : direction;
        if (result.m_82556_() < 0.001) {
            result = dragon.m_20154_();
        }
        if (result.m_82556_() < 0.001) {
            result = new Vec3(0.0, 0.0, 1.0);
        }
        return result.m_82541_();
    }

    private static Vec3 perpendicular(Vec3 direction) {
        Vec3 normalized = direction.m_82556_() < 0.001
                ? new Vec3(0.0, 0.0, 1.0)
                : direction.m_82541_();
        // A horizontal vector at right angles to the aim; for a straight up or down aim it is
        // zero, so it falls back to +X.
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

        ResourceLocation id = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        // Matches on the registry key's namespace and path, not on the class, so any entity
        // registered under that id passes.
        return id != null && "isleofberk".equals(id.m_135827_()) && "triple_stryke".equals(id.m_135815_());
    }
}
