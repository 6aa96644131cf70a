/*
 * Implements two instant attacks for dragons that pass isRazorwhip: a single plasma shot from the
 * mouth and a three-spike volley from the tail. Both are resolved on the server as straight lines,
 * not as moving projectiles. Each attack normalizes an aim vector and refines it through
 * AlphaRiseAbilitySupport. It then clips the line against blocks to get its travel length, draws
 * particles and sounds along that length, and damages and pushes the nearest valid living entity
 * close to the line. Plasma also sets fire and splashes around the impact point, while spikes
 * share a hit set so each entity is struck at most once per volley.
 */
package com.torroren.ability;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class RazorwhipAbility {
    public static final int PRIMARY_COOLDOWN_TICKS = 3;
    public static final int SPIKE_COOLDOWN_TICKS = 24;
    public static final int AI_SPIKE_COOLDOWN_TICKS = 70;
    public static final int SPIKE_ANIMATION_TICKS = 12;

    /**
     * Distances are in blocks; the hit radius is widened per candidate in findLineTarget, and the
     * impact radius sizes the splash box.
     */
    private static final double PLASMA_RANGE = 38.0;
    private static final double PLASMA_HIT_RADIUS = 1.75;
    private static final double PLASMA_IMPACT_RADIUS = 2.4;
    private static final float PLASMA_DIRECT_DAMAGE = 7.5F;
    private static final float PLASMA_SPLASH_DAMAGE = 3.25F;
    private static final int PLASMA_FIRE_SECONDS = 3;

    private static final double SPIKE_RANGE = 34.0;
    private static final double SPIKE_HIT_RADIUS = 1.05;
    private static final float SPIKE_DAMAGE = 8.0F;
    /**
     * Yaw offset, in degrees, of the two outer spikes from the centre spike.
     */
    private static final double SPIKE_SPREAD_DEGREES = 5.5;

    private RazorwhipAbility() {
    }

    public static boolean isRazorwhip(Entity dragon) {
        return isDeadlyNadderBase(dragon) && RazorwhipVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    /**
     * Returns at once unless the entity's level is a ServerLevel, so calls on a client level have
     * no effect.
     */
    public static void fireBluePlasma(Entity dragon, Vec3 direction, Vec3 origin) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 shotDirection = normalizeDirection(dragon, direction);
        Vec3 start = mouthPosition(dragon, shotDirection);
        // Refinement runs twice because the mouth position depends on the direction: after the
        // first refinement the start is moved, and the aim is refined again from that new start.
        shotDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, shotDirection, PLASMA_RANGE);
        start = mouthPosition(dragon, shotDirection);
        shotDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, shotDirection, PLASMA_RANGE);
        double blockDistance = blockTravelDistance(level, dragon, start, shotDirection, PLASMA_RANGE);
        Vec3 impact = start.m_82549_(shotDirection.m_82490_(blockDistance));

        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_11705_, SoundSource.HOSTILE,
                1.0F, 1.55F);
        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_11874_, SoundSource.HOSTILE,
                0.65F, 1.75F);
        spawnPlasmaTrail(level, start, shotDirection, blockDistance);

        // The search is limited to blockDistance, so entities behind the first solid block are
        // never hit; Set.of() means no entity is excluded.
        Entity hit = findLineTarget(level, dragon, start, shotDirection, blockDistance, PLASMA_HIT_RADIUS, Set.of());
        if (hit != null) {
            // Impact moves from the block point to the target's mid-height, so the splash centres
            // on the struck entity.
            impact = hit.m_20182_().m_82520_(0.0D, hit.m_20206_() * 0.5D, 0.0D);
            damagePlasmaTarget(dragon, hit, shotDirection);
        }

        spawnPlasmaImpact(level, impact);
        damagePlasmaSplash(level, dragon, impact, shotDirection, hit);
    }

    public static void fireMetalSpikes(Entity dragon) {
        fireMetalSpikes(dragon, aimDirection(dragon));
    }

    /**
     * Gives an AI-controlled Mob a random chance to fire spikes, returning true only when it
     * fires. It returns false if the dragon is not a Mob, or if m_146895_ is non-null
     * (aimDirection reads that value as the rider). It also returns false if the target is
     * missing, not passing m_6084_, or outside 3 to 34 blocks, compared as squared distances (9 to
     * 1156).
     */
    public static boolean tryFireAiMetalSpikes(Entity dragon) {
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null) {
            return false;
        }

        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_() || target.m_20280_(dragon) > 34.0D * 34.0D
                || target.m_20280_(dragon) < 3.0D * 3.0D) {
            return false;
        }

        // nextInt(22) != 0 leaves a 1-in-22 chance per call once the other checks pass.
        if (!mob.m_142582_(target) || dragon.f_19853_.f_46441_.nextInt(22) != 0) {
            return false;
        }

        Vec3 tailPosition = tailPosition(dragon);
        // Aims from the tail at 0.55 of the target's height rather than its feet.
        Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D);
        fireMetalSpikes(dragon, targetCenter.m_82546_(tailPosition));
        return true;
    }

    private static void fireMetalSpikes(Entity dragon, Vec3 direction) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 baseDirection = normalizeDirection(dragon, direction);
        // Spikes start 0.7 blocks ahead of the tail point along the aim, and the same two-pass
        // refinement as the plasma shot keeps start and aim consistent.
        Vec3 tailPosition = tailPosition(dragon).m_82549_(baseDirection.m_82490_(0.7D));
        baseDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, tailPosition, baseDirection, SPIKE_RANGE);
        tailPosition = tailPosition(dragon).m_82549_(baseDirection.m_82490_(0.7D));
        baseDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, tailPosition, baseDirection, SPIKE_RANGE);
        BlockParticleOption metalParticle = new BlockParticleOption(ParticleTypes.f_123794_, metalBlockState());
        // One set is shared by all three spikes, so an entity already hit is ignored by later
        // spikes in the same volley.
        Set<UUID> hit = new HashSet<>();

        level.m_6263_(null, tailPosition.f_82479_, tailPosition.f_82480_, tailPosition.f_82481_, SoundEvents.f_11687_,
                SoundSource.HOSTILE, 1.05F, 0.75F);
        level.m_6263_(null, tailPosition.f_82479_, tailPosition.f_82480_, tailPosition.f_82481_, SoundEvents.f_11667_,
                SoundSource.HOSTILE, 0.5F, 1.65F);
        spawnSpikeLaunch(level, tailPosition, baseDirection, metalParticle);

        // Spikes fire in the order -5.5°, centre, +5.5°, so earlier spikes claim overlapping
        // targets first.
        fireSingleSpike(level, dragon, tailPosition, rotateHorizontal(baseDirection, -SPIKE_SPREAD_DEGREES), hit,
                metalParticle);
        fireSingleSpike(level, dragon, tailPosition, baseDirection, hit, metalParticle);
        fireSingleSpike(level, dragon, tailPosition, rotateHorizontal(baseDirection, SPIKE_SPREAD_DEGREES), hit,
                metalParticle);
    }

    /**
     * Casts one spike along rawDirection, draws its trail up to the first block, damages at most
     * one entity not already in hitEntityIds, and records that entity's UUID in the set.
     */
    private static void fireSingleSpike(ServerLevel level, Entity dragon, Vec3 start, Vec3 rawDirection,
                                        Set<UUID> hitEntityIds, BlockParticleOption metalParticle) {
        Vec3 direction = normalizeDirection(dragon, rawDirection);
        double blockDistance = blockTravelDistance(level, dragon, start, direction, SPIKE_RANGE);
        Vec3 impact = start.m_82549_(direction.m_82490_(blockDistance));
        spawnSpikeTrail(level, start, direction, blockDistance, metalParticle);

        Entity hit = findLineTarget(level, dragon, start, direction, blockDistance, SPIKE_HIT_RADIUS, hitEntityIds);
        if (hit != null) {
            hitEntityIds.add(hit.m_142081_());
            impact = hit.m_20182_().m_82520_(0.0D, hit.m_20206_() * 0.5D, 0.0D);
            damageSpikeTarget(dragon, hit, direction);
        }

        spawnSpikeImpact(level, impact, metalParticle);
    }

    private static void damagePlasmaTarget(Entity dragon, Entity target, Vec3 direction) {
        // When the dragon is not a LivingEntity, a fixed DamageSource constant is used, so no
        // attacker is attributed.
        DamageSource source = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon) : DamageSource.f_19318_;
        target.m_6469_(source, PLASMA_DIRECT_DAMAGE);
        target.m_20254_(PLASMA_FIRE_SECONDS);
        // Knockback uses only the horizontal components of the shot direction (scaled by 0.48)
        // plus a fixed upward 0.18.
        target.m_5997_(direction.f_82479_ * 0.48D, 0.18D, direction.f_82481_ * 0.48D);
        target.f_19812_ = true;
    }

    private static void damagePlasmaSplash(ServerLevel level, Entity dragon, Vec3 impact, Vec3 direction, Entity direct) {
        // The box is a cube reaching 2.4 blocks from the impact on each axis, so entities near its
        // corners are caught too; they take the minimum falloff.
        AABB box = new AABB(impact, impact).m_82400_(PLASMA_IMPACT_RADIUS);
        for (Entity target : level.m_6249_(dragon, box, candidate -> isValidTarget(dragon, candidate))) {
            if (target == direct) {
                continue;
            }

            // Distance is measured from the target's mid-height and clamped to at least 0.5, so
            // falloff never exceeds 1 - 0.5/2.9 ≈ 0.83.
            double distance = Math.max(0.5D,
                    target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D).m_82554_(impact));
            // Linear falloff over 2.9 blocks with a 0.25 floor. For example, a distance of 1.45
            // gives 0.5 and 1.625 damage, and any distance from 2.175 blocks up gives 0.25 and
            // about 0.81 damage.
            double falloff = Math.max(0.25D, 1.0D - distance / (PLASMA_IMPACT_RADIUS + 0.5D));
            DamageSource source = dragon instanceof LivingEntity livingDragon
                    ? DamageSource.m_19370_(livingDragon) : DamageSource.f_19318_;
            target.m_6469_(source, (float) (PLASMA_SPLASH_DAMAGE * falloff));
            // Splash fire lasts PLASMA_FIRE_SECONDS - 1, here 2, and never drops below 1.
            target.m_20254_(Math.max(1, PLASMA_FIRE_SECONDS - 1));
            target.m_5997_(direction.f_82479_ * 0.25D * falloff, 0.1D * falloff, direction.f_82481_ * 0.25D * falloff);
            target.f_19812_ = true;
        }
    }

    private static void damageSpikeTarget(Entity dragon, Entity target, Vec3 direction) {
        DamageSource source = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon) : DamageSource.f_19318_;
        target.m_6469_(source, SPIKE_DAMAGE);
        target.m_5997_(direction.f_82479_ * 0.62D, 0.16D, direction.f_82481_ * 0.62D);
        target.f_19812_ = true;
    }

    /**
     * Returns the valid entity whose centre lies within the widened radius of the segment and is
     * closest to start along it, skipping UUIDs in ignored. It returns null when no entity
     * qualifies. The direction must be unit length for the projection to be a distance.
     */
    private static Entity findLineTarget(Level level, Entity dragon, Vec3 start, Vec3 direction, double range,
                                         double radius, Set<UUID> ignored) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        AABB box = new AABB(start, end).m_82400_(radius);
        Entity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity candidate : level.m_6249_(dragon, box, target -> isValidTarget(dragon, target))) {
            if (ignored.contains(candidate.m_142081_())) {
                continue;
            }

            Vec3 center = candidate.m_20182_().m_82520_(0.0D, candidate.m_20206_() * 0.5D, 0.0D);
            Vec3 relative = center.m_82546_(start);
            // Dot product with the unit direction gives the distance along the line; centres
            // behind the start or past range are rejected.
            double along = relative.m_82526_(direction);
            if (along < 0.0D || along > range) {
                continue;
            }

            Vec3 closest = direction.m_82490_(along);
            double distance = relative.m_82546_(closest).m_82553_();
            // Larger entities get a wider tube. For example, a spike radius of 1.05 plus 0.35 ×
            // 2.0 for an entity whose larger size value is 2 allows 1.75 blocks off the line.
            double allowedRadius = radius + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.35D;
            // Ties keep the earlier candidate, because the comparison is strict.
            if (distance <= allowedRadius && along < bestDistance) {
                best = candidate;
                bestDistance = along;
            }
        }
        return best;
    }

    /**
     * Accepts only LivingEntity instances that pass m_6084_, are not the dragon, fail m_20365_
     * against the dragon, and are not in the dragon's m_20197_ list.
     */
    private static boolean isValidTarget(Entity dragon, Entity target) {
        return target instanceof LivingEntity && target.m_6084_() && target != dragon
                && !target.m_20365_(dragon) && !dragon.m_20197_().contains(target);
    }

    private static void spawnPlasmaTrail(ServerLevel level, Vec3 start, Vec3 direction, double range) {
        // At 0.55-block steps, a full 38-block shot draws 70 sample points.
        double step = 0.55D;
        for (double distance = 0.0D; distance <= range; distance += step) {
            Vec3 point = start.m_82549_(direction.m_82490_(distance));
            // Particle spread grows by 0.01 per block, and the added part caps at 0.28 from 28
            // blocks onward.
            double spread = 0.08D + Math.min(0.28D, distance * 0.01D);
            level.m_8767_(ParticleTypes.f_123745_, point.f_82479_, point.f_82480_, point.f_82481_, 4, spread,
                    spread * 0.7D, spread, 0.024D);
            level.m_8767_(ParticleTypes.f_123810_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.04D, 0.04D,
                    0.04D, 0.01D);
            // The step index is rebuilt from distance / step, so every third sample adds one more
            // particle; the floating-point sum can shift which samples qualify.
            if ((int) (distance / step) % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123799_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.08D,
                        0.06D, 0.08D, 0.008D);
            }
        }
    }

    private static void spawnPlasmaImpact(ServerLevel level, Vec3 point) {
        level.m_8767_(ParticleTypes.f_123745_, point.f_82479_, point.f_82480_, point.f_82481_, 28, 0.42D, 0.25D,
                0.42D, 0.07D);
        level.m_8767_(ParticleTypes.f_123810_, point.f_82479_, point.f_82480_, point.f_82481_, 12, 0.34D, 0.2D,
                0.34D, 0.04D);
        level.m_8767_(ParticleTypes.f_123799_, point.f_82479_, point.f_82480_, point.f_82481_, 8, 0.26D, 0.18D,
                0.26D, 0.025D);
        level.m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, SoundEvents.f_11874_, SoundSource.HOSTILE,
                0.8F, 1.55F);
    }

    private static void spawnSpikeLaunch(ServerLevel level, Vec3 start, Vec3 direction, BlockParticleOption metalParticle) {
        // Five bursts spaced 0.35 blocks apart cover the first 1.4 blocks ahead of the spike
        // start.
        for (int i = 0; i < 5; i++) {
            Vec3 point = start.m_82549_(direction.m_82490_(i * 0.35D));
            level.m_8767_(metalParticle, point.f_82479_, point.f_82480_, point.f_82481_, 4, 0.08D, 0.06D, 0.08D,
                    0.025D);
            level.m_8767_(ParticleTypes.f_123797_, point.f_82479_, point.f_82480_, point.f_82481_, 3, 0.06D, 0.04D,
                    0.06D, 0.02D);
        }
    }

    private static void spawnSpikeTrail(ServerLevel level, Vec3 start, Vec3 direction, double range,
                                        BlockParticleOption metalParticle) {
        // At 0.75-block steps, a full 34-block spike draws 46 sample points, and every second one
        // adds an extra particle.
        double step = 0.75D;
        for (double distance = 0.0D; distance <= range; distance += step) {
            Vec3 point = start.m_82549_(direction.m_82490_(distance));
            level.m_8767_(metalParticle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.035D, 0.035D, 0.035D,
                    0.012D);
            level.m_8767_(ParticleTypes.f_123797_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.025D, 0.025D,
                    0.025D, 0.01D);
            if ((int) (distance / step) % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123810_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.02D,
                        0.02D, 0.02D, 0.006D);
            }
        }
    }

    private static void spawnSpikeImpact(ServerLevel level, Vec3 point, BlockParticleOption metalParticle) {
        level.m_8767_(metalParticle, point.f_82479_, point.f_82480_, point.f_82481_, 12, 0.22D, 0.16D, 0.22D, 0.06D);
        level.m_8767_(ParticleTypes.f_123797_, point.f_82479_, point.f_82480_, point.f_82481_, 8, 0.16D, 0.12D,
                0.16D, 0.04D);
        level.m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, SoundEvents.f_12317_, SoundSource.HOSTILE,
                0.6F, 1.45F);
    }

    /**
     * Clips from start toward range using collision shapes and ignoring fluids, with the dragon as
     * the context entity. It returns the distance to the hit block, or the full range if no block
     * is hit.
     */
    private static double blockTravelDistance(Level level, Entity dragon, Vec3 start, Vec3 direction, double range) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        BlockHitResult hit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, dragon));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            // The 1-block minimum keeps a visible trail and a forward impact point when a block
            // sits right at the start.
            return Math.max(1.0D, start.m_82554_(hit.m_82450_()));
        }
        return range;
    }

    private static BlockState metalBlockState() {
        return Blocks.f_50075_.m_49966_();
    }

    private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
        // Places the shot start 1.55 blocks along the direction from the dragon's m_146892_
        // position.
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.55D));
    }

    /**
     * Places a point 1.85 blocks opposite the facing on the horizontal axes, at 0.45 of the
     * entity's height above its position. It falls back to facing +Z when the facing vector is
     * near zero.
     */
    private static Vec3 tailPosition(Entity dragon) {
        Vec3 forward = dragon.m_20154_();
        if (forward.m_82556_() < 0.001D) {
            forward = new Vec3(0.0D, 0.0D, 1.0D);
        }
        forward = forward.m_82541_().m_82490_(-1.85D);
        return dragon.m_20182_().m_82520_(forward.f_82479_, dragon.m_20206_() * 0.45D, forward.f_82481_);
    }

    private static Vec3 aimDirection(Entity dragon) {
        Entity rider = dragon.m_146895_();
        Vec3 look = rider == null ? dragon.m_20154_() : rider.m_20154_();
        return normalizeDirection(dragon, look);
    }

    /**
     * Always returns a unit vector: null or near-zero input falls back to the dragon's facing, and
     * a near-zero facing falls back to +Z.
     */
    private static Vec3 normalizeDirection(Entity dragon, Vec3 direction) {
        Vec3 vector = direction == null ? Vec3.f_82478_ : direction;
        if (vector.m_82556_() < 0.001D) {
            vector = dragon.m_20154_();
        }
        if (vector.m_82556_() < 0.001D) {
            vector = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return vector.m_82541_();
    }

    /**
     * Rotates about the vertical axis, keeping y, then renormalizes. For example, (0, 0, 1)
     * rotated by 90° gives (-1, 0, 0).
     */
    private static Vec3 rotateHorizontal(Vec3 direction, double degrees) {
        double radians = Math.toRadians(degrees);
        double sin = Math.sin(radians);
        double cos = Math.cos(radians);
        return new Vec3(direction.f_82479_ * cos - direction.f_82481_ * sin, direction.f_82480_,
                direction.f_82479_ * sin + direction.f_82481_ * cos).m_82541_();
    }

    /**
     * Matches by registry key, so only entities registered as isleofberk:deadly_nadder qualify;
     * null returns false.
     */
    private static boolean isDeadlyNadderBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }

        ResourceLocation key = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return key != null
                && "isleofberk".equals(key.m_135827_())
                && "deadly_nadder".equals(key.m_135815_());
    }
}
