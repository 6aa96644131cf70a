/*
 * Implements two abilities for one dragon variant: a lashing fire shot and a detachable tail
 * decoy. The fire shot runs once per call: it resolves an aim and range, stops the line at the
 * first solid block, hits the nearest valid living entity on that line and splashes three
 * overlapping zones around the impact. The decoy is a tagged armor stand whose persistent data
 * holds its owner, age and lifetime. Its UUID is registered per dimension in ACTIVE_TAIL_DECOYS,
 * so tickTailDecoys must be called for each level on every tick to age the decoys, make them lure
 * and poison nearby entities, and burst them. Both abilities act only on a ServerLevel.
 */
package com.torroren.ability;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class FlameWhipperAbility {
    public static final int TAIL_DETACH_ANIMATION_TICKS = 16;
    /**
     * Cooldown length in ticks, 20 per second times 6, so 120 ticks.
     */
    public static final int TAIL_DECOY_COOLDOWN_TICKS = 20 * 6;

    /**
     * Persistent-data keys written onto each decoy when it spawns and read back on every tick;
     * TAIL_DECOY_TAG is also how every target filter here spots a decoy, so decoys are never hit
     * by fire, poison or a burst.
     */
    private static final String TAIL_DECOY_TAG = "TorroRenFlameWhipperTailDecoy";
    private static final String OWNER_TAG = "TorroRenFlameWhipperOwner";
    private static final String AGE_TAG = "TorroRenFlameWhipperAge";
    private static final String MAX_AGE_TAG = "TorroRenFlameWhipperMaxAge";

    /**
     * Copied into each decoy's MAX_AGE_TAG at spawn (140 ticks), so changing it affects only
     * decoys created afterwards.
     */
    private static final int TAIL_DECOY_LIFETIME_TICKS = 20 * 7;
    /**
     * Base reach of the fire line; fireLashedFlame adds 2 blocks per tier, so tier 3 gives 42
     * blocks before the block check.
     */
    private static final double FIRE_RANGE = 36.0;
    private static final double FIRE_HIT_RADIUS = 1.9;
    private static final double FIRE_IMPACT_RADIUS = 2.6;
    private static final double TAIL_ATTRACT_RADIUS = 16.0;
    private static final double TAIL_POISON_RADIUS = 4.2;
    private static final double TAIL_EXPLOSION_RADIUS = 6.0;
    private static final double TAIL_LINGERING_POISON_RADIUS = 4.8;
    private static final float FIRE_DIRECT_DAMAGE = 6.5F;
    private static final float FIRE_SPLASH_DAMAGE = 4.0F;
    private static final float TAIL_POISON_DAMAGE = 2.0F;
    private static final float TAIL_EXPLOSION_DAMAGE = 6.5F;
    /**
     * Maps a dimension key to the UUIDs of its live decoys; concurrent key sets let the tick loop
     * remove entries through its iterator while detachTailDecoy may add new ones.
     */
    private static final ConcurrentHashMap<ResourceKey<Level>, Set<UUID>> ACTIVE_TAIL_DECOYS = new ConcurrentHashMap<>();

    private FlameWhipperAbility() {
    }

    /**
     * Requires both the triple_stryke entity type and a variant name that FlameWhipperVariants
     * contains; a null entity fails the type check first.
     */
    public static boolean isFlameWhipper(Entity dragon) {
        return isTripleStrykeBase(dragon) && FlameWhipperVariants.contains(DragonVariantNames.get(dragon));
    }

    /**
     * Returns silently off the server or when the projectile state refuses release; otherwise the
     * shot is marked finished before any aiming, so it is spent even if nothing is hit.
     */
    public static void fireLashedFlame(Entity dragon, Vec3 direction, Vec3 origin, boolean playerControlled) {
        if (!(dragon.f_19853_ instanceof ServerLevel level) || !IsleOfBerkProjectileState.canReleaseProjectile(dragon)) {
            return;
        }

        // Clamped to at least 1, so a tier of 0 still scales damage, range and particles as tier
        // 1.
        int factor = Math.max(1, IsleOfBerkProjectileState.projectileTier(dragon));
        IsleOfBerkProjectileState.finishProjectileShot(dragon, playerControlled);

        Vec3 aim = normalizeDirection(dragon, direction);
        // With no origin given, the start point is 1.75 blocks ahead of the dragon's reference
        // point along the unadjusted aim.
        Vec3 start = origin == null ? mouthPosition(dragon, aim) : origin;
        double maxRange = FIRE_RANGE + factor * 2.0;
        // The crosshair correction runs after start is fixed, so a rider can redirect the line but
        // not move its origin.
        aim = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, aim, maxRange);
        // The line stops at the first block collider, at no less than 1 block, so the trail,
        // target search and impact never pass through walls.
        double distance = blockTravelDistance(level, dragon, start, aim, maxRange);
        Vec3 impact = start.m_82549_(aim.m_82490_(distance));

        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_11705_, SoundSource.HOSTILE, 1.0F, 1.25F);
        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_11874_, SoundSource.HOSTILE, 0.65F, 0.85F);
        spawnLashingTrail(level, start, aim, distance, factor);

        // A direct hit moves the impact point to the target's mid-height, so the splash zones
        // centre on the creature rather than on the line's end.
        Entity directHit = findLineTarget(level, dragon, start, aim, distance, FIRE_HIT_RADIUS);
        if (directHit != null) {
            impact = directHit.m_20182_().m_82520_(0.0, directHit.m_20206_() * 0.5, 0.0);
            damageDirectFireTarget(dragon, directHit, aim, factor);
        }

        spawnLashingImpact(level, impact, factor);
        // Splash runs with or without a direct hit; passing directHit limits it to the first
        // splash zone so its damage isn't tripled.
        damageLashingArea(level, dragon, impact, aim, factor, directHit);
    }

    /**
     * Returns false off the server or if the armor stand can't be created, and true once the decoy
     * is spawned and registered.
     */
    public static boolean detachTailDecoy(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return false;
        }

        Vec3 bodyDirection = bodyDirection(dragon);
        Vec3 tailPosition = tailPosition(dragon, bodyDirection);
        ArmorStand decoy = EntityType.f_20529_.m_20615_(level);
        if (decoy == null) {
            return false;
        }

        // Placed at the tail point with the dragon's yaw, then four boolean flags are set on the
        // stand before it is tagged.
        decoy.m_7678_(tailPosition.f_82479_, tailPosition.f_82480_, tailPosition.f_82481_, dragon.m_146908_(), 0.0F);
        decoy.m_6842_(true);
        decoy.m_20242_(true);
        decoy.m_20331_(true);
        decoy.m_20225_(true);
        // tickTailDecoys needs all four values: the marker, the owner UUID, an age starting at 0
        // and the lifetime it is compared against.
        CompoundTag data = decoy.getPersistentData();
        data.m_128379_(TAIL_DECOY_TAG, true);
        data.m_128362_(OWNER_TAG, dragon.m_142081_());
        data.m_128405_(AGE_TAG, 0);
        data.m_128405_(MAX_AGE_TAG, TAIL_DECOY_LIFETIME_TICKS);
        level.m_7967_(decoy);
        // Registration is the only way the tick loop finds this decoy; a decoy added to the level
        // without it would never age, lure or burst.
        ACTIVE_TAIL_DECOYS.computeIfAbsent(level.m_46472_(), ignored -> ConcurrentHashMap.newKeySet()).add(decoy.m_142081_());

        spawnTailDetachParticles(level, tailPosition);
        level.m_6263_(null, tailPosition.f_82479_, tailPosition.f_82480_, tailPosition.f_82481_, SoundEvents.f_12391_, SoundSource.HOSTILE, 0.9F, 0.55F);
        level.m_6263_(null, tailPosition.f_82479_, tailPosition.f_82480_, tailPosition.f_82481_, SoundEvents.f_12295_, SoundSource.HOSTILE, 0.65F, 0.75F);
        return true;
    }

    /**
     * Emits particles only on even ages; spread grows with age, for example 0.12 at age 0 and 0.24
     * at age 10.
     */
    public static void tickTailDetachAnimation(Entity dragon, int age) {
        if (!(dragon.f_19853_ instanceof ServerLevel level) || age % 2 != 0) {
            return;
        }

        Vec3 bodyDirection = bodyDirection(dragon);
        Vec3 tailPosition = tailPosition(dragon, bodyDirection);
        double spread = 0.12 + age * 0.012;
        level.m_8767_(ParticleTypes.f_123744_, tailPosition.f_82479_, tailPosition.f_82480_, tailPosition.f_82481_, 3, spread, spread * 0.65, spread, 0.025);
        level.m_8767_(ParticleTypes.f_123753_, tailPosition.f_82479_, tailPosition.f_82480_, tailPosition.f_82481_, 2, spread, spread * 0.55, spread, 0.018);
    }

    /**
     * Walks the registered decoys of this level: stale ids are dropped, live ones age by one, then
     * each either bursts or lures, with a poison pulse every fifth tick.
     */
    public static void tickTailDecoys(Level levelAccess) {
        if (!(levelAccess instanceof ServerLevel level)) {
            return;
        }

        Set<UUID> decoyIds = ACTIVE_TAIL_DECOYS.get(levelAccess.m_46472_());
        if (decoyIds == null || decoyIds.isEmpty()) {
            return;
        }

        Iterator<UUID> iterator = decoyIds.iterator();
        while (iterator.hasNext()) {
            UUID decoyId = iterator.next();
            Entity entity = level.m_8791_(decoyId);
            // An id that no longer resolves to an armor stand, or whose stand fails the m_146910_
            // check, is unregistered without a burst.
            if (!(entity instanceof ArmorStand decoy) || decoy.m_146910_()) {
                iterator.remove();
                continue;
            }

            CompoundTag data = decoy.getPersistentData();
            // An armor stand without the marker is dropped from tracking and left alone.
            if (!data.m_128471_(TAIL_DECOY_TAG)) {
                iterator.remove();
                continue;
            }

            // Age is raised before the comparison, so with a lifetime of 140 the burst happens on
            // the 140th tick call.
            int age = data.m_128451_(AGE_TAG) + 1;
            int maxAge = data.m_128451_(MAX_AGE_TAG);
            data.m_128405_(AGE_TAG, age);
            // The owner is looked up only in this level, so a missing tag or an owner absent from
            // this dimension yields null and triggers the burst below.
            Entity owner = data.m_128403_(OWNER_TAG) ? level.m_8791_(data.m_128342_(OWNER_TAG)) : null;
            // The decoy bursts once it expires or its owner is gone.
            if (owner == null || !owner.m_6084_() || age >= maxAge) {
                // owner may be null here; the burst's target filter accepts a null owner.
                explodeTailDecoy(level, owner, decoy.m_20182_());
                decoy.m_146870_();
                iterator.remove();
                continue;
            }

            wiggleTailDecoy(level, decoy, age);
            attractTargets(level, owner, decoy);
            // Poison pulses fire at ages 5, 10, 15 and so on, not every tick.
            if (age % 5 == 0) {
                poisonCloseTargets(level, owner, decoy);
            }
        }

        // The two-argument remove deletes the entry only while it still maps to this same set.
        if (decoyIds.isEmpty()) {
            ACTIVE_TAIL_DECOYS.remove(levelAccess.m_46472_(), decoyIds);
        }
    }

    /**
     * Damage is 6.5 plus 2 per tier, so 10.5 at tier 2; the fire value passed is 4 plus the tier,
     * and the push is 0.52 along the aim's horizontal part plus 0.18 upward.
     */
    private static void damageDirectFireTarget(Entity dragon, Entity target, Vec3 direction, int factor) {
        // Damage is credited to the dragon only when it is a LivingEntity; otherwise a fixed
        // fallback source is used.
        DamageSource source = dragon instanceof LivingEntity living ? DamageSource.m_19370_(living) : DamageSource.f_19318_;
        target.m_6469_(source, FIRE_DIRECT_DAMAGE + factor * 2.0F);
        target.m_20254_(4 + factor);
        target.m_5997_(direction.f_82479_ * 0.52, 0.18, direction.f_82481_ * 0.52);
        target.f_19812_ = true;
    }

    /**
     * Splashes three zones: i=0 sits on the impact shifted 0.65 to one side, i=1 is 0.35 back
     * along the aim at the centre, and i=2 is 0.70 back shifted 0.65 the other way. Each box is
     * 2.6 plus 0.15 per tier in half-width, and an entity inside several zones is hit once per
     * zone.
     */
    private static void damageLashingArea(ServerLevel level, Entity dragon, Vec3 impact, Vec3 direction, int factor, Entity directHit) {
        Vec3 sideways = perpendicular(direction);
        for (int i = 0; i < 3; i++) {
            double side = (i - 1) * 0.65;
            double offsetForward = i * 0.35;
            Vec3 center = impact.m_82546_(direction.m_82490_(offsetForward)).m_82549_(sideways.m_82490_(side));
            AABB area = new AABB(center, center).m_82400_(FIRE_IMPACT_RADIUS + factor * 0.15);
            List<Entity> targets = level.m_6249_(dragon, area, target -> isValidTarget(dragon, target));
            for (Entity target : targets) {
                // The directly hit target already took the full blow, so it only joins the first
                // zone.
                if (target == directHit && i > 0) {
                    continue;
                }

                Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
                // Distance is floored at 0.5, so falloff tops out below 1; at tier 1 the divisor
                // is 3.25 and the maximum is about 0.85.
                double distance = Math.max(0.5, targetCenter.m_82554_(center));
                // Worked case at tier 1: a target 1.5 from the zone centre gets falloff 1 -
                // 1.5/3.25 ≈ 0.54, so (4 + 1) × 0.54 ≈ 2.7 damage; falloff never drops under 0.25.
                double falloff = Math.max(0.25, 1.0 - distance / (FIRE_IMPACT_RADIUS + factor * 0.15 + 0.5));
                DamageSource source = dragon instanceof LivingEntity living ? DamageSource.m_19370_(living) : DamageSource.f_19318_;
                target.m_6469_(source, (float) ((FIRE_SPLASH_DAMAGE + factor) * falloff));
                // Tier is halved with integer division, so tier 1 gives 3 and tier 4 gives 5.
                target.m_20254_(Math.max(2, 3 + factor / 2));
                // The sideways push scales with side, so the centre zone shoves only along the aim
                // and the outer zones spread targets apart.
                target.m_5997_(direction.f_82479_ * 0.34 * falloff + sideways.f_82479_ * side * 0.08, 0.12 * falloff, direction.f_82481_ * 0.34 * falloff + sideways.f_82481_ * side * 0.08);
                target.f_19812_ = true;
            }
        }
    }

    /**
     * Retargets mobs within 16 blocks of the decoy's box when they have no target, are targeting
     * the owner, or are closer to the decoy than to their current target (squared distances are
     * compared).
     */
    private static void attractTargets(ServerLevel level, Entity owner, ArmorStand decoy) {
        AABB area = decoy.m_142469_().m_82400_(TAIL_ATTRACT_RADIUS);
        List<Mob> mobs = level.m_6443_(Mob.class, area, mob -> isValidDecoyTarget(owner, mob));
        for (Mob mob : mobs) {
            if (mob.m_5448_() == null || mob.m_5448_() == owner || mob.m_20280_(decoy) < mob.m_20280_(mob.m_5448_())) {
                mob.m_6710_(decoy);
            }
        }
    }

    /**
     * Hits every valid living entity within 4.2 blocks of the decoy's box for 2 damage, four
     * effects lasting 70 or 45 ticks, and a small horizontal shove away from the decoy.
     */
    private static void poisonCloseTargets(ServerLevel level, Entity owner, ArmorStand decoy) {
        AABB area = decoy.m_142469_().m_82400_(TAIL_POISON_RADIUS);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area, target -> isValidPoisonTarget(owner, decoy, target));
        for (LivingEntity target : targets) {
            // Credited to the owner when it is living; otherwise a fixed fallback source is used.
            DamageSource source = owner instanceof LivingEntity living ? DamageSource.m_19370_(living) : DamageSource.f_19319_;
            target.m_6469_(source, TAIL_POISON_DAMAGE);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20 * 3 + 10, 8, false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 20 * 3 + 10, 1, false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 20 * 3 + 10, 2, false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 20 * 2 + 5, 0, false, true, true));

            Vec3 push = target.m_20182_().m_82546_(decoy.m_20182_());
            // A target exactly on the decoy has no direction to normalise, so it is pushed along
            // +Z instead.
            if (push.m_82556_() < 0.001) {
                push = new Vec3(0.0, 0.0, 1.0);
            }
            push = push.m_82541_();
            target.m_5997_(push.f_82479_ * 0.18, 0.04, push.f_82481_ * 0.18);
            target.f_19812_ = true;
        }
    }

    /**
     * Plays the visuals and spawns the lingering cloud first, then damages living entities around
     * the decoy's position; owner may be null.
     */
    private static void explodeTailDecoy(ServerLevel level, Entity owner, Vec3 center) {
        spawnTailPop(level, center);
        spawnLingeringPoison(level, owner, center);

        AABB area = new AABB(center, center).m_82400_(TAIL_EXPLOSION_RADIUS);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area, target -> isValidTailExplosionTarget(owner, target));
        for (LivingEntity target : targets) {
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            double distance = Math.max(0.5, targetCenter.m_82554_(center));
            // The query box is a cube, so corner entities farther than 6 blocks are dropped here
            // to keep the burst round.
            if (distance > TAIL_EXPLOSION_RADIUS) {
                continue;
            }

            // Divisor is 6.5; a target 2 blocks away gets falloff about 0.69 and so about 4.5
            // damage, and the 0.5 distance floor caps falloff near 0.92.
            double falloff = Math.max(0.25, 1.0 - distance / (TAIL_EXPLOSION_RADIUS + 0.5));
            DamageSource source = owner instanceof LivingEntity living ? DamageSource.m_19370_(living) : DamageSource.f_19319_;
            target.m_6469_(source, TAIL_EXPLOSION_DAMAGE * (float) falloff);
            // Targets closer than 3.3 blocks, 55% of the radius, get amplifier 1 on this effect
            // instead of 0.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 20 * 7 + 10, distance < TAIL_EXPLOSION_RADIUS * 0.55 ? 1 : 0, false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20 * 6 + 5, 7, false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 20 * 6 + 5, 1, false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 20 * 6 + 5, 2, false, true, true));

            Vec3 push = targetCenter.m_82546_(center);
            if (push.m_82556_() < 0.001) {
                push = new Vec3(0.0, 0.0, 1.0);
            }
            push = push.m_82541_();
            // The outward push keeps a base of 0.40 sideways and 0.16 upward, so even edge targets
            // at the 0.25 falloff floor get knocked back.
            target.m_5997_(push.f_82479_ * (0.40 + 0.35 * falloff), 0.16 + 0.12 * falloff, push.f_82481_ * (0.40 + 0.35 * falloff));
            target.f_19812_ = true;
        }
    }

    /**
     * Leaves a cloud 0.08 above the burst point with a 4.8 radius, a negative per-tick setting,
     * three effects and a 150-tick setting; an owner is attached only when it is living.
     */
    private static void spawnLingeringPoison(ServerLevel level, Entity owner, Vec3 center) {
        AreaEffectCloud cloud = new AreaEffectCloud(level, center.f_82479_, center.f_82480_ + 0.08, center.f_82481_);
        cloud.m_19712_((float) TAIL_LINGERING_POISON_RADIUS);
        cloud.m_19738_(-0.022F);
        cloud.m_19734_(20 * 7 + 10);
        cloud.m_19740_(0);
        cloud.m_19724_(ParticleTypes.f_123771_);
        cloud.m_19716_(new MobEffectInstance(MobEffects.f_19614_, 20 * 2 + 15, 0, false, true, true));
        cloud.m_19716_(new MobEffectInstance(MobEffects.f_19597_, 20 * 3 + 5, 1, false, true, true));
        cloud.m_19716_(new MobEffectInstance(MobEffects.f_19613_, 20 * 3 + 5, 0, false, true, true));
        if (owner instanceof LivingEntity living) {
            cloud.m_19718_(living);
        }
        level.m_7967_(cloud);
    }

    /**
     * Traces a helix along the fire line, sampling every 0.42 blocks; the phase advances 1.65
     * radians per block and the radius grows 0.012 per block from 0.18 up to 0.60.
     */
    private static void spawnLashingTrail(ServerLevel level, Vec3 start, Vec3 direction, double distance, int factor) {
        Vec3 side = perpendicular(direction);
        // side is horizontal and perpendicular to the aim, so their cross product gives a third
        // axis, making the spiral circle around the line.
        Vec3 lift = side.m_82537_(direction).m_82541_();
        double segmentLength = 0.42;
        for (double traveled = 0.0; traveled <= distance; traveled += segmentLength) {
            double wave = traveled * 1.65;
            double radius = 0.18 + Math.min(0.42, traveled * 0.012);
            Vec3 offset = side.m_82490_(Math.sin(wave) * radius).m_82549_(lift.m_82490_(Math.cos(wave) * radius * 0.65));
            Vec3 point = start.m_82549_(direction.m_82490_(traveled)).m_82549_(offset);
            level.m_8767_(ParticleTypes.f_123744_, point.f_82479_, point.f_82480_, point.f_82481_, 3 + factor / 2, 0.08, 0.08, 0.08, 0.018);
            // The sample index picks extra particle types on every second and every fifth sample.
            if ((int) (traveled / segmentLength) % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123762_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.06, 0.06, 0.06, 0.01);
            }
            if ((int) (traveled / segmentLength) % 5 == 0) {
                level.m_8767_(ParticleTypes.f_123756_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.03, 0.03, 0.03, 0.01);
            }
        }
    }

    /**
     * Impact particle counts grow with tier, for example 28 of the main type at tier 1 and 40 at
     * tier 4.
     */
    private static void spawnLashingImpact(ServerLevel level, Vec3 center, int factor) {
        level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_, 24 + factor * 4, 0.55, 0.28, 0.55, 0.08);
        level.m_8767_(ParticleTypes.f_123756_, center.f_82479_, center.f_82480_, center.f_82481_, 5 + factor, 0.32, 0.16, 0.32, 0.04);
        level.m_8767_(ParticleTypes.f_123755_, center.f_82479_, center.f_82480_, center.f_82481_, 8, 0.4, 0.22, 0.4, 0.025);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, 0.65F, 1.35F);
    }

    private static void spawnTailDetachParticles(ServerLevel level, Vec3 position) {
        level.m_8767_(ParticleTypes.f_123753_, position.f_82479_, position.f_82480_, position.f_82481_, 18, 0.30, 0.16, 0.30, 0.06);
        level.m_8767_(ParticleTypes.f_123771_, position.f_82479_, position.f_82480_, position.f_82481_, 8, 0.24, 0.12, 0.24, 0.035);
        level.m_8767_(ParticleTypes.f_123744_, position.f_82479_, position.f_82480_, position.f_82481_, 8, 0.22, 0.12, 0.22, 0.025);
    }

    /**
     * Nudges the decoy with a horizontal vector of at most 0.08 per axis from sine and cosine of
     * its age, with particles every 2 ticks, extra ones every 6 and a sound every 30.
     */
    private static void wiggleTailDecoy(ServerLevel level, ArmorStand decoy, int age) {
        double x = Math.sin(age * 0.85) * 0.08;
        double z = Math.cos(age * 0.70) * 0.08;
        decoy.m_20334_(x, 0.0, z);
        if (age % 2 == 0) {
            Vec3 center = decoy.m_20182_().m_82520_(0.0, 0.45, 0.0);
            level.m_8767_(ParticleTypes.f_123753_, center.f_82479_, center.f_82480_, center.f_82481_, 4, 0.18, 0.10, 0.18, 0.025);
            level.m_8767_(ParticleTypes.f_123771_, center.f_82479_, center.f_82480_, center.f_82481_, 2, 0.14, 0.08, 0.14, 0.014);
            if (age % 6 == 0) {
                level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_, 2, 0.12, 0.06, 0.12, 0.012);
            }
        }
        if (age % 30 == 0) {
            level.m_6263_(null, decoy.m_20185_(), decoy.m_20186_(), decoy.m_20189_(), SoundEvents.f_12391_, SoundSource.HOSTILE, 0.35F, 1.45F);
        }
    }

    private static void spawnTailPop(ServerLevel level, Vec3 center) {
        level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_ + 0.45, center.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123753_, center.f_82479_, center.f_82480_ + 0.45, center.f_82481_, 58, 0.85, 0.30, 0.85, 0.10);
        level.m_8767_(ParticleTypes.f_123771_, center.f_82479_, center.f_82480_ + 0.45, center.f_82481_, 36, 0.75, 0.22, 0.75, 0.055);
        level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_ + 0.45, center.f_82481_, 24, 0.58, 0.20, 0.58, 0.07);
        level.m_8767_(ParticleTypes.f_123799_, center.f_82479_, center.f_82480_ + 0.12, center.f_82481_, 34, 1.7, 0.05, 1.7, 0.015);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, 0.85F, 1.45F);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12389_, SoundSource.HOSTILE, 0.55F, 0.65F);
    }

    /**
     * Collects candidates in a box around the segment, widened by width, then keeps only those
     * whose centre projects within the segment. Of those, it returns the one nearest the start
     * whose sideways offset fits width plus 35% of its larger dimension; for width 1.9 and a 0.6 ×
     * 1.8 entity that limit is 2.53.
     */
    private static Entity findLineTarget(Level level, Entity dragon, Vec3 start, Vec3 direction, double distance, double width) {
        Vec3 end = start.m_82549_(direction.m_82490_(distance));
        AABB area = new AABB(start, end).m_82400_(width);
        List<Entity> candidates = level.m_6249_(dragon, area, target -> isValidTarget(dragon, target));

        Entity closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (Entity candidate : candidates) {
            Vec3 center = candidate.m_20182_().m_82520_(0.0, candidate.m_20206_() * 0.5, 0.0);
            Vec3 toTarget = center.m_82546_(start);
            double along = toTarget.m_82526_(direction);
            if (along < 0.0 || along > distance) {
                continue;
            }

            double offset = toTarget.m_82546_(direction.m_82490_(along)).m_82553_();
            double allowedOffset = width + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.35;
            if (offset <= allowedOffset && along < closestDistance) {
                closest = candidate;
                closestDistance = along;
            }
        }
        return closest;
    }

    /**
     * Accepts only living, alive entities that are not the dragon, not linked to it through
     * m_20365_, not in its m_20197_ list, and not decoys.
     */
    private static boolean isValidTarget(Entity dragon, Entity target) {
        return target instanceof LivingEntity living
                && living.m_6084_()
                && target != dragon
                && !target.m_20365_(dragon)
                && !dragon.m_20197_().contains(target)
                && !isTailDecoy(target);
    }

    /**
     * Other Flame Whippers are excluded, so decoys never pull them; owner must be non-null because
     * it is dereferenced here.
     */
    private static boolean isValidDecoyTarget(Entity owner, Mob mob) {
        return mob != null
                && mob.m_6084_()
                && mob != owner
                && !isFlameWhipper(mob)
                && !isTailDecoy(mob)
                && !mob.m_20365_(owner)
                && !owner.m_20197_().contains(mob);
    }

    private static boolean isValidPoisonTarget(Entity owner, ArmorStand decoy, LivingEntity target) {
        return target != null
                && target.m_6084_()
                && target != owner
                && target != decoy
                && !isTailDecoy(target)
                && !target.m_20365_(owner)
                && !owner.m_20197_().contains(target);
    }

    /**
     * With a null owner the owner checks are skipped, so every other living, alive entity except
     * decoys can be hurt.
     */
    private static boolean isValidTailExplosionTarget(Entity owner, LivingEntity target) {
        return target != null
                && target.m_6084_()
                && target != owner
                && !isTailDecoy(target)
                && (owner == null || (!target.m_20365_(owner) && !owner.m_20197_().contains(target)));
    }

    private static boolean isTailDecoy(Entity entity) {
        return entity != null && entity.getPersistentData().m_128471_(TAIL_DECOY_TAG);
    }

    /**
     * Only block colliders count and fluids are ignored; a block hit returns its distance, at
     * least 1, otherwise the full maxDistance.
     */
    private static double blockTravelDistance(Level level, Entity dragon, Vec3 start, Vec3 direction, double maxDistance) {
        Vec3 end = start.m_82549_(direction.m_82490_(maxDistance));
        BlockHitResult hit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, dragon));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            return Math.max(1.0, start.m_82554_(hit.m_82450_()));
        }
        return maxDistance;
    }

    private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.75));
    }

    /**
     * Steps back along the body direction by the larger of 1.75 and 72% of the width, then up by
     * the larger of 0.45 and 34% of the height; a 3-wide dragon's tail point is 2.16 blocks back.
     */
    private static Vec3 tailPosition(Entity dragon, Vec3 bodyDirection) {
        return dragon.m_20182_()
                .m_82546_(bodyDirection.m_82490_(Math.max(1.75, dragon.m_20205_() * 0.72)))
                .m_82520_(0.0, Math.max(0.45, dragon.m_20206_() * 0.34), 0.0);
    }

    /**
     * A near-zero look vector falls back to +Z so normalising never divides by zero.
     */
    private static Vec3 bodyDirection(Entity dragon) {
        Vec3 look = dragon.m_20154_();
        if (look.m_82556_() < 0.001) {
            look = new Vec3(0.0, 0.0, 1.0);
        }
        return look.m_82541_();
    }

    /**
     * Falls back from the given direction to the dragon's look vector, then to +Z, and always
     * returns a unit vector.
     */
    private static Vec3 normalizeDirection(Entity dragon, Vec3 direction) {
        Vec3 safeDirection = direction == null ? Vec3.f_82478_ : direction;
        if (safeDirection.m_82556_() < 0.001) {
            safeDirection = dragon.m_20154_();
        }
        if (safeDirection.m_82556_() < 0.001) {
            safeDirection = new Vec3(0.0, 0.0, 1.0);
        }
        return safeDirection.m_82541_();
    }

    /**
     * Rotates the aim's horizontal part a quarter turn to get a level sideways axis; a straight up
     * or down aim falls back to +X.
     */
    private static Vec3 perpendicular(Vec3 direction) {
        Vec3 safeDirection = direction.m_82556_() < 0.001 ? new Vec3(0.0, 0.0, 1.0) : direction.m_82541_();
        Vec3 sideways = new Vec3(-safeDirection.f_82481_, 0.0, safeDirection.f_82479_);
        if (sideways.m_82556_() < 0.001) {
            sideways = new Vec3(1.0, 0.0, 0.0);
        }
        return sideways.m_82541_();
    }

    /**
     * Matches the entity's registry id against namespace isleofberk and path triple_stryke;
     * unregistered types return false.
     */
    private static boolean isTripleStrykeBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        ResourceLocation id = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return id != null && "isleofberk".equals(id.m_135827_()) && "triple_stryke".equals(id.m_135815_());
    }
}
