/*
 * Implements a Changewing dragon's acid attacks and a passive block camouflage. A dragon qualifies
 * only when its registered entity type matches fixed namespace and path literals and its variant
 * name is in ChangewingVariants. fireAcidBlast is a gated single shot, while sprayAcid throttles
 * its sound and impact effects by f_19797_, which only has meaning across successive calls. Both
 * share one pipeline: aim, clip against blocks, draw a trail, pick the nearest entity along the
 * line, damage it and show an impact. tickBlockCamouflage cloaks a nearly still dragon on a solid
 * block now and then, and moves it away from or around its target.
 */
package com.torroren.ability;

import java.util.List;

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
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class ChangewingAcidAbility {

    /**
     * Blast reach grows 2 blocks per tier, so tier 3 reaches 40 blocks; the spray uses SPRAY_RANGE
     * plus 1.75 per tier.
     */
    private static final double BASE_RANGE = 34.0D;
    private static final double SPRAY_RANGE = 28.0D;
    /**
     * Pads both the candidate search box and the per-target miss tolerance in findLineTarget.
     */
    private static final double HIT_RADIUS = 1.65D;
    /**
     * Blast damage is BASE_DAMAGE plus 2 per tier (tier 1 gives 7, tier 4 gives 13); spray damage
     * is SPRAY_DAMAGE plus 0.85 per tier (tier 1 gives 3.35).
     */
    private static final float BASE_DAMAGE = 5.0F;
    private static final float SPRAY_DAMAGE = 2.5F;
    /**
     * The blast effect lasts this plus 20 ticks per tier (140 at tier 3) and rises to amplifier 1
     * from tier 4.
     */
    private static final int BASE_POISON_TICKS = 80;
    /**
     * Caps the boost from beginCloakReposition: a 70-tick cloak gets 52 ticks of it, a 38-tick
     * cloak its full 38.
     */
    private static final int CLOAK_REPOSITION_TICKS = 52;

    private ChangewingAcidAbility() {
    }

    public static boolean isChangewing(Entity dragon) {
        return isLightFuryBase(dragon) && ChangewingVariants.contains(DragonVariantNames.get(dragon));
    }

    public static void tickBlockCamouflage(LivingEntity dragon) {
        // The cheap gates come first: a qualifying dragon, a ServerLevel, and a tick count
        // divisible by 24.
        if (!isChangewing(dragon) || !(dragon.f_19853_ instanceof ServerLevel level) || dragon.f_19797_ % 24 != 0) {
            return;
        }
        // Next the dragon must be nearly still and pass a one-in-three roll, so a resting dragon
        // cloaks on about a third of its 24-tick checks.
        if (dragon.m_20184_().m_165925_() > 0.018D || dragon.f_19853_.f_46441_.nextInt(3) != 0) {
            return;
        }

        // The block directly below must pass both state checks; that same state then colors the
        // block-particle burst.
        BlockPos blockPos = dragon.m_142538_().m_7495_();
        BlockState state = level.m_8055_(blockPos);
        if (state.m_60795_() || !state.m_60819_().m_76178_()) {
            return;
        }

        // A cloak with more than 14 ticks left blocks a refresh, so the reposition is not
        // retriggered mid-cloak.
        MobEffectInstance existing = dragon.m_21124_(MobEffects.f_19609_);
        if (existing != null && existing.m_19557_() > 14) {
            return;
        }

        // A dragon with no m_146895_ entity, which cloakEscapeDirection treats as the rider,
        // cloaks for 70 ticks; a ridden one for 38.
        int cloakDuration = dragon.m_146895_() == null ? 70 : 38;
        // Ambient, with particles and icon hidden, unlike the effects of the attacks.
        dragon.m_7292_(new MobEffectInstance(MobEffects.f_19609_, cloakDuration, 0, true, false, false));
        beginCloakReposition(dragon, level, cloakDuration);

        // Both bursts center at 38% of the dragon's height.
        Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.38D, 0.0D);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), center.f_82479_, center.f_82480_, center.f_82481_, 16, 0.42D, 0.22D, 0.42D, 0.025D);
        level.m_8767_(ParticleTypes.f_123763_, center.f_82479_, center.f_82480_ + 0.18D, center.f_82481_, 5, 0.32D, 0.18D, 0.32D, 0.012D);
    }

    /**
     * Boosts the dragon and each living passenger, then picks the movement. A non-Mob is only
     * nudged. A Mob with a live target within 48 blocks paths to a flank point beside it. A tamed
     * Mob with no rider and no such target stays put. Any other Mob paths and is nudged along
     * cloakEscapeDirection.
     */
    private static void beginCloakReposition(LivingEntity dragon, ServerLevel level, int cloakDuration) {
        int speedTicks = Math.min(cloakDuration, CLOAK_REPOSITION_TICKS);
        // A riderless dragon gets amplifier 1, a ridden one 0; passengers get 0 in every case.
        int speedAmplifier = dragon.m_146895_() == null ? 1 : 0;
        dragon.m_7292_(new MobEffectInstance(MobEffects.f_19596_, speedTicks, speedAmplifier, true, false, false));

        for (Entity passenger : dragon.m_20197_()) {
            if (passenger instanceof LivingEntity livingPassenger) {
                livingPassenger.m_7292_(new MobEffectInstance(MobEffects.f_19596_, speedTicks, 0, true, false, false));
            }
        }

        if (!(dragon instanceof Mob mob)) {
            nudgeCloakedDragon(dragon, cloakEscapeDirection(dragon, level), 0.34D);
            return;
        }

        // Flank a live target within 48 blocks (squared distance check).
        LivingEntity target = mob.m_5448_();
        if (target != null && target.m_6084_() && dragon.m_20280_(target) <= 48.0D * 48.0D) {
            Vec3 flankDirection = cloakFlankDirection(dragon, target, level);
            // The flank point lies 7 to 11.5 blocks from the target at the target's height; the
            // last navigation argument is 1.42 here against 1.18 on the escape path.
            double flankDistance = 7.0D + level.f_46441_.nextDouble() * 4.5D;
            Vec3 destination = target.m_20182_().m_82549_(flankDirection.m_82490_(flankDistance));
            mob.m_21573_().m_26519_(destination.f_82479_, target.m_20186_(), destination.f_82481_, 1.42D);
            nudgeCloakedDragon(dragon, flankDirection, 0.48D);
            return;
        }

        // Tamed, riderless and without a valid target: the boost still applies, but no path is set
        // and no nudge is given.
        if (dragon.m_146895_() == null && isTamed(dragon)) {
            return;
        }

        Vec3 direction = cloakEscapeDirection(dragon, level);
        // The escape point lies 6 to 9.5 blocks out at the dragon's own height.
        Vec3 destination = dragon.m_20182_().m_82549_(direction.m_82490_(6.0D + level.f_46441_.nextDouble() * 3.5D));
        mob.m_21573_().m_26519_(destination.f_82479_, dragon.m_20186_(), destination.f_82481_, 1.18D);
        nudgeCloakedDragon(dragon, direction, 0.34D);
    }

    /**
     * Rotates the horizontal target-to-dragon unit vector 90 degrees to a random side, then blends
     * 0.9 sideways with 0.35 outward. Worked case: dragon due +x of the target gives fromTarget
     * (1,0,0) and side (0,0,±1), and the sum (0.35,0,0.9) normalizes to about (0.36,0,0.93).
     */
    private static Vec3 cloakFlankDirection(LivingEntity dragon, LivingEntity target, ServerLevel level) {
        Vec3 fromTarget = horizontalOrRandom(level, dragon.m_20182_().m_82546_(target.m_20182_()));
        Vec3 side = new Vec3(-fromTarget.f_82481_, 0.0D, fromTarget.f_82479_);
        if (level.f_46441_.nextBoolean()) {
            side = side.m_82490_(-1.0D);
        }
        return horizontalOrRandom(level, side.m_82490_(0.9D).m_82549_(fromTarget.m_82490_(0.35D)));
    }

    /**
     * Uses the rider's facing when ridden, otherwise the dragon's. A riderless dragon turns 90
     * degrees on a coin flip, so it slips sideways half the time.
     */
    private static Vec3 cloakEscapeDirection(LivingEntity dragon, ServerLevel level) {
        Entity rider = dragon.m_146895_();
        Vec3 look = rider == null ? dragon.m_20154_() : rider.m_20154_();
        Vec3 forward = horizontalOrRandom(level, look);
        if (rider == null && level.f_46441_.nextBoolean()) {
            forward = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        }
        return forward;
    }

    /**
     * Drops the vertical part. A null input, or one whose flattened squared length is under 0.001,
     * is replaced by a random horizontal direction, so the normalize never sees a zero vector.
     */
    private static Vec3 horizontalOrRandom(ServerLevel level, Vec3 vector) {
        Vec3 horizontal = vector == null ? Vec3.f_82478_ : new Vec3(vector.f_82479_, 0.0D, vector.f_82481_);
        if (horizontal.m_82556_() < 0.001D) {
            double angle = level.f_46441_.nextDouble() * Math.PI * 2.0D;
            horizontal = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
        }
        return horizontal.m_82541_();
    }

    /**
     * Keeps 35% of the current horizontal motion and adds direction times strength: from rest, a
     * 0.48 nudge gives 0.48 per tick along direction. Vertical motion is raised to at least 0.08
     * when m_20096_ is true, otherwise damped to 55%.
     */
    private static void nudgeCloakedDragon(LivingEntity dragon, Vec3 direction, double strength) {
        Vec3 current = dragon.m_20184_();
        double yMovement = dragon.m_20096_() ? Math.max(current.f_82480_, 0.08D) : current.f_82480_ * 0.55D;
        dragon.m_20334_(current.f_82479_ * 0.35D + direction.f_82479_ * strength, yMovement, current.f_82481_ * 0.35D + direction.f_82481_ * strength);
        dragon.f_19812_ = true;
    }

    private static boolean isTamed(Entity entity) {
        return entity instanceof TamableAnimal tameable && tameable.m_21824_();
    }

    public static void fireAcidBlast(Entity dragon, Vec3 direction, Vec3 origin, boolean playerControlled) {
        // Nothing happens, and no shot is recorded, unless the projectile state allows a release.
        if (!IsleOfBerkProjectileState.canReleaseProjectile(dragon)) {
            return;
        }

        // The tier is floored at 1, so range, damage and effect length never fall below their
        // tier-1 values.
        int tier = Math.max(1, IsleOfBerkProjectileState.projectileTier(dragon));
        // finishProjectileShot runs before the ServerLevel check, so it is called even when the
        // rest of the method returns early.
        IsleOfBerkProjectileState.finishProjectileShot(dragon, playerControlled);

        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 shotDirection = normalizeDirection(dragon, direction);
        // A null origin starts the shot 1.4 blocks ahead of the dragon's m_146892_ point, along
        // the uncorrected direction.
        Vec3 start = origin == null ? dragon.m_146892_().m_82549_(shotDirection.m_82490_(1.4D)) : origin;
        double range = BASE_RANGE + tier * 2.0D;
        // The crosshair correction comes after the start point is fixed, so only the direction of
        // travel changes, not where it starts.
        shotDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, shotDirection, range);
        // Travel stops at the first colliding block, floored at 1 block, and the target search
        // spans only that distance, so a wall in front shields entities behind it.
        double travelDistance = blockTravelDistance(level, dragon, start, shotDirection, range);
        Vec3 impact = start.m_82549_(shotDirection.m_82490_(travelDistance));

        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_12098_, SoundSource.HOSTILE, 1.0F, 0.65F);
        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_12437_, SoundSource.HOSTILE, 0.85F, 0.85F);
        spawnAcidTrail(level, start, shotDirection, travelDistance, tier);

        Entity target = findLineTarget(level, dragon, start, shotDirection, travelDistance);
        if (target != null) {
            // On a hit, the impact effects move from the block end point to the target's
            // mid-height.
            impact = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            damageTarget(dragon, target, shotDirection, tier);
        }

        spawnImpact(level, impact, tier);
    }

    /**
     * Aims along the rider's facing, or the dragon's when riderless, instead of a given vector;
     * unlike fireAcidBlast it checks no release gate and records no shot.
     */
    public static void sprayAcid(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        int tier = Math.max(1, IsleOfBerkProjectileState.projectileTier(dragon));
        Vec3 shotDirection = riderDirection(dragon);
        Vec3 start = dragon.m_146892_().m_82549_(shotDirection.m_82490_(1.35D));
        double range = SPRAY_RANGE + tier * 1.75D;
        shotDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, shotDirection, range);
        double travelDistance = blockTravelDistance(level, dragon, start, shotDirection, range);
        Vec3 impact = start.m_82549_(shotDirection.m_82490_(travelDistance));

        // The sound plays on every 8th value of f_19797_ and the impact on every 4th, at one tier
        // lower but at least 1. The trail (at tier+1) and the damage happen on every call.
        if (dragon.f_19797_ % 8 == 0) {
            level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_12098_, SoundSource.HOSTILE, 0.65F, 0.85F);
        }
        spawnAcidTrail(level, start, shotDirection, travelDistance, tier + 1);

        Entity target = findLineTarget(level, dragon, start, shotDirection, travelDistance);
        if (target != null) {
            impact = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            damageSprayTarget(dragon, target, shotDirection, tier);
        }

        if (dragon.f_19797_ % 4 == 0) {
            spawnImpact(level, impact, Math.max(1, tier - 1));
        }
    }

    private static void damageTarget(Entity dragon, Entity target, Vec3 direction, int tier) {
        // Falls back to the unattributed DamageSource.f_19318_ when the dragon is not a
        // LivingEntity.
        DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19318_;
        target.m_6469_(damageSource, BASE_DAMAGE + tier * 2.0F);

        // The knockback is a fixed 0.35 along the shot plus 0.12 up, whatever the tier.
        target.m_5997_(direction.f_82479_ * 0.35D, 0.12D, direction.f_82481_ * 0.35D);
        target.f_19812_ = true;

        if (target instanceof LivingEntity livingTarget) {
            int poisonTicks = BASE_POISON_TICKS + tier * 20;
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19614_, poisonTicks, tier >= 4 ? 1 : 0, false, true, true));
        }
    }

    /**
     * Lighter per hit than the blast: tier 2 deals 4.2 damage, pushes 0.16 horizontally and
     * applies a 65-tick level 0 effect.
     */
    private static void damageSprayTarget(Entity dragon, Entity target, Vec3 direction, int tier) {
        DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19318_;
        target.m_6469_(damageSource, SPRAY_DAMAGE + tier * 0.85F);

        target.m_5997_(direction.f_82479_ * 0.16D, 0.05D, direction.f_82481_ * 0.16D);
        target.f_19812_ = true;

        if (target instanceof LivingEntity livingTarget) {
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 45 + tier * 10, 0, false, true, true));
        }
    }

    private static boolean isLightFuryBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        // The registry key of the entity's type must match both literals; a null dragon or a null
        // key gives false.
        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return entityId != null
                && "isleofberk".equals(entityId.m_135827_())
                && "light_fury".equals(entityId.m_135815_());
    }

    /**
     * Collects valid entities in the box spanning the segment, padded by HIT_RADIUS. It then keeps
     * the one nearest along the line whose center falls within its allowed miss, skipping any
     * behind start or past range.
     */
    private static Entity findLineTarget(Level level, Entity dragon, Vec3 start, Vec3 direction, double range) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        AABB area = new AABB(start, end).m_82400_(HIT_RADIUS);
        List<Entity> candidates = level.m_6249_(dragon, area, entity -> isValidTarget(dragon, entity));

        Entity closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (Entity candidate : candidates) {
            Vec3 targetCenter = candidate.m_20182_().m_82520_(0.0D, candidate.m_20206_() * 0.5D, 0.0D);
            Vec3 offset = targetCenter.m_82546_(start);
            // This projection is a distance along the line only because direction has unit length.
            double forwardDistance = offset.m_82526_(direction);
            if (forwardDistance < 0.0D || forwardDistance > range) {
                continue;
            }

            // Perpendicular distance from the target's center to the shot line.
            double missDistance = offset.m_82546_(direction.m_82490_(forwardDistance)).m_82553_();
            // Larger entities are easier to hit: a target 0.6 wide and 1.8 tall allows 1.65 + 1.8
            // × 0.35 = 2.28 blocks of miss.
            double allowedMiss = HIT_RADIUS + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.35D;
            // The strict comparison keeps the earlier candidate when two are equally far along the
            // line.
            if (missDistance <= allowedMiss && forwardDistance < closestDistance) {
                closestDistance = forwardDistance;
                closest = candidate;
            }
        }

        return closest;
    }

    /**
     * Accepts only living, live entities other than the dragon, not its passengers, and for which
     * m_20365_ with the dragon is false.
     */
    private static boolean isValidTarget(Entity dragon, Entity target) {
        return target instanceof LivingEntity
                && target.m_6084_()
                && target != dragon
                && !target.m_20365_(dragon)
                && !dragon.m_20197_().contains(target);
    }

    /**
     * Samples every 0.75 blocks from 0 to travelDistance inclusive, so a 30-block shot gives 41
     * points. Each point gets max(2, tier) particles, and every other point one extra.
     */
    private static void spawnAcidTrail(ServerLevel level, Vec3 start, Vec3 direction, double travelDistance, int tier) {
        double step = 0.75D;
        int acidCount = Math.max(2, tier);
        for (double distance = 0.0D; distance <= travelDistance; distance += step) {
            Vec3 position = start.m_82549_(direction.m_82490_(distance));
            level.m_8767_(ParticleTypes.f_123753_, position.f_82479_, position.f_82480_, position.f_82481_, acidCount, 0.08D, 0.08D, 0.08D, 0.015D);
            if ((int) (distance / step) % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123763_, position.f_82479_, position.f_82480_, position.f_82481_, 1, 0.05D, 0.05D, 0.05D, 0.005D);
            }
        }
    }

    private static void spawnImpact(ServerLevel level, Vec3 position, int tier) {
        // Counts scale with tier: tier 1 gives 15 and 10 for the first two kinds, then a fixed 6
        // and one sound.
        level.m_8767_(ParticleTypes.f_123753_, position.f_82479_, position.f_82480_, position.f_82481_, 12 + tier * 3, 0.35D, 0.25D, 0.35D, 0.08D);
        level.m_8767_(ParticleTypes.f_123771_, position.f_82479_, position.f_82480_, position.f_82481_, 8 + tier * 2, 0.28D, 0.18D, 0.28D, 0.03D);
        level.m_8767_(ParticleTypes.f_123769_, position.f_82479_, position.f_82480_, position.f_82481_, 6, 0.22D, 0.16D, 0.22D, 0.03D);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, SoundEvents.f_12391_, SoundSource.HOSTILE, 0.9F, 0.75F);
    }

    private static double blockTravelDistance(Level level, Entity dragon, Vec3 start, Vec3 direction, double range) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        // Clips against block collision shapes and ignores fluids, so the acid is not stopped by
        // water.
        BlockHitResult blockHit = level.m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                dragon
        ));
        if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
            // Returns the hit distance floored at 1 block, or the full range when no block is hit.
            return Math.max(1.0D, start.m_82554_(blockHit.m_82450_()));
        }
        return range;
    }

    /**
     * Falls back from the given vector to the dragon's facing, then to +z (0,0,1), rejecting any
     * with squared length under 0.001; the result is normalized.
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

    private static Vec3 riderDirection(Entity dragon) {
        Entity rider = dragon.m_146895_();
        Vec3 look = rider == null ? dragon.m_20154_() : rider.m_20154_();
        return normalizeDirection(dragon, look);
    }
}
