/*
 * Runs the Purple Death behaviours as static hooks that hold no per-dragon state except the
 * held-inferno timing map. The grounded-movement and water hooks check isPurpleDeath first, and
 * the water hook also buffs living passengers. Both inferno entry points end in
 * emitAbyssalInferno, which aims from the mouth and clips the range at blocks. It then draws the
 * trail, burns targets along the beam, burns any direct line target, and splashes the impact
 * point. The Undertow runs in three steps: beginUndertow plays the opening burst, warmUndertow
 * runs during warmup, and tickUndertow is called with remainingTicks counting down from
 * UNDERTOW_ACTIVE_TICKS.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Purple Death variant abilities: forced grounded movement, deep-water adaptation for the dragon and its riders,
 * the Abyssal Inferno beam (single shot or held pulses) and the Undertow that pulls nearby targets in.
 */
public final class PurpleDeathAbility {
    public static final int UNDERTOW_WARMUP_TICKS = 8;
    /**
     * tickUndertow computes elapsed ticks as this value minus remainingTicks, so the ring grows as
     * the count drops: at elapsed 28 it would be 5 + 28 * 1.05 = 34.4, capped to UNDERTOW_RADIUS
     * 34.
     */
    public static final int UNDERTOW_ACTIVE_TICKS = 44;
    public static final int UNDERTOW_COOLDOWN_TICKS = 110;
    /**
     * With an interval of 1, tryPulseHeldAbyssalInferno lets at most one pulse per dragon through
     * in each game tick, however often it is called.
     */
    public static final int HELD_INFERNO_INTERVAL_TICKS = 1;

    /**
     * Base length of a single shot; fireAbyssalInferno adds 3.5 per tier, so tier 2 reaches 99
     * blocks before block clipping.
     */
    private static final double INFERNO_RANGE = 92.0;
    /**
     * Held pulses add 2.8 per tier, so tier 1 reaches 84.8 blocks before clipping.
     */
    private static final double HELD_INFERNO_RANGE = 82.0;
    /**
     * Scaled per use: the line-target search uses 6.8 * (0.7 + 0.3 * effectScale) and the beam
     * path uses 6.8 * (0.78 + 0.22 * effectScale), so both are 6.8 for a full shot.
     */
    private static final double INFERNO_HIT_RADIUS = 6.8;
    /**
     * Scaled by (0.72 + 0.28 * effectScale): 7.0 for a single shot, about 6.45 for a held pulse at
     * scale 0.72.
     */
    private static final double INFERNO_SPLASH_RADIUS = 7.0;
    private static final double UNDERTOW_RADIUS = 34.0;
    /**
     * A direct hit deals 11.5 + 2.05 * tier, then times effectScale: tier 1 gives 13.55 for a
     * single shot and about 9.76 for a held pulse.
     */
    private static final float INFERNO_DAMAGE = 11.5F;
    private static final float INFERNO_SPLASH_DAMAGE = 5.0F;
    /**
     * Flat damage, dealt once per Undertow damage pulse, which comes every third active tick.
     */
    private static final float UNDERTOW_DAMAGE = 4.5F;
    /** Game tick from which each dragon may pulse its held inferno again. */
    private static final Map<UUID, Long> NEXT_HELD_INFERNO_TICKS = new ConcurrentHashMap<>();

    private PurpleDeathAbility() {
    }

    /**
     * Both checks must pass. The inferno and Undertow methods do not call this themselves; only
     * the grounded and water hooks do.
     */
    public static boolean isPurpleDeath(Entity dragon) {
        return AlphaRiseAbilitySupport.isGronckleBase(dragon) && PurpleDeathVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    /**
     * Delegates to IsleOfBerkAbilityState, so the flag lives there and not in this class.
     */
    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    public static void tickGroundedColossus(LivingEntity entity) {
        if (!isPurpleDeath(entity)) {
            return;
        }
        AlphaRiseAbilitySupport.forceGroundedMovement(entity);
    }

    public static void tickWaterAdaptation(LivingEntity entity) {
        // Gifts are refreshed on each tick that passes this guard; their durations run longer than
        // one tick, so they linger for a while after the guard starts failing.
        if (!isPurpleDeath(entity) || !entity.m_20072_()) {
            return;
        }

        grantDeepWaterGifts(entity);
        // Riders get the same gifts as the dragon; passengers that are not living entities are
        // skipped.
        for (Entity passenger : entity.m_20197_()) {
            if (passenger instanceof LivingEntity livingPassenger) {
                grantDeepWaterGifts(livingPassenger);
            }
        }

        // Ambient particles are spawned only on the server, and only on ticks whose count is
        // divisible by 8.
        if (entity.f_19853_ instanceof ServerLevel serverLevel && entity.f_19797_ % 8 == 0) {
            Vec3 center = entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.45, 0.0);
            serverLevel.m_8767_(ParticleTypes.f_123775_, center.f_82479_, center.f_82480_, center.f_82481_, 8,
                    0.55, 0.25, 0.55, 0.035);
            serverLevel.m_8767_(ParticleTypes.f_123799_, center.f_82479_, center.f_82480_, center.f_82481_, 3,
                    0.35, 0.18, 0.35, 0.012);
        }
    }

    public static void fireAbyssalInferno(Entity dragon, Vec3 direction, Vec3 origin, boolean playerControlled) {
        // The guard returns before the projectile state is touched, so a refused release consumes
        // nothing.
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel) || !IsleOfBerkProjectileState.canReleaseProjectile(dragon)) {
            return;
        }

        // The tier is floored at 1, so a zero or negative tier still yields tier-1 range, damage
        // and effects.
        int tier = Math.max(1, IsleOfBerkProjectileState.projectileTier(dragon));
        // The shot is finished before anything is emitted, so it is consumed even if nothing is
        // hit.
        IsleOfBerkProjectileState.finishProjectileShot(dragon, playerControlled);
        // Full-strength emission: volume 1.1 and effectScale 1.0.
        emitAbyssalInferno(serverLevel, dragon, direction, INFERNO_RANGE + tier * 3.5, tier, 1.1F, 1.0F);
    }

    /**
     * Applies no rate limit and no projectile-state check; tryPulseHeldAbyssalInferno adds the
     * timing gate. Its weaker settings (volume 0.58, scale 0.72) shrink damage, radii and
     * particles.
     */
    public static void pulseHeldAbyssalInferno(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        int tier = Math.max(1, IsleOfBerkProjectileState.projectileTier(dragon));
        Vec3 direction = AlphaRiseAbilitySupport.riderOrTargetDirection(dragon);
        emitAbyssalInferno(serverLevel, dragon, direction, HELD_INFERNO_RANGE + tier * 2.8, tier, 0.58F, 0.72F);
    }

    public static void tryPulseHeldAbyssalInferno(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        long gameTime = serverLevel.m_46467_();
        // A dragon with no entry defaults to tick 0, so its first pulse always passes.
        long nextAllowedTick = NEXT_HELD_INFERNO_TICKS.getOrDefault(dragon.m_142081_(), 0L);
        if (gameTime < nextAllowedTick) {
            return;
        }
        // The next allowed tick is stored before pulsing. For example, at game time 500 the entry
        // becomes 501, so a second call at 500 returns and a call at 501 fires. This class never
        // removes entries.
        NEXT_HELD_INFERNO_TICKS.put(dragon.m_142081_(), gameTime + HELD_INFERNO_INTERVAL_TICKS);
        pulseHeldAbyssalInferno(dragon);
    }

    private static void emitAbyssalInferno(ServerLevel serverLevel, Entity dragon, Vec3 direction, double range,
            int tier, float soundVolume, float effectScale) {
        // The mouth position is found with the normalized raw direction. Only then is the
        // direction re-aimed toward the rider crosshair from that start, and the block-clipped
        // distance is measured along the re-aimed direction.
        Vec3 shotDirection = AlphaRiseAbilitySupport.normalizeDirection(dragon, direction);
        Vec3 start = AlphaRiseAbilitySupport.giantRiderVisibleMouthPosition(dragon, shotDirection, 19.0, 1.0);
        shotDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, shotDirection, range);
        double travelDistance = AlphaRiseAbilitySupport.blockTravelDistance(serverLevel, dragon, start, shotDirection,
                range);
        // Provisional impact at the block-clipped end of the beam; a direct target found below
        // moves it.
        Vec3 impact = start.m_82549_(shotDirection.m_82490_(travelDistance));

        serverLevel.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_11705_,
                SoundSource.HOSTILE, soundVolume, 0.55F);
        serverLevel.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_11874_,
                SoundSource.HOSTILE, soundVolume * 0.85F, 0.72F);
        spawnInfernoTrail(serverLevel, start, shotDirection, travelDistance, tier, effectScale);
        // Every valid target near the beam line is burned first; the result only makes the impact
        // effects stronger.
        boolean hitBeamTarget = burnBeamPath(serverLevel, dragon, start, shotDirection, travelDistance, tier,
                effectScale);

        Entity directTarget = AlphaRiseAbilitySupport.findLineTarget(serverLevel, dragon, start, shotDirection,
                travelDistance, INFERNO_HIT_RADIUS * (0.7 + effectScale * 0.3));
        // With a direct target, the impact moves to its mid-height, so the splash centres on it.
        // That target is skipped by burnSplash, which receives it as directTarget.
        if (directTarget != null) {
            impact = directTarget.m_20182_().m_82520_(0.0, directTarget.m_20206_() * 0.5, 0.0);
            burnAbyssalTarget(dragon, directTarget, shotDirection, true, tier, effectScale);
        }

        // The impact effects use their stronger branch if either the direct search or the beam
        // path found anything.
        spawnInfernoImpact(serverLevel, impact, directTarget != null || hitBeamTarget, tier, effectScale);
        burnSplash(serverLevel, dragon, impact, shotDirection, directTarget, tier, effectScale);
    }

    public static void beginUndertow(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        // One-time opening burst of two sounds and two dense particle puffs at the Undertow
        // centre.
        Vec3 center = undertowCenter(dragon);
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11894_,
                SoundSource.HOSTILE, 1.2F, 0.62F);
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11917_,
                SoundSource.HOSTILE, 1.25F, 0.55F);
        serverLevel.m_8767_(ParticleTypes.f_123799_, center.f_82479_, center.f_82480_, center.f_82481_, 48,
                1.3, 0.5, 1.3, 0.08);
        serverLevel.m_8767_(ParticleTypes.f_123769_, center.f_82479_, center.f_82480_, center.f_82481_, 56,
                1.6, 0.28, 1.6, 0.11);
    }

    public static void warmUndertow(Entity dragon, int elapsedTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 center = undertowCenter(dragon);
        // The spread grows 0.22 per elapsed tick: 0.8 at tick 0 and 2.56 at tick 8, so the swirl
        // widens through the warmup.
        double spread = 0.8 + elapsedTicks * 0.22;
        serverLevel.m_8767_(ParticleTypes.f_123799_, center.f_82479_, center.f_82480_, center.f_82481_, 9,
                spread, spread * 0.28, spread, 0.04);
        serverLevel.m_8767_(ParticleTypes.f_123769_, center.f_82479_, center.f_82480_ - 0.1, center.f_82481_, 12,
                spread * 1.2, 0.14, spread * 1.2, 0.06);
        // A sound every third tick, with pitch rising 0.05 per tick from 0.72.
        if (elapsedTicks % 3 == 0) {
            serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11917_,
                    SoundSource.HOSTILE, 0.28F, 0.72F + elapsedTicks * 0.05F);
        }
    }

    public static void tickUndertow(Entity dragon, int remainingTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 center = undertowCenter(dragon);
        int elapsed = UNDERTOW_ACTIVE_TICKS - remainingTicks;
        // The ring starts at radius 5 and grows 1.05 per tick. At elapsed 10 it is 15.5, and it
        // stops at 34 once the formula passes it.
        double pulseRadius = Math.min(UNDERTOW_RADIUS, 5.0 + elapsed * 1.05);
        spawnUndertowRing(serverLevel, center, pulseRadius);

        // The ring is drawn every tick, but damage and pulling happen only when remainingTicks is
        // a multiple of 3.
        if (remainingTicks % 3 != 0) {
            return;
        }

        // The inflated bounding box is a cube, so the distance check below trims its corners to a
        // sphere around undertowCenter.
        AABB area = dragon.m_142469_().m_82400_(UNDERTOW_RADIUS);
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area,
                candidate -> candidate.m_6084_() && candidate != dragon && !dragon.m_20197_().contains(candidate));
        for (LivingEntity target : targets) {
            if (target.m_20365_(dragon)) {
                continue;
            }
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            // The distance is floored at 0.5, which keeps the pull-strength formula bounded for
            // targets at the centre.
            double distance = Math.max(0.5, targetCenter.m_82554_(center));
            if (distance > UNDERTOW_RADIUS) {
                continue;
            }
            dragAbyssalTarget(dragon, target, center, distance);
        }

        // Protection is reapplied on each damage pulse, after the pulls.
        grantAbyssalRiderProtection(dragon);
    }

    public static boolean shouldAiStartUndertow(Entity dragon) {
        // Only a Mob qualifies, and only when the m_146895_ check returns null.
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null) {
            return false;
        }

        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }

        // Compared with 34 squared (1156), so no square root is taken. The 1-in-40 roll means an
        // eligible dragon starts on average once per 40 calls.
        return target.m_20280_(dragon) <= 34.0 * 34.0 && dragon.f_19853_.f_46441_.nextInt(40) == 0;
    }

    private static void burnAbyssalTarget(Entity dragon, Entity target, Vec3 direction, boolean directHit, int tier,
            float effectScale) {
        // Damage is attributed to the dragon when it is a living entity; otherwise a fixed source
        // not tied to the dragon is used.
        DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19319_;
        float damage = directHit
                ? INFERNO_DAMAGE + tier * 2.05F
                : INFERNO_SPLASH_DAMAGE + tier * 0.8F;
        target.m_6469_(damageSource, damage * effectScale);

        // Fire seconds are scaled by (0.65 + 0.35 * effectScale) and floored at 2. A tier-1 direct
        // hit gets 8 seconds from a single shot and round(7.216) = 7 from a held pulse.
        int fireSeconds = Math.max(2, Math.round((directHit ? 7 + tier : 4 + tier)
                * (0.65F + effectScale * 0.35F)));
        target.m_20254_(fireSeconds);
        // Knockback uses the passed direction, which callers have already scaled by centre bias or
        // splash falloff. Direct hits push about twice as hard and lift 0.18 instead of 0.08.
        target.m_5997_(direction.f_82479_ * (directHit ? 0.58 : 0.28), directHit ? 0.18 : 0.08,
                direction.f_82481_ * (directHit ? 0.58 : 0.28));
        target.f_19812_ = true;

        if (target instanceof LivingEntity livingTarget) {
            // Effect duration uses the same scaling, floored at 45 ticks: a tier-1 direct hit gets
            // 117 ticks at full scale and 106 held. The second effect's amplifier is 1 only for
            // direct hits.
            int duration = Math.max(45, Math.round((directHit ? 105 + tier * 12 : 70 + tier * 8)
                    * (0.65F + effectScale * 0.35F)));
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19615_, duration, 0, false, true, true));
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, directHit ? 1 : 0, false, true, true));
        }
    }

    private static void burnSplash(ServerLevel level, Entity dragon, Vec3 impact, Vec3 direction,
            Entity directTarget, int tier, float effectScale) {
        double splashRadius = INFERNO_SPLASH_RADIUS * (0.72 + effectScale * 0.28);
        // A zero-size box at the impact point, grown by the splash radius.
        AABB area = new AABB(impact, impact).m_82400_(splashRadius);
        List<Entity> targets = level.m_6249_(dragon, area,
                candidate -> AlphaRiseAbilitySupport.isValidDamageTarget(dragon, candidate));

        for (Entity target : targets) {
            // The direct target was already burned as a direct hit, so the splash skips it.
            if (target == directTarget) {
                continue;
            }
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            double distance = Math.max(0.5, targetCenter.m_82554_(impact));
            if (distance > splashRadius) {
                continue;
            }
            Vec3 push = targetCenter.m_82546_(impact);
            // A target centred on the impact point would give a zero vector that cannot be
            // normalized, so the beam direction is used instead.
            if (push.m_82556_() < 0.001) {
                push = direction;
            }
            // The falloff is floored at 0.25. For example, distance 3 with radius 7 gives 1 - 3 /
            // 7.5 = 0.6.
            double scale = Math.max(0.25, 1.0 - (distance / (splashRadius + 0.5)));
            burnAbyssalTarget(dragon, target, push.m_82541_().m_82490_(scale), false, tier, effectScale);
        }
    }

    private static boolean burnBeamPath(ServerLevel level, Entity dragon, Vec3 start, Vec3 direction,
            double travelDistance, int tier, float effectScale) {
        Vec3 end = start.m_82549_(direction.m_82490_(travelDistance));
        double beamRadius = INFERNO_HIT_RADIUS * (0.78 + effectScale * 0.22);
        // The box spanning both ends is only a coarse filter; the projection below measures each
        // target's real closeness to the line.
        AABB area = new AABB(start, end).m_82400_(beamRadius);
        List<Entity> targets = level.m_6249_(dragon, area,
                candidate -> AlphaRiseAbilitySupport.isValidDamageTarget(dragon, candidate));
        boolean hitAny = false;

        for (Entity target : targets) {
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            Vec3 offset = targetCenter.m_82546_(start);
            // With a unit-length direction, this dot product is the target centre's distance along
            // the beam. Targets more than 1 block behind the start or past the clipped end are
            // skipped.
            double forwardDistance = offset.m_82526_(direction);
            if (forwardDistance < -1.0 || forwardDistance > travelDistance + 1.0) {
                continue;
            }

            // Perpendicular distance from the target centre to the beam line.
            double missDistance = offset.m_82546_(direction.m_82490_(forwardDistance)).m_82553_();
            // Larger targets get a wider allowance: 45% of their larger dimension is added to the
            // beam radius.
            double allowedMiss = beamRadius + Math.max(target.m_20205_(), target.m_20206_()) * 0.45;
            if (missDistance > allowedMiss) {
                continue;
            }

            // Knockback weakens away from the centre line, floored at 0.45. For example, a miss of
            // 3 with an allowance of 7.8 gives 0.615. Only a miss under 45% of the beam radius
            // counts as a direct hit.
            double centerBias = Math.max(0.45, 1.0 - (missDistance / Math.max(1.0, allowedMiss)));
            burnAbyssalTarget(dragon, target, direction.m_82490_(centerBias), missDistance < beamRadius * 0.45,
                    tier, effectScale);
            hitAny = true;
        }

        return hitAny;
    }

    private static void dragAbyssalTarget(Entity dragon, LivingEntity target, Vec3 center, double distance) {
        DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19319_;
        target.m_6469_(damageSource, UNDERTOW_DAMAGE);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 90, 3, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 90, 1, false, true, true));

        // The pull points from the target's mid-height to the Undertow centre.
        Vec3 pull = center.m_82546_(target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0));
        if (pull.m_82556_() < 0.001) {
            // Fallback for a target exactly at the centre, because normalizing a zero vector is
            // not possible.
            pull = dragon.m_20154_().m_82490_(-1.0);
        }
        // Normalizing in 3D means a large height difference shortens the horizontal pull.
        pull = pull.m_82541_();
        // Closer targets are pulled harder: about 1.05 at distance 0.5 and 0.58 at the 34-block
        // edge. The vertical lift is a fixed 0.07.
        double strength = 0.58 + (1.0 - distance / UNDERTOW_RADIUS) * 0.48;
        target.m_5997_(pull.f_82479_ * strength, 0.07, pull.f_82481_ * strength);
        target.f_19812_ = true;
    }

    /**
     * Effect durations of 45 to 85 ticks outlast the 3-tick pulse gap, so the effects stay up for
     * the whole active phase.
     */
    private static void grantAbyssalRiderProtection(Entity dragon) {
        if (dragon instanceof LivingEntity livingDragon) {
            livingDragon.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 65, 0, true, false, false));
            livingDragon.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 45, 0, true, false, false));
        }
        for (Entity passenger : dragon.m_20197_()) {
            if (passenger instanceof LivingEntity livingPassenger) {
                livingPassenger.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 85, 0, true, false, false));
                livingPassenger.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 45, 0, true, false, false));
            }
        }
    }

    /**
     * Durations of 80 and 260 ticks exceed the per-tick refresh, so the effects persist after
     * refreshing stops.
     */
    private static void grantDeepWaterGifts(LivingEntity entity) {
        entity.m_20301_(entity.m_6062_());
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 260, 0, true, false, true));
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 260, 0, true, false, true));
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 80, 0, true, false, true));
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 80, 0, true, false, true));
        // The extra effect is added only while m_21223_() is below 45% of m_21233_(); for example,
        // below 9 when the latter is 20.
        if (entity.m_21223_() < entity.m_21233_() * 0.45F) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 80, 0, true, false, true));
        }
    }

    private static void spawnInfernoTrail(ServerLevel level, Vec3 start, Vec3 direction, double travelDistance,
            int tier, float effectScale) {
        // The side and vertical vectors form a frame around the beam, which the two swirl points
        // orbit.
        Vec3 side = AlphaRiseAbilitySupport.perpendicular(direction);
        Vec3 vertical = side.m_82537_(direction).m_82541_();
        double step = 0.46;
        // Tier 1 at full scale gives a width of 2.08; a held pulse gives about 1.76.
        double width = 0.85 + effectScale * 1.15 + tier * 0.08;

        // One particle cluster every 0.46 blocks, so a 92-block beam emits about 200 clusters. A
        // beam clipped to zero length still emits one at the start.
        for (double distance = 0.0; distance <= travelDistance; distance += step) {
            Vec3 center = start.m_82549_(direction.m_82490_(distance));
            double phase = distance * 2.7;
            level.m_8767_(ParticleTypes.f_123799_, center.f_82479_, center.f_82480_, center.f_82481_, 16 + tier * 2,
                    width * 0.35, width * 0.22, width * 0.35, 0.012);
            level.m_8767_(ParticleTypes.f_123789_, center.f_82479_, center.f_82480_, center.f_82481_, 5 + tier,
                    width * 0.2, width * 0.14, width * 0.2, 0.035);
            level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 4 + tier / 2,
                    width * 0.22, width * 0.14, width * 0.22, 0.008);
            level.m_8767_(ParticleTypes.f_123760_, center.f_82479_, center.f_82480_, center.f_82481_, 4 + tier / 2,
                    width * 0.18, width * 0.12, width * 0.18, 0.03);

            // Every second step places two swirl points half a turn apart; the phase advances 2.7
            // radians per block.
            if ((int) (distance / step) % 2 == 0) {
                Vec3 swirlA = center.m_82549_(side.m_82490_(Math.cos(phase) * width))
                        .m_82549_(vertical.m_82490_(Math.sin(phase) * width * 0.7));
                Vec3 swirlB = center.m_82549_(side.m_82490_(Math.cos(phase + Math.PI) * width))
                        .m_82549_(vertical.m_82490_(Math.sin(phase + Math.PI) * width * 0.7));
                level.m_8767_(ParticleTypes.f_123799_, swirlA.f_82479_, swirlA.f_82480_, swirlA.f_82481_, 5 + tier / 2,
                        0.08, 0.08, 0.08, 0.02);
                level.m_8767_(ParticleTypes.f_123799_, swirlB.f_82479_, swirlB.f_82480_, swirlB.f_82481_, 5 + tier / 2,
                        0.08, 0.08, 0.08, 0.02);
            }

            // Every seventh step adds a sparse extra puff.
            if ((int) (distance / step) % 7 == 0) {
                level.m_8767_(ParticleTypes.f_123755_, center.f_82479_, center.f_82480_, center.f_82481_, 2 + tier / 2,
                        width * 0.42, width * 0.24, width * 0.42, 0.018);
            }
        }
    }

    private static void spawnInfernoImpact(ServerLevel level, Vec3 position, boolean hitTarget, int tier,
            float effectScale) {
        double spread = 1.4 + effectScale * 1.65;
        // The particle-count multiplier is 5 for a single shot and round(4.16) = 4 for a held
        // pulse.
        int scale = Math.max(1, Math.round(2.0F + effectScale * 3.0F));
        level.m_8767_(ParticleTypes.f_123799_, position.f_82479_, position.f_82480_, position.f_82481_,
                (hitTarget ? 30 + tier * 5 : 18 + tier * 3) * scale, spread, spread * 0.48, spread, 0.10);
        level.m_8767_(ParticleTypes.f_123789_, position.f_82479_, position.f_82480_, position.f_82481_,
                (hitTarget ? 18 : 10) * scale, spread * 0.58, spread * 0.28, spread * 0.58, 0.08);
        level.m_8767_(ParticleTypes.f_123810_, position.f_82479_, position.f_82480_, position.f_82481_,
                (hitTarget ? 10 : 6) * scale, spread * 0.42, spread * 0.22, spread * 0.42, 0.035);
        level.m_8767_(ParticleTypes.f_123755_, position.f_82479_, position.f_82480_, position.f_82481_,
                (hitTarget ? 12 : 8) * scale, spread * 0.55, spread * 0.32, spread * 0.55, 0.04);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                hitTarget ? SoundEvents.f_11874_ : SoundEvents.f_11937_, SoundSource.HOSTILE,
                hitTarget ? 1.05F : 0.62F, 0.68F);
    }

    private static void spawnUndertowRing(ServerLevel level, Vec3 center, double radius) {
        // Seven points per block of radius, with at least 18: radius 5 gives 35 points and radius
        // 34 gives 238.
        int points = Math.max(18, (int) (radius * 7.0));
        for (int point = 0; point < points; point++) {
            double angle = Math.PI * 2.0 * point / points;
            double x = center.f_82479_ + Math.cos(angle) * radius;
            double z = center.f_82481_ + Math.sin(angle) * radius;
            level.m_8767_(ParticleTypes.f_123769_, x, center.f_82480_ - 0.2, z, 1, 0.04, 0.04, 0.04, 0.02);
            // Every fourth ring point adds a second particle just above.
            if (point % 4 == 0) {
                level.m_8767_(ParticleTypes.f_123799_, x, center.f_82480_ + 0.05, z, 1, 0.04, 0.04, 0.04, 0.01);
            }
        }
        level.m_8767_(ParticleTypes.f_123799_, center.f_82479_, center.f_82480_, center.f_82481_, 5,
                radius * 0.12, 0.18, radius * 0.12, 0.025);
    }

    private static Vec3 undertowCenter(Entity dragon) {
        // The centre sits at 42% of the dragon's height; the sounds, the ring and the pull
        // direction all use it.
        return dragon.m_20182_().m_82520_(0.0, dragon.m_20206_() * 0.42, 0.0);
    }
}
