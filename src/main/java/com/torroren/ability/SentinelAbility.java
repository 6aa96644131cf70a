/*
 * Handles a Monstrous Nightmare variant's flame breath and wing-gust attacks on the server side.
 * fireSentinelFlame picks a direction and start point, trims the range at the first block, and
 * draws a particle trail. It then hits the nearest living entity along that line and burns a cone
 * around the impact point. The wing gust is driven in three stages by a caller: beginWingblast
 * once, warmWingblast for each warm-up tick, then tickWingblast for each active tick.
 * tickWingblast pushes, hurts and applies effects to everything in a box in front of the dragon.
 * Variant strings decide whether the flame is blue, heavy, or both, and each flag raises range,
 * damage or particle counts.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleOptions;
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

public final class SentinelAbility {
    /**
     * Timings in ticks. WINGBLAST_ACTIVE_TICKS also turns tickWingblast's remaining-tick count
     * into elapsed ticks, so the two must agree.
     */
    public static final int PRIMARY_COOLDOWN_TICKS = 4;
    public static final int WINGBLAST_WARMUP_TICKS = 8;
    public static final int WINGBLAST_ACTIVE_TICKS = 20;
    public static final int WINGBLAST_COOLDOWN_TICKS = 90;

    /**
     * Base flame length in blocks, before the variant bonuses added in fireSentinelFlame.
     */
    private static final double FIRE_RANGE = 36.0D;
    private static final double FIRE_HIT_RADIUS = 1.7D;
    private static final double FIRE_CONE_REACH = 5.4D;
    private static final double FIRE_CONE_WIDTH = 2.8D;
    private static final float FIRE_DIRECT_DAMAGE = 6.4F;
    private static final float FIRE_CONE_DAMAGE = 3.4F;
    private static final int FIRE_SECONDS = 5;
    private static final double WINGBLAST_RANGE = 17.0D;
    private static final double WINGBLAST_WIDTH = 6.4D;
    private static final double WINGBLAST_VERTICAL_RANGE = 7.0D;
    private static final float WINGBLAST_DAMAGE = 2.6F;
    /**
     * Variants that get blue particles, higher sound pitch, 4 extra blocks of range and extra
     * damage. "diamond_sentinel" is also in the heavy set, so it gets both sets of bonuses.
     */
    private static final Set<String> BLUE_FIRE_VARIANTS = Set.of(
            "diamond_sentinel",
            "aquamarine",
            "lapis",
            "moonstone",
            "skulkinel",
            "end_stone"
    );
    /**
     * Variants that get 3 extra blocks of range, more damage, longer burning, a larger cone and
     * denser particles.
     */
    private static final Set<String> HEAVY_FIRE_VARIANTS = Set.of(
            "azhdaha",
            "sentinel_iron",
            "diamond_sentinel",
            "hell_keeper",
            "hellkeeper",
            "bizzaregoyle",
            "dreadel"
    );

    private SentinelAbility() {
    }

    /**
     * Both checks must pass: the entity type must be the isleofberk monstrous_nightmare, and its
     * variant name must be in SentinelVariants. A null entity returns false before the variant
     * lookup runs.
     */
    public static boolean isSentinel(Entity dragon) {
        return isMonstrousNightmareBase(dragon) && SentinelVariants.contains(DragonVariantNames.get(dragon));
    }

    /**
     * Delegates the flag to IsleOfBerkAbilityState, so the state is stored there and not in this
     * class.
     */
    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    public static void fireSentinelFlame(Entity dragon, Vec3 direction, Vec3 origin) {
        // Only a server level can broadcast particles and apply damage. On a client this call does
        // nothing.
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        String variantName = DragonVariantNames.get(dragon);
        boolean blueFire = BLUE_FIRE_VARIANTS.contains(variantName);
        boolean heavyFire = HEAVY_FIRE_VARIANTS.contains(variantName);
        // A null or near-zero direction falls back to the dragon's look vector, then to +Z, so the
        // later scaling never works with a zero vector.
        Vec3 fireDirection = normalizeDirection(dragon, direction);
        // A null origin means "from the mouth": 1.8 blocks ahead of the eyes along the fire
        // direction.
        Vec3 start = origin == null ? mouthPosition(dragon, fireDirection) : origin;
        // Example: "diamond_sentinel" is both blue and heavy, so 36 + 4 + 3 = 43 blocks.
        double range = FIRE_RANGE + (blueFire ? 4.0D : 0.0D) + (heavyFire ? 3.0D : 0.0D);
        // The direction is swapped for the rider-crosshair result before any trace. The block
        // clip, trail and hit search all use this adjusted vector.
        fireDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, fireDirection, range);
        // The target search and the trail are both limited to this distance, so an entity behind a
        // wall inside the nominal range is not hit.
        double travelDistance = blockTravelDistance(serverLevel, dragon, start, fireDirection, range);
        // The default impact point is where the beam stops at a block or at full range. A hit
        // entity replaces it below.
        Vec3 impact = start.m_82549_(fireDirection.m_82490_(travelDistance));

        serverLevel.m_6263_(
                null,
                start.f_82479_,
                start.f_82480_,
                start.f_82481_,
                SoundEvents.f_11705_,
                SoundSource.HOSTILE,
                1.05F,
                blueFire ? 1.45F : 0.72F
        );
        serverLevel.m_6263_(
                null,
                start.f_82479_,
                start.f_82480_,
                start.f_82481_,
                SoundEvents.f_11874_,
                SoundSource.HOSTILE,
                0.7F,
                blueFire ? 1.7F : 0.95F
        );
        // The trail is drawn for the whole unblocked distance even when an entity is hit closer
        // than that.
        spawnFireTrail(serverLevel, start, fireDirection, travelDistance, blueFire, heavyFire);

        Entity target = findLineTarget(serverLevel, dragon, start, fireDirection, travelDistance, FIRE_HIT_RADIUS);
        if (target != null) {
            // The impact moves to the target's mid-height, so the burst and the cone start at the
            // entity and not at the wall behind it.
            impact = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            damageDirectTarget(dragon, target, fireDirection, blueFire, heavyFire);
        }

        spawnFireImpact(serverLevel, impact, blueFire, heavyFire);
        // Runs whether or not something was hit. The direct target is passed in so it is not
        // damaged twice.
        damageFireCone(serverLevel, dragon, impact, fireDirection, target, blueFire, heavyFire);
    }

    /**
     * Start cue only: two sounds and a puff of particles at 55% of the dragon's height. Nothing is
     * damaged here.
     */
    public static void beginWingblast(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.55D, 0.0D);
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                SoundEvents.f_12230_, SoundSource.HOSTILE, 1.25F, 0.62F);
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                SoundEvents.f_12363_, SoundSource.HOSTILE, 0.55F, 1.15F);
        serverLevel.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_,
                24, 0.85D, 0.28D, 0.85D, 0.08D);
    }

    /**
     * Warm-up visuals. The spread grows with elapsedTicks: at tick 8 it is 0.5 + 0.64 = 1.14. On
     * every third tick a particle is placed further ahead (1.8 + 0.18 per tick) and a sound plays
     * with rising pitch (0.8 + 0.025 per tick).
     */
    public static void warmWingblast(Entity dragon, int elapsedTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 direction = wingblastDirection(dragon);
        Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.55D, 0.0D);
        double spread = 0.5D + elapsedTicks * 0.08D;
        serverLevel.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_,
                8, spread, 0.16D, spread, 0.035D);
        if (elapsedTicks % 3 == 0) {
            Vec3 front = center.m_82549_(direction.m_82490_(1.8D + elapsedTicks * 0.18D));
            serverLevel.m_8767_(ParticleTypes.f_123766_, front.f_82479_, front.f_82480_, front.f_82481_,
                    1, 0.18D, 0.04D, 0.18D, 0.0D);
            serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    SoundEvents.f_12230_, SoundSource.HOSTILE, 0.6F, 0.8F + elapsedTicks * 0.025F);
        }
    }

    /**
     * remainingTicks counts down from WINGBLAST_ACTIVE_TICKS. The gust cloud travels 2 + 0.85
     * blocks per elapsed tick and is capped at 17 blocks, which it reaches from elapsed tick 18.
     * At elapsed 10 it sits 10.5 blocks out with a spread of 1.15 + 0.45 = 1.6.
     */
    public static void tickWingblast(Entity dragon, int remainingTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 direction = wingblastDirection(dragon);
        Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.55D, 0.0D);
        int elapsed = WINGBLAST_ACTIVE_TICKS - remainingTicks;
        double gustDistance = 2.0D + elapsed * 0.85D;
        Vec3 gustCenter = center.m_82549_(direction.m_82490_(Math.min(WINGBLAST_RANGE, gustDistance)));
        double gustSpread = 1.15D + Math.min(0.85D, elapsed * 0.045D);
        serverLevel.m_8767_(ParticleTypes.f_123796_, gustCenter.f_82479_, gustCenter.f_82480_, gustCenter.f_82481_,
                14, gustSpread, 0.26D, gustSpread, 0.11D);
        if (remainingTicks % 3 == 0) {
            serverLevel.m_8767_(ParticleTypes.f_123759_, gustCenter.f_82479_, gustCenter.f_82480_, gustCenter.f_82481_,
                    12, gustSpread + 0.15D, 0.22D, gustSpread + 0.15D, 0.09D);
            serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    SoundEvents.f_12230_, SoundSource.HOSTILE, 0.75F, 0.65F);
        }

        // The box is the dragon's bounds stretched 17 blocks along the gust direction, then grown
        // 6.4 sideways and 7 vertically. The precise shape is filtered below.
        AABB area = dragon.m_142469_()
                .m_82369_(direction.m_82490_(WINGBLAST_RANGE))
                .m_82377_(WINGBLAST_WIDTH, WINGBLAST_VERTICAL_RANGE, WINGBLAST_WIDTH);
        List<Entity> targets = serverLevel.m_6249_(dragon, area, candidate -> isValidTarget(dragon, candidate));
        for (Entity target : targets) {
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            Vec3 offset = targetCenter.m_82546_(center);
            double forwardDistance = offset.m_82526_(direction);
            // Entities slightly behind the chest (down to -1) or a little past the range (up to
            // 18.5) still count. Anything further out is skipped.
            if (forwardDistance < -1.0D || forwardDistance > WINGBLAST_RANGE + 1.5D) {
                continue;
            }
            double sideways = offset.m_82546_(direction.m_82490_(forwardDistance)).m_82553_();
            // The allowed width narrows with distance and stops at half width from 17 blocks on.
            // Example: at 17 blocks, 6.4 * max(0.5, 0.5) = 3.2, plus 35% of the target's larger
            // dimension.
            double allowedWidth = WINGBLAST_WIDTH * Math.max(0.5D, 1.0D - forwardDistance / 34.0D);
            if (sideways > allowedWidth + Math.max(target.m_20205_(), target.m_20206_()) * 0.35D) {
                continue;
            }
            // The push is applied on every active tick the target stays inside, so damage and
            // effects repeat for the whole gust.
            pushWithDowndraft(dragon, target, direction, forwardDistance);
        }
    }

    /**
     * Only an unridden Mob with a living, visible target qualifies. The squared distance must be
     * between 9 and 324 (3 to 18 blocks). After that a 1-in-38 roll on each call spreads out how
     * often the gust starts.
     */
    public static boolean shouldAiStartWingblast(Entity dragon) {
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null) {
            return false;
        }
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_() || !mob.m_142582_(target)) {
            return false;
        }
        double distanceSqr = target.m_20280_(dragon);
        return distanceSqr >= 9.0D
                && distanceSqr <= 18.0D * 18.0D
                && dragon.f_19853_.f_46441_.nextInt(38) == 0;
    }

    private static void damageDirectTarget(Entity dragon, Entity target, Vec3 direction, boolean blueFire, boolean heavyFire) {
        // With no living attacker, a generic source is used, so any entity can still deal this
        // damage.
        DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19318_;
        // Example: a blue and heavy variant deals 6.4 + 2.0 + 1.2 = 9.6 damage and sets the target
        // on fire for 5 + 2 = 7 seconds.
        float damage = FIRE_DIRECT_DAMAGE + (blueFire ? 2.0F : 0.0F) + (heavyFire ? 1.2F : 0.0F);
        target.m_6469_(damageSource, damage);
        target.m_20254_(FIRE_SECONDS + (heavyFire ? 2 : 0));
        // Knockback is horizontal along the flame, plus a fixed 0.16 lift. Setting the flag
        // afterwards makes the changed motion reach clients.
        target.m_5997_(direction.f_82479_ * 0.42D, 0.16D, direction.f_82481_ * 0.42D);
        target.f_19812_ = true;
    }

    private static void damageFireCone(ServerLevel level, Entity dragon, Vec3 impact, Vec3 direction, Entity directTarget,
                                       boolean blueFire, boolean heavyFire) {
        // The cone is measured from the impact point along the flame direction. For a heavy
        // variant the reach is 6.8 and the width is 3.7, and the search box is grown by their sum,
        // 10.5.
        double reach = FIRE_CONE_REACH + (heavyFire ? 1.4D : 0.0D);
        double width = FIRE_CONE_WIDTH + (heavyFire ? 0.9D : 0.0D);
        AABB area = new AABB(impact, impact).m_82400_(reach + width);
        List<Entity> targets = level.m_6249_(dragon, area, candidate -> isValidTarget(dragon, candidate));
        for (Entity target : targets) {
            if (target == directTarget) {
                continue;
            }
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            Vec3 offset = targetCenter.m_82546_(impact);
            double forwardDistance = offset.m_82526_(direction);
            // Allows half a block behind the impact, so targets standing right at the wall are
            // still included.
            if (forwardDistance < -0.5D || forwardDistance > reach) {
                continue;
            }
            double missDistance = offset.m_82546_(direction.m_82490_(forwardDistance)).m_82553_();
            // The permitted sideways miss shrinks with depth. Example for a heavy variant at depth
            // 3.9: 3.7 * max(0.35, 1 - 3.9/7.8) = 1.85, plus 30% of the target's larger dimension.
            double allowedMiss = width * Math.max(0.35D, 1.0D - forwardDistance / (reach + 1.0D));
            if (missDistance > allowedMiss + Math.max(target.m_20205_(), target.m_20206_()) * 0.3D) {
                continue;
            }
            // The same falloff scales damage and knockback and never goes below 30%. Example: at
            // depth 3.9 the scale is 0.5, so a heavy, non-blue cone deals (3.4 + 0.8) * 0.5 = 2.1.
            double scale = Math.max(0.3D, 1.0D - Math.max(0.0D, forwardDistance) / (reach + 1.0D));
            DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                    ? DamageSource.m_19370_(livingDragon)
                    : DamageSource.f_19318_;
            float damage = (float) ((FIRE_CONE_DAMAGE + (blueFire ? 1.2F : 0.0F) + (heavyFire ? 0.8F : 0.0F)) * scale);
            target.m_6469_(damageSource, damage);
            // Cone burn time does not depend on variant: 4 seconds, with a floor of 2.
            target.m_20254_(Math.max(2, FIRE_SECONDS - 1));
            target.m_5997_(direction.f_82479_ * 0.26D * scale, 0.08D * scale, direction.f_82481_ * 0.26D * scale);
            target.f_19812_ = true;
        }
    }

    private static void pushWithDowndraft(Entity dragon, Entity target, Vec3 direction, double forwardDistance) {
        // Strength falls off over 24 blocks and is floored at 45%. Example: at 12 blocks the scale
        // is 0.5, giving 1.3 damage and a horizontal push of 0.675.
        double scale = Math.max(0.45D, 1.0D - Math.max(0.0D, forwardDistance) / 24.0D);
        DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19318_;
        target.m_6469_(damageSource, (float) (WINGBLAST_DAMAGE * scale));
        // Targets on the ground get a fixed 0.12 lift. Airborne targets are driven down by 0.8
        // times the scale, which is the downdraft.
        target.m_5997_(direction.f_82479_ * 1.35D * scale,
                target.m_20096_() ? 0.12D : -0.8D * scale,
                direction.f_82481_ * 1.35D * scale);
        target.f_19812_ = true;
        if (target instanceof LivingEntity livingTarget) {
            // Only living targets get the two effects: 100 ticks at amplifier 0, and 55 ticks at
            // amplifier 1.
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 100, 0, false, true, true));
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 55, 1, false, true, true));
        }
    }

    /**
     * Candidates come from a box around the beam segment grown by the hit radius. Each is tested
     * by its perpendicular distance from the line. The nearest valid one along the beam wins, and
     * null means nothing was within reach.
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
            // Larger entities get a wider tolerance. Example: a 2-block-tall target with radius
            // 1.7 is hit within 1.7 + 0.7 = 2.4 blocks of the line.
            double allowedMiss = hitRadius + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.35D;
            if (missDistance <= allowedMiss && forwardDistance < closestDistance) {
                closestDistance = forwardDistance;
                closest = candidate;
            }
        }
        return closest;
    }

    /**
     * Every damage path uses this filter. The dragon itself, non-living or dead entities, and
     * entities riding with the dragon or on it are all excluded.
     */
    private static boolean isValidTarget(Entity dragon, Entity target) {
        return target instanceof LivingEntity
                && target.m_6084_()
                && target != dragon
                && !target.m_20365_(dragon)
                && !dragon.m_20197_().contains(target);
    }

    private static void spawnFireTrail(ServerLevel level, Vec3 start, Vec3 direction, double travelDistance,
                                       boolean blueFire, boolean heavyFire) {
        ParticleOptions primary = blueFire ? ParticleTypes.f_123745_ : ParticleTypes.f_123744_;
        ParticleOptions secondary = blueFire ? ParticleTypes.f_123810_ : ParticleTypes.f_123756_;
        double step = 0.48D;
        // Samples every 0.48 blocks, so a 43-block beam draws about 90 clusters.
        for (double distance = 0.0D; distance <= travelDistance; distance += step) {
            Vec3 position = start.m_82549_(direction.m_82490_(distance));
            // The cloud widens with distance, capped at 0.70 for heavy and 0.44 otherwise. At 20
            // blocks the spread is 0.1 + 0.4 = 0.5 for heavy and 0.1 + 0.28 = 0.38 otherwise.
            double spread = 0.10D + Math.min(heavyFire ? 0.70D : 0.44D, distance * (heavyFire ? 0.020D : 0.014D));
            level.m_8767_(primary, position.f_82479_, position.f_82480_, position.f_82481_,
                    heavyFire ? 7 : 5, spread, spread * 0.55D, spread, 0.035D);
            // The secondary particle appears on every second sample. Heavy variants add a third
            // particle on every third sample.
            if ((int) (distance / step) % 2 == 0) {
                level.m_8767_(secondary, position.f_82479_, position.f_82480_, position.f_82481_,
                        blueFire ? 2 : 1, 0.06D, 0.04D, 0.06D, 0.012D);
            }
            if (heavyFire && (int) (distance / step) % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123755_, position.f_82479_, position.f_82480_, position.f_82481_,
                        1, 0.12D, 0.07D, 0.12D, 0.012D);
            }
        }
    }

    /**
     * A one-off burst and sound at the impact point. Heavy variants spawn roughly 1.5 to 2 times
     * as many particles.
     */
    private static void spawnFireImpact(ServerLevel level, Vec3 position, boolean blueFire, boolean heavyFire) {
        ParticleOptions primary = blueFire ? ParticleTypes.f_123745_ : ParticleTypes.f_123744_;
        ParticleOptions secondary = blueFire ? ParticleTypes.f_123810_ : ParticleTypes.f_123756_;
        level.m_8767_(primary, position.f_82479_, position.f_82480_, position.f_82481_,
                heavyFire ? 42 : 28, 0.55D, 0.32D, 0.55D, 0.08D);
        level.m_8767_(secondary, position.f_82479_, position.f_82480_, position.f_82481_,
                heavyFire ? 12 : 7, 0.36D, 0.20D, 0.36D, 0.04D);
        level.m_8767_(ParticleTypes.f_123755_, position.f_82479_, position.f_82480_, position.f_82481_,
                heavyFire ? 10 : 5, 0.42D, 0.24D, 0.42D, 0.025D);

        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                SoundEvents.f_11874_, SoundSource.HOSTILE, heavyFire ? 0.85F : 0.62F, blueFire ? 1.65F : 1.05F);
    }

    /**
     * The clip runs against block collision shapes, ignores fluids and excludes the dragon. A hit
     * is floored at 1 block so the trail and search never collapse to zero length. With no block
     * hit, the full range is used.
     */
    private static double blockTravelDistance(Level level, Entity dragon, Vec3 start, Vec3 direction, double range) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                dragon
        ));
        if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
            return Math.max(1.0D, start.m_82554_(blockHit.m_82450_()));
        }
        return range;
    }

    private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.8D)).m_82520_(0.0D, -0.04D, 0.0D);
    }

    /**
     * The rider's look is used if there is a rider, with its vertical part removed so the gust
     * stays level. If looking straight up or down leaves nearly nothing, the dragon's own heading
     * is tried, then +Z. The result is always unit length.
     */
    private static Vec3 wingblastDirection(Entity dragon) {
        Entity rider = dragon.m_146895_();
        Vec3 look = rider == null ? dragon.m_20154_() : rider.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (horizontal.m_82556_() < 0.001D) {
            horizontal = new Vec3(dragon.m_20154_().f_82479_, 0.0D, dragon.m_20154_().f_82481_);
        }
        if (horizontal.m_82556_() < 0.001D) {
            horizontal = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return horizontal.m_82541_();
    }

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
     * The check compares the entity type's registry key by namespace and path. An unregistered
     * type, with a null key, returns false.
     */
    private static boolean isMonstrousNightmareBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }

        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return entityId != null
                && "isleofberk".equals(entityId.m_135827_())
                && "monstrous_nightmare".equals(entityId.m_135815_());
    }
}
