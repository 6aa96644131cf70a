/*
 * Implements a dragon's seed-bomb blast, its travelling root wave that pins a looked-at target and
 * its neighbours, and periodic healing in jungle or bamboo biomes. The blast runs in one call:
 * aim, draw the trail, test for a direct hit, then explode a main bomb and a ring of cluster
 * bombs. Root waves and traps span many ticks and live in two static maps. rootLookedAtTarget adds
 * a wave to ROOT_WAVES; tickRootWaves moves it and, on arrival, calls finishRootWave, which writes
 * ROOT_TRAPS entries through rootTarget; tickRootTrap then holds each trapped entity until its
 * expiry. Waves and traps advance and expire only when these tick methods are called.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Has only static members, and the private constructor stops anyone from creating an instance.
 */
public final class ForeverwingAbility {
    public static final int FOREST_SHELTER_WARMUP_TICKS = 8;
    public static final int FOREST_SHELTER_ACTIVE_TICKS = 34;
    public static final int FOREST_SHELTER_COOLDOWN_TICKS = 90;
    public static final int HELD_SEED_BLAST_INTERVAL_TICKS = 6;

    /**
     * Base reach of a fired blast; each tier adds 3 blocks, so tier 2 reaches 74.
     */
    private static final double SEED_BOMB_RANGE = 68.0;
    /**
     * Base reach of a held pulse; each tier adds 2 blocks, so tier 3 reaches 58.
     */
    private static final double HELD_SEED_BOMB_RANGE = 52.0;
    /**
     * Half-width of the direct-hit line test, scaled by 0.7 + 0.3 * effectScale: 4.2 for a fired
     * blast (scale 1.0), about 3.57 for a held pulse (0.5).
     */
    private static final double SEED_BOMB_HIT_RADIUS = 4.2;
    /**
     * Sideways radius of the ring of cluster bombs around the impact, before the cluster scale is
     * applied.
     */
    private static final double SEED_BOMB_CLUSTER_RADIUS = 9.0;
    private static final double ROOT_TRAP_RANGE = 66.0;
    /**
     * Entities other than the wave's target are rooted only if their centre lies within this
     * distance of the impact point.
     */
    private static final double ROOT_TRAP_AREA_RADIUS = 11.0;
    /**
     * Blocks the wave front gains per game tick, on top of a 2.5-block head start.
     */
    private static final double ROOT_WAVE_SPEED = 4.2;
    /**
     * Root time for the wave's main target; side targets and non-main waves get 120 ticks.
     */
    private static final int ROOT_TRAP_TICKS = 240;
    private static final float MAIN_BOMB_DAMAGE = 11.0F;
    private static final float CLUSTER_BOMB_DAMAGE = 5.2F;
    /**
     * Keyed by the rooted entity's UUID, so a new trap on the same entity replaces the old one and
     * its expiry.
     */
    private static final Map<UUID, RootTrap> ROOT_TRAPS = new ConcurrentHashMap<>();
    /**
     * Keyed by level, then by a random UUID per wave, so several waves can run at once, even
     * toward the same target, and a level ticks only its own waves.
     */
    private static final Map<ResourceKey<Level>, Map<UUID, RootWave>> ROOT_WAVES = new ConcurrentHashMap<>();

    private ForeverwingAbility() {
    }

    public static boolean isForeverwing(Entity dragon) {
        return AlphaRiseAbilitySupport.isGronckleBase(dragon)
                && ForeverwingVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    /**
     * Holds one entity in place for as long as its trap lasts; it does nothing client-side or when
     * the entity has no trap entry.
     */
    public static void tickRootTrap(LivingEntity entity) {
        if (!(entity.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        RootTrap trap = ROOT_TRAPS.get(entity.m_142081_());
        if (trap == null) {
            return;
        }
        // The test is strictly greater, so the trap still holds on its expiry tick: placed at time
        // 1000 for 240 ticks, it holds through 1240 and is removed at 1241.
        if (!entity.m_6084_() || serverLevel.m_46467_() > trap.expiresAt()) {
            ROOT_TRAPS.remove(entity.m_142081_());
            return;
        }

        // Every tick, scales the vector from m_20184_ by zero on all three axes and passes the
        // result to m_20256_.
        entity.m_20256_(entity.m_20184_().m_82542_(0.0, 0.0, 0.0));
        // Each of these three effects lasts 35 ticks and is applied again every tick. Once the
        // trap is removed they run out within 35 ticks.
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 35, 10, false, true, true));
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 35, 2, false, true, true));
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 35, 0, false, true, true));
        // Mobs also get m_26573_ called on the object from m_21573_ each tick.
        if (entity instanceof Mob mob) {
            mob.m_21573_().m_26573_();
        }
        // Particles appear only on every fifth value of the entity's tick counter, which keeps the
        // amount of particles down.
        if (entity.f_19797_ % 5 == 0) {
            Vec3 center = entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.30, 0.0);
            serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152549_.m_49966_()),
                    center.f_82479_, center.f_82480_, center.f_82481_, 10, 0.38, 0.12, 0.38, 0.04);
            serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50050_.m_49966_()),
                    center.f_82479_, center.f_82480_ + entity.m_20206_() * 0.35, center.f_82481_, 4, 0.28, 0.18, 0.28, 0.025);
        }
    }

    /**
     * Moves every root wave in one level forward by one tick. Entries are removed during
     * iteration, which ConcurrentHashMap's weakly consistent iterators allow.
     */
    public static void tickRootWaves(Level level) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        Map<UUID, RootWave> waves = ROOT_WAVES.get(serverLevel.m_46472_());
        if (waves == null) {
            return;
        }
        long gameTime = serverLevel.m_46467_();
        for (Map.Entry<UUID, RootWave> entry : waves.entrySet()) {
            RootWave wave = entry.getValue();
            // Caster and target are looked up by UUID in this level only. If either is missing,
            // fails m_6084_, or the target is not a LivingEntity, the wave is dropped without
            // rooting anyone.
            Entity entity = serverLevel.m_8791_(wave.casterId());
            Entity targetEntity = serverLevel.m_8791_(wave.targetId());
            if (entity == null || !entity.m_6084_() || !(targetEntity instanceof LivingEntity target) || !target.m_6084_()) {
                waves.remove(entry.getKey());
                continue;
            }

            // The path runs from the fixed start to where the target is now, at 32% of its height,
            // so the wave follows a target that moves.
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.32, 0.0);
            Vec3 path = targetCenter.m_82546_(wave.start());
            double distance = path.m_82553_();
            // Ends the wave at once when the target is within 0.5 of the start, or after more than
            // 48 ticks. The timeout roots a target that outruns the 4.2-per-tick front, wherever
            // it has got to.
            if (distance < 0.5 || gameTime - wave.startedAt() > 48) {
                finishRootWave(serverLevel, entity, target, wave.mainTarget());
                waves.remove(entry.getKey());
                continue;
            }

            Vec3 direction = path.m_82541_();
            // Worked example: with the target 30 blocks away, travel is 2.5 at elapsed 0 and 31.9
            // at elapsed 7, so the wave arrives on its seventh tick. The min keeps the drawn front
            // from passing the target.
            double travel = 2.5 + (gameTime - wave.startedAt()) * ROOT_WAVE_SPEED;
            Vec3 front = wave.start().m_82549_(direction.m_82490_(Math.min(distance, travel)));
            spawnRootWaveFront(serverLevel, front, direction, wave.mainTarget(), gameTime);

            // On arrival the front has already been drawn at the target this tick, so rooting
            // follows at once.
            if (travel >= distance) {
                finishRootWave(serverLevel, entity, target, wave.mainTarget());
                waves.remove(entry.getKey());
            }
        }
    }

    /**
     * Acts every 40 ticks of the dragon's counter, and only in a matching biome. The effect lasts
     * 60 ticks, longer than the interval, so it stays on without a gap while the dragon remains
     * there.
     */
    public static void tickJungleRegeneration(LivingEntity dragon) {
        if (!isForeverwing(dragon) || !(dragon.f_19853_ instanceof ServerLevel serverLevel) || dragon.f_19797_ % 40 != 0 || !isJungleBiome(dragon)) {
            return;
        }
        // Heals 2.0 only while m_21223_ is below m_21233_.
        if (dragon.m_21223_() < dragon.m_21233_()) {
            dragon.m_5634_(2.0F);
        }
        dragon.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 0, true, false, false));

        Vec3 center = dragon.m_20182_().m_82520_(0.0, dragon.m_20206_() * 0.42, 0.0);
        serverLevel.m_8767_(ParticleTypes.f_123748_, center.f_82479_, center.f_82480_, center.f_82481_, 8, 0.65, 0.28, 0.65, 0.025);
        serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50053_.m_49966_()),
                center.f_82479_, center.f_82480_, center.f_82481_, 8, 0.55, 0.20, 0.55, 0.03);
    }

    /**
     * Fires one full-strength blast, but only if the projectile state allows a release. The tier
     * is raised to at least 1, so a tier of 0 still gets range 71. The shot is marked finished
     * before the blast is emitted.
     */
    public static void fireAncientSeedBlast(Entity dragon, Vec3 direction, Vec3 origin, boolean playerControlled) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel) || !IsleOfBerkProjectileState.canReleaseProjectile(dragon)) {
            return;
        }
        int tier = Math.max(1, IsleOfBerkProjectileState.projectileTier(dragon));
        IsleOfBerkProjectileState.finishProjectileShot(dragon, playerControlled);
        emitAncientSeedBlast(serverLevel, dragon, direction, SEED_BOMB_RANGE + tier * 3.0, tier, 0.85F, 1.0F);
    }

    /**
     * Emits a weaker blast with no release gate and no finish call. It uses half the effect scale
     * and volume 0.45, and aims along the rider or target direction.
     */
    public static void pulseHeldAncientSeedBlast(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }
        int tier = Math.max(1, IsleOfBerkProjectileState.projectileTier(dragon));
        Vec3 direction = AlphaRiseAbilitySupport.riderOrTargetDirection(dragon);
        emitAncientSeedBlast(serverLevel, dragon, direction, HELD_SEED_BOMB_RANGE + tier * 2.0, tier, 0.45F, 0.5F);
    }

    /**
     * The normalized direction sets a mouth point 15.5 ahead. Aim is then corrected toward the
     * crosshair from that point, and blocks shorten the range to travelDistance. The impact starts
     * at the end of that clipped ray.
     */
    private static void emitAncientSeedBlast(ServerLevel serverLevel, Entity dragon, Vec3 direction, double range, int tier, float soundVolume, float effectScale) {
        Vec3 shotDirection = AlphaRiseAbilitySupport.normalizeDirection(dragon, direction);
        Vec3 start = AlphaRiseAbilitySupport.giantRiderVisibleMouthPosition(dragon, shotDirection, 15.5, 1.05);
        shotDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, shotDirection, range);
        double travelDistance = AlphaRiseAbilitySupport.blockTravelDistance(serverLevel, dragon, start, shotDirection, range);
        Vec3 impact = start.m_82549_(shotDirection.m_82490_(travelDistance));

        serverLevel.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_11705_, SoundSource.HOSTILE, soundVolume, 1.25F);
        serverLevel.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_12630_, SoundSource.HOSTILE, soundVolume * 0.72F, 0.82F);
        // The trail is drawn over the full clipped distance before the hit test, so it can run
        // past an entity that the line test then hits.
        spawnSeedBombTrail(serverLevel, start, shotDirection, travelDistance, tier, effectScale);

        Entity directTarget = AlphaRiseAbilitySupport.findLineTarget(serverLevel, dragon, start, shotDirection, travelDistance, SEED_BOMB_HIT_RADIUS * (0.7 + effectScale * 0.3));
        // A direct hit moves the impact to that entity's mid-height, so the explosions centre on
        // it and not on the end of the ray.
        if (directTarget != null) {
            impact = directTarget.m_20182_().m_82520_(0.0, directTarget.m_20206_() * 0.5, 0.0);
        }

        explodeSeedCluster(serverLevel, dragon, impact, shotDirection, tier, effectScale);
    }

    public static void beginForestShelter(Entity dragon) {
        rootLookedAtTarget(dragon, true);
    }

    /**
     * Spread grows 0.07 per elapsed tick: 0.28 at tick 0, 0.84 at tick 8. The sound plays on every
     * third tick, its pitch rising 0.05 per tick.
     */
    public static void warmForestShelter(Entity dragon, int elapsedTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }
        Vec3 center = dragon.m_146892_();
        double spread = 0.28 + elapsedTicks * 0.07;
        serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50050_.m_49966_()),
                center.f_82479_, center.f_82480_, center.f_82481_, 6, spread, spread * 0.35, spread, 0.022);
        serverLevel.m_8767_(ParticleTypes.f_123748_, center.f_82479_, center.f_82480_, center.f_82481_, 4, spread * 0.8, spread * 0.22, spread * 0.8, 0.012);
        if (elapsedTicks % 3 == 0) {
            serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12630_, SoundSource.HOSTILE, 0.22F, 0.8F + elapsedTicks * 0.05F);
        }
    }

    /**
     * Spread shrinks as remainingTicks counts down: 1.52 at 34, 0.50 at 0.
     */
    public static void tickForestShelter(Entity dragon, int remainingTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }
        Vec3 center = dragon.m_20182_().m_82520_(0.0, dragon.m_20206_() * 0.45, 0.0);
        double spread = 0.50 + remainingTicks * 0.03;
        serverLevel.m_8767_(ParticleTypes.f_123748_, center.f_82479_, center.f_82480_, center.f_82481_, 3, spread, 0.18, spread, 0.012);
    }

    /**
     * Applies only to a Mob whose m_146895_ is null and whose target passes m_6084_ within 66
     * blocks. Comparing squared distance with 4356 avoids a square root. Each call that passes has
     * a 1-in-36 chance of returning true.
     */
    public static boolean shouldAiStartForestShelter(Entity dragon) {
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null) {
            return false;
        }
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_() && target.m_20280_(dragon) <= 66.0 * 66.0 && dragon.f_19853_.f_46441_.nextInt(36) == 0;
    }

    /**
     * Picks a target within 66 blocks of the look line, allowing 2.8 of tolerance, that
     * isValidDamageTarget accepts. A miss gives only a small cue, and only on the initial pulse.
     */
    private static void rootLookedAtTarget(Entity dragon, boolean initialPulse) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }
        LivingEntity target = AlphaRiseAbilitySupport.findLookedAtLivingTarget(dragon, ROOT_TRAP_RANGE, 2.8, candidate -> AlphaRiseAbilitySupport.isValidDamageTarget(dragon, candidate));
        Vec3 source = dragon.m_146892_();
        if (target == null) {
            if (initialPulse) {
                serverLevel.m_6263_(null, source.f_82479_, source.f_82480_, source.f_82481_, SoundEvents.f_11988_, SoundSource.HOSTILE, 0.40F, 1.25F);
                serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50050_.m_49966_()),
                        source.f_82479_, source.f_82480_, source.f_82481_, 10, 0.35, 0.18, 0.35, 0.02);
            }
            return;
        }

        // The wave starts 8 blocks ahead of the m_146892_ position. A fresh random UUID means
        // repeated casts add waves and never overwrite one another.
        Vec3 start = dragon.m_146892_().m_82549_(AlphaRiseAbilitySupport.riderOrTargetDirection(dragon).m_82490_(8.0));
        ROOT_WAVES.computeIfAbsent(serverLevel.m_46472_(), ignored -> new ConcurrentHashMap<>()).put(UUID.randomUUID(), new RootWave(dragon.m_142081_(), target.m_142081_(), start, serverLevel.m_46467_(), true));
        serverLevel.m_6263_(null, source.f_82479_, source.f_82480_, source.f_82481_, SoundEvents.f_11988_, SoundSource.HOSTILE, 0.85F, 0.62F);
        serverLevel.m_6263_(null, source.f_82479_, source.f_82480_, source.f_82481_, SoundEvents.f_144206_, SoundSource.HOSTILE, 0.75F, 0.75F);
        // Draws the first front right away, so the wave shows before the next tick advances it.
        spawnRootWaveFront(serverLevel, start, target.m_20182_().m_82546_(start).m_82541_(), true, serverLevel.m_46467_());
    }

    /**
     * Roots the main target first. Other entities found in a cube of half-size 11 are then kept
     * only if their centre is within 11 of the impact, so a cube corner about 19 away is left out.
     */
    private static void finishRootWave(ServerLevel serverLevel, Entity dragon, LivingEntity target, boolean mainTarget) {
        rootTarget(serverLevel, dragon, target, mainTarget ? ROOT_TRAP_TICKS : 120, mainTarget);
        Vec3 impact = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.35, 0.0);
        List<LivingEntity> nearbyTargets = serverLevel.m_6443_(LivingEntity.class, new AABB(impact, impact).m_82400_(ROOT_TRAP_AREA_RADIUS),
                candidate -> candidate != target && AlphaRiseAbilitySupport.isValidDamageTarget(dragon, candidate));
        for (LivingEntity nearbyTarget : nearbyTargets) {
            Vec3 nearbyCenter = nearbyTarget.m_20182_().m_82520_(0.0, nearbyTarget.m_20206_() * 0.35, 0.0);
            if (nearbyCenter.m_82554_(impact) <= ROOT_TRAP_AREA_RADIUS) {
                rootTarget(serverLevel, dragon, nearbyTarget, 120, false);
            }
        }
    }

    /**
     * put replaces any existing trap. A later 120-tick side root can therefore cut short a
     * 240-tick main root on the same entity.
     */
    private static void rootTarget(ServerLevel serverLevel, Entity dragon, LivingEntity target, int durationTicks, boolean mainTarget) {
        ROOT_TRAPS.put(target.m_142081_(), new RootTrap(dragon.m_142081_(), serverLevel.m_46467_() + durationTicks));
        Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.35, 0.0);
        // Main targets get amplifiers 10 and 1 for the full duration, side targets 6 and 0.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, durationTicks, mainTarget ? 10 : 6, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, durationTicks, mainTarget ? 1 : 0, false, true, true));
        serverLevel.m_6263_(null, targetCenter.f_82479_, targetCenter.f_82480_, targetCenter.f_82481_, SoundEvents.f_11993_, SoundSource.HOSTILE, mainTarget ? 1.0F : 0.65F, 0.7F);
        serverLevel.m_6263_(null, targetCenter.f_82479_, targetCenter.f_82480_, targetCenter.f_82481_, SoundEvents.f_11988_, SoundSource.HOSTILE, mainTarget ? 0.85F : 0.45F, 0.8F);
        serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152549_.m_49966_()),
                targetCenter.f_82479_, targetCenter.f_82480_, targetCenter.f_82481_, mainTarget ? 54 : 24, mainTarget ? 1.05 : 0.62, 0.22, mainTarget ? 1.05 : 0.62, 0.075);
        serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50050_.m_49966_()),
                targetCenter.f_82479_, targetCenter.f_82480_ + 0.6, targetCenter.f_82481_, mainTarget ? 28 : 12, mainTarget ? 0.75 : 0.42, 0.32, mainTarget ? 0.75 : 0.42, 0.045);
    }

    /**
     * scale is 1.0 for a fired blast and 0.86 for a held pulse. Worked example, fired at tier 2:
     * main radius 5.9 and damage 14.1; a held pulse at tier 2 gets radius about 5.07 and damage
     * 7.05.
     */
    private static void explodeSeedCluster(ServerLevel level, Entity dragon, Vec3 impact, Vec3 direction, int tier, float effectScale) {
        double scale = 0.72 + effectScale * 0.28;
        explodeSeedBomb(level, dragon, impact, direction, (5.0 + tier * 0.45) * scale, (MAIN_BOMB_DAMAGE + tier * 1.55F) * effectScale, true);

        Vec3 side = AlphaRiseAbilitySupport.perpendicular(direction);
        // The cross product of the side axis and the shot direction, normalized, gives a third
        // axis square to both, so the ring lies across the shot.
        Vec3 vertical = side.m_82537_(direction).m_82541_();
        // Fired at tier 1 gives 9 cluster bombs, and tiers 5 and above give 13. Held at tier 1
        // gives round(4.5) = 5, and the floor of 4 applies only for very small scales.
        int clusterBombs = Math.max(4, Math.round((8 + Math.min(5, tier)) * effectScale));
        for (int index = 0; index < clusterBombs; index++) {
            double angle = Math.PI * 2.0 * index / clusterBombs;
            // Bombs sit on an ellipse 9 * scale wide and 1.7 * scale tall, pushed forward by 1.2
            // or 2.3 blocks on alternate indices.
            Vec3 offset = side.m_82490_(Math.cos(angle) * SEED_BOMB_CLUSTER_RADIUS * scale)
                    .m_82549_(vertical.m_82490_(Math.sin(angle) * 1.7 * scale))
                    .m_82549_(direction.m_82490_(1.2 + (index % 2) * 1.1));
            Vec3 clusterImpact = impact.m_82549_(offset);
            explodeSeedBomb(level, dragon, clusterImpact, direction, (3.0 + tier * 0.25) * scale, (CLUSTER_BOMB_DAMAGE + tier * 0.75F) * effectScale, false);
        }
    }

    /**
     * Each bomb does its own damage, so an entity inside both the main radius and a cluster radius
     * is hit by each bomb in turn.
     */
    private static void explodeSeedBomb(ServerLevel level, Entity dragon, Vec3 position, Vec3 direction, double radius, float damage, boolean mainBomb) {
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                mainBomb ? SoundEvents.f_11913_ : SoundEvents.f_12630_,
                SoundSource.HOSTILE, mainBomb ? 0.80F : 0.55F, mainBomb ? 1.25F : 0.75F);
        level.m_8767_(ParticleTypes.f_123813_, position.f_82479_, position.f_82480_, position.f_82481_, mainBomb ? 3 : 1, 0.10, 0.10, 0.10, 0.0);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50050_.m_49966_()),
                position.f_82479_, position.f_82480_, position.f_82481_, mainBomb ? 74 : 28, radius * 0.30, radius * 0.18, radius * 0.30, 0.10);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152549_.m_49966_()),
                position.f_82479_, position.f_82480_ - 0.10, position.f_82481_, mainBomb ? 32 : 12, radius * 0.22, radius * 0.10, radius * 0.22, 0.08);
        level.m_8767_(ParticleTypes.f_123749_, position.f_82479_, position.f_82480_, position.f_82481_, mainBomb ? 42 : 16, radius * 0.24, radius * 0.14, radius * 0.24, 0.065);
        level.m_8767_(ParticleTypes.f_123748_, position.f_82479_, position.f_82480_ + 0.25, position.f_82481_, mainBomb ? 24 : 8, radius * 0.20, radius * 0.12, radius * 0.20, 0.035);

        AABB area = new AABB(position, position).m_82400_(radius);
        // The cube query is narrowed below to a sphere measured from each entity's mid-height.
        List<Entity> targets = level.m_6249_(dragon, area, candidate -> AlphaRiseAbilitySupport.isValidDamageTarget(dragon, candidate));
        for (Entity target : targets) {
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            // The distance is floored at 0.5, so an entity at the centre is treated as slightly
            // off it.
            double distance = Math.max(0.5, targetCenter.m_82554_(position));
            if (distance > radius) {
                continue;
            }
            // Falloff example with radius 5.9: at distance 3 the factor is 1 - 3/6.4 ≈ 0.53. At
            // the edge the raw value 0.078 is raised to the 0.25 floor.
            double scale = Math.max(0.25, 1.0 - distance / (radius + 0.5));
            // The damage names the dragon as source only when it is a LivingEntity; otherwise
            // DamageSource.f_19319_ is used.
            DamageSource damageSource = dragon instanceof LivingEntity livingDragon ? DamageSource.m_19370_(livingDragon) : DamageSource.f_19319_;
            target.m_6469_(damageSource, damage * (float) scale);
            Vec3 push = targetCenter.m_82546_(position);
            // When the entity's centre is at the blast point, the shot direction is used as the
            // push, so a near-zero vector is never normalized.
            if (push.m_82556_() < 0.001) {
                push = direction;
            }
            push = push.m_82541_();
            // The horizontal push ranges from 0.35 to 0.77 and the upward push from 0.12 to 0.34,
            // both growing with the falloff factor.
            target.m_5997_(push.f_82479_ * (0.35 + scale * 0.42), 0.12 + scale * 0.22, push.f_82481_ * (0.35 + scale * 0.42));
            target.f_19812_ = true;
            if (target instanceof LivingEntity livingTarget) {
                livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, mainBomb ? 90 : 55, mainBomb ? 3 : 1, false, true, true));
                livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19614_, mainBomb ? 75 : 45, 0, false, true, true));
            }
        }
    }

    /**
     * Steps every 0.42 blocks from 0 up to travelDistance, so a 60-block shot takes 143 steps with
     * five particle calls each. width is 1.35 when fired and 0.925 when held.
     */
    private static void spawnSeedBombTrail(ServerLevel level, Vec3 start, Vec3 direction, double travelDistance, int tier, float effectScale) {
        Vec3 side = AlphaRiseAbilitySupport.perpendicular(direction);
        Vec3 vertical = side.m_82537_(direction).m_82541_();
        double step = 0.42;
        double width = 0.50 + effectScale * 0.85;
        for (double distance = 0.0; distance <= travelDistance; distance += step) {
            double phase = distance * 1.35;
            Vec3 center = start.m_82549_(direction.m_82490_(distance));
            // Sine across the side axis and cosine at 0.8 of the rate on the vertical axis make a
            // spiral around the centre line.
            Vec3 position = center.m_82549_(side.m_82490_(Math.sin(phase) * width))
                    .m_82549_(vertical.m_82490_(Math.cos(phase * 0.8) * width * 0.45));
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50186_.m_49966_()),
                    center.f_82479_, center.f_82480_, center.f_82481_, 7 + tier, width * 0.24, width * 0.18, width * 0.24, 0.035);
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50002_.m_49966_()),
                    position.f_82479_, position.f_82480_, position.f_82481_, 5 + tier / 2, width * 0.22, width * 0.16, width * 0.22, 0.032);
            level.m_8767_(ParticleTypes.f_123748_, position.f_82479_, position.f_82480_, position.f_82481_, 7 + tier, width * 0.50, width * 0.34, width * 0.50, 0.022);
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50050_.m_49966_()),
                    position.f_82479_, position.f_82480_, position.f_82481_, 7 + tier / 2, width * 0.45, width * 0.32, width * 0.45, 0.032);
            level.m_8767_(ParticleTypes.f_123749_, center.f_82479_, center.f_82480_, center.f_82481_, 5 + tier / 2, width * 0.38, width * 0.24, width * 0.38, 0.020);
            if ((int) (distance / step) % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_, center.f_82481_, 3, 0.12, 0.08, 0.12, 0.008);
            }
        }
    }

    /**
     * Main waves spread 7 points over 3.6 blocks, at side offsets -1.8 to 1.8 in steps of 0.6.
     * Other waves spread 4 points over 2.1.
     */
    private static void spawnRootWaveFront(ServerLevel level, Vec3 front, Vec3 direction, boolean mainWave, long gameTime) {
        Vec3 side = AlphaRiseAbilitySupport.perpendicular(direction);
        int bites = mainWave ? 7 : 4;
        double spread = mainWave ? 3.6 : 2.1;
        for (int index = 0; index < bites; index++) {
            double sideOffset = (index - (bites - 1) / 2.0) * spread / Math.max(1.0, bites - 1.0);
            double lift = (index % 2 == 0) ? 0.15 : 0.55;
            Vec3 position = front.m_82549_(side.m_82490_(sideOffset)).m_82520_(0.0, lift, 0.0);
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50002_.m_49966_()),
                    position.f_82479_, position.f_82480_, position.f_82481_, mainWave ? 16 : 9, 0.46, 0.18, 0.46, 0.09);
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152549_.m_49966_()),
                    position.f_82479_, position.f_82480_ - 0.08, position.f_82481_, mainWave ? 12 : 7, 0.42, 0.12, 0.42, 0.07);
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50050_.m_49966_()),
                    position.f_82479_, position.f_82480_ + 0.45, position.f_82481_, mainWave ? 8 : 4, 0.36, 0.24, 0.36, 0.04);
        }
        // Sound plays only when game time is a multiple of 3, so a multi-tick wave sounds on every
        // third tick.
        if (gameTime % 3 == 0) {
            level.m_6263_(null, front.f_82479_, front.f_82480_, front.f_82481_, SoundEvents.f_144206_, SoundSource.HOSTILE, mainWave ? 0.55F : 0.35F, 0.64F);
            level.m_6263_(null, front.f_82479_, front.f_82480_, front.f_82481_, SoundEvents.f_12630_, SoundSource.HOSTILE, mainWave ? 0.38F : 0.25F, 0.85F);
        }
    }

    /**
     * True when the biome key's text from m_135815_ contains "jungle" or "bamboo", in any
     * namespace. It is false when m_203543_ yields no key.
     */
    private static boolean isJungleBiome(Entity dragon) {
        return dragon.f_19853_.m_204166_(dragon.m_142538_()).m_203543_()
                .map(ResourceKey::m_135782_)
                .map(location -> location.m_135815_().contains("jungle") || location.m_135815_().contains("bamboo"))
                .orElse(false);
    }

    /**
     * expiresAt is an absolute game time, compared with the level's current time in tickRootTrap.
     */
    private record RootTrap(UUID casterId, long expiresAt) {
    }

    /**
     * start stays fixed while the target moves. startedAt drives both the travel distance and the
     * 48-tick timeout, and mainTarget chooses the root length and the size of the front.
     */
    private record RootWave(UUID casterId, UUID targetId, Vec3 start, long startedAt, boolean mainTarget) {
    }
}
