/*
 * Server-side hail breath attack for a mount whose entity type and variant name qualify.
 * fireHailSpiralBlast checks the projectile state, derives a range that grows with tier, and
 * shortens it at the first solid block. It then draws a particle spiral along the path and picks
 * the nearest living entity close to the line. That entity takes direct damage, knockback and
 * effects, and the area around the impact point then takes weaker splash damage. Tier, shot
 * release and shot bookkeeping come from IsleOfBerkProjectileState.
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

public final class WoollyHowlAbility {
    private static final double HAIL_RANGE = 48.0D;
    private static final double HAIL_HIT_RADIUS = 1.15D;
    private static final double HAIL_SPLASH_RADIUS = 2.65D;
    private static final float HAIL_DIRECT_DAMAGE = 7.2F;
    private static final float HAIL_SPLASH_DAMAGE = 3.2F;
    private static final int FREEZE_TICKS = 130;

    private WoollyHowlAbility() {
    }

    /**
     * Requires both the registry-id check and membership of the mount's variant name in
     * WoollyHowlVariants.
     */
    public static boolean isWoollyHowl(Entity mount) {
        return isNightFuryBase(mount) && WoollyHowlVariants.contains(DragonVariantNames.get(mount));
    }

    public static void fireHailSpiralBlast(Entity mount, Vec3 direction, Vec3 muzzle, boolean playerControlled) {
        // Runs only on a server level and only when the projectile state allows a release;
        // otherwise nothing is consumed or spawned.
        if (!(mount.f_19853_ instanceof ServerLevel level) || !IsleOfBerkProjectileState.canReleaseProjectile(mount)) {
            return;
        }

        // The tier is read before finishProjectileShot records the shot and is clamped to at least
        // 1, so every tier-scaled formula below uses tier ≥ 1.
        int tier = Math.max(1, IsleOfBerkProjectileState.projectileTier(mount));
        IsleOfBerkProjectileState.finishProjectileShot(mount, playerControlled);

        Vec3 shotDirection = normalizeDirection(mount, direction);
        Vec3 origin = muzzle == null ? mouthPosition(mount, shotDirection) : muzzle;
        // With tier 1 the range is 48 + 2.25 = 50.25 blocks; this range also bounds the crosshair
        // adjustment and the block clip.
        double range = HAIL_RANGE + tier * 2.25D;
        shotDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(mount, origin, shotDirection, range);
        double travelDistance = blockTravelDistance(level, mount, origin, shotDirection, range);
        Vec3 impact = origin.m_82549_(shotDirection.m_82490_(travelDistance));

        level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_11705_, SoundSource.HOSTILE, 0.95F, 1.9F);
        level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_11985_, SoundSource.HOSTILE, 0.75F, 1.35F);

        spawnHailSpiral(level, origin, shotDirection, travelDistance, tier);

        Entity target = findLineTarget(level, mount, origin, shotDirection, travelDistance);
        if (target != null) {
            // A hit moves the impact point from the block or range end to the target at 52% of its
            // height, so splash and impact particles centre on the target.
            impact = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.52D, 0.0D);
            damageTarget(mount, target, shotDirection, tier, true);
        }

        spawnHailImpact(level, impact, target != null, tier);
        // Splash runs after the direct hit and receives the target so that entity is not damaged
        // twice.
        damageSplash(level, mount, impact, shotDirection, target, tier);
    }

    /**
     * With a living mount the damage is attributed to it; otherwise a fixed generic source is
     * used.
     */
    private static void damageTarget(Entity mount, Entity target, Vec3 direction, int tier, boolean direct) {
        DamageSource damageSource = mount instanceof LivingEntity livingEntity
                ? DamageSource.m_19370_(livingEntity)
                : DamageSource.f_19319_;
        // With tier 1 a direct hit deals 7.2 + 1.15 = 8.35 and splash deals 3.2 + 0.45 = 3.65.
        float damage = direct
                ? HAIL_DIRECT_DAMAGE + tier * 1.15F
                : HAIL_SPLASH_DAMAGE + tier * 0.45F;
        target.m_6469_(damageSource, damage);
        target.m_20095_();
        // Knockback uses only the horizontal parts of the direction; splash passes a direction
        // already scaled by falloff, so farther targets are pushed less.
        target.m_5997_(
                direction.f_82479_ * (direct ? 0.34D : 0.18D),
                direct ? 0.10D : 0.05D,
                direction.f_82481_ * (direct ? 0.34D : 0.18D)
        );
        target.f_19812_ = true;

        if (target instanceof LivingEntity livingTarget) {
            // With tier 1 the effects last 130 + 10 = 140 ticks on a direct hit and 75 + 8 = 83
            // ticks on a splash hit.
            int freezeTicks = direct ? FREEZE_TICKS + tier * 10 : 75 + tier * 8;
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, freezeTicks, direct ? 5 : 2, false, true, true));
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19599_, freezeTicks, direct ? 2 : 1, false, true, true));
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19613_, freezeTicks, 0, false, true, true));
            // Max keeps any larger existing counter value, so a splash hit never lowers what an
            // earlier direct hit set.
            livingTarget.m_146917_(Math.max(livingTarget.m_146888_(), direct ? 170 + tier * 12 : 90 + tier * 8));
        }
    }

    private static void damageSplash(ServerLevel level, Entity mount, Vec3 center, Vec3 direction, Entity directTarget, int tier) {
        // The box query is a cube, so the distance check below trims it to a sphere; with tier 1
        // the radius is 2.8.
        double radius = HAIL_SPLASH_RADIUS + tier * 0.15D;
        AABB area = new AABB(center, center).m_82400_(radius);
        List<Entity> targets = level.m_6249_(mount, area, entity -> isValidTarget(mount, entity));
        for (Entity target : targets) {
            if (target == directTarget) {
                continue;
            }
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            // Clamping to 0.5 keeps targets at the centre from getting a falloff of exactly 1.
            double distance = Math.max(0.5D, targetCenter.m_82554_(center));
            if (distance > radius) {
                continue;
            }

            // With radius 2.8, a target 1.4 away gets 1 − 1.4 / 3.3 ≈ 0.58; one at 2.8 would get
            // about 0.15 and is raised to the 0.28 floor.
            double falloff = Math.max(0.28D, 1.0D - (distance / (radius + 0.5D)));
            damageTarget(mount, target, direction.m_82490_(falloff), tier, false);
        }
    }

    /**
     * Returns the qualifying entity whose projection along the shot is smallest, or null when none
     * lies within the widened tube around the line.
     */
    private static Entity findLineTarget(Level level, Entity mount, Vec3 origin, Vec3 direction, double range) {
        Vec3 end = origin.m_82549_(direction.m_82490_(range));
        AABB area = new AABB(origin, end).m_82400_(HAIL_HIT_RADIUS);
        Entity best = null;
        double bestDistance = Double.MAX_VALUE;

        for (Entity target : level.m_6249_(mount, area, candidate -> isValidTarget(mount, candidate))) {
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            Vec3 relative = targetCenter.m_82546_(origin);
            // This dot product is the target's position along the shot; negative values lie behind
            // the origin and are skipped.
            double distance = relative.m_82526_(direction);
            if (distance < 0.0D || distance > range) {
                continue;
            }

            // Distance from the shot line; larger entities are easier to hit.
            double miss = relative.m_82546_(direction.m_82490_(distance)).m_82553_();
            // A 0.6 × 1.8 entity gets 1.15 + 1.8 × 0.28 = 1.654 blocks of allowed miss.
            double forgiveness = HAIL_HIT_RADIUS + Math.max(target.m_20205_(), target.m_20206_()) * 0.28D;
            if (miss <= forgiveness && distance < bestDistance) {
                best = target;
                bestDistance = distance;
            }
        }

        return best;
    }

    /**
     * Only living entities pass, excluding the mount itself, any entity for which m_20365_ with
     * the mount is true, and entities listed by mount.m_20197_().
     */
    private static boolean isValidTarget(Entity mount, Entity entity) {
        return entity instanceof LivingEntity
                && entity.m_6084_()
                && entity != mount
                && !entity.m_20365_(mount)
                && !mount.m_20197_().contains(entity);
    }

    /**
     * The spiral advances 0.34 blocks per step, turning 2.7 radians per block travelled; its
     * radius grows from 0.10 by 0.012 per block and stops growing after 35 blocks at 0.52.
     */
    private static void spawnHailSpiral(ServerLevel level, Vec3 start, Vec3 direction, double distance, int tier) {
        Vec3 side = perpendicular(direction);
        Vec3 up = direction.m_82537_(side).m_82541_();
        double step = 0.34D;
        for (double traveled = 0.0D; traveled <= distance; traveled += step) {
            Vec3 center = start.m_82549_(direction.m_82490_(traveled));
            double radius = 0.10D + Math.min(0.42D, traveled * 0.012D);
            double angle = traveled * 2.7D;
            // Five arms are spaced 72 degrees apart; arms 0, 2 and 4 also emit a second particle
            // type.
            for (int arm = 0; arm < 5; arm++) {
                double arcAngle = angle + (Math.PI * 2.0D * arm / 5.0D);
                Vec3 offset = side.m_82490_(Math.cos(arcAngle) * radius)
                        .m_82549_(up.m_82490_(Math.sin(arcAngle) * radius));
                Vec3 point = center.m_82549_(offset);
                level.m_8767_(ParticleTypes.f_175821_, point.f_82479_, point.f_82480_, point.f_82481_, 2 + tier, 0.035D, 0.035D, 0.035D, 0.011D);
                if (arm % 2 == 0) {
                    level.m_8767_(ParticleTypes.f_123810_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.02D, 0.02D, 0.02D, 0.004D);
                }
            }
            // A centre particle is added on every third step.
            if ((int) (traveled / step) % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.06D, 0.04D, 0.06D, 0.006D);
            }
        }
    }

    /**
     * A hit on a target produces denser particles and louder sounds than a miss.
     */
    private static void spawnHailImpact(ServerLevel level, Vec3 impact, boolean targetHit, int tier) {
        level.m_8767_(ParticleTypes.f_123813_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_8767_(ParticleTypes.f_175821_, impact.f_82479_, impact.f_82480_, impact.f_82481_, targetHit ? 44 + tier * 6 : 24 + tier * 4, 0.48D, 0.28D, 0.48D, 0.085D);
        level.m_8767_(ParticleTypes.f_123796_, impact.f_82479_, impact.f_82480_, impact.f_82481_, targetHit ? 18 : 10, 0.34D, 0.20D, 0.34D, 0.025D);
        level.m_8767_(ParticleTypes.f_123810_, impact.f_82479_, impact.f_82480_, impact.f_82481_, targetHit ? 12 : 7, 0.22D, 0.14D, 0.22D, 0.022D);
        level.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, SoundEvents.f_11983_, SoundSource.HOSTILE, targetHit ? 0.70F : 0.48F, 1.25F);
        level.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, targetHit ? 0.36F : 0.22F, 1.8F);
    }

    /**
     * Fluids are ignored and only collision shapes stop the shot; a block hit closer than 1 block
     * is still reported as 1, so the spiral and line search never collapse to zero length.
     */
    private static double blockTravelDistance(Level level, Entity mount, Vec3 origin, Vec3 direction, double range) {
        Vec3 end = origin.m_82549_(direction.m_82490_(range));
        BlockHitResult hit = level.m_45547_(new ClipContext(
                origin,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                mount
        ));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            return Math.max(1.0D, origin.m_82554_(hit.m_82450_()));
        }
        return range;
    }

    private static Vec3 mouthPosition(Entity mount, Vec3 direction) {
        return mount.m_146892_()
                .m_82549_(direction.m_82490_(1.62D))
                .m_82520_(0.0D, -0.05D, 0.0D);
    }

    /**
     * A null or near-zero direction falls back to the vector from mount.m_20154_(), then to +Z, so
     * the result is always a unit vector.
     */
    private static Vec3 normalizeDirection(Entity mount, Vec3 direction) {
        Vec3 safeDirection = direction == null ? Vec3.f_82478_ : direction;
        if (safeDirection.m_82556_() < 0.001D) {
            safeDirection = mount.m_20154_();
        }
        if (safeDirection.m_82556_() < 0.001D) {
            safeDirection = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return safeDirection.m_82541_();
    }

    /**
     * Builds a horizontal vector at right angles to the direction by swapping x and z; a straight
     * vertical shot gives a zero vector, so +X is used instead.
     */
    private static Vec3 perpendicular(Vec3 direction) {
        Vec3 normalized = direction.m_82556_() < 0.001D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
        Vec3 side = new Vec3(-normalized.f_82481_, 0.0D, normalized.f_82479_);
        if (side.m_82556_() < 0.001D) {
            side = new Vec3(1.0D, 0.0D, 0.0D);
        }
        return side.m_82541_();
    }

    /**
     * Compares the mount's registered entity-type namespace and path with two fixed strings; an
     * unregistered type yields false.
     */
    private static boolean isNightFuryBase(Entity mount) {
        if (mount == null) {
            return false;
        }

        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(mount.m_6095_());
        return entityId != null
                && "isleofberk".equals(entityId.m_135827_())
                && "night_fury".equals(entityId.m_135815_());
    }
}
