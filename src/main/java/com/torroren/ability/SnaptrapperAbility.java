/*
 * Server-side breath attacks for zippleback entities whose variant name is a snaptrapper one: a
 * widening methane mist cone and an acid spit that hits one target and removes listed blocks
 * around where it lands. Both attacks follow the same path. The aim is normalized and the origin
 * defaults to a mouth point 1.4 blocks ahead of m_146892_.
 * AlphaRiseAbilitySupport.riderCrosshairDirection settles the final direction, and the range is
 * then cut at the first colliding block. Mist hurts every valid entity inside the cone, while acid
 * hits only the nearest entity on the line. shouldAiSpitAcid is the random trigger for mobs that
 * have no m_146895_ entity.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class SnaptrapperAbility {
    public static final int MIST_COOLDOWN_TICKS = 4;
    public static final int MIST_ANIMATION_TICKS = 9;
    public static final int ACID_COOLDOWN_TICKS = 42;
    public static final int ACID_ANIMATION_TICKS = 12;

    private static final double MIST_RANGE = 30.0D;
    /**
     * Cone radius at distance d along the aim is 1.45 + 0.08·d blocks, so 1.45 at the mouth and
     * 3.85 at the full 30-block range.
     */
    private static final double MIST_BASE_RADIUS = 1.45D;
    private static final double MIST_SPREAD_PER_BLOCK = 0.08D;
    private static final double ACID_RANGE = 34.0D;
    /**
     * Half-width of the line findLineTarget searches, before the per-target size allowance is
     * added.
     */
    private static final double ACID_HIT_RADIUS = 1.65D;
    private static final float MIST_DAMAGE = 5.5F;
    private static final float ACID_DAMAGE = 6.5F;
    /**
     * Burn time close to the mouth; damageMistTargets takes off one second per full 10 blocks of
     * distance, never going below 2.
     */
    private static final int MIST_FIRE_SECONDS = 5;
    private static final int ACID_EFFECT_TICKS = 120;

    /**
     * Only blocks in this set are removed by corrodeMetal; every other block at the impact is left
     * in place.
     */
    private static final Set<Block> CORRODIBLE_METALS = Set.of(
            Blocks.f_50075_,
            Blocks.f_50183_,
            Blocks.f_50166_,
            Blocks.f_50376_,
            Blocks.f_50184_,
            Blocks.f_50256_,
            Blocks.f_50332_,
            Blocks.f_50322_,
            Blocks.f_50323_,
            Blocks.f_50324_,
            Blocks.f_152504_,
            Blocks.f_152503_,
            Blocks.f_152502_,
            Blocks.f_152501_,
            Blocks.f_152510_,
            Blocks.f_152509_,
            Blocks.f_152508_,
            Blocks.f_152507_,
            Blocks.f_50074_
    );

    private SnaptrapperAbility() {
    }

    /**
     * True only for entities registered as isleofberk:zippleback whose DragonVariantNames name is
     * in SnaptrapperVariants; because of the short-circuit, the variant lookup never runs for a
     * null or non-zippleback entity.
     */
    public static boolean isSnaptrapper(final Entity dragon) {
        return isZipplebackBase(dragon) && SnaptrapperVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(final Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(final Entity dragon, final boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    public static void breatheMethaneMist(final Entity dragon, final Vec3 requestedDirection, final Vec3 requestedOrigin) {
        // Runs only on a ServerLevel; on any other level the call returns with no sound, particles
        // or damage.
        if (!(dragon.f_19853_ instanceof final ServerLevel level)) {
            return;
        }

        // A null or near-zero requestedDirection falls back inside normalizeDirection, and a null
        // requestedOrigin is replaced by the computed mouth point.
        final Vec3 direction = normalizeDirection(dragon, requestedDirection);
        final Vec3 origin = requestedOrigin == null ? mouthPosition(dragon, direction) : requestedOrigin;
        final Vec3 fixedDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, origin, direction, MIST_RANGE);
        // Particles and damage both use this travelDistance and fixedDirection, so the visible
        // cone and the hit area stay aligned and stop at the same wall.
        final double travelDistance = blockTravelDistance(level, dragon, origin, fixedDirection, MIST_RANGE);

        level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_11705_, SoundSource.HOSTILE, 0.75F, 0.55F);
        level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_11874_, SoundSource.HOSTILE, 0.45F, 0.8F);

        spawnMethaneMist(level, origin, fixedDirection, travelDistance);
        damageMistTargets(level, dragon, origin, fixedDirection, travelDistance);
    }

    public static void spitAcid(final Entity dragon) {
        if (!(dragon.f_19853_ instanceof final ServerLevel level)) {
            return;
        }

        final Vec3 direction = aimDirection(dragon);
        final Vec3 origin = mouthPosition(dragon, direction);
        final Vec3 fixedDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, origin, direction, ACID_RANGE);
        final double travelDistance = blockTravelDistance(level, dragon, origin, fixedDirection, ACID_RANGE);
        // End of the clipped ray: the block hit point, or 34 blocks out when nothing is in the
        // way.
        final Vec3 impactPoint = origin.m_82549_(fixedDirection.m_82490_(travelDistance));

        level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_12098_, SoundSource.HOSTILE, 0.95F, 0.7F);

        spawnAcidTrail(level, origin, fixedDirection, travelDistance);
        // When an entity is on the line, the impact moves to its mid-height, so corrosion and
        // impact effects happen at the entity and not at the wall behind it.
        final Entity directTarget = findLineTarget(level, dragon, origin, fixedDirection, travelDistance, ACID_HIT_RADIUS);
        final Vec3 finalImpactPoint;
        if (directTarget != null) {
            finalImpactPoint = directTarget.m_20182_().m_82520_(0.0D, directTarget.m_20206_() * 0.5D, 0.0D);
            damageAcidTarget(dragon, directTarget, fixedDirection);
        } else {
            finalImpactPoint = impactPoint;
        }

        // Corrosion runs on every spit, hit or miss.
        corrodeMetal(level, dragon, finalImpactPoint);
        spawnAcidImpact(level, finalImpactPoint);
    }

    public static boolean shouldAiSpitAcid(final Entity dragon) {
        if (!(dragon instanceof final Mob mob) || dragon.m_146895_() != null) {
            return false;
        }

        final LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_() || !mob.m_142582_(target)) {
            return false;
        }

        final double distanceSquared = target.m_20280_(dragon);
        // Distance window is 3 to 24 blocks (squared 9 to 576); inside it, each call has a 1 in 38
        // chance of returning true.
        return distanceSquared >= 9.0D
                && distanceSquared <= 24.0D * 24.0D
                && dragon.f_19853_.f_46441_.nextInt(38) == 0;
    }

    /**
     * Collects candidates from a box around the ray, then keeps those whose centre lies between
     * the mouth and travelDistance along the aim and within the local cone radius.
     */
    private static void damageMistTargets(final Level level, final Entity dragon, final Vec3 origin, final Vec3 direction, final double travelDistance) {
        final Vec3 end = origin.m_82549_(direction.m_82490_(travelDistance));
        // Box is grown by the widest cone radius plus 1, so for travelDistance 30 it grows by 1.45
        // + 2.4 + 1 = 4.85 blocks.
        final AABB searchBox = new AABB(origin, end).m_82400_(MIST_BASE_RADIUS + MIST_SPREAD_PER_BLOCK * travelDistance + 1.0D);
        final List<Entity> candidates = level.m_6249_(dragon, searchBox, target -> isValidTarget(dragon, target));

        for (final Entity target : candidates) {
            // Centre is the target position raised by half of m_20206_; along is its distance
            // along the aim, negative when the centre is behind the mouth.
            final Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            final Vec3 offset = targetCenter.m_82546_(origin);
            final double along = offset.m_82526_(direction);
            if (along < 0.0D || along > travelDistance) {
                continue;
            }

            // The mist cone widens with distance from the mouth.
            final double localRadius = MIST_BASE_RADIUS + along * MIST_SPREAD_PER_BLOCK;
            final double lateralDistance = offset.m_82546_(direction.m_82490_(along)).m_82553_();
            // Slack of 0.35 times the larger of m_20205_ and m_20206_ lets big entities be hit at
            // their edges: a 2-tall target at along 10 passes within 2.25 + 0.7 = 2.95 blocks of
            // the axis.
            if (lateralDistance > localRadius + Math.max(target.m_20205_(), target.m_20206_()) * 0.35D) {
                continue;
            }

            // Falloff is linear with a 30% floor. With travelDistance 30, along 15 gives 1 −
            // 15/30.5 ≈ 0.51, so about 2.8 damage. From about along 21.35 on, the floor gives
            // 1.65. The extra 0.5 keeps the falloff above zero at the far end.
            final double distanceFalloff = Math.max(0.30D, 1.0D - along / (travelDistance + 0.5D));
            // A non-LivingEntity dragon falls back to a fixed DamageSource.
            final DamageSource damageSource = dragon instanceof final LivingEntity livingDragon
                    ? DamageSource.m_19370_(livingDragon)
                    : DamageSource.f_19305_;
            target.m_6469_(damageSource, (float) (MIST_DAMAGE * distanceFalloff));
            // along 0–9.99 gives 5 seconds, 10–19.99 gives 4, 20–29.99 gives 3, and 30 reaches the
            // floor of 2.
            target.m_20254_(Math.max(2, MIST_FIRE_SECONDS - (int) (along / 10.0D)));
            // m_5997_ gets the aim's x and z scaled by 0.22 and by the falloff, plus a fixed 0.06
            // on y.
            target.m_5997_(direction.f_82479_ * 0.22D * distanceFalloff, 0.06D, direction.f_82481_ * 0.22D * distanceFalloff);
            target.f_19812_ = true;

            // Two effects at amplifier 0, lasting 65 and 80 ticks, with no distance falloff.
            if (target instanceof final LivingEntity living) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 65, 0, false, true, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 0, false, true, true));
            }
        }
    }

    /**
     * Fixed 6.5 damage with no falloff, a push of 0.34 along the aim's x and z and 0.12 on y, and
     * three effects: two for ACID_EFFECT_TICKS and one for 60 ticks at amplifier 1.
     */
    private static void damageAcidTarget(final Entity dragon, final Entity target, final Vec3 direction) {
        final DamageSource damageSource = dragon instanceof final LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19319_;
        target.m_6469_(damageSource, ACID_DAMAGE);
        target.m_5997_(direction.f_82479_ * 0.34D, 0.12D, direction.f_82481_ * 0.34D);
        target.f_19812_ = true;

        if (target instanceof final LivingEntity living) {
            living.m_7292_(new MobEffectInstance(MobEffects.f_19614_, ACID_EFFECT_TICKS, 0, false, true, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, ACID_EFFECT_TICKS, 0, false, true, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, true, true));
        }
    }

    /**
     * Uses the same projection test as the mist but with a constant radius. The passing entity
     * with the smallest along wins, so the spit hits the first thing in front of the mouth; null
     * means nothing qualified. With hitRadius 1.65, a target whose larger size value is 2 may sit
     * up to 2.35 blocks off the line.
     */
    private static Entity findLineTarget(final Level level, final Entity dragon, final Vec3 origin, final Vec3 direction, final double travelDistance, final double hitRadius) {
        final Vec3 end = origin.m_82549_(direction.m_82490_(travelDistance));
        final AABB searchBox = new AABB(origin, end).m_82400_(hitRadius);
        Entity best = null;
        double bestAlong = Double.MAX_VALUE;

        for (final Entity target : level.m_6249_(dragon, searchBox, candidate -> isValidTarget(dragon, candidate))) {
            final Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            final Vec3 offset = targetCenter.m_82546_(origin);
            final double along = offset.m_82526_(direction);
            if (along < 0.0D || along > travelDistance) {
                continue;
            }

            final double lateralDistance = offset.m_82546_(direction.m_82490_(along)).m_82553_();
            final double allowedRadius = hitRadius + Math.max(target.m_20205_(), target.m_20206_()) * 0.35D;
            // The strict comparison keeps the first-seen entity when two share the same along.
            if (lateralDistance <= allowedRadius && along < bestAlong) {
                best = target;
                bestAlong = along;
            }
        }

        return best;
    }

    /**
     * A target must be a LivingEntity and pass m_6084_. It must also not be the dragon itself, not
     * have m_20365_(dragon) true, and not be in the dragon's m_20197_ list.
     */
    private static boolean isValidTarget(final Entity dragon, final Entity target) {
        return target instanceof LivingEntity
                && target.m_6084_()
                && target != dragon
                && !target.m_20365_(dragon)
                && !dragon.m_20197_().contains(target);
    }

    /**
     * Steps along the ray every 0.42 blocks. Each point is swung sideways by a sine and lifted by
     * a cosine, both scaled by the local radius, so the cloud twists. That radius starts at 0.261
     * (18% of the base) and grows 0.08 per block, staying 1.189 below the damage cone's radius.
     */
    private static void spawnMethaneMist(final ServerLevel level, final Vec3 origin, final Vec3 direction, final double travelDistance) {
        final Vec3 side = perpendicular(direction);
        // lift is formed from side and direction through m_82537_ and then normalized; it is the
        // second axis of the wave offset.
        final Vec3 lift = side.m_82537_(direction).m_82541_();

        for (double along = 0.0D; along <= travelDistance; along += 0.42D) {
            final double radius = MIST_BASE_RADIUS * 0.18D + along * MIST_SPREAD_PER_BLOCK;
            final double phase = along * 1.9D;
            final double wave = Math.sin(phase) * radius;
            final double waveLift = Math.cos(phase * 0.8D) * radius * 0.5D;
            final Vec3 particlePosition = origin.m_82549_(direction.m_82490_(along))
                    .m_82549_(side.m_82490_(wave).m_82549_(lift.m_82490_(waveLift)));

            level.m_8767_(ParticleTypes.f_123762_, particlePosition.f_82479_, particlePosition.f_82480_, particlePosition.f_82481_,
                    3, radius * 0.45D, radius * 0.22D, radius * 0.45D, 0.02D);
            level.m_8767_(ParticleTypes.f_123796_, particlePosition.f_82479_, particlePosition.f_82480_, particlePosition.f_82481_,
                    2, radius * 0.40D, radius * 0.18D, radius * 0.40D, 0.01D);
            // The third particle type is emitted only on even step indices, so every other step.
            if (((int) (along / 0.42D)) % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123744_, particlePosition.f_82479_, particlePosition.f_82480_, particlePosition.f_82481_,
                        1, 0.08D, 0.05D, 0.08D, 0.012D);
            }
        }
    }

    /**
     * Particle points every 0.5 blocks from the mouth to travelDistance inclusive; a full 34-block
     * spit gives 69 points.
     */
    private static void spawnAcidTrail(final ServerLevel level, final Vec3 origin, final Vec3 direction, final double travelDistance) {
        for (double along = 0.0D; along <= travelDistance; along += 0.50D) {
            final Vec3 particlePosition = origin.m_82549_(direction.m_82490_(along));
            level.m_8767_(ParticleTypes.f_123753_, particlePosition.f_82479_, particlePosition.f_82480_, particlePosition.f_82481_,
                    3, 0.08D, 0.08D, 0.08D, 0.016D);
            level.m_8767_(ParticleTypes.f_123771_, particlePosition.f_82479_, particlePosition.f_82480_, particlePosition.f_82481_,
                    1, 0.05D, 0.05D, 0.05D, 0.010D);
        }
    }

    /**
     * Burst at the final impact point with 24, 12 and 8 particles and two sounds, run after
     * corrodeMetal.
     */
    private static void spawnAcidImpact(final ServerLevel level, final Vec3 position) {
        level.m_8767_(ParticleTypes.f_123753_, position.f_82479_, position.f_82480_, position.f_82481_,
                24, 0.42D, 0.26D, 0.42D, 0.08D);
        level.m_8767_(ParticleTypes.f_123771_, position.f_82479_, position.f_82480_, position.f_82481_,
                12, 0.34D, 0.20D, 0.34D, 0.035D);
        level.m_8767_(ParticleTypes.f_123762_, position.f_82479_, position.f_82480_, position.f_82481_,
                8, 0.24D, 0.16D, 0.24D, 0.020D);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, SoundEvents.f_12391_, SoundSource.HOSTILE, 0.85F, 0.65F);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, SoundEvents.f_12031_, SoundSource.HOSTILE, 0.35F, 1.45F);
    }

    /**
     * Checks the 27 positions of the 3×3×3 cube around the block containing impactPoint. Each
     * listed block gets a burst of its own block particles and is then passed to m_46953_ with
     * false and the dragon.
     */
    private static void corrodeMetal(final ServerLevel level, final Entity dragon, final Vec3 impactPoint) {
        final BlockPos center = new BlockPos(impactPoint);
        for (final BlockPos position : BlockPos.m_121940_(center.m_142082_(-1, -1, -1), center.m_142082_(1, 1, 1))) {
            final BlockState state = level.m_8055_(position);
            // Blocks holding a block entity are left alone.
            if (!CORRODIBLE_METALS.contains(state.m_60734_()) || level.m_7702_(position) != null) {
                continue;
            }

            final BlockParticleOption blockParticle = new BlockParticleOption(ParticleTypes.f_123794_, state);
            final Vec3 particlePosition = Vec3.m_82512_(position);
            level.m_8767_(blockParticle, particlePosition.f_82479_, particlePosition.f_82480_, particlePosition.f_82481_,
                    8, 0.18D, 0.12D, 0.18D, 0.045D);
            level.m_46953_(position, false, dragon);
        }
    }

    /**
     * Clips against block collision shapes and ignores fluids, so liquids never shorten the
     * attack. A hit closer than 1 block is reported as 1, so effects always reach at least a block
     * ahead; with no hit, maxDistance is returned.
     */
    private static double blockTravelDistance(final Level level, final Entity dragon, final Vec3 origin, final Vec3 direction, final double maxDistance) {
        final Vec3 end = origin.m_82549_(direction.m_82490_(maxDistance));
        final BlockHitResult blockHit = level.m_45547_(new ClipContext(origin, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, dragon));
        if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
            return Math.max(1.0D, origin.m_82554_(blockHit.m_82450_()));
        }

        return maxDistance;
    }

    /**
     * Priority order: the m_146895_ entity's m_20154_ vector first. Next, for a Mob whose target
     * passes m_6084_, the vector from the mouth to 45% of the target's m_20206_ above its
     * position. Otherwise, the dragon's own m_20154_.
     */
    private static Vec3 aimDirection(final Entity dragon) {
        final Entity rider = dragon.m_146895_();
        if (rider != null) {
            return normalizeDirection(dragon, rider.m_20154_());
        }

        if (dragon instanceof final Mob mob && mob.m_5448_() != null && mob.m_5448_().m_6084_()) {
            final LivingEntity target = mob.m_5448_();
            return normalizeDirection(dragon, target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.45D, 0.0D)
                    .m_82546_(mouthPosition(dragon, dragon.m_20154_())));
        }

        return normalizeDirection(dragon, dragon.m_20154_());
    }

    private static Vec3 mouthPosition(final Entity dragon, final Vec3 direction) {
        final Vec3 lookDirection = normalizeDirection(dragon, direction);
        // Starts at the m_146892_ point, moves 1.4 blocks along the normalized direction and 0.08
        // down.
        return dragon.m_146892_().m_82549_(lookDirection.m_82490_(1.4D)).m_82520_(0.0D, -0.08D, 0.0D);
    }

    private static Vec3 normalizeDirection(final Entity dragon, final Vec3 direction) {
        // Null becomes the zero vector, so the first check treats it like any near-zero input.
        Vec3 normalized = direction == null ? Vec3.f_82478_ : direction;
        if (normalized.m_82556_() < 0.001D) {
            normalized = dragon.m_20154_();
        }
        // A second fallback to +Z means m_82541_ never receives a near-zero vector.
        if (normalized.m_82556_() < 0.001D) {
            normalized = new Vec3(0.0D, 0.0D, 1.0D);
        }

        return normalized.m_82541_();
    }

    // Horizontal unit vector at right angles to the given direction.
    private static Vec3 perpendicular(final Vec3 direction) {
        Vec3 normalized = direction.m_82556_() < 0.001D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
        Vec3 side = new Vec3(-normalized.f_82481_, 0.0D, normalized.f_82479_);
        // (-z, 0, x) is zero for straight-up or straight-down aim, so +X is used instead; for aim
        // (1, 0, 0) the side is (0, 0, 1).
        if (side.m_82556_() < 0.001D) {
            side = new Vec3(1.0D, 0.0D, 0.0D);
        }

        return side.m_82541_();
    }

    /**
     * Compares the registry key of m_6095_ with namespace isleofberk and path zippleback; a null
     * entity or a missing key gives false.
     */
    private static boolean isZipplebackBase(final Entity dragon) {
        if (dragon == null) {
            return false;
        }

        final ResourceLocation id = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return id != null && "isleofberk".equals(id.m_135827_()) && "zippleback".equals(id.m_135815_());
    }
}
