/*
 * Implements the Sandwraith form of the isleofberk light_fury entity: a ranged sand blast, a
 * burrow toggle, and passive effects on sandy ground. fireSandBlast normalizes the aim and clips
 * it against blocks to find how far the blast travels. It then picks the nearest living entity
 * along that line for a direct hit and splashes damage around the impact point, skipping the
 * direct target. Burrow state is a boolean in the entity's persistent data: tryToggleBurrow flips
 * it, and tickSandAdaptation calls tickBurrowState each tick to keep or end it.
 * ignoresDamageWhileBurrowed lets a damage hook cancel hits on a burrowed Sandwraith or its rider.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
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
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class SandwraithAbility {
    public static final int BURROW_TOGGLE_COOLDOWN_TICKS = 16;
    public static final int SAND_BLAST_ANIMATION_TICKS = 8;
    /**
     * Key of the persistent-data boolean holding burrow state, read by isBurrowed and written only
     * by setBurrowed.
     */
    private static final String BURROWED_TAG = "TorroRenSandwraithBurrowed";
    private static final double SAND_BLAST_RANGE = 42.0D;
    private static final double SAND_BLAST_HIT_RADIUS = 1.85D;
    private static final double SAND_BLAST_IMPACT_RADIUS = 3.0D;
    /**
     * Amount added on every side of the dragon's bounding box when clearing mobs that target it or
     * its passengers while burrowed.
     */
    private static final double TARGET_FORGET_RADIUS = 18.0D;
    private static final float SAND_DIRECT_DAMAGE = 5.4F;
    private static final float SAND_SPLASH_DAMAGE = 2.2F;
    private static final int SAND_FIRE_SECONDS = 2;

    private SandwraithAbility() {
    }

    /**
     * True only for an isleofberk:light_fury entity whose variant name, as read by
     * DragonVariantNames, is in SandwraithVariants; null gives false through isLightFuryBase.
     */
    public static boolean isSandwraith(Entity dragon) {
        return isLightFuryBase(dragon) && SandwraithVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    /**
     * finishProjectileShot is called before the server-side check, so it runs even when the rest
     * of the method returns early. Tier is at least 1, and range grows by 2.5 per tier: tier 2
     * gives 42 + 5 = 47 blocks. The aim may be redirected toward the rider's crosshair before the
     * block clip.
     */
    public static void fireSandBlast(Entity dragon, Vec3 direction, Vec3 origin, boolean playerControlled) {
        if (!IsleOfBerkProjectileState.canReleaseProjectile(dragon)) {
            return;
        }

        int tier = Math.max(1, IsleOfBerkProjectileState.projectileTier(dragon));
        IsleOfBerkProjectileState.finishProjectileShot(dragon, playerControlled);
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 shotDirection = normalizeDirection(dragon, direction);
        // A null origin falls back to a point 1.45 blocks ahead of the eyes along the shot.
        Vec3 start = origin == null ? mouthPosition(dragon, shotDirection) : origin;
        double range = SAND_BLAST_RANGE + tier * 2.5D;
        shotDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, shotDirection, range);
        // The trail, the direct-hit search and the splash all stop at this distance, so a block in
        // the way cuts the whole blast short.
        double travelDistance = blockTravelDistance(serverLevel, dragon, start, shotDirection, range);
        Vec3 impact = start.m_82549_(shotDirection.m_82490_(travelDistance));

        serverLevel.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_,
                SoundEvents.f_11993_, SoundSource.HOSTILE, 1.05F, 0.65F);
        serverLevel.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_,
                SoundEvents.f_11874_, SoundSource.HOSTILE, 0.45F, 1.25F);
        spawnSandTrail(serverLevel, start, shotDirection, travelDistance, tier);

        // Searches only up to travelDistance, so an entity behind a wall cannot be hit directly.
        Entity directTarget = findLineTarget(serverLevel, dragon, start, shotDirection, travelDistance, SAND_BLAST_HIT_RADIUS);
        if (directTarget != null) {
            // A direct hit moves the impact point to the target's mid-height, so the impact
            // particles and the splash centre on it.
            impact = directTarget.m_20182_().m_82520_(0.0D, directTarget.m_20206_() * 0.5D, 0.0D);
            damageSandTarget(dragon, directTarget, shotDirection, tier, true);
        }

        spawnSandImpact(serverLevel, impact, tier, directTarget != null);
        // The direct target is passed in so the splash skips it and it takes no second hit.
        damageSandSplash(serverLevel, dragon, impact, shotDirection, tier, directTarget);
    }

    /**
     * Returns false only for non-Sandwraiths; true means the input was handled, whether the dragon
     * emerged, burrowed or failed to burrow.
     */
    public static boolean tryToggleBurrow(Entity dragon) {
        if (!isSandwraith(dragon)) {
            return false;
        }

        // Emerging is allowed anywhere; only entering the burrow is gated by canBurrow.
        if (isBurrowed(dragon)) {
            setBurrowed(dragon, false);
            spawnEmergeEffect(dragon);
            return true;
        }

        if (!canBurrow(dragon)) {
            spawnFailedBurrowEffect(dragon);
            return true;
        }

        setBurrowed(dragon, true);
        spawnBurrowEffect(dragon);
        return true;
    }

    /**
     * Runs the burrow tick first; while burrowed, the terrain effect and trail are skipped. On
     * sand or in a desert-like biome, it refreshes a 36-tick ambient, hidden effect at amplifier
     * 1. Every 16 ticks it also spawns a small sand puff at the feet on the server.
     */
    public static void tickSandAdaptation(LivingEntity entity) {
        if (!isSandwraith(entity)) {
            return;
        }

        tickBurrowState(entity);
        if (isBurrowed(entity)) {
            return;
        }

        if (isSandyTerrain(entity)) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 36, 1, true, false, false));
            if (entity.f_19797_ % 16 == 0 && entity.f_19853_ instanceof ServerLevel serverLevel) {
                Vec3 trail = entity.m_20182_().m_82520_(0.0D, 0.12D, 0.0D);
                serverLevel.m_8767_(sandParticle(), trail.f_82479_, trail.f_82480_, trail.f_82481_,
                        6, 0.32D, 0.05D, 0.32D, 0.025D);
            }
        }
    }

    /**
     * Does nothing unless burrowed. If the entity is no longer a Sandwraith or fails
     * canRemainBurrowed, the burrow ends with the emerge effect. Otherwise effects lasting 35
     * ticks are renewed on each tick, so they lapse shortly after the burrow ends.
     */
    public static void tickBurrowState(Entity dragon) {
        if (!isBurrowed(dragon)) {
            return;
        }

        if (!isSandwraith(dragon) || !canRemainBurrowed(dragon)) {
            setBurrowed(dragon, false);
            spawnEmergeEffect(dragon);
            return;
        }

        // Scaling by (0.35, 0, 0.35) cuts horizontal speed to 35% and cancels vertical motion each
        // tick, holding the dragon in place while burrowed.
        dragon.m_20256_(dragon.m_20184_().m_82542_(0.35D, 0.0D, 0.35D));
        dragon.f_19812_ = true;
        if (dragon instanceof LivingEntity livingDragon) {
            livingDragon.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 35, 4, true, false, false));
            livingDragon.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 35, 0, true, false, false));
            livingDragon.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 35, 2, true, false, false));
        }
        // Passengers get the first two effects but not the third, which only the dragon receives.
        for (Entity passenger : dragon.m_20197_()) {
            if (passenger instanceof LivingEntity livingPassenger) {
                livingPassenger.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 35, 4, true, false, false));
                livingPassenger.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 35, 0, true, false, false));
            }
        }
        clearNearbyAttackers(dragon);

        // Particles come every fifth tick rather than every tick.
        if (dragon.f_19797_ % 5 == 0 && dragon.f_19853_ instanceof ServerLevel serverLevel) {
            Vec3 center = dragon.m_20182_().m_82520_(0.0D, 0.16D, 0.0D);
            serverLevel.m_8767_(sandParticle(), center.f_82479_, center.f_82480_, center.f_82481_,
                    12, 0.72D, 0.12D, 0.72D, 0.018D);
            serverLevel.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_,
                    4, 0.45D, 0.08D, 0.45D, 0.012D);
        }
    }

    /**
     * One specific DamageSource constant is excluded and always gets through, even to a burrowed
     * Sandwraith.
     */
    public static boolean ignoresDamageWhileBurrowed(LivingEntity target, DamageSource source) {
        if (source == DamageSource.f_19317_) {
            return false;
        }
        if (isBurrowedSandwraith(target)) {
            return true;
        }

        // A null vehicle makes isBurrowedSandwraith return false.
        Entity vehicle = target.m_20202_();
        return isBurrowedSandwraith(vehicle);
    }

    /**
     * A missing tag reads as false, so entities that never burrowed count as not burrowed.
     */
    public static boolean isBurrowed(Entity dragon) {
        return dragon != null && dragon.getPersistentData().m_128471_(BURROWED_TAG);
    }

    private static boolean isBurrowedSandwraith(Entity entity) {
        return entity != null && isSandwraith(entity) && isBurrowed(entity);
    }

    private static void setBurrowed(Entity dragon, boolean burrowed) {
        if (dragon != null) {
            dragon.getPersistentData().m_128379_(BURROWED_TAG, burrowed);
        }
    }

    /**
     * Entering the burrow needs the ground and water checks to pass and a sand-like block at or
     * below the feet.
     */
    private static boolean canBurrow(Entity dragon) {
        return dragon.m_20096_() && !dragon.m_20072_() && isOnBurrowableSand(dragon);
    }

    /**
     * Same checks as canBurrow plus a liveness check; failing any one of them on a tick forces an
     * emerge.
     */
    private static boolean canRemainBurrowed(Entity dragon) {
        return dragon.m_6084_() && dragon.m_20096_() && !dragon.m_20072_() && isOnBurrowableSand(dragon);
    }

    /**
     * A biome match alone is enough here, so the passive effect works in a desert even off sand,
     * while burrowing still needs sand blocks.
     */
    private static boolean isSandyTerrain(Entity entity) {
        return isOnBurrowableSand(entity) || isDesertLikeBiome(entity);
    }

    /**
     * Checks both the feet block and the one beneath it, so standing on top of sand counts as well
     * as standing inside a partial sand-like block.
     */
    private static boolean isOnBurrowableSand(Entity entity) {
        BlockPos feet = entity.m_142538_();
        return isSandLike(entity.f_19853_.m_8055_(feet))
                || isSandLike(entity.f_19853_.m_8055_(feet.m_7495_()));
    }

    /**
     * A holder without a key, or a key from a registry other than the one compared, gives false.
     * The path is matched by substring with no namespace check, so any path containing desert,
     * badlands, mesa, dune or sand counts.
     */
    private static boolean isDesertLikeBiome(Entity entity) {
        Optional<ResourceKey<Biome>> key = entity.f_19853_.m_204166_(entity.m_142538_()).m_203543_();
        if (key.isEmpty()) {
            return false;
        }

        ResourceLocation location = key.get().m_135782_();
        if (!Registry.f_122885_.m_135782_().equals(key.get().m_211136_())) {
            return false;
        }

        String path = location.m_135815_();
        return path.contains("desert") || path.contains("badlands") || path.contains("mesa")
                || path.contains("dune") || path.contains("sand");
    }

    /**
     * Ten fixed block types count as sand-like; this list governs both burrowing and the passive
     * effect.
     */
    private static boolean isSandLike(BlockState state) {
        return state.m_60713_(Blocks.f_49992_)
                || state.m_60713_(Blocks.f_49993_)
                || state.m_60713_(Blocks.f_50062_)
                || state.m_60713_(Blocks.f_50394_)
                || state.m_60713_(Blocks.f_50471_)
                || state.m_60713_(Blocks.f_50473_)
                || state.m_60713_(Blocks.f_50064_)
                || state.m_60713_(Blocks.f_50396_)
                || state.m_60713_(Blocks.f_50063_)
                || state.m_60713_(Blocks.f_50395_);
    }

    /**
     * Direct hits deal 5.4 + 1.6 per tier and splash hits 2.2 + 0.55 per tier, so tier 2 gives 8.6
     * direct and 3.3 splash. Fire lasts 2 seconds plus one per tier above 1. Knockback uses only
     * the x and z of direction, so for splash the length of the scaled vector weakens the push.
     * Without a living dragon, a fixed DamageSource constant is used.
     */
    private static void damageSandTarget(Entity dragon, Entity target, Vec3 direction, int tier, boolean directHit) {
        DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19318_;
        float damage = directHit
                ? SAND_DIRECT_DAMAGE + tier * 1.6F
                : SAND_SPLASH_DAMAGE + tier * 0.55F;
        target.m_6469_(damageSource, damage);
        target.m_20254_(SAND_FIRE_SECONDS + Math.max(0, tier - 1));
        target.m_5997_(direction.f_82479_ * (directHit ? 0.38D : 0.18D),
                directHit ? 0.12D : 0.05D,
                direction.f_82481_ * (directHit ? 0.38D : 0.18D));
        target.f_19812_ = true;

        if (target instanceof LivingEntity livingTarget) {
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, directHit ? 70 : 38,
                    directHit ? 1 : 0, false, true, true));
            if (directHit) {
                livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 28, 0, false, true, true));
            }
        }
    }

    /**
     * Queries a cube of half-width 3 around the impact, then keeps only entities whose centre lies
     * within a 3-block sphere. Distance is floored at 0.5, and scale is 1 - d/3.45 with a floor of
     * 0.25: d = 1.5 gives about 0.57, and d = 3 gives 0.13, raised to 0.25. Scale affects only
     * knockback; splash damage is flat at every distance.
     */
    private static void damageSandSplash(ServerLevel level, Entity dragon, Vec3 impact, Vec3 direction, int tier, Entity directTarget) {
        AABB area = new AABB(impact, impact).m_82400_(SAND_BLAST_IMPACT_RADIUS);
        List<Entity> targets = level.m_6249_(dragon, area, other -> isValidTarget(dragon, other));
        for (Entity target : targets) {
            if (target == directTarget) {
                continue;
            }
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            double distance = Math.max(0.5D, targetCenter.m_82554_(impact));
            if (distance > SAND_BLAST_IMPACT_RADIUS) {
                continue;
            }

            double scale = Math.max(0.25D, 1.0D - distance / (SAND_BLAST_IMPACT_RADIUS + 0.45D));
            Vec3 push = targetCenter.m_82546_(impact);
            // A target centred on the impact has no outward direction, so the blast direction is
            // used instead of normalizing a near-zero vector.
            if (push.m_82556_() < 0.001D) {
                push = direction;
            }
            damageSandTarget(dragon, target, push.m_82541_().m_82490_(scale), tier, false);
        }
    }

    /**
     * Projects each candidate's mid-height onto the ray: forwardDistance is the dot product, and
     * missDistance is the perpendicular gap at that point. Candidates behind the start or past
     * range are skipped. The allowed miss is hitRadius plus 0.36 of the larger of the two size
     * values, so a size of 1.8 gives 1.85 + 0.648, about 2.5. The nearest along the ray wins; null
     * when none qualify.
     */
    private static Entity findLineTarget(Level level, Entity dragon, Vec3 start, Vec3 direction, double range, double hitRadius) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        AABB area = new AABB(start, end).m_82400_(hitRadius);
        Entity closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (Entity candidate : level.m_6249_(dragon, area, target -> isValidTarget(dragon, target))) {
            Vec3 targetCenter = candidate.m_20182_().m_82520_(0.0D, candidate.m_20206_() * 0.5D, 0.0D);
            Vec3 offset = targetCenter.m_82546_(start);
            double forwardDistance = offset.m_82526_(direction);
            if (forwardDistance < 0.0D || forwardDistance > range) {
                continue;
            }
            double missDistance = offset.m_82546_(direction.m_82490_(forwardDistance)).m_82553_();
            double allowedMiss = hitRadius + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.36D;
            if (missDistance <= allowedMiss && forwardDistance < closestDistance) {
                closestDistance = forwardDistance;
                closest = candidate;
            }
        }
        return closest;
    }

    /**
     * Keeps only living, alive entities that are not the dragon or its passengers and that fail
     * the one further relation test against the dragon.
     */
    private static boolean isValidTarget(Entity dragon, Entity target) {
        return target instanceof LivingEntity && target.m_6084_() && target != dragon
                && !target.m_20365_(dragon)
                && !dragon.m_20197_().contains(target);
    }

    /**
     * Server only. Any mob near the dragon whose target is the dragon or one of its passengers has
     * that target cleared; this repeats on every burrowed tick.
     */
    private static void clearNearbyAttackers(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        AABB area = dragon.m_142469_().m_82400_(TARGET_FORGET_RADIUS);
        List<Mob> attackers = serverLevel.m_6443_(Mob.class, area, mob -> {
            LivingEntity target = mob.m_5448_();
            return target == dragon || dragon.m_20197_().contains(target);
        });
        for (Mob attacker : attackers) {
            attacker.m_6710_(null);
        }
    }

    /**
     * Steps along the ray every 0.55 blocks, offsetting each point on a small ellipse across the
     * shot, 0.13 sideways and 0.09 on the second axis, so the trail spirals. Each step spawns 3 +
     * tier sand particles, adds a second particle on every other step and a third on every fourth;
     * a 42-block shot takes about 77 steps.
     */
    private static void spawnSandTrail(ServerLevel level, Vec3 start, Vec3 direction, double travelDistance, int tier) {
        Vec3 side = perpendicular(direction);
        // The cross product of side and direction gives the second axis across the shot,
        // perpendicular to both.
        Vec3 vertical = side.m_82537_(direction).m_82541_();
        double step = 0.55D;
        for (double distance = 0.0D; distance <= travelDistance; distance += step) {
            double phase = distance * 1.65D;
            Vec3 offset = side.m_82490_(Math.sin(phase) * 0.13D)
                    .m_82549_(vertical.m_82490_(Math.cos(phase) * 0.09D));
            Vec3 position = start.m_82549_(direction.m_82490_(distance)).m_82549_(offset);
            level.m_8767_(sandParticle(), position.f_82479_, position.f_82480_, position.f_82481_,
                    3 + tier, 0.08D, 0.08D, 0.08D, 0.016D);
            if ((int) (distance / step) % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123744_, position.f_82479_, position.f_82480_, position.f_82481_,
                        1, 0.045D, 0.045D, 0.045D, 0.006D);
            }
            if ((int) (distance / step) % 4 == 0) {
                level.m_8767_(ParticleTypes.f_123796_, position.f_82479_, position.f_82480_, position.f_82481_,
                        1, 0.06D, 0.04D, 0.06D, 0.004D);
            }
        }
    }

    /**
     * Counts grow with tier and roughly double on a direct hit: tier 2 gives 46 sand particles on
     * a hit and 24 on a miss.
     */
    private static void spawnSandImpact(ServerLevel level, Vec3 position, int tier, boolean hitTarget) {
        level.m_8767_(sandParticle(), position.f_82479_, position.f_82480_, position.f_82481_,
                hitTarget ? 36 + tier * 5 : 18 + tier * 3, 0.48D, 0.26D, 0.48D, 0.09D);
        level.m_8767_(ParticleTypes.f_123744_, position.f_82479_, position.f_82480_, position.f_82481_,
                hitTarget ? 12 + tier * 2 : 6 + tier, 0.28D, 0.14D, 0.28D, 0.025D);
        level.m_8767_(ParticleTypes.f_123796_, position.f_82479_, position.f_82480_, position.f_82481_,
                hitTarget ? 12 : 6, 0.36D, 0.18D, 0.36D, 0.02D);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                SoundEvents.f_11993_, SoundSource.HOSTILE, hitTarget ? 0.95F : 0.6F, 0.62F);
    }

    private static void spawnBurrowEffect(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 center = dragon.m_20182_().m_82520_(0.0D, 0.14D, 0.0D);
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                SoundEvents.f_12331_, SoundSource.HOSTILE, 1.1F, 0.7F);
        serverLevel.m_8767_(sandParticle(), center.f_82479_, center.f_82480_, center.f_82481_,
                52, 0.95D, 0.18D, 0.95D, 0.11D);
        serverLevel.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_,
                16, 0.72D, 0.12D, 0.72D, 0.045D);
    }

    private static void spawnEmergeEffect(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 center = dragon.m_20182_().m_82520_(0.0D, 0.18D, 0.0D);
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                SoundEvents.f_12334_, SoundSource.HOSTILE, 1.0F, 0.82F);
        serverLevel.m_8767_(sandParticle(), center.f_82479_, center.f_82480_, center.f_82481_,
                36, 0.75D, 0.18D, 0.75D, 0.085D);
        serverLevel.m_8767_(ParticleTypes.f_123759_, center.f_82479_, center.f_82480_, center.f_82481_,
                10, 0.45D, 0.12D, 0.45D, 0.03D);
    }

    /**
     * Plays when canBurrow fails; burrow state is left unchanged.
     */
    private static void spawnFailedBurrowEffect(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 center = dragon.m_20182_().m_82520_(0.0D, 0.22D, 0.0D);
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                SoundEvents.f_11995_, SoundSource.HOSTILE, 0.65F, 0.9F);
        serverLevel.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_, center.f_82481_,
                8, 0.36D, 0.12D, 0.36D, 0.018D);
    }

    /**
     * Builds a new block-particle option on each call from one fixed block's default state.
     */
    private static BlockParticleOption sandParticle() {
        return new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_49992_.m_49966_());
    }

    /**
     * Clips against collision shapes only, ignoring fluids. A block hit returns the distance to
     * the hit point, floored at 1 so the trail and search always cover some length; a miss returns
     * the full range.
     */
    private static double blockTravelDistance(Level level, Entity dragon, Vec3 start, Vec3 direction, double range) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, dragon));
        if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
            return Math.max(1.0D, start.m_82554_(blockHit.m_82450_()));
        }
        return range;
    }

    /**
     * Starts 1.45 blocks ahead of the eyes along the shot and 0.04 lower.
     */
    private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.45D)).m_82520_(0.0D, -0.04D, 0.0D);
    }

    /**
     * Falls back in turn from the given vector to the dragon's look vector, then to +Z, whenever
     * the current one is null or has a squared length under 0.001. The result always has unit
     * length.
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

    /**
     * Turns the horizontal part of the direction 90 degrees about the vertical axis, mapping (x,
     * z) to (-z, x). A straight up or down shot has no horizontal part, so +X is used instead.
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
     * Matches only the entity type registered as isleofberk:light_fury; a type with no registry
     * key gives false.
     */
    private static boolean isLightFuryBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }

        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return entityId != null
                && "isleofberk".equals(entityId.m_135827_())
                && "light_fury".equals(entityId.m_135815_());
    }
}
