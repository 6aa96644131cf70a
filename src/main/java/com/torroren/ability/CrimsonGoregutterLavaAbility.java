/*
 * Implements two attacks for dragons of the listed variants: a lava blast that runs from the mouth
 * to the first solid block and hurts the nearest living entity along that line, and an antler
 * charge that callers drive in stages. The charge stages are beginAntlerWarmup for the opening
 * sounds, warmAntlers on each warmup tick, startAntlerCharge as the start cue, and then
 * tickAntlerCharge on each tick until it returns true on an entity or block impact. The caller
 * owns the alreadyHit set of entity ids across one charge, so no entity is rammed or splashed
 * twice. The public tick constants are for that caller's timing.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class CrimsonGoregutterLavaAbility {
    /**
     * Public stage lengths in ticks for callers; nothing in this class reads them.
     */
    public static final int ANTLER_WARMUP_TICKS = 14;
    public static final int ANTLER_CHARGE_TICKS = 18;
    public static final int ANTLER_CHARGE_HOLD_TICKS = 8;
    public static final int ANTLER_COOLDOWN_TICKS = 100;

    /**
     * Base lava reach in blocks; fireLavaBlast adds 2 per tier, so tier 3 reaches 34 + 6 = 40.
     */
    private static final double LAVA_RANGE = 34.0;
    /**
     * Base sideways tolerance of the lava line; findLineTarget widens it by 0.35 of each
     * candidate's larger dimension.
     */
    private static final double LAVA_HIT_RADIUS = 1.65;
    private static final double CHARGE_HIT_RADIUS = 2.05;
    /**
     * How far ahead of the antlers tickAntlerCharge probes for a block; a block closer than this
     * ends the charge.
     */
    private static final double CHARGE_BLOCK_CHECK_RANGE = 3.7;
    /**
     * Horizontal half-width of the splash box, and the distance at which splash strength reaches
     * zero.
     */
    private static final double CHARGE_EXPLOSION_RADIUS = 5.6;
    /**
     * Crater radius; the scan cube rounds it up to 5, and vertical offsets are scaled by 1.55
     * inside the cube.
     */
    private static final double CHARGE_TERRAIN_RADIUS = 4.35;
    private static final float LAVA_BASE_DAMAGE = 6.0f;
    private static final float CHARGE_DAMAGE = 11.0f;
    /**
     * Cap on blocks removed per impact; all three loops stop once it is reached.
     */
    private static final int MAX_CHARGE_BLOCKS_BROKEN = 140;
    /**
     * Blocks the charge never breaks, checked in canBreakChargeBlock on top of its other state
     * tests.
     */
    private static final Set<Block> PROTECTED_CHARGE_BLOCKS = Set.of(
            Blocks.f_50752_,
            Blocks.f_50080_,
            Blocks.f_50723_,
            Blocks.f_50722_,
            Blocks.f_50721_,
            Blocks.f_50090_,
            Blocks.f_50268_
    );

    private CrimsonGoregutterLavaAbility() {
    }

    /**
     * True when the variant name from DragonVariantNames is in CrimsonGoregutterVariants, which
     * trims and lower-cases the name first.
     */
    public static boolean isCrimsonGoregutter(Entity dragon) {
        return CrimsonGoregutterVariants.contains(DragonVariantNames.get(dragon));
    }

    /**
     * Direction and origin may be null: a null or near-zero direction falls back through
     * normalizeDirection, and a null origin uses mouthPosition along the resolved direction.
     */
    public static void fireLavaBlast(Entity dragon, Vec3 direction, Vec3 origin, boolean playerControlled) {
        // Runs only on the server and only when the projectile state allows a shot; otherwise
        // nothing happens and no shot is consumed.
        if (!(dragon.f_19853_ instanceof ServerLevel level) || !IsleOfBerkProjectileState.canReleaseProjectile(dragon)) {
            return;
        }

        // Tier is read before finishProjectileShot and floored at 1, so range, damage and particle
        // counts never use a tier below 1.
        int tier = Math.max(1, IsleOfBerkProjectileState.projectileTier(dragon));
        IsleOfBerkProjectileState.finishProjectileShot(dragon, playerControlled);

        Vec3 shotDirection = normalizeDirection(dragon, direction);
        Vec3 start = origin == null ? mouthPosition(dragon, shotDirection) : origin;
        double range = LAVA_RANGE + tier * 2.0;
        // The crosshair adjustment uses the resolved start point and the tier-extended range.
        shotDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, shotDirection, range);
        // The blast ends at the first colliding block, or at full range if there is none; impact
        // starts at that end point.
        double travelDistance = blockTravelDistance(level, dragon, start, shotDirection, range);
        Vec3 impact = start.m_82549_(shotDirection.m_82490_(travelDistance));

        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_11705_, SoundSource.HOSTILE, 1.0f, 0.45f);
        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_11780_, SoundSource.HOSTILE, 0.8f, 1.45f);

        spawnLavaTrail(level, start, shotDirection, travelDistance, tier);

        // Only entities up to travelDistance are searched, so nothing behind the blocking block
        // can be hit.
        Entity target = findLineTarget(level, dragon, start, shotDirection, travelDistance, LAVA_HIT_RADIUS);
        // A struck entity moves the impact effects to its mid-height. Only that nearest entity is
        // damaged, so the blast does not pierce.
        if (target != null) {
            impact = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            damageLavaTarget(dragon, target, shotDirection, tier);
        }

        spawnLavaImpact(level, impact, tier);
    }

    /**
     * Plays the two warmup sounds once at the antler point; it changes no state.
     */
    public static void beginAntlerWarmup(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 antlers = antlerPosition(dragon, chargeDirection(dragon));
        level.m_6263_(null, antlers.f_82479_, antlers.f_82480_, antlers.f_82481_, SoundEvents.f_11874_, SoundSource.HOSTILE, 0.9f, 0.65f);
        level.m_6263_(null, antlers.f_82479_, antlers.f_82480_, antlers.f_82481_, SoundEvents.f_12032_, SoundSource.HOSTILE, 0.8f, 0.8f);
    }

    /**
     * Called on each warmup tick. Spread grows with warmupTicks: tick 10 gives 0.08 + 0.12 = 0.2
     * horizontally and 0.1 vertically for the first burst.
     */
    public static void warmAntlers(Entity dragon, int warmupTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 direction = chargeDirection(dragon);
        Vec3 antlers = antlerPosition(dragon, direction);
        double spread = 0.08 + warmupTicks * 0.012;
        level.m_8767_(ParticleTypes.f_123756_, antlers.f_82479_, antlers.f_82480_, antlers.f_82481_, 2, spread, spread * 0.5, spread, 0.02);
        level.m_8767_(ParticleTypes.f_123744_, antlers.f_82479_, antlers.f_82480_, antlers.f_82481_, 5, spread, spread * 0.45, spread, 0.025);

        // Every third tick (0, 3, 6, ...) adds an extra burst and a quieter sound, so the cue
        // pulses instead of playing on every tick.
        if (warmupTicks % 3 == 0) {
            level.m_8767_(ParticleTypes.f_123755_, antlers.f_82479_, antlers.f_82480_, antlers.f_82481_, 2, 0.12, 0.08, 0.12, 0.01);
            level.m_6263_(null, antlers.f_82479_, antlers.f_82480_, antlers.f_82481_, SoundEvents.f_12032_, SoundSource.HOSTILE, 0.45f, 0.75f);
        }
    }

    public static void startAntlerCharge(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 antlers = antlerPosition(dragon, chargeDirection(dragon));
        level.m_6263_(null, antlers.f_82479_, antlers.f_82480_, antlers.f_82481_, SoundEvents.f_144169_, SoundSource.HOSTILE, 0.9f, 0.6f);
        level.m_6263_(null, antlers.f_82479_, antlers.f_82480_, antlers.f_82481_, SoundEvents.f_12363_, SoundSource.HOSTILE, 0.65f, 0.85f);
    }

    /**
     * Runs once per charge tick. Returns true when the charge has hit an entity or a block and
     * exploded, and false to keep charging. alreadyHit must persist across the ticks of one
     * charge; ids already in it are skipped here and in the splash.
     */
    public static boolean tickAntlerCharge(Entity dragon, Set<Integer> alreadyHit) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return false;
        }

        Vec3 direction = chargeDirection(dragon);
        Vec3 currentMovement = dragon.m_20184_();
        // Near-flat aim (absolute y below 0.08) keeps the current vertical motion but at least
        // 0.035 upward, so a level charge does not sink; steeper aim follows the aim's y times
        // 1.08.
        double yMovement = Math.abs(direction.f_82480_) < 0.08 ? Math.max(currentMovement.f_82480_, 0.035) : direction.f_82480_ * 1.08;
        // Velocity is set, not added, each tick, so horizontal speed stays at 1.28 times the unit
        // direction.
        dragon.m_20334_(direction.f_82479_ * 1.28, yMovement, direction.f_82481_ * 1.28);
        dragon.f_19812_ = true;

        Vec3 antlers = antlerPosition(dragon, direction);
        level.m_8767_(ParticleTypes.f_123756_, antlers.f_82479_, antlers.f_82480_, antlers.f_82481_, 2, 0.14, 0.08, 0.14, 0.02);
        level.m_8767_(ParticleTypes.f_123744_, antlers.f_82479_, antlers.f_82480_, antlers.f_82481_, 4, 0.16, 0.08, 0.16, 0.03);
        level.m_8767_(ParticleTypes.f_123762_, antlers.f_82479_, antlers.f_82480_, antlers.f_82481_, 2, 0.12, 0.07, 0.12, 0.02);

        // The search box is built from the dragon's bounds, the direction scaled by 2.5, and
        // CHARGE_HIT_RADIUS sideways with 0.75 vertically.
        AABB area = dragon.m_142469_()
                .m_82369_(direction.m_82490_(2.5))
                .m_82377_(CHARGE_HIT_RADIUS, 0.75, CHARGE_HIT_RADIUS);
        List<Entity> targets = level.m_6249_(dragon, area, entity -> isValidTarget(dragon, entity));
        Entity impactTarget = null;
        double closestDistance = Double.MAX_VALUE;
        // Picks the not-yet-hit target nearest the antler point, so at most one entity is rammed
        // per tick.
        for (Entity target : targets) {
            if (alreadyHit.contains(target.m_142049_())) {
                continue;
            }
            double distance = target.m_20238_(antlers);
            if (distance < closestDistance) {
                closestDistance = distance;
                impactTarget = target;
            }
        }
        // add returning true confirms the id is new before damage is dealt; the ram always deals
        // CHARGE_DAMAGE, 11.
        if (impactTarget != null && alreadyHit.add(impactTarget.m_142049_())) {
            DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                    ? DamageSource.m_19370_(livingDragon)
                    : DamageSource.f_19318_;
            impactTarget.m_6469_(damageSource, CHARGE_DAMAGE);
            impactTarget.m_20254_(6);
            impactTarget.m_5997_(direction.f_82479_ * 1.15, 0.32, direction.f_82481_ * 1.15);
            impactTarget.f_19812_ = true;

            Vec3 impact = impactTarget.m_20182_().m_82520_(0.0, impactTarget.m_20206_() * 0.5, 0.0);
            level.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, SoundEvents.f_144170_, SoundSource.HOSTILE, 0.85f, 0.7f);
            // The rammed entity is already in alreadyHit, so the splash that follows skips it.
            explodeChargeImpact(level, dragon, impact, direction, alreadyHit);
            return true;
        }

        // With no entity hit, the charge ends on a block within 3.7 blocks of the antlers;
        // blockTravelDistance returns at least 1, so the blast is placed at least 1 block ahead.
        double blockDistance = blockTravelDistance(level, dragon, antlers, direction, CHARGE_BLOCK_CHECK_RANGE);
        if (blockDistance < CHARGE_BLOCK_CHECK_RANGE) {
            explodeChargeImpact(level, dragon, antlers.m_82549_(direction.m_82490_(blockDistance)), direction, alreadyHit);
            return true;
        }
        return false;
    }

    /**
     * Shared end of both charge outcomes: tier-4 impact effects, terrain breaking, extra particles
     * and a sound, then splash damage. Each valid target in range that is not yet hit is damaged
     * once and added to alreadyHit.
     */
    private static void explodeChargeImpact(ServerLevel level, Entity dragon, Vec3 position, Vec3 direction, Set<Integer> alreadyHit) {
        spawnLavaImpact(level, position, 4);
        breakChargeTerrain(level, dragon, position);
        level.m_8767_(ParticleTypes.f_123813_, position.f_82479_, position.f_82480_, position.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123756_, position.f_82479_, position.f_82480_ + 0.1, position.f_82481_, 30, 1.0, 0.48, 1.0, 0.1);
        level.m_8767_(ParticleTypes.f_123744_, position.f_82479_, position.f_82480_ + 0.1, position.f_82481_, 52, 1.15, 0.56, 1.15, 0.09);
        level.m_8767_(ParticleTypes.f_123755_, position.f_82479_, position.f_82480_ + 0.2, position.f_82481_, 24, 1.2, 0.65, 1.2, 0.055);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, 1.35f, 0.7f);

        DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19318_;
        // The box reaches 5.6 blocks each way horizontally and 2 blocks vertically around the
        // impact.
        AABB blastArea = new AABB(position, position).m_82377_(CHARGE_EXPLOSION_RADIUS, 2.0, CHARGE_EXPLOSION_RADIUS);
        List<Entity> splashTargets = level.m_6249_(dragon, blastArea, entity -> isValidTarget(dragon, entity) && !alreadyHit.contains(entity.m_142049_()));
        for (Entity target : splashTargets) {
            Vec3 center = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            Vec3 offset = center.m_82546_(position);
            // Distance is measured from the target's mid-height and floored at 0.25.
            double distance = Math.max(0.25, offset.m_82553_());
            // Box-corner entities are dropped unless they are within the radius plus half their
            // larger dimension.
            if (distance > CHARGE_EXPLOSION_RADIUS + Math.max(target.m_20205_(), target.m_20206_()) * 0.5) {
                continue;
            }

            // Strength falls linearly with distance. At 2.8 blocks it is 0.5, giving 4 + 3 = 7
            // damage, 3 + 2 = 5 for the second call, a horizontal push of 0.875 and a lift of
            // 0.38. At 5.6 blocks or more, strength is 0 and damage is 4.
            double strength = 1.0 - Math.min(distance / CHARGE_EXPLOSION_RADIUS, 1.0);
            target.m_6469_(damageSource, (float) (4.0 + strength * 6.0));
            target.m_20254_(3 + (int) (strength * 4.0));
            // A target at the impact point itself is pushed along the charge direction, because a
            // near-zero offset gives no usable outward direction.
            Vec3 knockback = offset.m_82556_() < 0.001
                    ? direction
                    : new Vec3(offset.f_82479_, 0.0, offset.f_82481_).m_82541_();
            target.m_5997_(knockback.f_82479_ * (0.55 + strength * 0.65), 0.24 + strength * 0.28, knockback.f_82481_ * (0.55 + strength * 0.65));
            target.f_19812_ = true;
            alreadyHit.add(target.m_142049_());
        }
    }

    /**
     * Returns at once when the game rule checked here is off, so no blocks are touched.
     */
    private static void breakChargeTerrain(ServerLevel level, Entity dragon, Vec3 position) {
        if (!level.m_46469_().m_46207_(GameRules.f_46132_)) {
            return;
        }

        // Scans an 11x11x11 cube (radius 5) from the bottom layer up and keeps only the cells
        // inside the squashed sphere.
        BlockPos origin = new BlockPos(position);
        int radius = (int) Math.ceil(CHARGE_TERRAIN_RADIUS);
        int broken = 0;
        for (int y = -radius; y <= radius && broken < MAX_CHARGE_BLOCKS_BROKEN; y++) {
            for (int x = -radius; x <= radius && broken < MAX_CHARGE_BLOCKS_BROKEN; x++) {
                for (int z = -radius; z <= radius && broken < MAX_CHARGE_BLOCKS_BROKEN; z++) {
                    // Vertical offsets weigh more, so the crater is flattened.
                    double distance = Math.sqrt(x * x + y * y * 1.55 + z * z);
                    // With x = z = 0, y = ±3 gives sqrt(13.95) ≈ 3.73, which is kept, while y = ±4
                    // gives sqrt(24.8) ≈ 4.98, which is skipped.
                    if (distance > CHARGE_TERRAIN_RADIUS) {
                        continue;
                    }

                    BlockPos pos = origin.m_142082_(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (!canBreakChargeBlock(level, pos, state)) {
                        continue;
                    }

                    // Particles appear only for every sixth broken block, starting with the first,
                    // to limit effects.
                    if (broken % 6 == 0) {
                        Vec3 particlePos = Vec3.m_82512_(pos);
                        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state),
                                particlePos.f_82479_, particlePos.f_82480_, particlePos.f_82481_,
                                8, 0.18, 0.18, 0.18, 0.065);
                    }
                    level.m_46953_(pos, false, dragon);
                    // The counter rises only on actual breaks, so skipped cells do not count
                    // toward the 140 cap.
                    broken++;
                }
            }
        }
    }

    /**
     * Rejects states that fail any of the first three tests, protected blocks, and blocks whose
     * m_60800_ value at this position is negative.
     */
    private static boolean canBreakChargeBlock(Level level, BlockPos pos, BlockState state) {
        if (state.m_60795_() || !state.m_60819_().m_76178_() || state.m_155947_()) {
            return false;
        }
        return !PROTECTED_CHARGE_BLOCKS.contains(state.m_60734_()) && !(state.m_60800_(level, pos) < 0.0f);
    }

    /**
     * Damage is 6 + 2.5 per tier, so tier 2 deals 11; the second call gets 4 + tier; the push is
     * 0.45 of the horizontal direction with a lift of 0.18.
     */
    private static void damageLavaTarget(Entity dragon, Entity target, Vec3 direction, int tier) {
        // A dragon that is not a LivingEntity falls back to the fixed DamageSource.f_19318_
        // source.
        DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19318_;
        target.m_6469_(damageSource, LAVA_BASE_DAMAGE + tier * 2.5f);
        target.m_20254_(4 + tier);
        target.m_5997_(direction.f_82479_ * 0.45, 0.18, direction.f_82481_ * 0.45);
        target.f_19812_ = true;
    }

    /**
     * Projects each candidate's mid-height onto the line, so forwardDistance is its distance along
     * the line and missDistance its gap from it. This holds only for a unit-length direction.
     * Candidates behind the start or past range are skipped, and the nearest one within
     * allowedMiss wins. With a hit radius of 1.65, a 2-block-tall target may be 1.65 + 0.7 = 2.35
     * off the line.
     */
    private static Entity findLineTarget(Level level, Entity dragon, Vec3 start, Vec3 direction, double range, double hitRadius) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        // The box around the segment, grown by hitRadius, only prefilters candidates; the exact
        // test follows.
        AABB area = new AABB(start, end).m_82400_(hitRadius);
        List<Entity> candidates = level.m_6249_(dragon, area, target -> isValidTarget(dragon, target));
        Entity closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (Entity candidate : candidates) {
            Vec3 targetCenter = candidate.m_20182_().m_82520_(0.0, candidate.m_20206_() * 0.5, 0.0);
            Vec3 offset = targetCenter.m_82546_(start);
            double forwardDistance = offset.m_82526_(direction);
            if (forwardDistance < 0.0 || forwardDistance > range) {
                continue;
            }
            double missDistance = offset.m_82546_(direction.m_82490_(forwardDistance)).m_82553_();
            double allowedMiss = hitRadius + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.35;
            if (missDistance <= allowedMiss && forwardDistance < closestDistance) {
                closestDistance = forwardDistance;
                closest = candidate;
            }
        }
        return closest;
    }

    /**
     * A target must be living, pass its own m_6084_ check, not be the dragon itself, and pass
     * neither of the last two checks against the dragon.
     */
    private static boolean isValidTarget(Entity dragon, Entity target) {
        return target instanceof LivingEntity
                && target.m_6084_()
                && target != dragon
                && !target.m_20365_(dragon)
                && !dragon.m_20197_().contains(target);
    }

    /**
     * Steps 0.7 blocks from the start up to travelDistance, with 3 + tier particles per step and
     * one extra particle on even steps (0, 1.4, 2.8, ...).
     */
    private static void spawnLavaTrail(ServerLevel level, Vec3 start, Vec3 direction, double travelDistance, int tier) {
        double step = 0.7;
        for (double distance = 0.0; distance <= travelDistance; distance += step) {
            Vec3 position = start.m_82549_(direction.m_82490_(distance));
            level.m_8767_(ParticleTypes.f_123744_, position.f_82479_, position.f_82480_, position.f_82481_, 3 + tier, 0.08, 0.08, 0.08, 0.02);
            if ((int) (distance / step) % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123756_, position.f_82479_, position.f_82480_, position.f_82481_, 1, 0.05, 0.05, 0.05, 0.01);
            }
        }
    }

    /**
     * Particle counts scale with tier; the charge always passes 4, which gives 9 and 20 particles.
     */
    private static void spawnLavaImpact(ServerLevel level, Vec3 position, int tier) {
        level.m_8767_(ParticleTypes.f_123756_, position.f_82479_, position.f_82480_, position.f_82481_, 5 + tier, 0.25, 0.18, 0.25, 0.05);
        level.m_8767_(ParticleTypes.f_123744_, position.f_82479_, position.f_82480_, position.f_82481_, 12 + tier * 2, 0.25, 0.16, 0.25, 0.04);
        level.m_8767_(ParticleTypes.f_123755_, position.f_82479_, position.f_82480_, position.f_82481_, 4, 0.2, 0.14, 0.2, 0.02);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, SoundEvents.f_12031_, SoundSource.HOSTILE, 0.55f, 1.4f);
    }

    /**
     * Traces against block collision shapes and ignores fluids. A hit returns its distance,
     * floored at 1; otherwise the full range is returned, so callers compare against range to
     * detect a hit.
     */
    private static double blockTravelDistance(Level level, Entity dragon, Vec3 start, Vec3 direction, double range) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, dragon));
        if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
            return Math.max(1.0, start.m_82554_(blockHit.m_82450_()));
        }
        return range;
    }

    /**
     * Starts 1.65 blocks ahead of the dragon's m_146892_ point along the shot.
     */
    private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.65));
    }

    /**
     * Sits 1.75 blocks ahead of the same point and 0.18 higher; every charge effect is placed from
     * here.
     */
    private static Vec3 antlerPosition(Entity dragon, Vec3 direction) {
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.75)).m_82520_(0.0, 0.18, 0.0);
    }

    /**
     * Aims by the rider's look when ridden, else by the dragon's. The vertical part is clamped to
     * [-0.75, 0.35] before normalizing, so the charge can dive more steeply than it climbs. A
     * near-zero result falls back to the dragon's look, then to +Z.
     */
    private static Vec3 chargeDirection(Entity dragon) {
        Entity rider = dragon.m_146895_();
        Vec3 look = rider == null ? dragon.m_20154_() : rider.m_20154_();
        double y = Math.max(-0.75, Math.min(0.35, look.f_82480_));
        Vec3 aimed = new Vec3(look.f_82479_, y, look.f_82481_);
        if (aimed.m_82556_() < 0.001) {
            Vec3 fallback = dragon.m_20154_();
            aimed = new Vec3(fallback.f_82479_, Math.max(-0.75, Math.min(0.35, fallback.f_82480_)), fallback.f_82481_);
        }
        if (aimed.m_82556_() < 0.001) {
            aimed = new Vec3(0.0, 0.0, 1.0);
        }
        return aimed.m_82541_();
    }

    /**
     * Null or near-zero input (squared length below 0.001) falls back to the dragon's m_20154_
     * vector and then to +Z, so the result is always a unit vector.
     */
    private static Vec3 normalizeDirection(Entity dragon, Vec3 direction) {
        Vec3 normalized = direction == null ? Vec3.f_82478_ : direction;
        if (normalized.m_82556_() < 0.001) {
            normalized = dragon.m_20154_();
        }
        if (normalized.m_82556_() < 0.001) {
            normalized = new Vec3(0.0, 0.0, 1.0);
        }
        return normalized.m_82541_();
    }
}
