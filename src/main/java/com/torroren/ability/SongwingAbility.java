/*
 * Server-side logic for the songwing form of the isleofberk night_fury dragon: a tiered sound
 * blast, a fixed-strength sonic boom, passive sound mimicry and an AI trigger for the boom. Both
 * attacks take the same path. They pick a unit direction and a mouth start point, and let
 * AlphaRiseAbilitySupport bend the direction toward a rider's crosshair. Then they shorten the
 * range at the first solid block, draw a particle trail, damage the closest living entity near the
 * line, and apply weaker secondary damage to entities around it while skipping that direct target.
 * The sound blast also consumes a shot through IsleOfBerkProjectileState, while the second-ability
 * flag lives in IsleOfBerkAbilityState. The attack and mimicry methods do nothing unless the
 * entity's level is a ServerLevel.
 */
package com.torroren.ability;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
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

public final class SongwingAbility {
    public static final int SONIC_BOOM_COOLDOWN_TICKS = 95;

    private static final double SOUND_BLAST_RANGE = 34.0D;
    private static final double SOUND_BLAST_HIT_RADIUS = 2.1D;
    private static final double SOUND_BLAST_SPLASH_RADIUS = 3.0D;
    private static final double SONIC_BOOM_RANGE = 30.0D;
    private static final double SONIC_BOOM_HIT_RADIUS = 2.4D;
    private static final float SOUND_BLAST_DIRECT_DAMAGE = 5.25F;
    private static final float SOUND_BLAST_SPLASH_DAMAGE = 2.5F;
    private static final float SONIC_BOOM_DAMAGE = 7.0F;

    private SongwingAbility() {
    }

    /**
     * True only for an entity whose registered type is isleofberk:night_fury and whose
     * DragonVariantNames name is in SongwingVariants; the type check runs first, so a null entity
     * returns false before any variant lookup.
     */
    public static boolean isSongwing(Entity dragon) {
        return isNightFuryBase(dragon) && SongwingVariants.contains(DragonVariantNames.get(dragon));
    }

    /**
     * Delegates to IsleOfBerkAbilityState; this class keeps no flag of its own.
     */
    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    /**
     * Fires one sound blast along direction, falling back to the dragon's facing if direction is
     * null or near zero; a null origin means the mouth point. Nothing happens off the server or
     * when IsleOfBerkProjectileState refuses the shot.
     */
    public static void fireSoundBlast(Entity dragon, Vec3 direction, Vec3 origin, boolean playerControlled) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel) || !IsleOfBerkProjectileState.canReleaseProjectile(dragon)) {
            return;
        }

        // The tier is read before finishProjectileShot and clamped to at least 1, so the range is
        // at least 35.5; for example tier 3 gives 34 + 3 × 1.5 = 38.5 blocks.
        int tier = Math.max(1, IsleOfBerkProjectileState.projectileTier(dragon));
        IsleOfBerkProjectileState.finishProjectileShot(dragon, playerControlled);

        Vec3 blastDirection = normalizeDirection(dragon, direction);
        Vec3 start = origin == null ? mouthPosition(dragon, blastDirection) : origin;
        double range = SOUND_BLAST_RANGE + tier * 1.5D;
        // The crosshair adjustment needs the chosen start point and range, so it must come after
        // them, and the block check below must use the adjusted direction.
        blastDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, blastDirection, range);
        double travelDistance = blockTravelDistance(serverLevel, dragon, start, blastDirection, range);
        // Without an entity hit, the impact stays at the block hit point or the full-range end
        // point.
        Vec3 impact = start.m_82549_(blastDirection.m_82490_(travelDistance));

        serverLevel.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_,
                SoundEvents.f_144243_, SoundSource.HOSTILE, 0.95F, 0.95F);
        serverLevel.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_,
                SoundEvents.f_12230_, SoundSource.HOSTILE, 0.65F, 1.45F);

        // The trail uses the block-limited distance rather than the range, so particles stop at
        // walls; non-focused mode lets the tier raise the ring particle count.
        spawnSoundTrail(serverLevel, start, blastDirection, travelDistance, tier, false);

        Entity target = findLineTarget(serverLevel, dragon, start, blastDirection, travelDistance, SOUND_BLAST_HIT_RADIUS);
        if (target != null) {
            // On a direct hit the impact moves to the target's mid-height, so the burst and splash
            // centre on the entity instead of the line end.
            impact = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            damageSoundTarget(dragon, target, blastDirection, true);
        }

        spawnSoundImpact(serverLevel, impact, target != null, false);
        // Splash runs after the direct hit and receives that target, so it is not damaged twice.
        damageSoundSplash(serverLevel, dragon, impact, blastDirection, target);
    }

    /**
     * Fires the stronger, narrower boom; unlike the sound blast it has no tier, does not check or
     * consume IsleOfBerkProjectileState, and always starts at the mouth point.
     */
    public static void fireSonicBoom(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 direction = sonicDirection(dragon);
        Vec3 start = mouthPosition(dragon, direction);
        direction = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, direction, SONIC_BOOM_RANGE);
        double travelDistance = blockTravelDistance(serverLevel, dragon, start, direction, SONIC_BOOM_RANGE);
        Vec3 impact = start.m_82549_(direction.m_82490_(travelDistance));

        serverLevel.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_,
                SoundEvents.f_11894_, SoundSource.HOSTILE, 1.0F, 1.35F);
        serverLevel.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_,
                SoundEvents.f_144243_, SoundSource.HOSTILE, 1.15F, 0.55F);

        // Tier 4 is passed, but in focused mode the trail's particle counts do not use the tier.
        spawnSoundTrail(serverLevel, start, direction, travelDistance, 4, true);

        Entity target = findLineTarget(serverLevel, dragon, start, direction, travelDistance, SONIC_BOOM_HIT_RADIUS);
        if (target != null) {
            impact = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.52D, 0.0D);
            // The direct target takes the full 7 damage; cone victims below take 7 × 0.42 = 2.94.
            damageSonicBoomTarget(dragon, target, direction, true);
        }

        spawnSoundImpact(serverLevel, impact, target != null, true);
        // Cone damage covers the whole line from start rather than a sphere around the impact, and
        // skips the direct target.
        damageSonicBoomCone(serverLevel, dragon, start, direction, travelDistance, target);
    }

    /**
     * Runs per tick for any living entity, but only server-side songwings act, and only on ticks
     * that pass the interval and random gates below.
     */
    public static void tickPassiveMimicry(LivingEntity dragon) {
        if (!isSongwing(dragon) || !(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        // The interval ranges from 150 to 224 ticks, offset by the entity's m_142049_ value, which
        // staggers different dragons; floorMod keeps a negative value in 0..74. For example, value
        // 100 gives 150 + 25 = 175.
        int interval = 150 + Math.floorMod(dragon.m_142049_(), 75);
        // The first 80 ticks are skipped, and on a matching tick only one call in three continues.
        if (dragon.f_19797_ < 80 || dragon.f_19797_ % interval != 0 || dragon.m_21187_().nextInt(3) != 0) {
            return;
        }

        LivingEntity copied = findNearbyMimicTarget(serverLevel, dragon);
        Vec3 soundPosition = dragon.m_146892_();
        // With no candidate, or on a one-in-four roll, the dragon plays its own song instead, so a
        // mimic sound needs both a candidate and the three-in-four outcome.
        if (copied == null || dragon.m_21187_().nextInt(4) == 0) {
            playOwnSong(serverLevel, dragon, soundPosition);
            return;
        }

        SoundEvent mimicSound = mimicSoundFor(copied);
        // Pitch varies from 0.82 to 1.37.
        float pitch = 0.82F + dragon.m_21187_().nextFloat() * 0.55F;
        serverLevel.m_6263_(null, soundPosition.f_82479_, soundPosition.f_82480_, soundPosition.f_82481_,
                mimicSound, SoundSource.HOSTILE, 0.58F, pitch);
        // Half the time a quiet second layer is added at a pitch from 1.35 to 1.80.
        if (dragon.m_21187_().nextBoolean()) {
            serverLevel.m_6263_(null, soundPosition.f_82479_, soundPosition.f_82480_, soundPosition.f_82481_,
                    SoundEvents.f_144243_, SoundSource.HOSTILE, 0.22F, 1.35F + dragon.m_21187_().nextFloat() * 0.45F);
        }
        serverLevel.m_8767_(ParticleTypes.f_123758_, soundPosition.f_82479_, soundPosition.f_82480_, soundPosition.f_82481_,
                2, 0.25D, 0.14D, 0.25D, 0.02D);
    }

    /**
     * Only riderless Mob instances with a target that passes m_6084_ and m_142582_ qualify; the
     * final roll then succeeds about once in 46 calls.
     */
    public static boolean shouldAiStartSonicBoom(Entity dragon) {
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null) {
            return false;
        }

        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_() || !mob.m_142582_(target)) {
            return false;
        }

        // A squared distance from 16 to 900 means the target is 4 to 30 blocks away, the same
        // upper bound as SONIC_BOOM_RANGE.
        double distanceSqr = target.m_20280_(dragon);
        return distanceSqr >= 16.0D
                && distanceSqr <= 900.0D
                && dragon.f_19853_.f_46441_.nextInt(46) == 0;
    }

    /**
     * Serves both direct and splash hits: a direct hit deals 5.25 damage with harder knockback and
     * longer, stronger effects (55 ticks at amplifier 1 versus 35 at 0). Knockback reads only x
     * and z of direction, so the scaled direction passed by the splash weakens the push, while the
     * upward part is fixed.
     */
    private static void damageSoundTarget(Entity dragon, Entity target, Vec3 direction, boolean directHit) {
        // A living dragon is credited as the attacker; otherwise the static DamageSource.f_19319_
        // is used.
        DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19319_;
        target.m_6469_(damageSource, directHit ? SOUND_BLAST_DIRECT_DAMAGE : SOUND_BLAST_SPLASH_DAMAGE);
        target.m_5997_(direction.f_82479_ * (directHit ? 0.65D : 0.34D),
                directHit ? 0.16D : 0.08D,
                direction.f_82481_ * (directHit ? 0.65D : 0.34D));
        target.f_19812_ = true;

        if (target instanceof LivingEntity livingTarget) {
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, directHit ? 55 : 35,
                    directHit ? 1 : 0, false, true, true));
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19613_, directHit ? 65 : 38,
                    0, false, true, true));
        }
    }

    /**
     * Same structure as damageSoundTarget with larger numbers and a third effect; all three
     * effects share one duration, 85 ticks for a direct hit or 52 otherwise.
     */
    private static void damageSonicBoomTarget(Entity dragon, Entity target, Vec3 direction, boolean directHit) {
        DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19319_;
        target.m_6469_(damageSource, directHit ? SONIC_BOOM_DAMAGE : SONIC_BOOM_DAMAGE * 0.42F);
        target.m_5997_(direction.f_82479_ * (directHit ? 1.05D : 0.55D),
                directHit ? 0.22D : 0.1D,
                direction.f_82481_ * (directHit ? 1.05D : 0.55D));
        target.f_19812_ = true;

        if (target instanceof LivingEntity livingTarget) {
            int duration = directHit ? 85 : 52;
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration,
                    directHit ? 2 : 1, false, true, true));
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19599_, duration,
                    directHit ? 1 : 0, false, true, true));
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration,
                    0, false, true, true));
        }
    }

    /**
     * Hits living entities within SOUND_BLAST_SPLASH_RADIUS of the impact, measured from each
     * entity's mid-height; the box query only gathers candidates, and the distance test makes the
     * area a sphere.
     */
    private static void damageSoundSplash(ServerLevel level, Entity dragon, Vec3 impact, Vec3 direction, Entity directTarget) {
        AABB area = new AABB(impact, impact).m_82400_(SOUND_BLAST_SPLASH_RADIUS);
        List<Entity> targets = level.m_6249_(dragon, area, entity -> isValidTarget(dragon, entity));
        for (Entity target : targets) {
            if (target == directTarget) {
                continue;
            }

            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            // Distance is floored at 0.5, so the scale below never exceeds 1 − 0.5/3.5 ≈ 0.86.
            double distance = Math.max(0.5D, targetCenter.m_82554_(impact));
            if (distance > SOUND_BLAST_SPLASH_RADIUS) {
                continue;
            }

            // Scale falls linearly with distance and is clamped at 0.25: distance 1.75 gives 1 −
            // 1.75/3.5 = 0.5, while distance 3.0 would give about 0.14 and is raised to 0.25. Only
            // knockback is scaled; splash damage stays 2.5.
            double scale = Math.max(0.25D, 1.0D - distance / (SOUND_BLAST_SPLASH_RADIUS + 0.5D));
            damageSoundTarget(dragon, target, direction.m_82490_(scale), false);
        }
    }

    /**
     * Damages living entities along the boom's path inside a corridor that narrows with distance
     * from start.
     */
    private static void damageSonicBoomCone(ServerLevel level, Entity dragon, Vec3 start, Vec3 direction, double travelDistance, Entity directTarget) {
        // The box spans the whole path, inflated by 2.4 + 0.9 = 3.3 on each side, to gather
        // candidates for the exact test below.
        AABB area = new AABB(start, start.m_82549_(direction.m_82490_(travelDistance))).m_82400_(SONIC_BOOM_HIT_RADIUS + 0.9D);
        List<Entity> targets = level.m_6249_(dragon, area, entity -> isValidTarget(dragon, entity));
        for (Entity target : targets) {
            if (target == directTarget) {
                continue;
            }

            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            Vec3 offset = targetCenter.m_82546_(start);
            // forwardDistance is how far along direction the entity's centre lies; entities behind
            // start or past the block stop are skipped.
            double forwardDistance = offset.m_82526_(direction);
            if (forwardDistance < 0.0D || forwardDistance > travelDistance) {
                continue;
            }

            double missDistance = offset.m_82546_(direction.m_82490_(forwardDistance)).m_82553_();
            // The allowed miss shrinks with distance but never below 35% of 2.4. With
            // travelDistance 30, an entity at 15.5 gets 2.4 × 0.5 = 1.2 and one at 29 gets 2.4 ×
            // 0.35 = 0.84, each plus 0.32 of its larger dimension.
            double allowedMiss = SONIC_BOOM_HIT_RADIUS * Math.max(0.35D, 1.0D - forwardDistance / (travelDistance + 1.0D));
            if (missDistance <= allowedMiss + Math.max(target.m_20205_(), target.m_20206_()) * 0.32D) {
                damageSonicBoomTarget(dragon, target, direction, false);
            }
        }
    }

    /**
     * Chooses one entity uniformly at random from living entities within 18 blocks of the dragon's
     * box. It excludes the dragon, entities related to it by m_20365_ and those in its m_20197_
     * list, and returns null when none remain.
     */
    private static LivingEntity findNearbyMimicTarget(ServerLevel level, LivingEntity dragon) {
        AABB area = dragon.m_142469_().m_82400_(18.0D);
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, area,
                target -> target.m_6084_()
                        && target != dragon
                        && !target.m_20365_(dragon)
                        && !dragon.m_20197_().contains(target));
        if (candidates.isEmpty()) {
            return null;
        }

        return candidates.get(dragon.m_21187_().nextInt(candidates.size()));
    }

    /**
     * Maps the copied entity's registry path to a sound. Cases match the path only, so an entity
     * from any namespace with a listed path gets that sound. Unknown isleofberk paths get one
     * sound; everything else gets the fallback that a null id and parrot also use.
     */
    private static SoundEvent mimicSoundFor(LivingEntity copied) {
        ResourceLocation id = ForgeRegistries.ENTITIES.getKey(copied.m_6095_());
        if (id == null) {
            return SoundEvents.f_12188_;
        }

        String path = id.m_135815_();
        return switch (path) {
            case "zombie", "zombie_villager", "husk", "drowned" -> SoundEvents.f_12598_;
            case "skeleton", "stray" -> SoundEvents.f_12423_;
            case "spider", "cave_spider" -> SoundEvents.f_12432_;
            case "creeper" -> SoundEvents.f_11837_;
            case "enderman" -> SoundEvents.f_11899_;
            case "witch" -> SoundEvents.f_12548_;
            case "blaze" -> SoundEvents.f_11701_;
            case "slime", "magma_cube" -> SoundEvents.f_12388_;
            case "cat", "ocelot" -> SoundEvents.f_11785_;
            case "wolf" -> SoundEvents.f_12617_;
            case "cow", "mooshroom" -> SoundEvents.f_11830_;
            case "pig" -> SoundEvents.f_12233_;
            case "sheep" -> SoundEvents.f_12341_;
            case "chicken" -> SoundEvents.f_11750_;
            case "horse", "donkey", "mule" -> SoundEvents.f_11971_;
            case "villager", "wandering_trader" -> SoundEvents.f_12503_;
            case "phantom" -> SoundEvents.f_12227_;
            case "parrot" -> SoundEvents.f_12188_;
            default -> "isleofberk".equals(id.m_135827_()) ? SoundEvents.f_11894_ : SoundEvents.f_12188_;
        };
    }

    private static void playOwnSong(ServerLevel level, LivingEntity dragon, Vec3 soundPosition) {
        float pitch = 1.10F + dragon.m_21187_().nextFloat() * 0.55F;
        level.m_6263_(null, soundPosition.f_82479_, soundPosition.f_82480_, soundPosition.f_82481_,
                SoundEvents.f_11894_, SoundSource.HOSTILE, 0.35F, pitch);
        level.m_6263_(null, soundPosition.f_82479_, soundPosition.f_82480_, soundPosition.f_82481_,
                SoundEvents.f_144243_, SoundSource.HOSTILE, 0.38F, 1.25F + dragon.m_21187_().nextFloat() * 0.65F);
        level.m_8767_(ParticleTypes.f_123758_, soundPosition.f_82479_, soundPosition.f_82480_, soundPosition.f_82481_,
                4, 0.28D, 0.18D, 0.28D, 0.02D);
    }

    /**
     * Returns the living entity nearest to start along the line whose centre lies within
     * allowedMiss of it, or null; the box query only gathers candidates, and the forward and miss
     * distances make the real test.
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
            // Tolerance grows by 0.38 of the candidate's larger dimension, so big entities are
            // easier to hit; for example, hitRadius 2.1 and height 2.0 allow 2.86.
            double allowedMiss = hitRadius + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.38D;
            // Keeping the smallest forwardDistance means the first entity along the line wins, not
            // the one closest to it sideways.
            if (missDistance <= allowedMiss && forwardDistance < closestDistance) {
                closestDistance = forwardDistance;
                closest = candidate;
            }
        }

        return closest;
    }

    /**
     * Shared filter for every hit query: the entity must be living and pass m_6084_, and must not
     * be the dragon, be related to it by m_20365_, or appear in its m_20197_ list.
     */
    private static boolean isValidTarget(Entity dragon, Entity target) {
        return target instanceof LivingEntity
                && target.m_6084_()
                && target != dragon
                && !target.m_20365_(dragon)
                && !dragon.m_20197_().contains(target);
    }

    /**
     * Draws a centre line plus two points on opposite sides of a flattened spiral. A step of 0.5
     * over 34 blocks places 69 sample points; focused mode steps 0.42 with a tighter radius and a
     * faster twist.
     */
    private static void spawnSoundTrail(ServerLevel level, Vec3 start, Vec3 direction, double travelDistance, int tier, boolean focused) {
        Vec3 side = perpendicular(direction);
        // vertical is perpendicular to both direction and side, giving the second axis of the
        // ring.
        Vec3 vertical = direction.m_82537_(side).m_82541_();
        double step = focused ? 0.42D : 0.50D;

        for (double distance = 0.0D; distance <= travelDistance; distance += step) {
            Vec3 center = start.m_82549_(direction.m_82490_(distance));
            // The radius widens by 0.018 per block up to a cap: unfocused at 20 blocks it is 0.32
            // + 0.36 = 0.68, reaching its 1.02 maximum near 39 blocks.
            double radius = (focused ? 0.18D : 0.32D) + Math.min(focused ? 0.36D : 0.70D, distance * 0.018D);
            double phase = distance * (focused ? 2.20D : 1.65D);
            Vec3 ringA = center.m_82549_(side.m_82490_(Math.sin(phase) * radius))
                    .m_82549_(vertical.m_82490_(Math.cos(phase) * radius * 0.55D));
            // ringB is half a turn from ringA, so the two points sit opposite each other.
            Vec3 ringB = center.m_82549_(side.m_82490_(Math.sin(phase + Math.PI) * radius))
                    .m_82549_(vertical.m_82490_(Math.cos(phase + Math.PI) * radius * 0.55D));

            level.m_8767_(ParticleTypes.f_123758_, center.f_82479_, center.f_82480_, center.f_82481_,
                    focused ? 1 : 2, 0.03D, 0.03D, 0.03D, 0.0D);
            level.m_8767_(ParticleTypes.f_123796_, ringA.f_82479_, ringA.f_82480_, ringA.f_82481_,
                    focused ? 2 : 1 + tier, 0.05D, 0.04D, 0.05D, focused ? 0.02D : 0.012D);
            level.m_8767_(ParticleTypes.f_123759_, ringB.f_82479_, ringB.f_82480_, ringB.f_82481_,
                    focused ? 2 : 1, 0.05D, 0.04D, 0.05D, focused ? 0.018D : 0.01D);
            // Every third focused step adds an extra particle pair at the centre.
            if (focused && ((int) (distance / step) % 3) == 0) {
                level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_,
                        2, 0.05D, 0.05D, 0.05D, 0.008D);
            }
        }
    }

    /**
     * Burst at the impact point; focused mode uses more and wider particles and a louder, higher
     * sound, and the sound chosen depends on whether an entity was hit.
     */
    private static void spawnSoundImpact(ServerLevel level, Vec3 position, boolean hitTarget, boolean focused) {
        level.m_8767_(ParticleTypes.f_123758_, position.f_82479_, position.f_82480_, position.f_82481_,
                focused ? 18 : 10, 0.45D, 0.28D, 0.45D, 0.0D);
        level.m_8767_(ParticleTypes.f_123759_, position.f_82479_, position.f_82480_, position.f_82481_,
                focused ? 34 : 18, focused ? 0.62D : 0.40D, 0.22D, focused ? 0.62D : 0.40D,
                focused ? 0.11D : 0.06D);
        level.m_8767_(ParticleTypes.f_123796_, position.f_82479_, position.f_82480_, position.f_82481_,
                focused ? 20 : 12, focused ? 0.54D : 0.34D, 0.18D, focused ? 0.54D : 0.34D, 0.045D);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                hitTarget ? SoundEvents.f_11668_ : SoundEvents.f_11985_, SoundSource.HOSTILE,
                focused ? 0.72F : 0.48F, focused ? 1.80F : 1.35F);
    }

    /**
     * Returns the distance to the first block collider on the path, ignoring fluids, or the full
     * range when nothing is hit; the result is at least 1, so a block 0.4 away still yields 1.0.
     */
    private static double blockTravelDistance(Level level, Entity dragon, Vec3 start, Vec3 direction, double range) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                dragon));

        if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
            return Math.max(1.0D, start.m_82554_(blockHit.m_82450_()));
        }

        return range;
    }

    /**
     * The start point lies 1.55 along direction from the dragon's m_146892_ point and 0.04 lower.
     */
    private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
        return dragon.m_146892_()
                .m_82549_(direction.m_82490_(1.55D))
                .m_82520_(0.0D, -0.04D, 0.0D);
    }

    /**
     * Direction priority: the rider's m_20154_, then the Mob's target at 0.48 of its height
     * measured from the dragon's m_146892_ point (if that target passes m_6084_), then the
     * dragon's own m_20154_.
     */
    private static Vec3 sonicDirection(Entity dragon) {
        Entity rider = dragon.m_146895_();
        if (rider != null) {
            return normalizeDirection(dragon, rider.m_20154_());
        }

        if (dragon instanceof Mob mob && mob.m_5448_() != null && mob.m_5448_().m_6084_()) {
            LivingEntity target = mob.m_5448_();
            return normalizeDirection(dragon, target.m_20182_()
                    .m_82520_(0.0D, target.m_20206_() * 0.48D, 0.0D)
                    .m_82546_(dragon.m_146892_()));
        }

        return normalizeDirection(dragon, dragon.m_20154_());
    }

    /**
     * Always returns a unit vector: a null input, or one with squared length below 0.001, falls
     * back to the dragon's m_20154_, then to +z.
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
     * Returns a horizontal unit vector at right angles to direction by swapping x and z; a
     * straight up or down direction such as (0, 1, 0) gives zero, so +x is used instead.
     */
    private static Vec3 perpendicular(Vec3 direction) {
        Vec3 normalized = direction.m_82556_() < 0.001D
                ? new Vec3(0.0D, 0.0D, 1.0D)
                : direction.m_82541_();
        Vec3 side = new Vec3(-normalized.f_82481_, 0.0D, normalized.f_82479_);
        if (side.m_82556_() < 0.001D) {
            side = new Vec3(1.0D, 0.0D, 0.0D);
        }
        return side.m_82541_();
    }

    /**
     * Matches only the exact registry id isleofberk:night_fury; a null entity or an unregistered
     * type yields false.
     */
    private static boolean isNightFuryBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }

        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return entityId != null
                && "isleofberk".equals(entityId.m_135827_())
                && "night_fury".equals(entityId.m_135815_());
    }
}
