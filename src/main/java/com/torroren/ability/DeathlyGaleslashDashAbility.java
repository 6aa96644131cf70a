/*
 * Runs a long-range gale blast and a ridden dash for Deadly Nadder entities whose variant name is
 * in the galeslash list. fireLongRangeGaleBlast picks a direction and origin and stops the path at
 * the first block. It draws a particle trail, damages the living entity nearest the origin along
 * the line, then deals falloff splash damage around the impact point. beginDash plays one-off
 * start effects. tickDash overwrites velocity from the rider's or the dragon's look each call and
 * slows to a carry speed once three or fewer ticks remain.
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

public final class DeathlyGaleslashDashAbility {
    public static final int PRIMARY_COOLDOWN_TICKS = 3;
    public static final int DASH_TICKS = 20;
    public static final int DASH_COOLDOWN_TICKS = 52;

    /**
     * GALE_RANGE caps the path before block clipping. GALE_HIT_RADIUS both widens the line search
     * box and sets the base line tolerance. GALE_IMPACT_RADIUS is the half-size of the splash box.
     */
    private static final double GALE_RANGE = 48.0D;
    private static final double GALE_HIT_RADIUS = 1.8D;
    private static final double GALE_IMPACT_RADIUS = 2.75D;
    private static final float GALE_DIRECT_DAMAGE = 6.0F;
    private static final float GALE_SPLASH_DAMAGE = 2.75F;

    /**
     * Each speed multiplies a unit direction, so these are velocities per tick. The two carry
     * speeds replace the dash speeds in the final ticks.
     */
    private static final double DASH_SPEED = 3.05D;
    private static final double GROUND_DASH_SPEED = 2.25D;
    private static final double DASH_CARRY_SPEED = 1.65D;
    private static final double GROUND_CARRY_SPEED = 1.35D;
    private static final double DASH_VERTICAL_SPEED = 1.08D;

    private DeathlyGaleslashDashAbility() {
    }

    public static boolean isDeathlyGaleslash(Entity dragon) {
        // The entity-type check runs first, so a null dragon returns false before any variant
        // lookup.
        return isDeadlyNadderBase(dragon) && DeathlyGaleslashVariants.contains(DragonVariantNames.get(dragon));
    }

    public static void fireLongRangeGaleBlast(Entity dragon, Vec3 requestedDirection, Vec3 requestedOrigin) {
        // On a non-server level this returns before any effect or damage.
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        // The direction is normalized before mouthPosition uses it, so the default origin comes
        // from the requested direction, not the crosshair-adjusted one.
        Vec3 direction = normalizeDirection(dragon, requestedDirection);
        Vec3 origin = requestedOrigin == null ? mouthPosition(dragon, direction) : requestedOrigin;
        direction = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, origin, direction, GALE_RANGE);

        // The block-clipped distance bounds the trail, the line search and the default impact
        // point at the path's end.
        double travelDistance = blockTravelDistance(serverLevel, dragon, origin, direction, GALE_RANGE);
        Vec3 impactPoint = origin.m_82549_(direction.m_82490_(travelDistance));

        serverLevel.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_12230_,
                SoundSource.HOSTILE, 0.95F, 1.2F);
        serverLevel.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_12317_,
                SoundSource.HOSTILE, 0.8F, 0.78F);
        spawnGaleTrail(serverLevel, origin, direction, travelDistance);

        Entity directHit = findLineTarget(serverLevel, dragon, origin, direction, travelDistance, GALE_HIT_RADIUS);
        // A direct hit moves the impact point to the target's mid-height. Passing directHit to the
        // splash skips that entity, so it is not damaged twice.
        if (directHit != null) {
            impactPoint = directHit.m_20182_().m_82520_(0.0D, directHit.m_20206_() * 0.5D, 0.0D);
            damageGaleTarget(dragon, directHit, direction, true, 1.0D);
        }

        damageGaleSplash(serverLevel, dragon, impactPoint, direction, directHit);
        spawnGaleImpact(serverLevel, impactPoint, directHit != null);
    }

    public static void beginDash(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.55D, 0.0D);
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12230_,
                SoundSource.HOSTILE, 1.1F, 0.85F);
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12317_,
                SoundSource.HOSTILE, 0.85F, 0.7F);
        serverLevel.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_,
                20, 0.55D, 0.35D, 0.55D, 0.08D);
    }

    /**
     * Velocity is set on both sides, but particles are spawned only on a server level.
     */
    public static void tickDash(Entity dragon, int remainingTicks) {
        Vec3 direction = dashDirection(dragon);
        Vec3 movement = dragon.m_20184_();
        boolean groundDash = dragon.m_20096_() && !dragon.m_20072_();

        // Ground mode flattens the direction to horizontal and uses the slower speed pair.
        if (groundDash) {
            direction = horizontalDashDirection(direction, dragon.m_20154_());
        }

        double speed = groundDash ? GROUND_DASH_SPEED : DASH_SPEED;
        // With three or fewer ticks left, an airborne dash drops from 3.05 to 1.65 and a ground
        // dash from 2.25 to 1.35.
        if (remainingTicks <= 3) {
            speed = groundDash ? GROUND_CARRY_SPEED : DASH_CARRY_SPEED;
        }

        double y;
        if (groundDash) {
            // Ground mode keeps any current upward velocity but lifts at least 0.08, and never
            // pushes downward.
            y = Math.max(movement.f_82480_, 0.08D);
        } else {
            // In the air, a direction y of 0.3 gives 0.324, floored at -0.25. If the dragon is
            // already rising faster, for example at 0.5, that rise is kept.
            y = direction.f_82480_ * DASH_VERTICAL_SPEED;
            if (y < -0.25D) {
                y = -0.25D;
            }
            if (y < movement.f_82480_ && movement.f_82480_ > 0.0D) {
                y = movement.f_82480_;
            }
        }

        dragon.m_20334_(direction.f_82479_ * speed, y, direction.f_82481_ * speed);
        // Sets the entity's f_19812_ flag, as damageGaleTarget also does after changing knockback.
        dragon.f_19812_ = true;

        if (dragon.f_19853_ instanceof ServerLevel serverLevel) {
            Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.5D, 0.0D);
            // The trail particles sit 1.2 blocks behind the body centre, opposite the dash
            // direction.
            Vec3 trailing = center.m_82546_(direction.m_82490_(1.2D));
            serverLevel.m_8767_(ParticleTypes.f_123796_, trailing.f_82479_, trailing.f_82480_, trailing.f_82481_,
                    8, 0.35D, 0.2D, 0.35D, 0.045D);
            // The extra particle spawns only on even remaining-tick counts, halving its rate.
            if (remainingTicks % 2 == 0) {
                serverLevel.m_8767_(ParticleTypes.f_123766_, center.f_82479_, center.f_82480_, center.f_82481_,
                        1, 0.16D, 0.08D, 0.16D, 0.0D);
            }
        }
    }

    /**
     * Uses the dragon as the damage source when it is a LivingEntity, otherwise a generic source.
     * A splash with falloff 0.5 deals 1.375 damage and pushes 0.225 along the direction and 0.11
     * upward.
     */
    private static void damageGaleTarget(Entity dragon, Entity target, Vec3 direction, boolean directHit, double falloff) {
        DamageSource source = dragon instanceof LivingEntity living
                ? DamageSource.m_19370_(living)
                : DamageSource.f_19318_;
        target.m_6469_(source, (float) ((directHit ? GALE_DIRECT_DAMAGE : GALE_SPLASH_DAMAGE) * falloff));
        target.m_5997_(direction.f_82479_ * (directHit ? 0.80D : 0.45D) * falloff,
                0.22D * falloff,
                direction.f_82481_ * (directHit ? 0.80D : 0.45D) * falloff);
        target.f_19812_ = true;
    }

    private static void damageGaleSplash(ServerLevel level, Entity dragon, Vec3 impactPoint, Vec3 direction, Entity directHit) {
        // The box is a cube, so its corners lie beyond the radius. Falloff still floors at 0.25
        // there.
        AABB area = new AABB(impactPoint, impactPoint).m_82400_(GALE_IMPACT_RADIUS);
        List<Entity> targets = level.m_6249_(dragon, area, candidate -> isValidTarget(dragon, candidate));
        for (Entity target : targets) {
            if (target == directHit) {
                continue;
            }
            // Distance is measured from the target's mid-height and floored at 0.5. Falloff is 1 -
            // d / 3.25 with a floor of 0.25: d = 2 gives about 0.385, and d = 3 gives 0.25.
            double distance = Math.max(0.5D, target.m_20182_()
                    .m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D)
                    .m_82554_(impactPoint));
            double falloff = Math.max(0.25D, 1.0D - distance / (GALE_IMPACT_RADIUS + 0.5D));
            damageGaleTarget(dragon, target, direction, false, falloff);
        }
    }

    /**
     * Searches a box around the clipped segment and projects each target centre onto the line. The
     * target closest to the origin within tolerance wins, and null means no hit.
     */
    private static Entity findLineTarget(Level level, Entity dragon, Vec3 origin, Vec3 direction,
                                         double travelDistance, double hitRadius) {
        Vec3 end = origin.m_82549_(direction.m_82490_(travelDistance));
        AABB area = new AABB(origin, end).m_82400_(hitRadius);
        Entity closest = null;
        double closestDistance = Double.MAX_VALUE;

        for (Entity target : level.m_6249_(dragon, area, candidate -> isValidTarget(dragon, candidate))) {
            Vec3 center = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            Vec3 offset = center.m_82546_(origin);
            // The direction is a unit vector, so the dot product is the distance along the line.
            // Targets behind the origin or past the block stop are skipped.
            double along = offset.m_82526_(direction);
            if (along < 0.0D || along > travelDistance) {
                continue;
            }

            // Perpendicular distance from the target center to the blast line
            double offLine = offset.m_82546_(direction.m_82490_(along)).m_82553_();
            // Larger bodies get more slack. A 0.6-wide, 1.8-tall target is allowed 1.8 + 0.63 =
            // 2.43.
            double allowed = hitRadius + Math.max(target.m_20205_(), target.m_20206_()) * 0.35D;
            if (offLine <= allowed && along < closestDistance) {
                closestDistance = along;
                closest = target;
            }
        }

        return closest;
    }

    /**
     * Accepts living entities that pass m_6084_ and are not the dragon. It rejects any candidate
     * for which m_20365_ with the dragon holds, and any in the dragon's m_20197_ list.
     */
    private static boolean isValidTarget(Entity dragon, Entity candidate) {
        return candidate instanceof LivingEntity
                && candidate.m_6084_()
                && candidate != dragon
                && !candidate.m_20365_(dragon)
                && !dragon.m_20197_().contains(candidate);
    }

    private static void spawnGaleTrail(ServerLevel level, Vec3 origin, Vec3 direction, double travelDistance) {
        double step = 0.62D;
        // The horizontal perpendicular (-z, 0, x) is zero for a vertical blast, so the x axis is
        // used instead.
        Vec3 side = new Vec3(-direction.f_82481_, 0.0D, direction.f_82479_);
        if (side.m_82556_() < 0.001D) {
            side = new Vec3(1.0D, 0.0D, 0.0D);
        }
        side = side.m_82541_();

        // Points are 0.62 apart, so a full 48-block path gives 78 trail points.
        for (double distance = 0.0D; distance <= travelDistance; distance += step) {
            Vec3 trailCenter = origin.m_82549_(direction.m_82490_(distance));
            // The sideways wave's amplitude grows by 0.025 per block from 0.16 and caps at 1.1,
            // near 37.6 blocks out.
            double sideways = Math.sin(distance * 0.95D) * Math.min(1.1D, 0.16D + distance * 0.025D);
            Vec3 particlePosition = trailCenter.m_82549_(side.m_82490_(sideways));
            level.m_8767_(ParticleTypes.f_123796_, particlePosition.f_82479_, particlePosition.f_82480_,
                    particlePosition.f_82481_, 2, 0.08D, 0.06D, 0.08D, 0.018D);
            level.m_8767_(ParticleTypes.f_123797_, particlePosition.f_82479_, particlePosition.f_82480_,
                    particlePosition.f_82481_, 1, 0.05D, 0.04D, 0.05D, 0.02D);
            // Uses the step index, so the centre particle appears on every fifth trail point.
            if ((int) (distance / step) % 5 == 0) {
                level.m_8767_(ParticleTypes.f_123766_, trailCenter.f_82479_, trailCenter.f_82480_, trailCenter.f_82481_,
                        1, 0.1D, 0.06D, 0.1D, 0.0D);
            }
        }
    }

    /**
     * An entity hit roughly doubles the burst counts and raises the sound volume from 0.55 to
     * 0.85.
     */
    private static void spawnGaleImpact(ServerLevel level, Vec3 impactPoint, boolean hitEntity) {
        level.m_8767_(ParticleTypes.f_123796_, impactPoint.f_82479_, impactPoint.f_82480_, impactPoint.f_82481_,
                hitEntity ? 26 : 14, 0.48D, 0.25D, 0.48D, 0.08D);
        level.m_8767_(ParticleTypes.f_123797_, impactPoint.f_82479_, impactPoint.f_82480_, impactPoint.f_82481_,
                hitEntity ? 12 : 6, 0.32D, 0.18D, 0.32D, 0.05D);
        level.m_8767_(ParticleTypes.f_123766_, impactPoint.f_82479_, impactPoint.f_82480_, impactPoint.f_82481_,
                1, 0.2D, 0.1D, 0.2D, 0.0D);
        level.m_6263_(null, impactPoint.f_82479_, impactPoint.f_82480_, impactPoint.f_82481_, SoundEvents.f_12317_,
                SoundSource.HOSTILE, hitEntity ? 0.85F : 0.55F, 0.72F);
    }

    private static double blockTravelDistance(Level level, Entity dragon, Vec3 origin, Vec3 direction, double range) {
        Vec3 end = origin.m_82549_(direction.m_82490_(range));
        // Clips against block collision shapes and ignores fluids.
        BlockHitResult hit = level.m_45547_(new ClipContext(origin, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, dragon));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            // The floor of 1 keeps a blast fired into an adjacent wall from having zero length. No
            // block hit returns the full range.
            return Math.max(1.0D, origin.m_82554_(hit.m_82450_()));
        }
        return range;
    }

    private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
        // Starts 1.55 blocks along the direction from the dragon's m_146892_ point, 0.04 lower.
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.55D)).m_82520_(0.0D, -0.04D, 0.0D);
    }

    private static Vec3 dashDirection(Entity dragon) {
        // Prefers the look of the entity from m_146895_ and falls back to the dragon's own look
        // when there is none or its look is near zero.
        Entity controller = dragon.m_146895_();
        Vec3 source = controller == null ? dragon.m_20154_() : controller.m_20154_();
        if (source.m_82556_() < 0.001D) {
            source = dragon.m_20154_();
        }
        // The vertical part is clamped before normalizing. A look of (0.6, -0.8, 0) becomes (0.6,
        // -0.25, 0), then about (0.923, -0.385, 0).
        double y = Math.max(-0.25D, Math.min(0.45D, source.f_82480_));
        Vec3 direction = new Vec3(source.f_82479_, y, source.f_82481_);
        if (direction.m_82556_() < 0.001D) {
            direction = new Vec3(0.0D, 0.08D, 1.0D);
        }
        return direction.m_82541_();
    }

    /**
     * Drops the vertical part, then falls back to the given vector's horizontal part, then to +Z,
     * so the result is always a unit vector.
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
     * A null or near-zero request falls back to the dragon's look, then to +Z.
     */
    private static Vec3 normalizeDirection(Entity dragon, Vec3 direction) {
        Vec3 result = direction == null ? Vec3.f_82478_ : direction;
        if (result.m_82556_() < 0.001D) {
            result = dragon.m_20154_();
        }
        if (result.m_82556_() < 0.001D) {
            result = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return result.m_82541_();
    }

    private static boolean isDeadlyNadderBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }

        // Matches only the entity type registered as isleofberk:deadly_nadder.
        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return entityId != null
                && "isleofberk".equals(entityId.m_135827_())
                && "deadly_nadder".equals(entityId.m_135815_());
    }
}
