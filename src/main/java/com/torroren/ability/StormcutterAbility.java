/*
 * Server-side behaviour for dragons that pass isStormcutter: a tornado-shaped fire breath, a
 * directional dash, a random trigger for AI dashes, and extra burning on a bite. The breath fixes
 * a direction and a mouth point, clips the path against blocks to get its length, and draws a
 * particle spiral along it. It then damages the nearest entity on the centre line and every other
 * valid entity inside a cone that widens with distance, passing the direct target to the cone so
 * it is not hit twice. The dash has two parts: beginDash only plays sound and particles, while
 * tickDirectionalDash sets velocity on each call from the ticks remaining.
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
 * Holds only static members, and the private constructor stops it from being instantiated.
 */
public final class StormcutterAbility {

    /**
     * These three public values are read by callers. Nothing in this class uses them.
     */
    public static final int PRIMARY_COOLDOWN_TICKS = 2;
    public static final int DASH_TICKS = 21;
    public static final int DASH_COOLDOWN_TICKS = 48;

    /**
     * Reach in blocks for both the block clip and the rider-aim adjustment. A wall cuts the flame
     * shorter.
     */
    private static final double TORNADO_RANGE = 35.0D;
    /**
     * The core radius is the base miss allowance for the single direct hit. The cone radius caps
     * how far the cone and spiral widen. With a 35-block range the cone term reaches at most 35 *
     * 0.11 = 3.85, which is below this cap.
     */
    private static final double TORNADO_CORE_RADIUS = 1.75D;
    private static final double TORNADO_CONE_RADIUS = 4.2D;
    /**
     * Speeds in blocks per tick. Ground values are lower, and the carry values replace them on the
     * last ticks of a dash.
     */
    private static final double DASH_SPEED = 3.15D;
    private static final double GROUND_DASH_SPEED = 2.35D;
    private static final double DASH_CARRY_SPEED = 1.75D;
    private static final double GROUND_CARRY_SPEED = 1.42D;
    private static final double DASH_VERTICAL_SPEED = 0.95D;
    /**
     * A direct hit takes 6.4 damage and 8 seconds of fire. An area hit takes 3.2 damage and max(3,
     * 8 - 3) = 5 seconds of fire.
     */
    private static final float TORNADO_DIRECT_DAMAGE = 6.4F;
    private static final float TORNADO_AREA_DAMAGE = 3.2F;
    private static final int FIRE_SECONDS = 8;

    private StormcutterAbility() {
    }

    /**
     * The registry check runs first and returns false for null, so the variant lookup only runs on
     * a monstrous_nightmare entity.
     */
    public static boolean isStormcutter(Entity dragon) {
        return isMonstrousNightmareBase(dragon) && StormcutterVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    public static void fireTornadoFlame(Entity dragon, Vec3 direction, Vec3 origin) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        // A null or near-zero direction falls back to the dragon's look vector, then to +Z.
        Vec3 fireDirection = normalizeDirection(dragon, direction);
        Vec3 start = mouthPosition(dragon, fireDirection);
        // The mouth point comes from the unadjusted direction. Only the travel direction is
        // replaced by the crosshair result, so the start point does not shift.
        fireDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, fireDirection, TORNADO_RANGE);

        // The clipped length, at least 1 block, bounds the trail, the line search and the cone, so
        // nothing behind a wall is reached.
        double travelDistance = blockTravelDistance(level, dragon, start, fireDirection, TORNADO_RANGE);
        // By default the impact effect sits at the end of the path. A direct hit moves it to the
        // target's mid-height.
        Vec3 impact = start.m_82549_(fireDirection.m_82490_(travelDistance));

        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_11705_,
                SoundSource.HOSTILE, 1.05F, 0.62F);
        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_11874_,
                SoundSource.HOSTILE, 0.82F, 0.72F);
        spawnTornadoTrail(level, start, fireDirection, travelDistance, dragon.f_19797_);

        Entity directTarget = findLineTarget(level, dragon, start, fireDirection, travelDistance, TORNADO_CORE_RADIUS);
        if (directTarget != null) {
            impact = directTarget.m_20182_().m_82520_(0.0D, directTarget.m_20206_() * 0.5D, 0.0D);
            burnTornadoTarget(dragon, directTarget, fireDirection, true);
        }

        // The cone gets directTarget so it can skip it. The direct target therefore takes direct
        // damage only and never area damage as well.
        burnTornadoCone(level, dragon, start, fireDirection, travelDistance, directTarget);
        spawnTornadoImpact(level, impact, directTarget != null);
    }

    /**
     * Does not move the dragon. Motion comes only from tickDirectionalDash.
     */
    public static void beginDash(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.5D, 0.0D);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12230_,
                SoundSource.HOSTILE, 1.15F, 0.82F);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12517_,
                SoundSource.HOSTILE, 0.75F, 1.18F);
        level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_,
                18, 0.72D, 0.28D, 0.72D, 0.08D);
        level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_,
                12, 0.5D, 0.18D, 0.5D, 0.055D);
    }

    public static void tickDirectionalDash(Entity dragon, int remainingTicks) {
        Vec3 direction = dashDirection(dragon);
        Vec3 currentVelocity = dragon.m_20184_();
        // Being in water overrides being on the ground, so a dragon standing in water uses the
        // airborne branch.
        boolean grounded = dragon.m_20096_() && !dragon.m_20072_();
        if (grounded) {
            direction = horizontalDashDirection(direction, dragon.m_20154_());
        }

        // Near the end the dash switches to the carry speed rather than stopping. With
        // remainingTicks of 3, 2 or 1, the speed drops from 3.15 to 1.75 in the air.
        double speed = grounded ? GROUND_DASH_SPEED : DASH_SPEED;
        // Slow down over the last few ticks so the dash carries out instead of stopping dead
        if (remainingTicks <= 3) {
            speed = grounded ? GROUND_CARRY_SPEED : DASH_CARRY_SPEED;
        }

        double verticalSpeed;
        if (grounded) {
            // On the ground the dash keeps any upward velocity and otherwise gives at least 0.08
            // of lift, so the dragon does not drag along the floor.
            verticalSpeed = Math.max(currentVelocity.f_82480_, 0.08D);
        } else {
            verticalSpeed = direction.f_82480_ * DASH_VERTICAL_SPEED;
            // Dives are limited to -0.18 per tick. For a direction with y = -0.287, 0.95 * -0.287
            // = -0.273, which is raised to -0.18.
            if (verticalSpeed < -0.18D) {
                verticalSpeed = -0.18D;
            }
            // An existing upward velocity is never reduced by a flatter dash direction.
            if (verticalSpeed < currentVelocity.f_82480_ && currentVelocity.f_82480_ > 0.0D) {
                verticalSpeed = currentVelocity.f_82480_;
            }
        }

        dragon.m_20334_(direction.f_82479_ * speed, verticalSpeed, direction.f_82481_ * speed);
        dragon.f_19812_ = true;

        // Velocity is set on both sides. Particles are only sent from the server.
        if (dragon.f_19853_ instanceof ServerLevel level) {
            Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.45D, 0.0D);
            // The trail particles spawn 1.25 blocks behind the body centre, against the dash
            // direction.
            Vec3 trail = center.m_82546_(direction.m_82490_(1.25D));
            level.m_8767_(ParticleTypes.f_123796_, trail.f_82479_, trail.f_82480_, trail.f_82481_,
                    8, 0.36D, 0.16D, 0.36D, 0.045D);
            level.m_8767_(ParticleTypes.f_123744_, trail.f_82479_, trail.f_82480_, trail.f_82481_,
                    5, 0.24D, 0.12D, 0.24D, 0.035D);
            // One extra particle on every other call, at the body centre rather than the trail
            // point.
            if (remainingTicks % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123766_, center.f_82479_, center.f_82480_, center.f_82481_,
                        1, 0.2D, 0.08D, 0.2D, 0.0D);
            }
        }
    }

    public static boolean shouldAiStartDash(Entity dragon) {
        // A ridden dragon never auto-dashes. Only an unridden Mob with a live target it can see
        // qualifies.
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null) {
            return false;
        }

        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_() || !mob.m_142582_(target)) {
            return false;
        }

        double distance = target.m_20280_(dragon);
        // The bounds are squared distances, so the range is 4 to 25 blocks. Within it, each call
        // has a one-in-44 random chance to return true.
        return distance >= 16.0D && distance <= 625.0D && dragon.f_19853_.f_46441_.nextInt(44) == 0;
    }

    public static void burnSalivaAttack(Entity attacker, LivingEntity target) {
        // Does nothing for non-Stormcutter attackers and for null or dead targets, so a caller can
        // run it on every melee hit.
        if (!isStormcutter(attacker) || target == null || !target.m_6084_()) {
            return;
        }

        target.m_20254_(10);
        // A 60-tick effect at amplifier 0, with the ambient flag off and the visibility flags on.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0, false, true, true));

        if (attacker.f_19853_ instanceof ServerLevel level) {
            Vec3 mouth = attacker.m_146892_();
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.45D, 0.0D);
            level.m_6263_(null, targetCenter.f_82479_, targetCenter.f_82480_, targetCenter.f_82481_,
                    SoundEvents.f_11874_, SoundSource.HOSTILE, 0.55F, 0.75F);
            level.m_8767_(ParticleTypes.f_123744_, targetCenter.f_82479_, targetCenter.f_82480_, targetCenter.f_82481_,
                    14, 0.3D, 0.18D, 0.3D, 0.055D);
            level.m_8767_(ParticleTypes.f_123756_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                    3, 0.18D, 0.08D, 0.18D, 0.018D);
        }
    }

    private static void burnTornadoTarget(Entity dragon, Entity target, Vec3 direction, boolean directHit) {
        // A living dragon is credited as the damage source. Any other entity falls back to a
        // generic source.
        DamageSource source = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19318_;
        target.m_6469_(source, directHit ? TORNADO_DIRECT_DAMAGE : TORNADO_AREA_DAMAGE);
        target.m_20254_(directHit ? FIRE_SECONDS : Math.max(3, FIRE_SECONDS - 3));
        // Knockback follows the given direction, which for area hits is the swirled one from
        // swirlPush. A direct hit pushes 0.50 horizontally and 0.18 upward, and an area hit pushes
        // 0.28 and 0.08.
        target.m_5997_(direction.f_82479_ * (directHit ? 0.50D : 0.28D), directHit ? 0.18D : 0.08D,
                direction.f_82481_ * (directHit ? 0.50D : 0.28D));
        target.f_19812_ = true;

        if (target instanceof LivingEntity livingTarget) {
            // The effect lasts 70 ticks on a direct hit and 42 on an area hit. Only living targets
            // receive it.
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19613_, directHit ? 70 : 42, 0, false, true, true));
        }
    }

    private static void burnTornadoCone(ServerLevel level, Entity dragon, Vec3 start, Vec3 direction,
                                        double travelDistance, Entity directTarget) {
        // The box around the flame segment, expanded by 4.2, only preselects candidates. The exact
        // cone test follows.
        AABB area = new AABB(start, start.m_82549_(direction.m_82490_(travelDistance))).m_82400_(TORNADO_CONE_RADIUS);
        List<Entity> targets = level.m_6249_(dragon, area, candidate -> isValidTarget(dragon, candidate));

        for (Entity target : targets) {
            if (target == directTarget) {
                continue;
            }

            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            Vec3 offset = targetCenter.m_82546_(start);
            // Projects the target's centre onto the direction. Anything behind the mouth or past
            // the clipped end is skipped.
            double forwardDistance = offset.m_82526_(direction);
            if (forwardDistance < 0.0D || forwardDistance > travelDistance) {
                continue;
            }

            // The cone widens with distance from the mouth
            double missDistance = offset.m_82546_(direction.m_82490_(forwardDistance)).m_82553_();
            // For a 0.6 x 1.8 target 20 blocks out, the allowed distance is 1.05 + 2.2 + 1.8 *
            // 0.35 = 3.88 blocks from the axis.
            double allowedRadius = 1.05D + Math.min(TORNADO_CONE_RADIUS, forwardDistance * 0.11D);
            if (missDistance <= allowedRadius + (Math.max(target.m_20205_(), target.m_20206_()) * 0.35D)) {
                burnTornadoTarget(dragon, target, swirlPush(direction, forwardDistance), false);
            }
        }
    }

    private static Entity findLineTarget(Level level, Entity dragon, Vec3 start, Vec3 direction, double range,
                                         double hitRadius) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        AABB area = new AABB(start, end).m_82400_(hitRadius);
        Entity closest = null;
        double closestDistance = Double.MAX_VALUE;

        // Runs the same projection as the cone, but keeps only the candidate with the smallest
        // forward distance. The first body along the line takes the direct hit.
        for (Entity candidate : level.m_6249_(dragon, area, target -> isValidTarget(dragon, target))) {
            Vec3 targetCenter = candidate.m_20182_().m_82520_(0.0D, candidate.m_20206_() * 0.5D, 0.0D);
            Vec3 offset = targetCenter.m_82546_(start);
            double forwardDistance = offset.m_82526_(direction);
            if (forwardDistance < 0.0D || forwardDistance > range) {
                continue;
            }

            double missDistance = offset.m_82546_(direction.m_82490_(forwardDistance)).m_82553_();
            // For a 0.6 x 1.95 target, the allowed miss is 1.75 + 1.95 * 0.35 = 2.43 blocks.
            double allowedMiss = hitRadius + (Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.35D);
            if (missDistance <= allowedMiss && forwardDistance < closestDistance) {
                closest = candidate;
                closestDistance = forwardDistance;
            }
        }

        return closest;
    }

    private static boolean isValidTarget(Entity dragon, Entity target) {
        // Requires a living, alive entity other than the dragon. It must also fail the dragon's
        // m_20365_ check and not be one of the dragon's passengers, so the rider is excluded.
        return target instanceof LivingEntity
                && target.m_6084_()
                && target != dragon
                && !target.m_20365_(dragon)
                && !dragon.m_20197_().contains(target);
    }

    private static void spawnTornadoTrail(ServerLevel level, Vec3 start, Vec3 direction, double travelDistance,
                                          int ticksExisted) {
        // side and vertical are the two axes that span the plane of each ring.
        Vec3 side = perpendicular(direction);
        Vec3 vertical = ringVertical(direction, side);
        // Places a ring every 0.72 blocks. A 35-block path gives about 49 rings.
        double step = 0.72D;

        // Spiral rings of particles that grow wider along the flame's path
        for (double distance = 0.0D; distance <= travelDistance; distance += step) {
            Vec3 center = start.m_82549_(direction.m_82490_(distance));
            double radius = 0.18D + Math.min(TORNADO_CONE_RADIUS, distance * 0.105D);
            // The phase advances with distance and with the dragon's tick count, so successive
            // breaths start the spiral at different angles.
            double phase = (distance * 0.45D) + (ticksExisted * 0.18D);
            // Points scale with the radius and are clamped to 8..22. At 20 blocks the radius is
            // 2.28, giving round(11.86) = 12 points. At the mouth the radius is 0.18, giving 8
            // points.
            int points = Math.max(8, Math.min(22, (int) Math.round(radius * 5.2D)));
            for (int point = 0; point < points; point++) {
                double angle = phase + (6.283185307179586D * point / points);
                Vec3 ring = center.m_82549_(side.m_82490_(Math.cos(angle) * radius))
                        .m_82549_(vertical.m_82490_(Math.sin(angle) * radius * 0.72D));
                level.m_8767_(ParticleTypes.f_123744_, ring.f_82479_, ring.f_82480_, ring.f_82481_,
                        1, 0.055D, 0.055D, 0.055D, 0.018D);
                // Adding the ring index shifts which points get the second particle type, so these
                // accents rotate from ring to ring.
                if ((point + (int) (distance / step)) % 5 == 0) {
                    level.m_8767_(ParticleTypes.f_123756_, ring.f_82479_, ring.f_82480_, ring.f_82481_,
                            1, 0.035D, 0.035D, 0.035D, 0.006D);
                }
            }

            if ((int) (distance / step) % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123755_, center.f_82479_, center.f_82480_, center.f_82481_,
                        1, radius * 0.25D, radius * 0.12D, radius * 0.25D, 0.012D);
            }
        }
    }

    private static void spawnTornadoImpact(ServerLevel level, Vec3 position, boolean hitTarget) {
        // A direct hit gives a denser burst and a louder sound than a miss.
        level.m_8767_(ParticleTypes.f_123744_, position.f_82479_, position.f_82480_, position.f_82481_,
                hitTarget ? 36 : 22, 0.55D, 0.34D, 0.55D, 0.09D);
        level.m_8767_(ParticleTypes.f_123756_, position.f_82479_, position.f_82480_, position.f_82481_,
                hitTarget ? 8 : 4, 0.32D, 0.18D, 0.32D, 0.035D);
        level.m_8767_(ParticleTypes.f_123755_, position.f_82479_, position.f_82480_, position.f_82481_,
                10, 0.42D, 0.22D, 0.42D, 0.025D);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, SoundEvents.f_11874_,
                SoundSource.HOSTILE, hitTarget ? 0.85F : 0.55F, 0.8F);
    }

    private static double blockTravelDistance(Level level, Entity dragon, Vec3 start, Vec3 direction, double range) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        // Clips against block collision shapes only. Fluids are ignored, so the flame passes
        // through water.
        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, dragon));
        if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
            // Clamped to 1 so a wall at point-blank range still gives a short flame.
            return Math.max(1.0D, start.m_82554_(blockHit.m_82450_()));
        }
        return range;
    }

    private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
        // 1.75 blocks ahead of the eye position and 0.04 lower.
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.75D)).m_82520_(0.0D, -0.04D, 0.0D);
    }

    private static Vec3 dashDirection(Entity dragon) {
        // Priority order: the rider's movement keys, then the rider's look, then the AI target,
        // then the dragon's own look.
        Entity rider = dragon.m_146895_();
        if (rider instanceof LivingEntity livingRider) {
            Vec3 keyedDirection = keyedDashDirection(dragon, livingRider);
            if (keyedDirection.m_82556_() > 0.001D) {
                // A keyed direction is returned unclamped. keyedDashDirection always gives y = 0,
                // so no pitch clamp is needed.
                return keyedDirection;
            }
        }
        if (rider != null) {
            return normalizeDashDirection(dragon, rider.m_20154_());
        }

        if (dragon instanceof Mob mob && mob.m_5448_() != null && mob.m_5448_().m_6084_()) {
            LivingEntity target = mob.m_5448_();
            // Aims at 45% of the target's height, measured from the dragon's feet position.
            return normalizeDashDirection(dragon, target.m_20182_()
                    .m_82520_(0.0D, target.m_20206_() * 0.45D, 0.0D)
                    .m_82546_(dragon.m_20182_()));
        }

        return normalizeDashDirection(dragon, dragon.m_20154_());
    }

    // Direction from the rider's movement keys, relative to where the rider is looking
    private static Vec3 keyedDashDirection(Entity dragon, LivingEntity rider) {
        Vec3 forward = horizontalDirection(rider.m_20154_(), dragon.m_20154_());
        // For forward (0, 0, 1), right is (-1, 0, 0). Strafe input 1 is negated, giving a
        // direction of (1, 0, 0). Forward plus strafe normalises to a diagonal of length 1.
        Vec3 right = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_).m_82541_();
        double forwardInput = clampInput(rider.f_20902_);
        double strafeInput = clampInput(rider.f_20900_);
        Vec3 direction = forward.m_82490_(forwardInput).m_82549_(right.m_82490_(-strafeInput));
        if (direction.m_82556_() < 0.001D) {
            // No key pressed returns zero, so dashDirection falls through to the rider's look.
            return Vec3.f_82478_;
        }
        return direction.m_82541_();
    }

    /**
     * A dead zone of ±0.05. Partial input is snapped to full strength, so dash speed never depends
     * on how far a key is pressed.
     */
    private static double clampInput(float input) {
        if (input > 0.05F) {
            return 1.0D;
        }
        if (input < -0.05F) {
            return -1.0D;
        }
        return 0.0D;
    }

    /**
     * Flattens to the horizontal plane, with the fallback vector and then +Z as backups when
     * straight up or down.
     */
    private static Vec3 horizontalDirection(Vec3 preferred, Vec3 fallback) {
        Vec3 horizontal = new Vec3(preferred.f_82479_, 0.0D, preferred.f_82481_);
        if (horizontal.m_82556_() < 0.001D) {
            horizontal = new Vec3(fallback.f_82479_, 0.0D, fallback.f_82481_);
        }
        if (horizontal.m_82556_() < 0.001D) {
            horizontal = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return horizontal.m_82541_();
    }

    private static Vec3 horizontalDashDirection(Vec3 direction, Vec3 fallback) {
        Vec3 horizontal = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_);
        if (horizontal.m_82556_() < 0.001D) {
            horizontal = new Vec3(fallback.f_82479_, 0.0D, fallback.f_82481_);
        }
        if (horizontal.m_82556_() < 0.001D) {
            horizontal = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return horizontal.m_82541_();
    }

    private static Vec3 normalizeDashDirection(Entity dragon, Vec3 direction) {
        Vec3 normalized = normalizeDirection(dragon, direction);
        // The pitch is clamped before renormalising. (0.6, -0.8, 0) becomes (0.6, -0.18, 0), then
        // (0.958, -0.287, 0), so the final y can lie outside the clamp.
        double clampedY = Math.max(-0.18D, Math.min(0.28D, normalized.f_82480_));
        return normalizeDirection(dragon, new Vec3(normalized.f_82479_, clampedY, normalized.f_82481_));
    }

    private static Vec3 normalizeDirection(Entity dragon, Vec3 direction) {
        Vec3 normalized = direction == null ? Vec3.f_82478_ : direction;
        if (normalized.m_82556_() < 0.001D) {
            normalized = dragon.m_20154_();
        }
        if (normalized.m_82556_() < 0.001D) {
            normalized = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return normalized.m_82541_();
    }

    private static Vec3 perpendicular(Vec3 direction) {
        Vec3 normalized = direction.m_82556_() < 0.001D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
        // The horizontal perpendicular (-z, 0, x). For a straight-up or straight-down direction it
        // is zero, and +X is used.
        Vec3 side = new Vec3(-normalized.f_82481_, 0.0D, normalized.f_82479_);
        if (side.m_82556_() < 0.001D) {
            side = new Vec3(1.0D, 0.0D, 0.0D);
        }
        return side.m_82541_();
    }

    // Cross product of direction and side, giving the ring's second axis
    private static Vec3 ringVertical(Vec3 direction, Vec3 side) {
        Vec3 normalized = direction.m_82556_() < 0.001D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
        Vec3 vertical = new Vec3(
                (normalized.f_82480_ * side.f_82481_) - (normalized.f_82481_ * side.f_82480_),
                (normalized.f_82481_ * side.f_82479_) - (normalized.f_82479_ * side.f_82481_),
                (normalized.f_82479_ * side.f_82480_) - (normalized.f_82480_ * side.f_82479_)
        );
        // A degenerate cross product falls back to world up.
        if (vertical.m_82556_() < 0.001D) {
            vertical = new Vec3(0.0D, 1.0D, 0.0D);
        }
        return vertical.m_82541_();
    }

    private static Vec3 swirlPush(Vec3 direction, double distance) {
        Vec3 side = perpendicular(direction);
        double phase = distance * 0.80D;
        // Mostly forward, plus a sideways term that swings with distance. At 0 blocks the push is
        // straight ahead. At 2 blocks sin(1.6) ≈ 1, giving the full 0.45 to one side, so targets
        // at different depths are thrown to alternate sides.
        return direction.m_82490_(0.60D)
                .m_82549_(side.m_82490_(Math.sin(phase) * 0.45D))
                .m_82541_();
    }

    private static boolean isMonstrousNightmareBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }

        // Matches the entity type's registry id exactly: namespace isleofberk and path
        // monstrous_nightmare. Any other id, or an unregistered type, gives false.
        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return entityId != null
                && "isleofberk".equals(entityId.m_135827_())
                && "monstrous_nightmare".equals(entityId.m_135815_());
    }
}
