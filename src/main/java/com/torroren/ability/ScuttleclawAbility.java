/*
 * Runs a Gronckle-variant dragon's two server-side abilities: a copper flame stream and a
 * velocity-driven dash. fireCopperFlameStream checks and uses up a projectile shot, aims, and
 * clips the stream against blocks. It then damages and ignites the nearest living entity near the
 * line, with a particle trail and an impact burst. The dash has no timer of its own: callers
 * invoke beginDash once for effects, then tickDash each tick with a falling ticksLeft.
 * shouldAiStartDash is the random trigger for unridden mobs. Ability and projectile state live in
 * IsleOfBerkAbilityState and IsleOfBerkProjectileState.
 */
package com.torroren.ability;

import java.util.List;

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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class ScuttleclawAbility {
    /**
     * Dash length and cooldown in ticks for callers; tickDash only sees the remaining count it is
     * handed.
     */
    public static final int DASH_TICKS = 19;
    public static final int DASH_COOLDOWN_TICKS = 48;
    /**
     * Base stream length in blocks; each tier adds 2, so tier 3 reaches 34 + 6 = 40 blocks before
     * any block clipping.
     */
    private static final double STREAM_RANGE = 34.0D;
    /**
     * Used twice: as the inflation of the coarse search box and as the base of the per-entity hit
     * radius.
     */
    private static final double STREAM_HIT_RADIUS = 1.55D;
    /**
     * Base hit damage; each tier adds 1.85, so tier 2 deals 5.5 + 3.7 = 9.2.
     */
    private static final float STREAM_DAMAGE = 5.5F;
    /**
     * Burn time before the tier bonus; the target burns for 4 + tier seconds.
     */
    private static final int STREAM_FIRE_SECONDS = 4;
    private static final double DASH_SPEED = 2.75D;
    private static final double GROUND_DASH_SPEED = 2.05D;
    /**
     * The two carry speeds replace the dash speeds for the last three ticks so the dash tapers
     * instead of stopping dead.
     */
    private static final double DASH_CARRY_SPEED = 1.48D;
    private static final double GROUND_CARRY_SPEED = 1.25D;
    /**
     * Scales the direction's vertical component in air dashes only; ground dashes handle lift
     * separately.
     */
    private static final double DASH_VERTICAL_SPEED = 0.9D;

    private ScuttleclawAbility() {
    }

    public static boolean isScuttleclaw(Entity dragon) {
        // Both the registry id and the variant name must match, so a non-Gronckle entity with a
        // matching name is rejected.
        return isGronckleBase(dragon) && ScuttleclawVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    public static void fireCopperFlameStream(Entity dragon, Vec3 direction, Vec3 origin, boolean playerControlled) {
        // On the client, or when the projectile state refuses a release, nothing happens: no
        // sound, no particles and no shot is used up.
        if (!(dragon.f_19853_ instanceof ServerLevel level) || !IsleOfBerkProjectileState.canReleaseProjectile(dragon)) {
            return;
        }

        // Tier is clamped to at least 1, so range, damage, burn time and particle counts always
        // include one tier's bonus.
        int tier = Math.max(1, IsleOfBerkProjectileState.projectileTier(dragon));
        // The shot is recorded before aiming, so a stream that hits nothing still counts as fired.
        IsleOfBerkProjectileState.finishProjectileShot(dragon, playerControlled);

        Vec3 fireDirection = normalizeDirection(dragon, direction);
        Vec3 fireOrigin = origin == null ? mouthPosition(dragon, fireDirection) : origin;
        double range = STREAM_RANGE + tier * 2.0D;
        // The rider's crosshair may re-aim the already normalized direction, using the
        // tier-adjusted range.
        fireDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, fireOrigin, fireDirection, range);
        // The stream stops at the first collider block; the entity search below uses this
        // shortened length, so walls shield targets behind them.
        double travelDistance = blockTravelDistance(level, dragon, fireOrigin, fireDirection, range);
        Vec3 impactPosition = fireOrigin.m_82549_(fireDirection.m_82490_(travelDistance));

        level.m_6263_(null, fireOrigin.f_82479_, fireOrigin.f_82480_, fireOrigin.f_82481_, SoundEvents.f_11705_,
                SoundSource.HOSTILE, 0.95F, 1.35F);
        level.m_6263_(null, fireOrigin.f_82479_, fireOrigin.f_82480_, fireOrigin.f_82481_, SoundEvents.f_11874_,
                SoundSource.HOSTILE, 0.65F, 1.55F);
        spawnCopperTrail(level, fireOrigin, fireDirection, travelDistance, tier);

        Entity target = findLineTarget(level, dragon, fireOrigin, fireDirection, travelDistance);
        if (target != null) {
            // On a hit, the impact burst moves from the stream's end to the target's mid-height.
            impactPosition = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            damageStreamTarget(dragon, target, fireDirection, tier);
        }

        spawnCopperImpact(level, impactPosition, tier);
    }

    public static void beginDash(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        // Effects are centred at 45% of the dragon's height, the same point tickDash uses.
        Vec3 pos = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.45D, 0.0D);
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_12230_, SoundSource.HOSTILE,
                0.9F, 1.35F);
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_12317_, SoundSource.HOSTILE,
                0.65F, 1.0F);
        level.m_8767_(ParticleTypes.f_123796_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 16, 0.5D, 0.22D, 0.5D,
                0.06D);
    }

    /**
     * Sets velocity outright every tick rather than adding to it, so the dash overrides other
     * movement for its duration.
     */
    public static void tickDash(Entity dragon, int ticksLeft) {
        Vec3 dash = dashDirection(dragon);
        Vec3 motion = dragon.m_20184_();
        // A dash counts as a ground dash only when on the ground and not in water; swimming
        // dragons use the air rules.
        boolean groundDash = dragon.m_20096_() && !dragon.m_20072_();
        if (groundDash) {
            // Ground dashes are flattened to horizontal so the dragon runs along the surface.
            dash = horizontalDashDirection(dash, dragon.m_20154_());
        }
        double speed = groundDash ? GROUND_DASH_SPEED : DASH_SPEED;
        // Ease off during the last few ticks of the dash.
        if (ticksLeft <= 3) {
            speed = groundDash ? GROUND_CARRY_SPEED : DASH_CARRY_SPEED;
        }
        // On ground, any upward motion is kept but never below 0.07, giving a slight lift; in air
        // the clamped direction sets it, e.g. y 0.32 becomes 0.288.
        double verticalSpeed = groundDash
                ? Math.max(motion.f_82480_, 0.07D)
                : dash.f_82480_ * DASH_VERTICAL_SPEED;
        // Air dashes never descend faster than 0.18 per tick.
        if (!groundDash && verticalSpeed < -0.18D) {
            verticalSpeed = -0.18D;
        }
        // An air dash never cancels upward motion the dragon already has, e.g. a jump of 0.4 is
        // kept over a computed 0.1.
        if (!groundDash && verticalSpeed < motion.f_82480_ && motion.f_82480_ > 0.0D) {
            verticalSpeed = motion.f_82480_;
        }
        dragon.m_20334_(dash.f_82479_ * speed, verticalSpeed, dash.f_82481_ * speed);
        dragon.f_19812_ = true;

        if (dragon.f_19853_ instanceof ServerLevel level) {
            Vec3 pos = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.45D, 0.0D);
            // Trail particles sit 1.1 blocks behind the dragon along the dash direction.
            Vec3 trail = pos.m_82546_(dash.m_82490_(1.1D));
            level.m_8767_(ParticleTypes.f_123796_, trail.f_82479_, trail.f_82480_, trail.f_82481_, 7, 0.34D, 0.16D,
                    0.34D, 0.04D);
            level.m_8767_(ParticleTypes.f_123748_, trail.f_82479_, trail.f_82480_, trail.f_82481_, 2, 0.25D, 0.12D,
                    0.25D, 0.01D);
            // The third particle type is spawned only on even ticksLeft values, halving its rate.
            if (ticksLeft % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123766_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.14D, 0.06D,
                        0.14D, 0.0D);
            }
        }
    }

    public static boolean shouldAiStartDash(Entity dragon) {
        // Ridden dragons and non-Mob entities never start a dash by themselves.
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null) {
            return false;
        }
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_() || !mob.m_142582_(target)) {
            return false;
        }

        // Squared distance: 9 to 196 means 3 to 14 blocks, and then a 1-in-34 roll per call.
        double distance = target.m_20280_(dragon);
        return distance >= 9.0D && distance <= 196.0D && dragon.f_19853_.f_46441_.nextInt(34) == 0;
    }

    private static void damageStreamTarget(Entity dragon, Entity target, Vec3 direction, int tier) {
        // A non-living dragon falls back to a generic source, so the hit is not credited to the
        // dragon.
        DamageSource source = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19318_;
        target.m_6469_(source, STREAM_DAMAGE + tier * 1.85F);

        target.m_20254_(STREAM_FIRE_SECONDS + tier);
        // Pushes the target 0.32 along the stream's horizontal direction with a fixed 0.12 upward
        // kick.
        target.m_5997_(direction.f_82479_ * 0.32D, 0.12D, direction.f_82481_ * 0.32D);
        target.f_19812_ = true;
    }

    private static Entity findLineTarget(Level level, Entity dragon, Vec3 origin, Vec3 direction, double range) {
        Vec3 end = origin.m_82549_(direction.m_82490_(range));
        // The inflated box is only a coarse prefilter; the loop below does the exact line test.
        AABB sweep = new AABB(origin, end).m_82400_(STREAM_HIT_RADIUS);
        List<Entity> candidates = level.m_6249_(dragon, sweep, entity -> isValidTarget(dragon, entity));
        Entity best = null;
        double bestDistance = Double.MAX_VALUE;

        // Pick the closest candidate along the stream whose center lies near the line.
        for (Entity entity : candidates) {
            Vec3 targetPos = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.5D, 0.0D);
            Vec3 offset = targetPos.m_82546_(origin);
            // Direction is a unit vector, so this dot product is the distance along the stream to
            // the target's nearest point on the line.
            double along = offset.m_82526_(direction);
            // Entities behind the mouth or past the clipped length are ignored even if inside the
            // box.
            if (along < 0.0D || along > range) {
                continue;
            }

            // Perpendicular distance from the target's centre to the stream line.
            double sideDistance = offset.m_82546_(direction.m_82490_(along)).m_82553_();
            // Larger entities get a wider radius, e.g. a 2-block-tall one is hit within 1.55 + 0.7
            // = 2.25 blocks.
            double forgivingRadius = STREAM_HIT_RADIUS + Math.max(entity.m_20205_(), entity.m_20206_()) * 0.35D;
            if (sideDistance <= forgivingRadius && along < bestDistance) {
                bestDistance = along;
                best = entity;
            }
        }

        return best;
    }

    private static boolean isValidTarget(Entity dragon, Entity entity) {
        // Only living, alive entities other than the dragon itself that fail both dragon-relation
        // checks can be hit.
        return entity instanceof LivingEntity && entity.m_6084_() && entity != dragon && !entity.m_20365_(dragon)
                && !dragon.m_20197_().contains(entity);
    }

    private static void spawnCopperTrail(ServerLevel level, Vec3 origin, Vec3 direction, double travelDistance,
            int tier) {
        // Particle points every 0.58 blocks; a full 34-block stream gives 59 points, from distance
        // 0 to about 33.6.
        double spacing = 0.58D;
        // At least 2 flame particles per point: tier 1 gives 2, tier 3 gives 4; the second type
        // uses 1 + tier / 2 with integer division.
        int flameBurst = Math.max(2, tier + 1);
        for (double distance = 0.0D; distance <= travelDistance; distance += spacing) {
            Vec3 pos = origin.m_82549_(direction.m_82490_(distance));
            level.m_8767_(ParticleTypes.f_123748_, pos.f_82479_, pos.f_82480_, pos.f_82481_, flameBurst, 0.08D, 0.08D,
                    0.08D, 0.018D);
            level.m_8767_(ParticleTypes.f_123744_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1 + tier / 2, 0.06D,
                    0.06D, 0.06D, 0.014D);
            // The third particle type appears only at about every third point, keeping the trail
            // sparse.
            if ((int) (distance / spacing) % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123756_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.04D, 0.04D,
                        0.04D, 0.008D);
            }
        }
    }

    /**
     * Counts grow with tier; tier 1 gives 19, 12 and 4 particles.
     */
    private static void spawnCopperImpact(ServerLevel level, Vec3 pos, int tier) {
        level.m_8767_(ParticleTypes.f_123748_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 16 + tier * 3, 0.36D, 0.22D,
                0.36D, 0.07D);
        level.m_8767_(ParticleTypes.f_123744_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 10 + tier * 2, 0.28D, 0.18D,
                0.28D, 0.04D);
        level.m_8767_(ParticleTypes.f_123756_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 3 + tier, 0.2D, 0.12D, 0.2D,
                0.03D);
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11874_, SoundSource.HOSTILE,
                0.75F, 1.45F);
    }

    private static double blockTravelDistance(Level level, Entity dragon, Vec3 origin, Vec3 direction, double range) {
        Vec3 end = origin.m_82549_(direction.m_82490_(range));
        BlockHitResult hit = level.m_45547_(new ClipContext(origin, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, dragon));
        // A block hit is treated as at least 1 block away, so a wall at the mouth still shows a
        // short stream.
        return hit.m_6662_() == HitResult.Type.BLOCK
                ? Math.max(1.0D, origin.m_82554_(hit.m_82450_()))
                : range;
    }

    private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
        // The stream starts 1.45 blocks ahead of the eyes along the aim and 0.06 lower.
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.45D)).m_82520_(0.0D, -0.06D, 0.0D);
    }

    /**
     * Aim priority: rider's look, then a living attack target, then the dragon's own look.
     */
    private static Vec3 dashDirection(Entity dragon) {
        Entity rider = dragon.m_146895_();
        if (rider != null) {
            return normalizeDashDirection(dragon, rider.m_20154_());
        }
        if (dragon instanceof Mob mob && mob.m_5448_() != null && mob.m_5448_().m_6084_()) {
            LivingEntity target = mob.m_5448_();
            return normalizeDashDirection(dragon, target.m_20182_().m_82546_(dragon.m_20182_()));
        }
        return normalizeDashDirection(dragon, dragon.m_20154_());
    }

    private static Vec3 normalizeDashDirection(Entity dragon, Vec3 direction) {
        Vec3 dash = normalizeDirection(dragon, direction);
        // The vertical slope is clamped to between -0.18 and 0.32, then renormalized, so dashes
        // can't go steeply up or down.
        double y = Math.max(-0.18D, Math.min(0.32D, dash.f_82480_));
        return normalizeDirection(dragon, new Vec3(dash.f_82479_, y, dash.f_82481_));
    }

    private static Vec3 horizontalDashDirection(Vec3 direction, Vec3 fallback) {
        Vec3 horizontal = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_);
        // A near-vertical direction has no usable horizontal part, so the dragon's look and then
        // +Z are tried.
        if (horizontal.m_82556_() < 0.001D) {
            horizontal = new Vec3(fallback.f_82479_, 0.0D, fallback.f_82481_);
        }
        if (horizontal.m_82556_() < 0.001D) {
            horizontal = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return horizontal.m_82541_();
    }

    private static Vec3 normalizeDirection(Entity dragon, Vec3 direction) {
        // A null or near-zero direction falls back to the dragon's look, then to +Z, so a unit
        // vector always comes back.
        Vec3 safe = direction == null ? Vec3.f_82478_ : direction;
        if (safe.m_82556_() < 0.001D) {
            safe = dragon.m_20154_();
        }
        if (safe.m_82556_() < 0.001D) {
            safe = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return safe.m_82541_();
    }

    private static boolean isGronckleBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        // The entity type's registry key must be exactly isleofberk:gronckle.
        ResourceLocation id = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return id != null
                && "isleofberk".equals(id.m_135827_())
                && "gronckle".equals(id.m_135815_());
    }
}
