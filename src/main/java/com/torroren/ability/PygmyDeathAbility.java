/*
 * Drives a dragon's empowered fire blast and its dash, and decides which dragons qualify through
 * isPygmyDeath. fireEmpoweredFlame runs once per shot: it settles an aim and a start point, cuts
 * the ray short at the first block, draws the trail, hits the nearest eligible living entity along
 * the ray, then splashes the impact point. beginDash plays start-up effects once, and tickDash
 * must be called on every following tick because it replaces the entity's velocity each time.
 * Sounds, particles and damage only happen on a ServerLevel, but tickDash sets motion on either
 * side.
 */
package com.torroren.ability;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class PygmyDeathAbility {
    /**
     * Durations are in ticks, so DASH_TICKS of 20 is one second at the standard 20 ticks per
     * second.
     */
    public static final int PRIMARY_COOLDOWN_TICKS = 3;
    public static final int DASH_TICKS = 20;
    public static final int DASH_COOLDOWN_TICKS = 62;

    private static final double FIRE_RANGE = 38.0D;
    /**
     * FIRE_HIT_RADIUS widens both the search box and the allowed sideways miss in findLineTarget,
     * while FIRE_IMPACT_RADIUS sizes the splash box and its damage falloff.
     */
    private static final double FIRE_HIT_RADIUS = 2.35D;
    private static final double FIRE_IMPACT_RADIUS = 3.2D;
    private static final float FIRE_DIRECT_DAMAGE = 8.0F;
    private static final float FIRE_SPLASH_DAMAGE = 5.0F;
    private static final int FIRE_SECONDS = 6;

    /**
     * Speeds are blocks per tick, and the carry speeds replace the dash speeds during the final
     * three ticks so the dash eases out.
     */
    private static final double DASH_SPEED = 2.95D;
    private static final double GROUND_DASH_SPEED = 2.18D;
    private static final double DASH_CARRY_SPEED = 1.58D;
    private static final double GROUND_CARRY_SPEED = 1.32D;
    private static final double DASH_VERTICAL_SPEED = 1.00D;

    private PygmyDeathAbility() {
    }

    /**
     * True only when the entity's registry id is isleofberk:monstrous_nightmare and its variant
     * name is in PygmyDeathVariants.
     */
    public static boolean isPygmyDeath(Entity dragon) {
        return isMonstrousNightmareBase(dragon)
                && PygmyDeathVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    public static void fireEmpoweredFlame(Entity dragon, Vec3 direction, Vec3 origin) {
        // Calls on a client level return at once, so all damage and effects come from the server.
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 fireDirection = normalizeDirection(dragon, direction);
        // An explicit origin wins; otherwise the blast starts 1.8 blocks ahead of the eye along
        // the aim.
        Vec3 start = origin == null ? mouthPosition(dragon, fireDirection) : origin;
        // The direction may be turned toward the rider's crosshair after the start point is fixed,
        // so the start does not move with it.
        fireDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, fireDirection, FIRE_RANGE);
        // This clipped distance is both the trail length and the targeting range, so entities
        // behind a wall are not hit.
        double travelDistance = blockTravelDistance(level, dragon, start, fireDirection, FIRE_RANGE);
        Vec3 impact = start.m_82549_(fireDirection.m_82490_(travelDistance));

        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_11705_, SoundSource.HOSTILE,
                1.15F, 0.55F);
        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_11874_, SoundSource.HOSTILE,
                0.85F, 0.75F);

        spawnFireTrail(level, start, fireDirection, travelDistance);
        Entity target = findLineTarget(level, dragon, start, fireDirection, travelDistance);
        if (target != null) {
            // A hit moves the impact to the target's mid-height, so the splash centres on the
            // victim rather than on the block behind it.
            impact = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            damageDirectTarget(dragon, target, fireDirection);
        }

        spawnFireImpact(level, impact);
        // Passing the direct target lets the splash skip it, so it is not damaged twice.
        damageImpactArea(level, dragon, impact, fireDirection, target);
    }

    public static void beginDash(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.55D, 0.0D);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12230_, SoundSource.HOSTILE,
                1.1F, 0.7F);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11874_, SoundSource.HOSTILE,
                0.85F, 0.8F);
        level.m_8767_(ParticleTypes.f_123755_, center.f_82479_, center.f_82480_, center.f_82481_, 16, 0.75D, 0.35D, 0.75D, 0.08D);
        level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_, 12, 0.55D, 0.25D, 0.55D, 0.06D);
    }

    /**
     * Velocity is overwritten rather than added to, so any earlier horizontal momentum is dropped
     * while the dash lasts.
     */
    public static void tickDash(Entity dragon, int remainingTicks) {
        Vec3 direction = dashDirection(dragon);
        Vec3 current = dragon.m_20184_();
        // Touching ground while in water counts as airborne, so the full three-dimensional
        // direction is kept.
        boolean grounded = dragon.m_20096_() && !dragon.m_20072_();
        if (grounded) {
            direction = horizontalDashDirection(direction, dragon.m_20154_());
        }
        double speed = grounded ? GROUND_DASH_SPEED : DASH_SPEED;
        // With three or fewer ticks left, the speed drops, for example from 2.95 to 1.58 in the
        // air.
        if (remainingTicks <= 3) {
            speed = grounded ? GROUND_CARRY_SPEED : DASH_CARRY_SPEED;
        }

        double yVelocity;
        if (grounded) {
            // On the ground the entity keeps at least 0.08 upward speed, or more if it is already
            // rising.
            yVelocity = Math.max(current.f_82480_, 0.08D);
        } else {
            // In the air the slope follows the aim, but a fall is capped: a direction y of -0.3
            // becomes -0.22, and an existing climb of 0.5 is kept when the aim asks for 0.3.
            yVelocity = direction.f_82480_ * DASH_VERTICAL_SPEED;
            if (yVelocity < -0.22D) {
                yVelocity = -0.22D;
            }
            if (yVelocity < current.f_82480_ && current.f_82480_ > 0.0D) {
                yVelocity = current.f_82480_;
            }
        }
        dragon.m_20334_(direction.f_82479_ * speed, yVelocity, direction.f_82481_ * speed);
        // Flags the entity so the new velocity is sent to clients.
        dragon.f_19812_ = true;

        if (dragon.f_19853_ instanceof ServerLevel level) {
            Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.48D, 0.0D);
            // Trail particles sit 1.35 blocks behind the body centre, against the dash direction.
            Vec3 trail = center.m_82546_(direction.m_82490_(1.35D));
            level.m_8767_(ParticleTypes.f_123755_, trail.f_82479_, trail.f_82480_, trail.f_82481_, 7, 0.42D, 0.22D, 0.42D, 0.045D);
            level.m_8767_(ParticleTypes.f_123744_, trail.f_82479_, trail.f_82480_, trail.f_82481_, 4, 0.30D, 0.16D, 0.30D, 0.035D);
            // The extra particle appears only on even remaining-tick counts, which is every other
            // tick.
            if ((remainingTicks % 2) == 0) {
                level.m_8767_(ParticleTypes.f_123766_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.22D, 0.10D, 0.22D, 0.0D);
            }
        }
    }

    private static void damageDirectTarget(Entity dragon, Entity target, Vec3 direction) {
        // Damage is credited to the dragon as a mob attacker when it is a LivingEntity, and to a
        // generic source otherwise.
        DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19318_;
        target.m_6469_(damageSource, FIRE_DIRECT_DAMAGE);
        target.m_20254_(FIRE_SECONDS);
        // Knockback pushes along the horizontal part of the fire direction with a fixed 0.22 lift.
        target.m_5997_(direction.f_82479_ * 0.65D, 0.22D, direction.f_82481_ * 0.65D);
        target.f_19812_ = true;
    }

    private static void damageImpactArea(ServerLevel level, Entity dragon, Vec3 impact, Vec3 direction, Entity directTarget) {
        // A cube of half-side 3.2 around the impact, so entities in its corners can be up to about
        // 5.5 blocks from the centre.
        AABB area = new AABB(impact, impact).m_82400_(FIRE_IMPACT_RADIUS);
        List<Entity> targets = level.m_6249_(dragon, area, entity -> isValidTarget(dragon, entity));
        for (Entity target : targets) {
            if (target == directTarget) {
                continue;
            }

            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            // Distances under 0.5 are raised to 0.5, so even a target at the centre gets a scale
            // of about 0.865 and never the full 5 damage.
            double distance = Math.max(0.5D, targetCenter.m_82554_(impact));
            // Falloff over 3.7 blocks with a 0.25 floor: at 2.0 blocks the scale is 0.46 and the
            // damage 2.3, and from about 2.8 blocks onward it stays at 1.25.
            double scale = Math.max(0.25D, 1.0D - distance / (FIRE_IMPACT_RADIUS + 0.5D));
            DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                    ? DamageSource.m_19370_(livingDragon)
                    : DamageSource.f_19318_;
            target.m_6469_(damageSource, (float) (FIRE_SPLASH_DAMAGE * scale));
            target.m_20254_(Math.max(2, 4));
            target.m_5997_(direction.f_82479_ * 0.42D * scale, 0.16D * scale, direction.f_82481_ * 0.42D * scale);
            target.f_19812_ = true;
        }
    }

    /**
     * Returns the eligible entity whose centre lies forward along the ray, within the allowed
     * sideways miss and nearest the start, or null when there is none.
     */
    private static Entity findLineTarget(Level level, Entity dragon, Vec3 start, Vec3 direction, double range) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        // A coarse prefilter box around the whole segment, inflated by the hit radius; the exact
        // test follows in the loop.
        AABB area = new AABB(start, end).m_82400_(FIRE_HIT_RADIUS);
        List<Entity> candidates = level.m_6249_(dragon, area, target -> isValidTarget(dragon, target));
        Entity closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (Entity candidate : candidates) {
            Vec3 targetCenter = candidate.m_20182_().m_82520_(0.0D, candidate.m_20206_() * 0.5D, 0.0D);
            Vec3 offset = targetCenter.m_82546_(start);
            double forwardDistance = offset.m_82526_(direction);
            // Centres behind the start or past the clipped range are skipped.
            if (forwardDistance < 0.0D || forwardDistance > range) {
                continue;
            }

            double missDistance = offset.m_82546_(direction.m_82490_(forwardDistance)).m_82553_();
            // Bigger bodies get more slack: a 0.6 by 1.8 entity may miss by 2.35 + 0.63 = 2.98
            // blocks.
            double allowedMiss = FIRE_HIT_RADIUS + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.35D;
            if (missDistance <= allowedMiss && forwardDistance < closestDistance) {
                closestDistance = forwardDistance;
                closest = candidate;
            }
        }
        return closest;
    }

    private static boolean isValidTarget(Entity dragon, Entity target) {
        // Targets must be living and alive, must not be the dragon, must not share a vehicle with
        // it and must not be riding it.
        return target instanceof LivingEntity && target.m_6084_() && target != dragon && !target.m_20365_(dragon)
                && !dragon.m_20197_().contains(target);
    }

    private static void spawnFireTrail(ServerLevel level, Vec3 start, Vec3 direction, double travelDistance) {
        double step = 0.55D;
        // Points are 0.55 blocks apart, so a full 38-block ray draws about 70 of them.
        for (double distance = 0.0D; distance <= travelDistance; distance += step) {
            Vec3 position = start.m_82549_(direction.m_82490_(distance));
            // The spread grows by 0.014 per block up to a total of 0.54, which it reaches at 30
            // blocks.
            double spread = 0.12D + Math.min(0.42D, distance * 0.014D);
            level.m_8767_(ParticleTypes.f_123744_, position.f_82479_, position.f_82480_, position.f_82481_, 5, spread, spread * 0.75D, spread, 0.035D);
            // Every second step adds one particle of one kind, and every third step adds one of
            // another.
            if (((int) (distance / step) % 2) == 0) {
                level.m_8767_(ParticleTypes.f_123756_, position.f_82479_, position.f_82480_, position.f_82481_, 1, 0.06D, 0.05D, 0.06D, 0.012D);
            }
            if (((int) (distance / step) % 3) == 0) {
                level.m_8767_(ParticleTypes.f_123755_, position.f_82479_, position.f_82480_, position.f_82481_, 1, 0.12D, 0.08D, 0.12D, 0.012D);
            }
        }
    }

    private static void spawnFireImpact(ServerLevel level, Vec3 position) {
        level.m_8767_(ParticleTypes.f_123813_, position.f_82479_, position.f_82480_, position.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_8767_(ParticleTypes.f_123744_, position.f_82479_, position.f_82480_, position.f_82481_, 28, 0.55D, 0.32D, 0.55D, 0.08D);
        level.m_8767_(ParticleTypes.f_123756_, position.f_82479_, position.f_82480_, position.f_82481_, 7, 0.36D, 0.20D, 0.36D, 0.045D);
        level.m_8767_(ParticleTypes.f_123755_, position.f_82479_, position.f_82480_, position.f_82481_, 8, 0.42D, 0.26D, 0.42D, 0.025D);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE,
                0.65F, 1.25F);
    }

    private static double blockTravelDistance(Level level, Entity dragon, Vec3 start, Vec3 direction, double range) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, dragon));
        if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
            // At least 1 block, so a block right at the mouth still yields a short trail and an
            // impact one block out.
            return Math.max(1.0D, start.m_82554_(blockHit.m_82450_()));
        }
        return range;
    }

    private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.80D));
    }

    /**
     * Uses the rider's look when ridden and the dragon's own look otherwise, then clamps the
     * vertical part before normalising. For example, a look of (0, 0.8, 0.6) becomes (0, 0.42,
     * 0.6), which normalises to a y of about 0.57.
     */
    private static Vec3 dashDirection(Entity dragon) {
        Entity rider = dragon.m_146895_();
        Vec3 look = rider == null ? dragon.m_20154_() : rider.m_20154_();
        // A near-zero rider look falls back to the dragon's own look.
        if (look.m_82556_() < 0.001D) {
            look = dragon.m_20154_();
        }
        double clampedY = Math.max(-0.25D, Math.min(0.42D, look.f_82480_));
        Vec3 direction = new Vec3(look.f_82479_, clampedY, look.f_82481_);
        if (direction.m_82556_() < 0.001D) {
            // If the vector is still near zero after clamping, it falls back to a fixed forward
            // vector with a slight upward tilt.
            direction = new Vec3(0.0D, 0.08D, 1.0D);
        }
        return direction.m_82541_();
    }

    /**
     * Flattens the direction onto the horizontal plane, falling back first to the given vector and
     * then to +Z when the result is near zero.
     */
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

    /**
     * A null or near-zero direction falls back to the dragon's look and then to +Z, so a non-zero
     * vector always reaches the normalisation.
     */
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

    private static boolean isMonstrousNightmareBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        // Matches the registry id by comparing its namespace and path separately.
        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return entityId != null
                && "isleofberk".equals(entityId.m_135827_())
                && "monstrous_nightmare".equals(entityId.m_135815_());
    }
}
