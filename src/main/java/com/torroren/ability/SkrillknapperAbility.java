/*
 * Runs the server-side effects for one dragon type and its named variants: a straight electric
 * blast with chained splash damage, a warm-up and radial roar, and a particle coat.
 * fireElectricFireBlast first settles a direction and an origin. It then clips the path against
 * blocks and picks the nearest entity along the line. After that it harms that entity and everyone
 * near the impact through damageHybridTarget, and a wet flag raises damage, knockback, effect
 * strength and particle counts. The roar is split into warmElectricRoar for the warm-up ticks and
 * executeElectricRoar, which pushes and harms each valid target within ROAR_RADIUS.
 */
package com.torroren.ability;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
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

public final class SkrillknapperAbility {
    public static final int PRIMARY_COOLDOWN_TICKS = 4;
    public static final int PRIMARY_ANIMATION_TICKS = 8;
    public static final int ROAR_WARMUP_TICKS = 16;
    public static final int ROAR_ACTIVE_TICKS = 10;
    public static final int ROAR_COOLDOWN_TICKS = 85;

    /**
     * Blast reach in blocks before block clipping; fireElectricFireBlast adds 5 when the dragon
     * reports m_20072_(), giving 44.
     */
    private static final double BLAST_RANGE = 39.0D;
    /**
     * Base half-width of the hit line; findLineTarget widens it by 0.35 of each target's larger
     * dimension.
     */
    private static final double BLAST_HIT_RADIUS = 1.85D;
    /**
     * Splash radius around the impact, grown by 2 to 6.1 when the impact is wet.
     */
    private static final double BLAST_CHAIN_RADIUS = 4.1D;
    private static final double ROAR_RADIUS = 16.0D;
    private static final float BLAST_DAMAGE = 7.2F;
    private static final float CHAIN_DAMAGE = 3.6F;
    private static final float ROAR_DAMAGE = 3.5F;
    /**
     * Fire seconds for a direct hit; chained and roar targets get FIRE_SECONDS - 2, floored at 2,
     * which is 3.
     */
    private static final int FIRE_SECONDS = 5;

    private SkrillknapperAbility() {
    }

    /**
     * True only when the registry id matches the base type and the variant name is in
     * SkrillknapperVariants; a null entity fails at isSkrillBase.
     */
    public static boolean isSkrillknapper(Entity dragon) {
        return isSkrillBase(dragon) && SkrillknapperVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    public static void fireElectricFireBlast(Entity dragon, Vec3 direction, Vec3 mouthPosition) {
        // The blast only acts on a server level; on any other level the call does nothing.
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 fireDirection = normalizeDirection(dragon, direction);
        // A null mouth position is derived from the eye point, 1.55 blocks along the fire
        // direction.
        Vec3 origin = mouthPosition == null ? mouthPosition(dragon, fireDirection) : mouthPosition;
        double range = BLAST_RANGE + (dragon.m_20072_() ? 5.0D : 0.0D);
        // The direction is adjusted for the rider's crosshair over the full range, and the block
        // clip and hit search below use the adjusted direction.
        fireDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, origin, fireDirection, range);
        // Distance is cut at the first collider block and floored at 1; with no block hit it stays
        // the full range.
        double travelDistance = blockTravelDistance(level, dragon, origin, fireDirection, range);
        Vec3 impact = origin.m_82549_(fireDirection.m_82490_(travelDistance));
        // Wetness is decided at the block-clipped impact, before an entity hit can move the impact
        // point.
        boolean wet = isWet(level, dragon, impact);

        level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_12089_, SoundSource.HOSTILE,
                0.6F, wet ? 1.55F : 1.2F);
        level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_11705_, SoundSource.HOSTILE,
                0.9F, 0.72F);

        spawnHybridTrail(level, origin, fireDirection, travelDistance, wet);

        // Only the entity nearest the origin along the line takes a direct hit, and the search
        // stops at travelDistance, so nothing behind the clipping block is chosen.
        Entity hit = findLineTarget(level, dragon, origin, fireDirection, travelDistance, BLAST_HIT_RADIUS);
        if (hit != null) {
            // The impact moves to the hit entity's mid-height so splash and particles centre on
            // it; the direct hit also counts as wet when the target itself reports m_20072_().
            impact = hit.m_20182_().m_82520_(0.0D, hit.m_20206_() * 0.5D, 0.0D);
            damageHybridTarget(dragon, hit, fireDirection, wet || hit.m_20072_(), true);
        }

        spawnHybridImpact(level, impact, wet, hit != null);
        // The direct hit is passed in so the splash skips it and it is not damaged twice.
        damageHybridArea(level, dragon, impact, fireDirection, hit, wet);
    }

    public static void warmElectricRoar(Entity dragon, int warmupTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.5D, 0.0D);
        // Spread widens by 0.025 per warm-up tick, e.g. 0.28 at tick 0 and 0.68 at tick 16.
        double spread = 0.28D + warmupTicks * 0.025D;
        level.m_8767_(ParticleTypes.f_175830_, center.f_82479_, center.f_82480_, center.f_82481_, 8, spread, spread * 0.55D, spread, 0.05D);
        level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_, 4, spread * 0.65D, spread * 0.35D, spread * 0.65D, 0.025D);

        // The charge sound plays once, on warm-up tick 1.
        if (warmupTicks == 1) {
            level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12521_, SoundSource.HOSTILE,
                    0.65F, 1.45F);
        }
    }

    public static void executeElectricRoar(Entity dragon) {
        // Unlike the other entry points, this one has no server-level check; only
        // spawnRoarParticles skips non-server levels.
        Level level = dragon.f_19853_;
        Vec3 origin = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.45D, 0.0D);
        level.m_6263_(null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(), SoundEvents.f_11894_,
                SoundSource.HOSTILE, 1.45F, 0.85F);
        level.m_6263_(null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(), SoundEvents.f_12090_,
                SoundSource.HOSTILE, 0.85F, 1.35F);

        spawnRoarParticles(dragon);

        // The box search is a cube around the bounding box, and the distance check below trims it
        // to a sphere measured from the origin.
        AABB area = dragon.m_142469_().m_82400_(ROAR_RADIUS);
        List<Entity> targets = level.m_6249_(dragon, area, target -> isValidTarget(dragon, target));
        for (Entity target : targets) {
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.45D, 0.0D);
            Vec3 away = targetCenter.m_82546_(origin);
            // Distance is floored at 0.5, so fall is at most 0.96875.
            double distance = Math.max(0.5D, away.m_82553_());
            if (distance > ROAR_RADIUS) {
                continue;
            }

            // Fall runs from near 1 close in to 0 at the edge; at 8 blocks it is 0.5, giving
            // horizontal push 0.875, lift 0.27, damage 4.5 and an effect duration of 117 ticks.
            double fall = 1.0D - distance / ROAR_RADIUS;
            // A target sitting at the origin is pushed along the dragon's m_20154_(), because a
            // zero vector cannot be normalised.
            Vec3 push = away.m_82556_() < 0.001D ? dragon.m_20154_() : away.m_82541_();
            target.m_5997_(push.f_82479_ * (0.45D + fall * 0.85D), 0.16D + fall * 0.22D, push.f_82481_ * (0.45D + fall * 0.85D));
            target.f_19812_ = true;

            // A dragon that is not a LivingEntity falls back to the f_19319_ source.
            DamageSource source = dragon instanceof LivingEntity living ? DamageSource.m_19370_(living) : DamageSource.f_19319_;
            target.m_6469_(source, ROAR_DAMAGE + (float) (fall * 2.0D));
            target.m_20254_(Math.max(2, FIRE_SECONDS - 2));
            if (target instanceof LivingEntity living) {
                // Duration ranges from 90 to about 143 ticks by fall; the last effect lasts 40
                // ticks longer than the others.
                int duration = 90 + (int) (fall * 55.0D);
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, 7, false, true, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19599_, duration, 3, false, true, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 0, false, true, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19619_, duration + 40, 0, false, true, true));
            }
        }
    }

    public static void tickElectricCoat(Entity dragon, int remainingTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.5D, 0.0D);
        level.m_8767_(ParticleTypes.f_175830_, center.f_82479_, center.f_82480_, center.f_82481_, 5, 0.48D, 0.28D, 0.48D, 0.035D);
        level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_, 2, 0.34D, 0.18D, 0.34D, 0.018D);
        // Sound plays on every fifth remaining tick, including 0.
        if (remainingTicks % 5 == 0) {
            level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11737_, SoundSource.HOSTILE,
                    0.25F, 1.7F);
        }
    }

    public static boolean shouldAiStartRoar(Entity dragon) {
        // Only a mob whose m_146895_() is null rolls for a roar on its own.
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null) {
            return false;
        }

        LivingEntity target = mob.m_5448_();
        // A target must be alive and pass m_142582_ before any roll is made.
        if (target == null || !target.m_6084_() || !mob.m_142582_(target)) {
            return false;
        }

        double distanceSqr = target.m_20280_(dragon);
        // 196 is 14 squared, so the target must be within 14 blocks; a 1-in-52 random roll per
        // call then gates the start.
        return distanceSqr <= 196.0D && dragon.f_19853_.f_46441_.nextInt(52) == 0;
    }

    /**
     * A direct hit deals 7.2, or 10.44 when wet; a chained hit deals 3.6, or 4.5 when wet.
     * Knockback scales with the length of the direction passed in, which damageHybridArea
     * shortens.
     */
    private static void damageHybridTarget(Entity dragon, Entity target, Vec3 direction, boolean wetAmplifier, boolean direct) {
        DamageSource source = dragon instanceof LivingEntity living ? DamageSource.m_19370_(living) : DamageSource.f_19319_;
        float damage = direct ? BLAST_DAMAGE : CHAIN_DAMAGE;
        if (wetAmplifier) {
            damage *= direct ? 1.45F : 1.25F;
        }

        target.m_6469_(source, damage);
        // Fire lasts 5 seconds for direct hits and 3 for chained ones.
        target.m_20254_(direct ? FIRE_SECONDS : Math.max(2, FIRE_SECONDS - 2));
        target.m_5997_(direction.f_82479_ * (wetAmplifier ? 0.36D : 0.28D), wetAmplifier ? 0.12D : 0.08D,
                direction.f_82481_ * (wetAmplifier ? 0.36D : 0.28D));
        target.f_19812_ = true;

        if (target instanceof LivingEntity living) {
            // Wet hits last 86 ticks with stronger amplifiers; dry hits last 56 ticks.
            int duration = wetAmplifier ? 86 : 56;
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, wetAmplifier ? 4 : 2, false, true, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19599_, duration, wetAmplifier ? 2 : 1, false, true, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 0, false, true, true));
        }
    }

    private static void damageHybridArea(ServerLevel level, Entity dragon, Vec3 impact, Vec3 direction, Entity directHit, boolean wet) {
        // The box half-width matches the radius checked in the loop, 4.1 or 6.1 when wet.
        AABB area = new AABB(impact, impact).m_82400_(wet ? BLAST_CHAIN_RADIUS + 2.0D : BLAST_CHAIN_RADIUS);
        List<Entity> targets = level.m_6249_(dragon, area, target -> isValidTarget(dragon, target));
        for (Entity target : targets) {
            if (target == directHit) {
                continue;
            }

            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            // The 0.5 floor keeps the multiplier below 1 for a target at the impact point.
            double distance = Math.max(0.5D, targetCenter.m_82554_(impact));
            double radius = wet ? BLAST_CHAIN_RADIUS + 2.0D : BLAST_CHAIN_RADIUS;
            if (distance > radius) {
                continue;
            }

            // The knockback multiplier falls linearly and is floored at 0.30; with the dry radius
            // of 4.1, a target at distance 2.3 gets 1 - 2.3/4.6 = 0.5.
            double multiplier = Math.max(0.30D, 1.0D - distance / (radius + 0.5D));
            // Wetness is applied per target, so a dry impact still amplifies a target that reports
            // m_20072_().
            damageHybridTarget(dragon, target, direction.m_82490_(multiplier), wet || target.m_20072_(), false);
            spawnElectricArc(level, impact, targetCenter);
        }
    }

    /**
     * Returns the valid entity whose mid-height point lies within the tolerance cylinder around
     * the ray and is closest along it, or null if none is.
     */
    private static Entity findLineTarget(Level level, Entity dragon, Vec3 origin, Vec3 direction, double range, double radius) {
        Vec3 end = origin.m_82549_(direction.m_82490_(range));
        AABB area = new AABB(origin, end).m_82400_(radius);
        Entity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity target : level.m_6249_(dragon, area, candidate -> isValidTarget(dragon, candidate))) {
            Vec3 center = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            Vec3 offset = center.m_82546_(origin);
            // Projecting onto the unit direction gives the distance along the ray; points behind
            // the origin or past the range are skipped.
            double along = offset.m_82526_(direction);
            if (along < 0.0D || along > range) {
                continue;
            }

            double lateral = offset.m_82546_(direction.m_82490_(along)).m_82553_();
            // Larger targets get a wider tolerance; a target 2 blocks tall adds 0.7 to the 1.85
            // radius.
            double tolerance = radius + Math.max(target.m_20205_(), target.m_20206_()) * 0.35D;
            if (lateral <= tolerance && along < bestDistance) {
                bestDistance = along;
                best = target;
            }
        }

        return best;
    }

    /**
     * Rejects non-living or dead entities, the dragon itself, anything m_20365_ reports for the
     * dragon, and the dragon's passengers.
     */
    private static boolean isValidTarget(Entity dragon, Entity target) {
        return target instanceof LivingEntity
                && target.m_6084_()
                && target != dragon
                && !target.m_20365_(dragon)
                && !dragon.m_20197_().contains(target);
    }

    private static void spawnHybridTrail(ServerLevel level, Vec3 origin, Vec3 direction, double travelDistance, boolean wet) {
        Vec3 side = perpendicular(direction);
        double step = wet ? 0.34D : 0.42D;
        // Particles step along the clipped length; the wet step is shorter, so wet blasts spawn
        // more points.
        for (double distance = 0.0D; distance <= travelDistance; distance += step) {
            // A sideways sine offset of up to 0.22 blocks, along the horizontal perpendicular,
            // makes the trail zigzag.
            double wave = Math.sin(distance * 2.3D) * 0.22D;
            Vec3 pos = origin.m_82549_(direction.m_82490_(distance)).m_82549_(side.m_82490_(wave));
            level.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_, pos.f_82481_, wet ? 4 : 3, 0.06D, 0.06D, 0.06D, 0.016D);
            level.m_8767_(ParticleTypes.f_123744_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 2, 0.07D, 0.06D, 0.07D, 0.014D);
            // Each third step index adds one extra particle.
            if ((int) (distance / step) % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123755_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.08D, 0.06D, 0.08D, 0.01D);
            }
        }
    }

    private static void spawnHybridImpact(ServerLevel level, Vec3 impact, boolean wet, boolean hit) {
        // Particle counts grow when the impact is wet and when an entity was hit.
        level.m_8767_(ParticleTypes.f_175830_, impact.f_82479_, impact.f_82480_, impact.f_82481_, wet ? 48 : 32, 0.46D, 0.28D, 0.46D, 0.12D);
        level.m_8767_(ParticleTypes.f_123744_, impact.f_82479_, impact.f_82480_, impact.f_82481_, hit ? 24 : 14, 0.34D, 0.22D, 0.34D, 0.06D);
        level.m_8767_(ParticleTypes.f_123755_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 8, 0.28D, 0.18D, 0.28D, 0.025D);
        level.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, SoundEvents.f_11874_, SoundSource.HOSTILE,
                0.55F, 0.75F);
        level.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, SoundEvents.f_12089_, SoundSource.HOSTILE,
                wet ? 0.68F : 0.45F, wet ? 1.6F : 1.25F);
    }

    private static void spawnRoarParticles(Entity dragon) {
        // Non-server levels get no particles.
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 mouth = mouthPosition(dragon, dragon.m_20154_());
        // Eight flat rings spaced 1.9 blocks apart, out to 15.2, with 13 points per ring index,
        // give 468 points in total.
        for (int ring = 1; ring <= 8; ring++) {
            double radius = ring * 1.9D;
            int points = ring * 13;
            for (int i = 0; i < points; i++) {
                double angle = (Math.PI * 2.0D * i) / points;
                double x = mouth.f_82479_ + Math.cos(angle) * radius;
                double z = mouth.f_82481_ + Math.sin(angle) * radius;
                level.m_8767_(ParticleTypes.f_175830_, x, mouth.f_82480_ + 0.12D, z, 1, 0.02D, 0.02D, 0.02D, 0.0D);
                // Each third point on a ring also gets a second particle type.
                if (i % 3 == 0) {
                    level.m_8767_(ParticleTypes.f_123744_, x, mouth.f_82480_ + 0.08D, z, 1, 0.02D, 0.01D, 0.02D, 0.0D);
                }
            }
        }

        level.m_8767_(ParticleTypes.f_123759_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 24, 0.45D, 0.24D, 0.45D, 0.08D);
    }

    private static void spawnElectricArc(ServerLevel level, Vec3 from, Vec3 to) {
        Vec3 delta = to.m_82546_(from);
        double length = delta.m_82553_();
        // Arcs shorter than 0.01 are skipped so normalisation never sees a near-zero vector.
        if (length < 0.01D) {
            return;
        }

        Vec3 direction = delta.m_82541_();
        for (double distance = 0.0D; distance <= length; distance += 0.62D) {
            Vec3 pos = from.m_82549_(direction.m_82490_(distance));
            level.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.05D, 0.05D, 0.05D, 0.012D);
        }
    }

    private static double blockTravelDistance(Level level, Entity dragon, Vec3 origin, Vec3 direction, double range) {
        Vec3 end = origin.m_82549_(direction.m_82490_(range));
        // ClipContext.Fluid.NONE lets the blast pass through fluids, so only collider shapes stop
        // it.
        BlockHitResult hit = level.m_45547_(new ClipContext(origin, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, dragon));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            // The floor of 1 keeps the impact at least a block out even when a block sits at the
            // mouth.
            return Math.max(1.0D, origin.m_82554_(hit.m_82450_()));
        }
        return range;
    }

    private static boolean isWet(Level level, Entity dragon, Vec3 position) {
        // Wet when the dragon reports m_20072_() or the fluid at the impact block is tagged
        // f_13131_.
        return dragon.m_20072_() || level.m_6425_(new BlockPos(position)).m_205070_(FluidTags.f_13131_);
    }

    private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
        // The mouth point is 1.55 blocks along the direction from m_146892_() and 0.12 lower.
        return dragon.m_146892_()
                .m_82549_(normalizeDirection(dragon, direction).m_82490_(1.55D))
                .m_82520_(0.0D, -0.12D, 0.0D);
    }

    /**
     * Fallback order is the given direction, then the dragon's m_20154_(), then +Z; the result is
     * always unit length.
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

    private static Vec3 perpendicular(Vec3 direction) {
        Vec3 normalized = direction.m_82556_() < 0.001D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
        // Mapping (x, z) to (-z, x) gives a horizontal perpendicular; a straight up or down
        // direction collapses it to zero, so +X is used instead.
        Vec3 side = new Vec3(-normalized.f_82481_, 0.0D, normalized.f_82479_);
        if (side.m_82556_() < 0.001D) {
            side = new Vec3(1.0D, 0.0D, 0.0D);
        }
        return side.m_82541_();
    }

    private static boolean isSkrillBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }

        // Namespace and path must both equal the literals; the variants share this one base entity
        // type.
        ResourceLocation id = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return id != null && "isleofberk".equals(id.m_135827_()) && "skrill".equals(id.m_135815_());
    }
}
