/*
 * Runs two dragon abilities on the server: a sticky ember blast and a staged wing-push gust.
 * fireStickyEmberBlast aims from a point ahead of the dragon's eyes and cuts the path short at the
 * first block. It burns the first entity near that line, then bursts a nova that burns the others
 * around the impact point. The wing push is split into beginWingPush (sounds and particles only),
 * warmWingPush (given elapsed warmup ticks) and tickWingPush (given remaining active ticks), and
 * only the last one hits anything. Each effect method returns early unless the dragon's level is a
 * ServerLevel, and all targeting goes through isValidTarget.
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class TimberjackAbility {

    /**
     * Tick counts made public for callers; the only one read here is WING_PUSH_ACTIVE_TICKS, which
     * tickWingPush uses to turn remaining ticks into elapsed ticks.
     */
    public static final int PRIMARY_COOLDOWN_TICKS = 3;
    public static final int WING_PUSH_WARMUP_TICKS = 6;
    public static final int WING_PUSH_ACTIVE_TICKS = 13;
    public static final int WING_PUSH_COOLDOWN_TICKS = 78;

    /**
     * Distances are in blocks. The damage values go straight into the hurt call, except wing-push
     * damage, which is first scaled by falloff.
     */
    private static final double EMBER_RANGE = 36.0D;
    private static final double EMBER_HIT_RADIUS = 2.05D;
    private static final double EMBER_NOVA_RADIUS = 4.30D;
    private static final double WING_PUSH_RANGE = 12.0D;
    private static final double WING_PUSH_WIDTH = 6.40D;
    private static final double WING_PUSH_VERTICAL_RANGE = 5.80D;
    private static final float EMBER_DIRECT_DAMAGE = 7.0F;
    private static final float EMBER_NOVA_DAMAGE = 4.0F;
    private static final float WING_PUSH_DAMAGE = 2.4F;
    /**
     * Burn time for nova hits; direct ember hits burn two seconds longer.
     */
    private static final int FIRE_SECONDS = 8;

    private TimberjackAbility() {
    }

    /**
     * True only for an isleofberk:monstrous_nightmare whose variant name is in TimberjackVariants;
     * a null dragon fails the first check, so the variant lookup never runs.
     */
    public static boolean isTimberjack(Entity dragon) {
        return isMonstrousNightmareBase(dragon)
                && TimberjackVariants.contains(DragonVariantNames.get(dragon));
    }

    /**
     * Both accessors only delegate to IsleOfBerkAbilityState, so the flag is stored there and not
     * in this class.
     */
    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    public static void fireStickyEmberBlast(Entity dragon, Vec3 direction, Vec3 origin) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        // A null or near-zero direction falls back to the dragon's look vector, and then to +Z.
        Vec3 look = normalizeDirection(dragon, direction);
        Vec3 mouth = mouthPosition(dragon, look);
        // The aim may be replaced by AlphaRiseAbilitySupport.riderCrosshairDirection; the mouth
        // keeps the position computed from the earlier direction.
        look = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, mouth, look, EMBER_RANGE);
        // The blast stops at the first colliding block. The trail, the line search and the default
        // burst point all use this shortened distance, so entities behind a wall are not hit.
        double travel = blockTravelDistance(level, dragon, mouth, look, EMBER_RANGE);
        Vec3 burstPos = mouth.m_82549_(look.m_82490_(travel));

        level.m_6263_(null, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, SoundEvents.f_11705_, SoundSource.HOSTILE,
                1.10F, 0.72F);
        level.m_6263_(null, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, SoundEvents.f_11874_, SoundSource.HOSTILE,
                0.90F, 0.68F);
        spawnEmberTrail(level, mouth, look, travel);

        Entity target = findLineTarget(level, dragon, mouth, look, travel, EMBER_HIT_RADIUS);
        if (target != null) {
            // A direct hit moves the nova to the target's mid-height instead of the block or range
            // end.
            burstPos = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            burnEmberTarget(dragon, target, look, true);
        }

        spawnEmberNova(level, burstPos, target != null);
        // The direct target is passed in so the nova skips it and does not damage it a second
        // time.
        damageEmberNova(level, dragon, burstPos, look, target);
    }

    public static void beginWingPush(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        Vec3 origin = wingCenter(dragon);
        level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_12230_, SoundSource.HOSTILE,
                1.25F, 0.70F);
        level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_12317_, SoundSource.HOSTILE,
                0.70F, 0.75F);
        level.m_8767_(ParticleTypes.f_123796_, origin.f_82479_, origin.f_82480_, origin.f_82481_, 24,
                1.10D, 0.28D, 1.10D, 0.09D);
        level.m_8767_(ParticleTypes.f_123766_, origin.f_82479_, origin.f_82480_, origin.f_82481_, 2,
                0.60D, 0.08D, 0.60D, 0.0D);
    }

    public static void warmWingPush(Entity dragon, int elapsedTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        Vec3 dir = wingPushDirection(dragon);
        Vec3 origin = wingCenter(dragon);
        // The particle spread grows by 0.13 each tick, e.g. elapsedTicks 6 gives 0.70 + 0.78 =
        // 1.48.
        double spread = 0.70D + elapsedTicks * 0.13D;
        level.m_8767_(ParticleTypes.f_123796_, origin.f_82479_, origin.f_82480_, origin.f_82481_, 9,
                spread, 0.18D, spread, 0.035D);
        // On even ticks a particle goes further ahead and the pitch rises; elapsedTicks 4 gives
        // 1.50 + 0.88 = 2.38 blocks and pitch 0.90.
        if (elapsedTicks % 2 == 0) {
            Vec3 forward = origin.m_82549_(dir.m_82490_(1.50D + elapsedTicks * 0.22D));
            level.m_8767_(ParticleTypes.f_123766_, forward.f_82479_, forward.f_82480_, forward.f_82481_, 1,
                    0.24D, 0.04D, 0.24D, 0.0D);
            level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_12230_,
                    SoundSource.HOSTILE, 0.55F, 0.78F + elapsedTicks * 0.03F);
        }
    }

    public static void tickWingPush(Entity dragon, int remainingTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        Vec3 dir = wingPushDirection(dragon);
        Vec3 origin = wingCenter(dragon);
        // The wave starts 2.20 blocks out and moves 0.70 per tick, capped at WING_PUSH_RANGE;
        // remainingTicks 3 gives elapsed 10 and a wave at 9.20 blocks.
        int elapsed = WING_PUSH_ACTIVE_TICKS - remainingTicks;
        double waveDistance = 2.20D + elapsed * 0.70D;
        double length = Math.min(WING_PUSH_RANGE, waveDistance);
        Vec3 wavePos = origin.m_82549_(dir.m_82490_(length));
        level.m_8767_(ParticleTypes.f_123796_, wavePos.f_82479_, wavePos.f_82480_, wavePos.f_82481_, 14,
                1.35D, 0.24D, 1.35D, 0.11D);
        if (remainingTicks % 3 == 0) {
            level.m_8767_(ParticleTypes.f_123759_, wavePos.f_82479_, wavePos.f_82480_, wavePos.f_82481_, 9,
                    1.15D, 0.18D, 1.15D, 0.08D);
            level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_12230_,
                    SoundSource.HOSTILE, 0.65F, 0.68F);
        }

        // A coarse search box: the dragon's bounds stretched 12 blocks along the push direction
        // and widened sideways and vertically. The cone test below then narrows the result.
        AABB area = dragon.m_142469_()
                .m_82369_(dir.m_82490_(WING_PUSH_RANGE))
                .m_82377_(WING_PUSH_WIDTH, WING_PUSH_VERTICAL_RANGE, WING_PUSH_WIDTH);
        List<Entity> targets = level.m_6249_(dragon, area, target -> isValidTarget(dragon, target));
        // Nothing records who was already hit, so a target that stays in the cone across several
        // calls is damaged and pushed on each call.
        for (Entity target : targets) {
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            Vec3 rel = targetCenter.m_82546_(origin);
            double forward = rel.m_82526_(dir);
            // Targets slightly behind the wing center (up to 0.75) or up to 1.50 past the range
            // still count.
            if (forward < -0.75D || forward > WING_PUSH_RANGE + 1.50D) {
                continue;
            }
            // The gust cone narrows with distance, but never below 42% of its full width.
            double sideDistance = rel.m_82546_(dir.m_82490_(forward)).m_82553_();
            // Worked example: at forward 10 the factor is 1 - 10/19.8 = 0.495, so the width is
            // about 3.17. The 0.42 floor applies from forward ≈ 11.48.
            double allowedWidth = WING_PUSH_WIDTH * Math.max(0.42D, 1.0D - forward / (WING_PUSH_RANGE + 7.8D));
            // Larger entities get extra slack of 35% of their bigger dimension.
            if (sideDistance > allowedWidth + Math.max(target.m_20205_(), target.m_20206_()) * 0.35D) {
                continue;
            }
            pushWithWingblast(dragon, target, dir, forward);
        }
    }

    /**
     * Only a riderless mob with a live target in line of sight, 3 to 16 blocks away (9 to 256
     * squared), can start the push. Even then the chance is 1 in 42 per call.
     */
    public static boolean shouldAiStartWingPush(Entity dragon) {
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null) {
            return false;
        }
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_() || !mob.m_142582_(target)) {
            return false;
        }
        double distanceSq = target.m_20280_(dragon);
        return distanceSq >= 9.0D && distanceSq <= 256.0D && dragon.f_19853_.f_46441_.nextInt(42) == 0;
    }

    /**
     * Direct hits deal more damage, burn longer, knock back harder and give stronger effects than
     * nova hits. The knockback uses only the x and z of direction, and the nova passes a direction
     * already scaled by strength.
     */
    private static void burnEmberTarget(Entity dragon, Entity target, Vec3 direction, boolean direct) {
        // The mob attack source needs a LivingEntity, so any other entity falls back to a fixed
        // generic source.
        DamageSource source = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19318_;
        target.m_6469_(source, direct ? EMBER_DIRECT_DAMAGE : EMBER_NOVA_DAMAGE);
        target.m_20254_(direct ? FIRE_SECONDS + 2 : FIRE_SECONDS);
        target.m_5997_(direction.f_82479_ * (direct ? 0.42D : 0.24D),
                direct ? 0.18D : 0.08D,
                direction.f_82481_ * (direct ? 0.42D : 0.24D));
        target.f_19812_ = true;
        if (target instanceof LivingEntity living) {
            // 85 ticks for direct hits and 55 for nova hits; the first effect also gets amplifier
            // 2 rather than 1.
            int duration = direct ? 20 * 4 + 5 : 20 * 2 + 15;
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, direct ? 2 : 1, false, true, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 0, false, true, true));
        }
    }

    private static void damageEmberNova(ServerLevel level, Entity dragon, Vec3 center, Vec3 direction,
                                        Entity directTarget) {
        // The cube of half-side 4.30 only gathers candidates; the distance check below cuts it
        // down to a sphere.
        AABB area = new AABB(center, center).m_82400_(EMBER_NOVA_RADIUS);
        List<Entity> targets = level.m_6249_(dragon, area, target -> isValidTarget(dragon, target));
        for (Entity target : targets) {
            if (target == directTarget) {
                continue;
            }
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            // The 0.5 floor keeps very close targets from counting as distance zero.
            double distance = Math.max(0.5D, targetCenter.m_82554_(center));
            if (distance > EMBER_NOVA_RADIUS) {
                continue;
            }
            // Strength falls off linearly; distance 2 gives 1 - 2/4.8 ≈ 0.58, and from distance
            // 3.36 on it stays at the 0.30 floor.
            double strength = Math.max(0.30D, 1.0D - distance / (EMBER_NOVA_RADIUS + 0.50D));
            Vec3 push = targetCenter.m_82546_(center);
            // A target centered on the burst would leave a zero vector to normalize, so the blast
            // direction is used instead.
            if (push.m_82556_() < 0.001D) {
                push = direction;
            }
            push = push.m_82541_().m_82490_(strength);
            burnEmberTarget(dragon, target, push, false);
        }
    }

    private static void pushWithWingblast(Entity dragon, Entity target, Vec3 direction, double forward) {
        // Negative forward counts as 0, so targets behind the origin get full strength. Forward 7
        // gives 1 - 7/14 = 0.5 and 1.2 damage; the 0.35 floor applies from forward 9.1.
        double falloff = Math.max(0.35D, 1.0D - Math.max(0.0D, forward) / (WING_PUSH_RANGE + 2.0D));
        boolean airborne = !target.m_20096_();
        boolean dragonTarget = isIsleOfBerkDragon(target);
        // Airborne targets are slammed downward, harder if they are dragons themselves.
        double vertical = airborne ? (dragonTarget ? -0.90D : -0.55D) * falloff : 0.12D * falloff;
        DamageSource source = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19318_;
        target.m_6469_(source, (float) (WING_PUSH_DAMAGE * falloff));
        target.m_5997_(direction.f_82479_ * 1.05D * falloff, vertical, direction.f_82481_ * 1.05D * falloff);
        target.f_19812_ = true;
        if (target instanceof LivingEntity living) {
            // Airborne targets get 70 ticks at amplifier 2 plus a second 55-tick effect; grounded
            // targets get 45 ticks at amplifier 1.
            int duration = airborne ? 20 * 3 + 10 : 20 * 2 + 5;
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, airborne ? 2 : 1,
                    false, true, true));
            if (airborne) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 20 * 2 + 15, 0,
                        false, true, true));
            }
        }
    }

    /**
     * Returns the valid entity closest along the ray whose center lies within radius, plus 36% of
     * its larger dimension, of the line. Candidates behind the origin or past range are ignored,
     * and the result is null when none qualify.
     */
    private static Entity findLineTarget(Level level, Entity dragon, Vec3 origin, Vec3 direction, double range,
                                         double radius) {
        Vec3 end = origin.m_82549_(direction.m_82490_(range));
        AABB box = new AABB(origin, end).m_82400_(radius);
        Entity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity candidate : level.m_6249_(dragon, box, target -> isValidTarget(dragon, target))) {
            Vec3 center = candidate.m_20182_().m_82520_(0.0D, candidate.m_20206_() * 0.5D, 0.0D);
            Vec3 rel = center.m_82546_(origin);
            double forward = rel.m_82526_(direction);
            if (forward < 0.0D || forward > range) {
                continue;
            }
            double side = rel.m_82546_(direction.m_82490_(forward)).m_82553_();
            double allowed = radius + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.36D;
            if (side <= allowed && forward < bestDistance) {
                best = candidate;
                bestDistance = forward;
            }
        }
        return best;
    }

    /**
     * Rejects non-living or dead entities, the dragon itself, anything sharing a vehicle with it,
     * and its passengers, so a rider is never hit by its own dragon.
     */
    private static boolean isValidTarget(Entity dragon, Entity target) {
        return target instanceof LivingEntity living
                && living.m_6084_()
                && target != dragon
                && !target.m_20365_(dragon)
                && !dragon.m_20197_().contains(target);
    }

    /**
     * Rings are placed every 0.78 blocks up to travel. Width is 0.14 + 0.05 per block, capped at
     * +1.65; at dist 10 the width is 0.64 and the point count rounds to 4, which is clamped up to
     * 6.
     */
    private static void spawnEmberTrail(ServerLevel level, Vec3 origin, Vec3 direction, double travel) {
        Vec3 side = perpendicular(direction);
        Vec3 up = ringVertical(direction, side);
        double step = 0.78D;
        // Widening, slowly rotating rings of embers along the blast path.
        for (double dist = 0.0D; dist <= travel; dist += step) {
            Vec3 center = origin.m_82549_(direction.m_82490_(dist));
            double width = 0.14D + Math.min(1.65D, dist * 0.05D);
            double ringAngle = dist * 0.55D;
            int points = Math.max(6, Math.min(14, (int) Math.round(width * 6.2D)));
            for (int i = 0; i < points; i++) {
                double angle = ringAngle + (Math.PI * 2.0D * i / points);
                double radiusWobble = 0.08D * Math.sin(dist * 1.6D + i);
                Vec3 offset = side.m_82490_(Math.cos(angle) * (width + radiusWobble))
                        .m_82549_(up.m_82490_(Math.sin(angle) * width * 0.82D));
                Vec3 pos = center.m_82549_(offset);
                double spread = 0.040D + Math.min(0.18D, dist * 0.004D);
                level.m_8767_(ParticleTypes.f_123744_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1,
                        spread, spread * 0.60D, spread, 0.026D);
                // Offsetting by the ring index makes the second particle fall on a shifting third
                // of the points in each ring.
                if ((i + (int) (dist / step)) % 3 == 0) {
                    level.m_8767_(ParticleTypes.f_123756_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1,
                            0.045D, 0.035D, 0.045D, 0.010D);
                }
            }
            // Every other ring adds particles at its center.
            if ((int) (dist / step) % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_, center.f_82481_, 2,
                        width * 0.24D, width * 0.12D, width * 0.24D, 0.008D);
            }
        }
    }

    private static void spawnEmberNova(ServerLevel level, Vec3 center, boolean direct) {
        // A direct hit adds one extra particle, spawns more particles in the next two calls and
        // plays the sound louder.
        if (direct) {
            level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
        level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_,
                direct ? 44 : 28, 0.72D, 0.42D, 0.72D, 0.11D);
        level.m_8767_(ParticleTypes.f_123756_, center.f_82479_, center.f_82480_, center.f_82481_,
                direct ? 13 : 7, 0.44D, 0.24D, 0.44D, 0.05D);
        level.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_, center.f_82481_,
                10, 0.50D, 0.25D, 0.50D, 0.03D);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11874_,
                SoundSource.HOSTILE, direct ? 0.95F : 0.62F, 0.82F);
    }

    private static double blockTravelDistance(Level level, Entity dragon, Vec3 origin, Vec3 direction,
                                              double range) {
        Vec3 end = origin.m_82549_(direction.m_82490_(range));
        BlockHitResult hit = level.m_45547_(new ClipContext(origin, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, dragon));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            // At least 1 block, so a wall right at the mouth still leaves a short path for the
            // trail and the line search.
            return Math.max(1.0D, origin.m_82554_(hit.m_82450_()));
        }
        return range;
    }

    private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
        // 1.80 blocks ahead of the eyes along the aim and 0.03 lower.
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.80D)).m_82520_(0.0D, -0.03D, 0.0D);
    }

    private static Vec3 wingCenter(Entity dragon) {
        return dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.52D, 0.0D);
    }

    /**
     * Priority order: the rider's look, then the direction to a live attack target, then the
     * dragon's own look; each is flattened by horizontalDirection.
     */
    private static Vec3 wingPushDirection(Entity dragon) {
        Entity rider = dragon.m_146895_();
        if (rider != null) {
            return horizontalDirection(rider.m_20154_(), dragon.m_20154_());
        }
        if (dragon instanceof Mob mob && mob.m_5448_() != null && mob.m_5448_().m_6084_()) {
            LivingEntity target = mob.m_5448_();
            return horizontalDirection(target.m_20182_().m_82546_(dragon.m_20182_()), dragon.m_20154_());
        }
        return horizontalDirection(dragon.m_20154_(), new Vec3(0.0D, 0.0D, 1.0D));
    }

    private static Vec3 horizontalDirection(Vec3 preferred, Vec3 fallback) {
        // Dropping y keeps the push level. A near-vertical vector (e.g. looking straight down) has
        // almost no horizontal part, so the fallback is used, then +Z.
        Vec3 dir = new Vec3(preferred.f_82479_, 0.0D, preferred.f_82481_);
        if (dir.m_82556_() < 1.0E-3D) {
            dir = new Vec3(fallback.f_82479_, 0.0D, fallback.f_82481_);
        }
        if (dir.m_82556_() < 1.0E-3D) {
            dir = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return dir.m_82541_();
    }

    private static Vec3 normalizeDirection(Entity dragon, Vec3 direction) {
        Vec3 dir = direction == null ? Vec3.f_82478_ : direction;
        if (dir.m_82556_() < 1.0E-3D) {
            dir = dragon.m_20154_();
        }
        if (dir.m_82556_() < 1.0E-3D) {
            dir = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return dir.m_82541_();
    }

    private static Vec3 perpendicular(Vec3 direction) {
        Vec3 dir = direction.m_82556_() < 1.0E-3D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
        // Rotating the xz part by 90° gives a horizontal side vector. A vertical direction yields
        // zero, so +X is used instead.
        Vec3 side = new Vec3(-dir.f_82481_, 0.0D, dir.f_82479_);
        if (side.m_82556_() < 1.0E-3D) {
            side = new Vec3(1.0D, 0.0D, 0.0D);
        }
        return side.m_82541_();
    }

    private static Vec3 ringVertical(Vec3 direction, Vec3 side) {
        // Together with side, this completes a frame across the path, so the trail rings stand
        // perpendicular to the blast.
        Vec3 dir = direction.m_82556_() < 1.0E-3D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
        // Cross product of direction and side.
        Vec3 up = new Vec3(
                dir.f_82480_ * side.f_82481_ - dir.f_82481_ * side.f_82480_,
                dir.f_82481_ * side.f_82479_ - dir.f_82479_ * side.f_82481_,
                dir.f_82479_ * side.f_82480_ - dir.f_82480_ * side.f_82479_
        );
        if (up.m_82556_() < 1.0E-3D) {
            up = new Vec3(0.0D, 1.0D, 0.0D);
        }
        return up.m_82541_();
    }

    private static boolean isIsleOfBerkDragon(Entity entity) {
        // Matches any entity registered under the isleofberk namespace; unregistered types return
        // false.
        ResourceLocation typeId = ForgeRegistries.ENTITIES.getKey(entity.m_6095_());
        return typeId != null && "isleofberk".equals(typeId.m_135827_());
    }

    private static boolean isMonstrousNightmareBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        ResourceLocation typeId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return typeId != null
                && "isleofberk".equals(typeId.m_135827_())
                && "monstrous_nightmare".equals(typeId.m_135815_());
    }
}
