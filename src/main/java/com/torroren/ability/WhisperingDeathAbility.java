/*
 * Implements two server-side dragon abilities for entities that pass isWhisperingDeath: a spiral
 * flame shot and a burrow that carves a tunnel every tick. fireSpiralFlame settles the aim, casts
 * a ray against blocks to cap the shot's length, draws a particle spiral, may light fires, then
 * damages the nearest entity on the line and splashes everything near the impact. Burrowing
 * expects beginBurrow once, tickBurrow every tick and endBurrow to undo the physics change, and
 * tickBurrow ends the burrow itself when a protected block lies ahead. The only state is
 * constants; the ability-active flag lives in IsleOfBerkAbilityState.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class WhisperingDeathAbility {
    public static final int PRIMARY_COOLDOWN_TICKS = 5;
    public static final int BURROW_ANIMATION_TICKS = 5;
    public static final int BURROW_MAX_STAMINA_TICKS = 105;
    public static final int BURROW_STAMINA_REGEN_TICKS = 3;

    /**
     * Flame tuning, with distances in blocks: FIRE_HIT_RADIUS is the line-search forgiveness, and
     * FIRE_IMPACT_RADIUS sizes both the splash box and its damage falloff.
     */
    private static final double FIRE_RANGE = 34.0D;
    private static final double FIRE_HIT_RADIUS = 1.25D;
    private static final double FIRE_IMPACT_RADIUS = 2.05D;
    private static final float FIRE_DIRECT_DAMAGE = 6.0F;
    private static final float FIRE_SPLASH_DAMAGE = 2.75F;
    private static final int FIRE_SECONDS = 5;

    /**
     * Burrow tuning: speed scales the per-tick velocity (vertical by a further 0.7), radius and
     * height are the tunnel ellipsoid's semi-axes, the probe distance bounds the look-ahead check,
     * and the block cap is shared by all carve steps in one tick.
     */
    private static final double BURROW_SPEED = 1.02D;
    private static final double BURROW_TUNNEL_RADIUS = 2.45D;
    private static final double BURROW_TUNNEL_HEIGHT = 2.05D;
    private static final double BURROW_PROBE_DISTANCE = 5.6D;
    private static final int MAX_BLOCKS_PER_TICK = 190;
    /**
     * Blocks that stop a burrow when seen ahead. They are matched by the state's block, in
     * addition to any block with negative hardness.
     */
    private static final Set<Block> FORBIDDEN_BURROW_BLOCKS = Set.of(
            Blocks.f_50752_,
            Blocks.f_50080_,
            Blocks.f_50723_,
            Blocks.f_50089_,
            Blocks.f_152474_,
            Blocks.f_50264_,
            Blocks.f_152479_,
            Blocks.f_49995_,
            Blocks.f_152467_,
            Blocks.f_49998_,
            Blocks.f_50722_,
            Blocks.f_50090_,
            Blocks.f_50268_,
            Blocks.f_50074_,
            Blocks.f_152600_,
            Blocks.f_50721_
    );

    private WhisperingDeathAbility() {
    }

    /**
     * The && chain returns false for null or any other entity type before the variant name is
     * looked up, so variant lookup only runs for the isleofberk deadly_nadder type.
     */
    public static boolean isWhisperingDeath(Entity dragon) {
        return isDeadlyNadderBase(dragon) && WhisperingDeathVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    /**
     * Returns without effect unless the entity's level is a ServerLevel. The damage search and
     * splash both use the block-clipped distance, so entities behind a wall are never hit.
     */
    public static void fireSpiralFlame(Entity dragon, Vec3 requestedDirection, Vec3 fallbackLookDirection) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 direction = normalizeDirection(dragon, requestedDirection);
        Vec3 origin = mouthPosition(dragon, direction);
        // The origin is computed from the unadjusted direction, so the flame always starts in
        // front of the mouth, while the crosshair helper may still turn the aim toward the rider's
        // target.
        direction = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, origin, direction, FIRE_RANGE);
        // For example, with nothing in the way the shot runs the full 34 blocks; a wall 12.3
        // blocks out cuts every later step to 12.3.
        double travelDistance = blockTravelDistance(serverLevel, dragon, origin, direction, FIRE_RANGE);
        Vec3 impact = origin.m_82549_(direction.m_82490_(travelDistance));

        serverLevel.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_11705_, SoundSource.HOSTILE, 0.95F, 0.68F);
        serverLevel.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_11874_, SoundSource.HOSTILE, 0.65F, 0.86F);
        spawnSpiralTrail(serverLevel, origin, direction, travelDistance);
        scorchTrail(serverLevel, origin, direction, travelDistance);

        Entity directHit = findLineTarget(serverLevel, dragon, origin, direction, travelDistance, FIRE_HIT_RADIUS);
        if (directHit != null) {
            // A direct hit moves the impact point from the ray's end to the target's mid-height,
            // so the impact effects and the splash centre on the victim.
            impact = directHit.m_20182_().m_82520_(0.0D, directHit.m_20206_() * 0.5D, 0.0D);
            damageDirectTarget(dragon, directHit, direction);
        }

        spawnFireImpact(serverLevel, impact, directHit != null);
        // A direct hit allows up to 4 impact fires instead of 3.
        scorchImpact(serverLevel, impact, directHit != null ? 4 : 3);
        // directHit is passed so the splash loop skips it and the main target is not damaged
        // twice.
        damageImpactArea(serverLevel, dragon, impact, direction, directHit);
    }

    /**
     * Only plays start effects. The physics change and carving happen in tickBurrow.
     */
    public static void beginBurrow(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.42D, 0.0D);
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12357_, SoundSource.HOSTILE, 0.45F, 0.95F);
        serverLevel.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_,
                8, 0.42D, 0.18D, 0.42D, 0.035D);
    }

    /**
     * Returns false only when a protected block lies ahead, after ending the burrow; the caller
     * should then stop ticking. Off the server it only sets velocity, without carving or changing
     * physics.
     */
    public static boolean tickBurrow(Entity dragon, int usedTicks) {
        Vec3 direction = burrowDirection(dragon);
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            dragon.m_20334_(direction.f_82479_ * BURROW_SPEED, direction.f_82480_ * BURROW_SPEED * 0.7D, direction.f_82481_ * BURROW_SPEED);
            dragon.f_19812_ = true;
            return true;
        }

        // The check runs before carving, so no block is removed on the tick the burrow is refused.
        if (hasProtectedBlockAhead(serverLevel, dragon, direction)) {
            endBurrow(dragon);
            // Velocity is zeroed after endBurrow, because endBurrow on its own keeps 45% of
            // horizontal motion.
            dragon.m_20256_(Vec3.f_82478_);
            spawnBlockedBurrow(serverLevel, dragon);
            return false;
        }

        int removed = carveTunnel(serverLevel, dragon, direction);

        setBurrowingPhysics(dragon, true);
        // For example, a dive direction y of -0.65 at speed 1.02 gives a vertical velocity of
        // about -0.464.
        dragon.m_20334_(direction.f_82479_ * BURROW_SPEED, direction.f_82480_ * BURROW_SPEED * 0.7D, direction.f_82481_ * BURROW_SPEED);
        dragon.f_19812_ = true;

        Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.42D, 0.0D);
        Vec3 tail = center.m_82546_(direction.m_82490_(0.9D));
        serverLevel.m_8767_(ParticleTypes.f_123796_, tail.f_82479_, tail.f_82480_, tail.f_82481_, 5, 0.24D, 0.13D, 0.24D, 0.025D);
        if (removed > 0) {
            serverLevel.m_8767_(ParticleTypes.f_123755_, center.f_82479_, center.f_82480_, center.f_82481_,
                    Math.min(8, removed), 0.3D, 0.16D, 0.3D, 0.018D);
            // The sound plays only on every fifth tick that actually removed blocks, so it does
            // not repeat each tick.
            if (usedTicks % 5 == 0) {
                serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12442_, SoundSource.HOSTILE, 0.4F, 0.75F);
            }
        }
        return true;
    }

    /**
     * Damps horizontal motion to 45% and clips any upward motion to zero; for example (1, 0.3, 0)
     * becomes (0.45, 0, 0).
     */
    public static void endBurrow(Entity dragon) {
        setBurrowingPhysics(dragon, false);
        AlphaRiseAbilitySupport.disableFlightState(dragon);
        Vec3 motion = dragon.m_20184_();
        dragon.m_20334_(motion.f_82479_ * 0.45D, Math.min(motion.f_82480_, 0.0D), motion.f_82481_ * 0.45D);
        dragon.f_19812_ = true;
        dragon.f_19789_ = 0.0F;
    }

    /**
     * Samples 9 points along the direction, from 0.2 to 6.2 blocks ahead in 0.75 steps, and carves
     * an overlapping ellipsoid at each. The running total goes into carveAt so the 190-block cap
     * holds across all steps.
     */
    private static int carveTunnel(ServerLevel level, Entity dragon, Vec3 direction) {
        Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.42D, 0.0D);
        int removed = 0;
        for (int step = 0; step < 9 && removed < MAX_BLOCKS_PER_TICK; step++) {
            Vec3 cursor = center.m_82549_(direction.m_82490_(0.2D + step * 0.75D));
            removed += carveAt(level, dragon, cursor, removed);
        }
        return Math.min(removed, MAX_BLOCKS_PER_TICK);
    }

    /**
     * Scans a 7x7x7 grid (ceil of 2.45 and 2.05 are both 3) around the floored centre and keeps
     * cells inside the ellipsoid. For example x=2, z=1, y=0 gives 5/6.0025 ≈ 0.83 and is carved,
     * while x=3, z=0, y=0 gives 1.5 and is skipped. The loops stop once alreadyRemoved plus
     * removed reaches the cap.
     */
    private static int carveAt(ServerLevel level, Entity dragon, Vec3 center, int alreadyRemoved) {
        int removed = 0;
        int rx = (int) Math.ceil(BURROW_TUNNEL_RADIUS);
        int ry = (int) Math.ceil(BURROW_TUNNEL_HEIGHT);
        BlockPos base = new BlockPos(center);
        double rxSq = BURROW_TUNNEL_RADIUS * BURROW_TUNNEL_RADIUS;
        double rySq = BURROW_TUNNEL_HEIGHT * BURROW_TUNNEL_HEIGHT;

        for (int x = -rx; x <= rx && alreadyRemoved + removed < MAX_BLOCKS_PER_TICK; x++) {
            for (int y = -ry; y <= ry && alreadyRemoved + removed < MAX_BLOCKS_PER_TICK; y++) {
                for (int z = -rx; z <= rx && alreadyRemoved + removed < MAX_BLOCKS_PER_TICK; z++) {
                    // Only carve blocks inside the tunnel ellipsoid
                    double ellipse = (x * x + z * z) / rxSq + (y * y) / rySq;
                    if (ellipse > 1.0D) {
                        continue;
                    }
                    BlockPos pos = base.m_142082_(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (!canBurrowBlock(level, pos, state)) {
                        continue;
                    }
                    // Particles are shown only for every sixth removed block in this call,
                    // counting from zero, to bound the particle count.
                    if (removed % 6 == 0) {
                        Vec3 particleCenter = Vec3.m_82512_(pos);
                        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state),
                                particleCenter.f_82479_, particleCenter.f_82480_, particleCenter.f_82481_, 4, 0.14D, 0.14D, 0.14D, 0.04D);
                    }
                    level.m_46953_(pos, false, dragon);
                    removed++;
                }
            }
        }
        return removed;
    }

    /**
     * Checks a plain 5x5x5 cube, with no ellipsoid filter (ceil of 2.45*0.62 and 2.05*0.62 are
     * both 2), at distances 0.3, 0.98, and so on up to 5.06, which is 8 samples. Returns at the
     * first protected block found.
     */
    private static boolean hasProtectedBlockAhead(Level level, Entity dragon, Vec3 direction) {
        Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.42D, 0.0D);
        int rx = (int) Math.ceil(BURROW_TUNNEL_RADIUS * 0.62D);
        int ry = (int) Math.ceil(BURROW_TUNNEL_HEIGHT * 0.62D);

        for (double distance = 0.3D; distance <= BURROW_PROBE_DISTANCE; distance += 0.68D) {
            BlockPos base = new BlockPos(center.m_82549_(direction.m_82490_(distance)));
            for (int x = -rx; x <= rx; x++) {
                for (int y = -ry; y <= ry; y++) {
                    for (int z = -rx; z <= rx; z++) {
                        BlockPos pos = base.m_142082_(x, y, z);
                        BlockState state = level.m_8055_(pos);
                        if (blocksBurrow(level, pos, state)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static boolean blocksBurrow(Level level, BlockPos pos, BlockState state) {
        return isProtectedBurrowBlock(level, pos, state);
    }

    private static void spawnBlockedBurrow(ServerLevel level, Entity dragon) {
        Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.45D, 0.0D);
        level.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_, center.f_82481_, 6, 0.26D, 0.14D, 0.26D, 0.018D);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12446_, SoundSource.HOSTILE, 0.35F, 1.05F);
    }

    /**
     * Both flags are set from one boolean so that endBurrow's false call undoes exactly what
     * tickBurrow's true call set.
     */
    private static void setBurrowingPhysics(Entity dragon, boolean burrowing) {
        dragon.f_19794_ = burrowing;
        dragon.m_20242_(burrowing);
    }

    /**
     * Rejects states that fail the first check, states whose fluid part is not empty, and states
     * flagged by the third check. After that it rejects protected blocks, so only blocks with
     * non-negative hardness outside the forbidden set are carved.
     */
    private static boolean canBurrowBlock(Level level, BlockPos pos, BlockState state) {
        if (state.m_60795_() || !state.m_60819_().m_76178_() || state.m_155947_()) {
            return false;
        }
        if (isProtectedBurrowBlock(level, pos, state)) {
            return false;
        }
        float hardness = state.m_60800_(level, pos);
        return hardness >= 0.0F;
    }

    /**
     * The same first two checks make sure an empty or fluid-bearing state never counts as
     * protected. Otherwise a state is protected if its block is in the forbidden set or its
     * hardness is negative.
     */
    private static boolean isProtectedBurrowBlock(Level level, BlockPos pos, BlockState state) {
        if (state.m_60795_() || !state.m_60819_().m_76178_()) {
            return false;
        }
        if (FORBIDDEN_BURROW_BLOCKS.contains(state.m_60734_())) {
            return true;
        }
        return state.m_60800_(level, pos) < 0.0F;
    }

    /**
     * Damage is credited to the dragon when it is a LivingEntity and otherwise uses a fixed
     * source. The push follows the horizontal aim, scaled by 0.42, plus a fixed upward 0.12.
     */
    private static void damageDirectTarget(Entity dragon, Entity target, Vec3 direction) {
        DamageSource source = dragon instanceof LivingEntity living
                ? DamageSource.m_19370_(living)
                : DamageSource.f_19318_;
        target.m_6469_(source, FIRE_DIRECT_DAMAGE);
        target.m_20254_(FIRE_SECONDS);
        target.m_5997_(direction.f_82479_ * 0.42D, 0.12D, direction.f_82481_ * 0.42D);
        target.f_19812_ = true;
    }

    /**
     * The box is a cube of half-size 2.05, so corner targets up to about 3.55 blocks away still
     * take damage. Strength is max(0.25, 1 - d/2.55), with d at least 0.5: d=0.5 deals about 2.21
     * and d=2.0 is clamped to 0.25, dealing about 0.69. Fire lasts max(2, 5-2) = 3 seconds.
     */
    private static void damageImpactArea(ServerLevel level, Entity dragon, Vec3 impact, Vec3 direction, Entity directHit) {
        AABB area = new AABB(impact, impact).m_82400_(FIRE_IMPACT_RADIUS);
        List<Entity> targets = level.m_6249_(dragon, area, target -> isValidTarget(dragon, target));
        for (Entity target : targets) {
            if (target == directHit) {
                continue;
            }
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            double distance = Math.max(0.5D, targetCenter.m_82554_(impact));
            double strength = Math.max(0.25D, 1.0D - distance / (FIRE_IMPACT_RADIUS + 0.5D));
            DamageSource source = dragon instanceof LivingEntity living
                    ? DamageSource.m_19370_(living)
                    : DamageSource.f_19318_;
            target.m_6469_(source, (float) (FIRE_SPLASH_DAMAGE * strength));
            target.m_20254_(Math.max(2, FIRE_SECONDS - 2));
            target.m_5997_(direction.f_82479_ * 0.25D * strength, 0.08D * strength, direction.f_82481_ * 0.25D * strength);
            target.f_19812_ = true;
        }
    }

    /**
     * Projects each candidate's centre onto the unit ray: along is the distance down the ray and
     * closestVec is the sideways miss. The allowed miss grows with body size; for example width
     * 0.6 and height 1.8 allow 1.25 + 0.54 = 1.79. The candidate with the smallest along wins. The
     * box only pre-filters candidates.
     */
    private static Entity findLineTarget(Level level, Entity dragon, Vec3 origin, Vec3 direction, double range, double forgiveness) {
        Vec3 end = origin.m_82549_(direction.m_82490_(range));
        AABB area = new AABB(origin, end).m_82400_(forgiveness);
        Entity closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (Entity target : level.m_6249_(dragon, area, candidate -> isValidTarget(dragon, candidate))) {
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            Vec3 toTarget = targetCenter.m_82546_(origin);
            double along = toTarget.m_82526_(direction);
            if (along < 0.0D || along > range) {
                continue;
            }
            double closestVec = toTarget.m_82546_(direction.m_82490_(along)).m_82553_();
            double allowedDistance = forgiveness + Math.max(target.m_20205_(), target.m_20206_()) * 0.3D;
            if (closestVec <= allowedDistance && along < closestDistance) {
                closestDistance = along;
                closest = target;
            }
        }
        return closest;
    }

    /**
     * Accepts only living entities other than the dragon that pass the m_6084_ check, fail the
     * m_20365_ check against the dragon, and are not in the dragon's m_20197_ collection. Both the
     * line search and the splash use it, so they agree on who can be hit.
     */
    private static boolean isValidTarget(Entity dragon, Entity candidate) {
        return candidate instanceof LivingEntity
                && candidate.m_6084_()
                && candidate != dragon
                && !candidate.m_20365_(dragon)
                && !dragon.m_20197_().contains(candidate);
    }

    /**
     * Draws a ring every 0.72 blocks on a basis perpendicular to the aim. The radius grows from
     * 0.1 to its 1.45 cap at 30 blocks, and the rotation advances 0.4 rad per block, which twists
     * the rings into a spiral. The point count is radius*7 clamped to 6..12; for example 10 blocks
     * gives radius 0.55, then 4, clamped to 6.
     */
    private static void spawnSpiralTrail(ServerLevel level, Vec3 origin, Vec3 direction, double range) {
        Vec3 side = perpendicular(direction);
        Vec3 vertical = ringVertical(direction, side);
        double spacing = 0.72D;
        for (double distance = 0.0D; distance <= range; distance += spacing) {
            Vec3 center = origin.m_82549_(direction.m_82490_(distance));
            double radius = 0.10D + Math.min(1.35D, distance * 0.045D);
            double rotation = distance * 0.40D;
            int points = Math.max(6, Math.min(12, (int) Math.round(radius * 7.0D)));
            for (int i = 0; i < points; i++) {
                double angle = rotation + Math.PI * 2.0D * i / points;
                Vec3 offset = side.m_82490_(Math.cos(angle) * radius).m_82549_(vertical.m_82490_(Math.sin(angle) * radius));
                Vec3 point = center.m_82549_(offset);
                level.m_8767_(ParticleTypes.f_123744_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.03D, 0.03D, 0.03D, 0.010D);
                // Adding the ring index staggers which quarter of points get the second particle,
                // so the accents also spiral.
                if ((i + (int) (distance / spacing)) % 4 == 0) {
                    level.m_8767_(ParticleTypes.f_123762_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.04D, 0.03D, 0.04D, 0.004D);
                }
            }
            if ((int) (distance / spacing) % 4 == 0) {
                level.m_8767_(ParticleTypes.f_123756_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.05D, 0.04D, 0.05D, 0.008D);
            }
        }
    }

    private static void spawnFireImpact(ServerLevel level, Vec3 position, boolean directHit) {
        level.m_8767_(ParticleTypes.f_123813_, position.f_82479_, position.f_82480_, position.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_8767_(ParticleTypes.f_123744_, position.f_82479_, position.f_82480_, position.f_82481_,
                directHit ? 24 : 14, 0.35D, 0.20D, 0.35D, 0.055D);
        level.m_8767_(ParticleTypes.f_123756_, position.f_82479_, position.f_82480_, position.f_82481_,
                directHit ? 5 : 3, 0.22D, 0.12D, 0.22D, 0.030D);
        level.m_8767_(ParticleTypes.f_123762_, position.f_82479_, position.f_82480_, position.f_82481_,
                directHit ? 8 : 4, 0.28D, 0.16D, 0.28D, 0.020D);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE,
                directHit ? 0.48F : 0.32F, 1.65F);
    }

    /**
     * Runs only when the game rule is on. It samples at 4, 9.5, 15 and so on, which is 6 samples
     * over 34 blocks, and lights at most 5 fires. Adding the game time to distance*10 moves which
     * samples pass the mod-4 gate from tick to tick; for example distance 4 at time 100 gives 140
     * % 4 = 0, so that sample tries.
     */
    private static void scorchTrail(ServerLevel level, Vec3 origin, Vec3 direction, double range) {
        if (!level.m_46469_().m_46207_(GameRules.f_46132_)) {
            return;
        }

        int placed = 0;
        double spacing = 5.5D;
        for (double distance = 4.0D; distance <= range && placed < 5; distance += spacing) {
            if ((((int) (distance * 10.0D) + level.m_46467_()) % 4L) != 0L) {
                continue;
            }
            if (tryLightFireAtOrBelow(level, origin.m_82549_(direction.m_82490_(distance)))) {
                placed++;
            }
        }
    }

    /**
     * Because 31 and 17 are odd, the parity test equals the parity of dx+dz+time. This makes a
     * checkerboard: on even ticks the centre and corners qualify, and on odd ticks the four edges.
     * Placement stops at maxFires.
     */
    private static void scorchImpact(ServerLevel level, Vec3 impact, int maxFires) {
        if (!level.m_46469_().m_46207_(GameRules.f_46132_)) {
            return;
        }

        int placed = 0;
        for (int dx = -1; dx <= 1 && placed < maxFires; dx++) {
            for (int dz = -1; dz <= 1 && placed < maxFires; dz++) {
                if ((((dx * 31) + (dz * 17) + level.m_46467_()) & 1L) != 0L) {
                    continue;
                }
                if (tryLightFireAtOrBelow(level, impact.m_82520_(dx, 0.0D, dz))) {
                    placed++;
                }
            }
        }
    }

    /**
     * Tries the block containing the position and then up to two below, placing fire at the first
     * position that passes both checks. It returns false when none of the three qualify.
     */
    private static boolean tryLightFireAtOrBelow(ServerLevel level, Vec3 position) {
        BlockPos base = new BlockPos(position);
        for (int dy = 0; dy <= 2; dy++) {
            BlockPos firePos = base.m_6625_(dy);
            if (!level.m_46859_(firePos)) {
                continue;
            }
            BlockState fireState = BaseFireBlock.m_49245_(level, firePos);
            if (!fireState.m_60710_(level, firePos)) {
                continue;
            }
            level.m_7731_(firePos, fireState, 11);
            return true;
        }
        return false;
    }

    /**
     * Uses collision shapes and ignores fluids. Travel is at least 1 block, so a hit 0.4 blocks
     * away still yields 1.
     */
    private static double blockTravelDistance(Level level, Entity dragon, Vec3 origin, Vec3 direction, double range) {
        Vec3 end = origin.m_82549_(direction.m_82490_(range));
        BlockHitResult hit = level.m_45547_(new ClipContext(
                origin,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                dragon
        ));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            return Math.max(1.0D, origin.m_82554_(hit.m_82450_()));
        }
        return range;
    }

    /**
     * Sits 1.35 blocks ahead along the aim from the m_146892_ point and 0.04 lower.
     */
    private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.35D)).m_82520_(0.0D, -0.04D, 0.0D);
    }

    /**
     * Prefers the rider's look over the dragon's. y is clamped to [-0.65, 0.28] before
     * renormalizing, so the final slope also depends on the horizontal part: (0.6, -0.8, 0)
     * becomes (0.6, -0.65, 0), then about (0.678, -0.735, 0).
     */
    private static Vec3 burrowDirection(Entity dragon) {
        Entity rider = dragon.m_146895_();
        Vec3 direction = rider == null ? dragon.m_20154_() : rider.m_20154_();
        if (direction.m_82556_() < 0.001D) {
            direction = dragon.m_20154_();
        }
        double y = Math.max(-0.65D, Math.min(0.28D, direction.f_82480_));
        return normalizeDirection(dragon, new Vec3(direction.f_82479_, y, direction.f_82481_));
    }

    /**
     * Falls back from null or near-zero input to the dragon's look, then to a fixed forward,
     * slightly downward vector, so the result is always unit length.
     */
    private static Vec3 normalizeDirection(Entity dragon, Vec3 direction) {
        Vec3 normalized = direction == null ? Vec3.f_82478_ : direction;
        if (normalized.m_82556_() < 0.001D) {
            normalized = dragon.m_20154_();
        }
        if (normalized.m_82556_() < 0.001D) {
            normalized = new Vec3(0.0D, -0.08D, 1.0D);
        }
        return normalized.m_82541_();
    }

    /**
     * Rotates the horizontal part 90° as (-z, 0, x). A straight-up or straight-down aim has no
     * horizontal part and falls back to the x axis.
     */
    private static Vec3 perpendicular(Vec3 direction) {
        Vec3 base = direction.m_82556_() < 0.001D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
        Vec3 perpendicular = new Vec3(-base.f_82481_, 0.0D, base.f_82479_);
        if (perpendicular.m_82556_() < 0.001D) {
            perpendicular = new Vec3(1.0D, 0.0D, 0.0D);
        }
        return perpendicular.m_82541_();
    }

    /**
     * Because side is perpendicular to the aim, the cross product gives a third axis, and together
     * the two span the ring plane.
     */
    private static Vec3 ringVertical(Vec3 direction, Vec3 side) {
        Vec3 base = direction.m_82556_() < 0.001D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
        // Cross product of the flight direction and the side axis
        Vec3 vertical = new Vec3(
                base.f_82480_ * side.f_82481_ - base.f_82481_ * side.f_82480_,
                base.f_82481_ * side.f_82479_ - base.f_82479_ * side.f_82481_,
                base.f_82479_ * side.f_82480_ - base.f_82480_ * side.f_82479_
        );
        if (vertical.m_82556_() < 0.001D) {
            vertical = new Vec3(0.0D, 1.0D, 0.0D);
        }
        return vertical.m_82541_();
    }

    /**
     * Compares namespace and path of the entity type's registry key. Calling equals on the
     * literals keeps a null part from throwing.
     */
    private static boolean isDeadlyNadderBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        ResourceLocation key = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return key != null
                && "isleofberk".equals(key.m_135827_())
                && "deadly_nadder".equals(key.m_135815_());
    }
}
