/*
 * Runs two server-side dragon abilities for entities whose registry key is
 * isleofberk:deadly_nadder and whose variant name is listed in ScreamingDeathVariants: a spiral
 * fire shot and a burrow that carves a tunnel. fireSpiralFlame fixes a normalized direction and a
 * mouth origin, clips the shot against blocks to get its length, plays effects along that length,
 * picks the nearest living target on the line, then splashes the impact point. Callers run the
 * burrow in order: beginBurrow once, tickBurrow each tick while it returns true, then endBurrow.
 * tickBurrow calls endBurrow itself when a protected block lies ahead.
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

public final class ScreamingDeathAbility {
    public static final int PRIMARY_COOLDOWN_TICKS = 4;
    public static final int BURROW_ANIMATION_TICKS = 5;
    public static final int BURROW_MAX_STAMINA_TICKS = 130;
    public static final int BURROW_STAMINA_REGEN_TICKS = 3;

    /**
     * Maximum shot length, used both for the crosshair adjustment and as the length when no block
     * is hit.
     */
    private static final double FIRE_RANGE = 46.0D;
    /**
     * Base miss tolerance around the shot line; findLineTarget widens it for each candidate by
     * 0.35 of that candidate's larger dimension.
     */
    private static final double FIRE_HIT_RADIUS = 2.0D;
    /**
     * Splash radius around the impact point; the falloff divides by this plus 0.5, so targets at
     * the edge still take some damage.
     */
    private static final double FIRE_IMPACT_RADIUS = 3.15D;
    private static final float FIRE_DIRECT_DAMAGE = 8.5F;
    private static final float FIRE_SPLASH_DAMAGE = 4.25F;
    private static final int FIRE_SECONDS = 7;
    private static final double BURROW_SPEED = 1.18D;
    private static final double BURROW_TUNNEL_RADIUS = 3.85D;
    private static final double BURROW_TUNNEL_HEIGHT = 3.05D;
    private static final double BURROW_PROBE_DISTANCE = 7.4D;
    /**
     * Shared cap on blocks removed in one tick across all eleven carve sections, checked at every
     * loop level in carveAt.
     */
    private static final int MAX_BLOCKS_PER_TICK = 420;
    /**
     * Blocks that end the burrow instead of being carved; isProtectedBurrowBlock also treats any
     * state with a negative m_60800_ value as protected.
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
            Blocks.f_50721_);

    private ScreamingDeathAbility() {
    }

    /**
     * Null-safe, because isDeadlyNadderBase returns false for null before the variant name is
     * looked up.
     */
    public static boolean isScreamingDeath(Entity dragon) {
        return isDeadlyNadderBase(dragon) && ScreamingDeathVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    /**
     * Has no effect off the server level; the shot length, hit test and splash all use the
     * block-clipped distance rather than the full range.
     */
    public static void fireSpiralFlame(Entity dragon, Vec3 direction, Vec3 target) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        // The direction is normalized first because mouthPosition places the origin 1.8 blocks
        // along it.
        Vec3 shotDirection = normalizeDirection(dragon, direction);
        Vec3 origin = mouthPosition(dragon, shotDirection);
        // The crosshair adjustment needs the origin, so it runs after mouthPosition; the adjusted
        // direction drives everything after this.
        shotDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, origin, shotDirection, FIRE_RANGE);
        // Equals FIRE_RANGE when nothing is hit, otherwise the distance to the hit point but at
        // least 1.0.
        double travelDistance = blockTravelDistance(serverLevel, dragon, origin, shotDirection, FIRE_RANGE);
        Vec3 trailEnd = origin.m_82549_(shotDirection.m_82490_(travelDistance));

        serverLevel.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_11705_, SoundSource.HOSTILE, 1.25F, 0.42F);
        serverLevel.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_11874_, SoundSource.HOSTILE, 0.95F, 0.58F);

        spawnSpiralTrail(serverLevel, origin, shotDirection, travelDistance);
        scorchTrail(serverLevel, origin, shotDirection, travelDistance);

        // The search is limited to travelDistance, so an entity behind the blocking wall is not
        // hit.
        Entity lineTarget = findLineTarget(serverLevel, dragon, origin, shotDirection, travelDistance, FIRE_HIT_RADIUS);
        if (lineTarget != null) {
            // On a hit, the impact moves from the wall to the target's mid-height.
            trailEnd = lineTarget.m_20182_().m_82520_(0.0D, lineTarget.m_20206_() * 0.5D, 0.0D);
            damageDirectTarget(dragon, lineTarget, shotDirection);
        }

        spawnFireImpact(serverLevel, trailEnd, lineTarget != null);
        // A direct hit allows up to six fire patches around the impact, a miss up to four.
        scorchImpact(serverLevel, trailEnd, lineTarget != null ? 6 : 4);
        // The direct target is passed in so the splash skips it and it is not damaged twice.
        damageImpactArea(serverLevel, dragon, trailEnd, shotDirection, lineTarget);
    }

    public static void beginBurrow(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        // Uses 0.42 of the height as the body centre, the same point that carveTunnel and
        // hasProtectedBlockAhead start from.
        Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.42D, 0.0D);
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12357_, SoundSource.HOSTILE, 0.70F, 0.58F);
        serverLevel.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, 12, 0.65D, 0.25D, 0.65D, 0.04D);
    }

    /**
     * Returns false only when a protected block ended the burrow; off the server it just keeps
     * pushing the dragon along the burrow direction.
     */
    public static boolean tickBurrow(Entity dragon, int burrowTicks) {
        Vec3 direction = burrowDirection(dragon);

        if (dragon.f_19853_ instanceof ServerLevel serverLevel) {
            // The probe runs before carving, so a blocked tick removes no blocks.
            if (hasProtectedBlockAhead(serverLevel, dragon, direction)) {
                endBurrow(dragon);
                // endBurrow has already damped the motion; here it is cleared fully so the dragon
                // stops at the wall.
                dragon.m_20256_(Vec3.f_82478_);
                spawnBlockedBurrow(serverLevel, dragon);
                return false;
            }

            int removedBlocks = carveTunnel(serverLevel, dragon, direction);
            // Reapplied every tick, so burrowing physics stay on until endBurrow clears them.
            setBurrowingPhysics(dragon, true);
            // Vertical speed is scaled by a further 0.75; direction (0.8, -0.6, 0) gives motion
            // (0.944, -0.531, 0).
            dragon.m_20334_(direction.f_82479_ * BURROW_SPEED, direction.f_82480_ * BURROW_SPEED * 0.75D, direction.f_82481_ * BURROW_SPEED);
            dragon.f_19812_ = true;

            Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.42D, 0.0D);
            // Dust is placed 1.25 blocks behind the body centre, opposite the direction of travel.
            Vec3 dustOrigin = center.m_82546_(direction.m_82490_(1.25D));
            serverLevel.m_8767_(ParticleTypes.f_123796_, dustOrigin.f_82479_, dustOrigin.f_82480_, dustOrigin.f_82481_, 8, 0.35D, 0.18D, 0.35D, 0.03D);

            if (removedBlocks > 0) {
                // The particle count follows the number of removed blocks but stops at 12.
                serverLevel.m_8767_(ParticleTypes.f_123755_, center.f_82479_, center.f_82480_, center.f_82481_, Math.min(12, removedBlocks), 0.45D, 0.22D, 0.45D, 0.025D);
                // When blocks are removed, the digging sound plays only on ticks that are
                // multiples of four.
                if (burrowTicks % 4 == 0) {
                    serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, 0.22F, 1.70F);
                }
            }
            return true;
        }

        dragon.m_20334_(direction.f_82479_ * BURROW_SPEED, direction.f_82480_ * BURROW_SPEED * 0.75D, direction.f_82481_ * BURROW_SPEED);
        dragon.f_19812_ = true;
        return true;
    }

    /**
     * Turns the burrowing physics off, keeps 45% of horizontal speed, drops any upward speed
     * through min(y, 0) and sets f_19789_ to zero.
     */
    public static void endBurrow(Entity dragon) {
        setBurrowingPhysics(dragon, false);
        AlphaRiseAbilitySupport.disableFlightState(dragon);
        Vec3 movement = dragon.m_20184_();
        dragon.m_20334_(movement.f_82479_ * 0.45D, Math.min(movement.f_82480_, 0.0D), movement.f_82481_ * 0.45D);
        dragon.f_19812_ = true;
        dragon.f_19789_ = 0.0F;
    }

    /**
     * Carves eleven ellipsoids whose centres run from 0.25 to 9.25 blocks ahead in 0.9 steps,
     * stopping early once the per-tick cap is reached.
     */
    private static int carveTunnel(ServerLevel level, Entity dragon, Vec3 direction) {
        Vec3 base = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.42D, 0.0D);
        int removed = 0;
        for (int section = 0; section < 11 && removed < MAX_BLOCKS_PER_TICK; section++) {
            Vec3 center = base.m_82549_(direction.m_82490_(0.25D + section * 0.90D));
            removed += carveAt(level, dragon, center, removed);
        }
        return Math.min(removed, MAX_BLOCKS_PER_TICK);
    }

    /**
     * alreadyRemoved carries the blocks removed by earlier sections, so the cap holds across the
     * whole tick; the return value counts only this section.
     */
    private static int carveAt(ServerLevel level, Entity dragon, Vec3 center, int alreadyRemoved) {
        int removed = 0;
        // Both half-extents round up to 4, so each section scans a 9x9x9 box before the ellipsoid
        // test.
        int rx = (int) Math.ceil(BURROW_TUNNEL_RADIUS);
        int ry = (int) Math.ceil(BURROW_TUNNEL_HEIGHT);
        BlockPos origin = new BlockPos(center);
        for (int x = -rx; x <= rx && alreadyRemoved + removed < MAX_BLOCKS_PER_TICK; x++) {
            for (int y = -ry; y <= ry && alreadyRemoved + removed < MAX_BLOCKS_PER_TICK; y++) {
                for (int z = -rx; z <= rx && alreadyRemoved + removed < MAX_BLOCKS_PER_TICK; z++) {
                    // Only carve blocks inside the tunnel ellipsoid
                    double horizontal = (x * x + z * z) / (BURROW_TUNNEL_RADIUS * BURROW_TUNNEL_RADIUS);
                    double vertical = (y * y) / (BURROW_TUNNEL_HEIGHT * BURROW_TUNNEL_HEIGHT);
                    // Example: x=3, z=2, y=0 gives 13/14.82 = 0.88 and is carved; the same x and z
                    // at y=3 add 9/9.30 = 0.97, exceed 1 and are skipped.
                    if (horizontal + vertical > 1.0D) {
                        continue;
                    }
                    BlockPos pos = origin.m_142082_(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (!canBurrowBlock(level, pos, state)) {
                        continue;
                    }
                    // Break particles appear only for every eighth block this call removes (counts
                    // 0, 8, 16...), which limits particle volume.
                    if (removed % 8 == 0) {
                        Vec3 blockCenter = Vec3.m_82512_(pos);
                        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), blockCenter.f_82479_, blockCenter.f_82480_, blockCenter.f_82481_,
                                6, 0.18D, 0.18D, 0.18D, 0.05D);
                    }
                    // The dragon is passed as the entity breaking the block, and false is passed
                    // as the second argument.
                    level.m_46953_(pos, false, dragon);
                    removed++;
                }
            }
        }
        return removed;
    }

    /**
     * Samples points from 0.35 to 7.1 blocks ahead in 0.75 steps, ten in all, and checks a 7x5x7
     * box at each point; returns true on the first protected block found.
     */
    private static boolean hasProtectedBlockAhead(Level level, Entity dragon, Vec3 direction) {
        Vec3 base = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.42D, 0.0D);
        // Probe half-extents are ceil(3.85*0.62)=3 and ceil(3.05*0.62)=2, narrower than the carved
        // ellipsoid.
        int rx = (int) Math.ceil(BURROW_TUNNEL_RADIUS * 0.62D);
        int ry = (int) Math.ceil(BURROW_TUNNEL_HEIGHT * 0.62D);
        for (double distance = 0.35D; distance <= BURROW_PROBE_DISTANCE; distance += 0.75D) {
            BlockPos pos = new BlockPos(base.m_82549_(direction.m_82490_(distance)));
            for (int x = -rx; x <= rx; x++) {
                for (int y = -ry; y <= ry; y++) {
                    for (int z = -rx; z <= rx; z++) {
                        BlockPos blockPos = pos.m_142082_(x, y, z);
                        BlockState state = level.m_8055_(blockPos);
                        if (blocksBurrow(level, blockPos, state)) {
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
        level.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_, center.f_82481_, 8, 0.35D, 0.18D, 0.35D, 0.02D);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12446_, SoundSource.HOSTILE, 0.45F, 0.80F);
    }

    private static void setBurrowingPhysics(Entity dragon, boolean burrowing) {
        dragon.f_19794_ = burrowing;
        dragon.m_20242_(burrowing);
    }

    /**
     * States rejected by m_60795_, states holding a non-empty fluid and states for which m_155947_
     * is true are never carved, nor is anything that isProtectedBurrowBlock flags.
     */
    private static boolean canBurrowBlock(Level level, BlockPos pos, BlockState state) {
        if (state.m_60795_() || !state.m_60819_().m_76178_() || state.m_155947_()) {
            return false;
        }
        if (isProtectedBurrowBlock(level, pos, state)) {
            return false;
        }
        return state.m_60800_(level, pos) >= 0.0F;
    }

    private static boolean isProtectedBurrowBlock(Level level, BlockPos pos, BlockState state) {
        // The same m_60795_ and fluid checks return false here, so those states never stop a
        // burrow even though they are not carved.
        if (state.m_60795_() || !state.m_60819_().m_76178_()) {
            return false;
        }
        return FORBIDDEN_BURROW_BLOCKS.contains(state.m_60734_()) || state.m_60800_(level, pos) < 0.0F;
    }

    private static void damageDirectTarget(Entity dragon, Entity target, Vec3 direction) {
        // Damage is credited to the dragon when it is a LivingEntity; otherwise the fixed
        // DamageSource.f_19318_ is used.
        DamageSource source = dragon instanceof LivingEntity living ? DamageSource.m_19370_(living) : DamageSource.f_19318_;
        target.m_6469_(source, FIRE_DIRECT_DAMAGE);
        target.m_20254_(FIRE_SECONDS);
        // Pushes the target 0.65 along the shot horizontally and 0.2 upward.
        target.m_5997_(direction.f_82479_ * 0.65D, 0.20D, direction.f_82481_ * 0.65D);
        target.f_19812_ = true;
    }

    /**
     * Hits every valid entity within FIRE_IMPACT_RADIUS of the impact point except the direct
     * target, with damage, burn time and push all scaled by distance falloff.
     */
    private static void damageImpactArea(ServerLevel level, Entity dragon, Vec3 impact, Vec3 direction, Entity directTarget) {
        AABB splash = new AABB(impact, impact).m_82400_(FIRE_IMPACT_RADIUS);
        List<Entity> targets = level.m_6249_(dragon, splash, candidate -> isValidTarget(dragon, candidate));
        for (Entity target : targets) {
            if (target == directTarget) {
                continue;
            }
            // Distance is measured to mid-height and floored at 0.5, so the falloff never goes
            // above 1 - 0.5/3.65.
            double distance = Math.max(0.50D, target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D).m_82554_(impact));
            // Example: at 2.0 blocks, 1 - 2/3.65 = 0.45, which gives about 1.92 damage; at 3.5
            // blocks the raw value 0.04 is floored to 0.25, which gives about 1.06.
            double falloff = Math.max(0.25D, 1.0D - (distance / (FIRE_IMPACT_RADIUS + 0.5D)));
            DamageSource source = dragon instanceof LivingEntity living ? DamageSource.m_19370_(living) : DamageSource.f_19318_;
            target.m_6469_(source, (float) (FIRE_SPLASH_DAMAGE * falloff));
            // Splash targets burn for 5 seconds rather than 7; the max keeps at least 2.
            target.m_20254_(Math.max(2, FIRE_SECONDS - 2));
            target.m_5997_(direction.f_82479_ * 0.38D * falloff, 0.12D * falloff, direction.f_82481_ * 0.38D * falloff);
            target.f_19812_ = true;
        }
    }

    /**
     * The search box covers the whole segment grown by radius, and each candidate is then tested
     * exactly against the line.
     */
    private static Entity findLineTarget(Level level, Entity dragon, Vec3 start, Vec3 direction, double range, double radius) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        AABB searchArea = new AABB(start, end).m_82400_(radius);
        Entity best = null;
        double bestDistance = Double.MAX_VALUE;

        for (Entity candidate : level.m_6249_(dragon, searchArea, target -> isValidTarget(dragon, target))) {
            Vec3 targetCenter = candidate.m_20182_().m_82520_(0.0D, candidate.m_20206_() * 0.5D, 0.0D);
            Vec3 fromStart = targetCenter.m_82546_(start);
            double projected = fromStart.m_82526_(direction);
            // Candidates behind the origin or beyond the range are ignored.
            if (projected < 0.0D || projected > range) {
                continue;
            }

            // Perpendicular distance from the target center to the shot line
            double missDistance = fromStart.m_82546_(direction.m_82490_(projected)).m_82553_();
            double targetRadius = radius + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.35D;
            // The winner is the candidate closest to the origin along the line, not the one
            // nearest the line itself.
            if (missDistance <= targetRadius && projected < bestDistance) {
                best = candidate;
                bestDistance = projected;
            }
        }

        return best;
    }

    /**
     * Accepts only living entities that pass m_6084_ and are not the dragon; it also requires
     * m_20365_ to be false against the dragon and excludes entities listed in dragon.m_20197_().
     */
    private static boolean isValidTarget(Entity dragon, Entity target) {
        return target instanceof LivingEntity
                && target.m_6084_()
                && target != dragon
                && !target.m_20365_(dragon)
                && !dragon.m_20197_().contains(target);
    }

    /**
     * side and up span a plane across the shot, and each 0.78-block step draws a ring in that
     * plane. The ring's phase advances 0.35 radians per block, which makes the rings into a
     * spiral.
     */
    private static void spawnSpiralTrail(ServerLevel level, Vec3 start, Vec3 direction, double travelDistance) {
        Vec3 side = perpendicular(direction);
        Vec3 up = ringVertical(direction, side);
        double step = 0.78D;

        for (double distance = 0.0D; distance <= travelDistance; distance += step) {
            Vec3 center = start.m_82549_(direction.m_82490_(distance));
            // The ring radius grows 0.06 per block from 0.14 and stops growing at 2.49, which it
            // reaches near 39 blocks.
            double radius = 0.14D + Math.min(2.35D, distance * 0.060D);
            double phase = distance * 0.35D;
            // Clamped to 8 to 18 points; at 20 blocks the radius is 1.34, and 1.34 * 7 rounds to 9
            // points.
            int particleCount = Math.max(8, Math.min(18, (int) Math.round(radius * 7.0D)));
            for (int i = 0; i < particleCount; i++) {
                double angle = phase + (Math.PI * 2.0D * i / particleCount);
                Vec3 offset = side.m_82490_(Math.cos(angle) * radius).m_82549_(up.m_82490_(Math.sin(angle) * radius));
                Vec3 pos = center.m_82549_(offset);
                level.m_8767_(ParticleTypes.f_123744_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.035D, 0.035D, 0.035D, 0.014D);
                // Mixing the ring index into the point index staggers the secondary particle from
                // ring to ring, so about one point in four gets it.
                if (((i + (int) (distance / step)) % 4) == 0) {
                    level.m_8767_(ParticleTypes.f_123755_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.05D, 0.04D, 0.05D, 0.006D);
                }
            }
            // Every third ring also gets one particle at its centre.
            if (((int) (distance / step)) % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123756_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.08D, 0.06D, 0.08D, 0.012D);
            }
        }
    }

    /**
     * A direct hit roughly doubles each particle burst and plays the sound louder.
     */
    private static void spawnFireImpact(ServerLevel level, Vec3 position, boolean hitTarget) {
        level.m_8767_(ParticleTypes.f_123813_, position.f_82479_, position.f_82480_, position.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_8767_(ParticleTypes.f_123744_, position.f_82479_, position.f_82480_, position.f_82481_, hitTarget ? 38 : 22, 0.58D, 0.32D, 0.58D, 0.09D);
        level.m_8767_(ParticleTypes.f_123756_, position.f_82479_, position.f_82480_, position.f_82481_, hitTarget ? 10 : 5, 0.36D, 0.20D, 0.36D, 0.045D);
        level.m_8767_(ParticleTypes.f_123755_, position.f_82479_, position.f_82480_, position.f_82481_, hitTarget ? 12 : 6, 0.42D, 0.26D, 0.42D, 0.025D);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE,
                hitTarget ? 0.75F : 0.50F, 1.35F);
    }

    /**
     * Requires the game rule to be enabled. Samples run every 4.5 blocks from 4.0; the integer
     * division gives the sample index (4.0 gives 0, 8.5 gives 1), and game time modulo 3 then
     * picks every third sample, with the pick shifting each tick. At most 9 fires are lit.
     */
    private static void scorchTrail(ServerLevel level, Vec3 start, Vec3 direction, double travelDistance) {
        if (!level.m_46469_().m_46207_(GameRules.f_46132_)) {
            return;
        }

        int scorchCount = 0;
        for (double distance = 4.0D; distance <= travelDistance && scorchCount < 9; distance += 4.5D) {
            if (((int) (distance * 10.0D) / 45 + level.m_46467_()) % 3L != 0L) {
                continue;
            }
            if (tryLightFireAtOrBelow(level, start.m_82549_(direction.m_82490_(distance)))) {
                scorchCount++;
            }
        }
    }

    /**
     * Checks the 21 cells with x*x + z*z <= 5. The parity of 31x + 17z + time equals the parity of
     * x + z + time, so a checkerboard half is tried, and which half alternates each tick.
     */
    private static void scorchImpact(ServerLevel level, Vec3 impact, int maxFirePatches) {
        if (!level.m_46469_().m_46207_(GameRules.f_46132_)) {
            return;
        }

        int scorchCount = 0;
        for (int x = -2; x <= 2 && scorchCount < maxFirePatches; x++) {
            for (int z = -2; z <= 2 && scorchCount < maxFirePatches; z++) {
                if ((x * x + z * z) > 5 || (((x * 31 + z * 17 + level.m_46467_()) & 1L) != 0L)) {
                    continue;
                }
                if (tryLightFireAtOrBelow(level, impact.m_82520_(x, 0.0D, z))) {
                    scorchCount++;
                }
            }
        }
    }

    /**
     * Tries the given block and the two below it; the first one that passes m_46859_ and accepts
     * the fire state gets fire set with flag value 11.
     */
    private static boolean tryLightFireAtOrBelow(ServerLevel level, Vec3 position) {
        BlockPos origin = new BlockPos(position);
        for (int drop = 0; drop <= 2; drop++) {
            BlockPos firePos = origin.m_6625_(drop);
            if (!level.m_46859_(firePos)) {
                continue;
            }
            BlockState fireState = BaseFireBlock.m_49245_(level, firePos);
            if (fireState.m_60710_(level, firePos)) {
                level.m_7731_(firePos, fireState, 11);
                return true;
            }
        }
        return false;
    }

    private static double blockTravelDistance(Level level, Entity dragon, Vec3 start, Vec3 direction, double range) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        // Only block collision shapes stop the shot, since fluids are set to NONE.
        BlockHitResult hit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, dragon));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            return Math.max(1.0D, start.m_82554_(hit.m_82450_()));
        }
        return range;
    }

    private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
        // Places the origin 1.8 blocks along the shot from the m_146892_ point and 0.08 lower.
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.80D)).m_82520_(0.0D, -0.08D, 0.0D);
    }

    /**
     * The rider's look wins over the dragon's own when the dragon has a rider and that look is not
     * near zero.
     */
    private static Vec3 burrowDirection(Entity dragon) {
        Entity rider = dragon.m_146895_();
        Vec3 look = rider != null ? rider.m_20154_() : dragon.m_20154_();
        if (look.m_82556_() < 0.001D) {
            look = dragon.m_20154_();
        }
        // The vertical part is clamped before normalizing, which limits pitch: look (0.6, -0.8, 0)
        // becomes (0.6, -0.72, 0), which normalizes to (0.64, -0.77, 0).
        double y = Math.max(-0.72D, Math.min(0.35D, look.f_82480_));
        Vec3 direction = new Vec3(look.f_82479_, y, look.f_82481_);
        return normalizeDirection(dragon, direction);
    }

    /**
     * Fallback order: null or near-zero input uses the dragon's look; if that is also near zero it
     * uses (0, -0.08, 1). The result always has unit length.
     */
    private static Vec3 normalizeDirection(Entity dragon, Vec3 direction) {
        Vec3 result = direction == null ? Vec3.f_82478_ : direction;
        if (result.m_82556_() < 0.001D) {
            result = dragon.m_20154_();
        }
        if (result.m_82556_() < 0.001D) {
            result = new Vec3(0.0D, -0.08D, 1.0D);
        }
        return result.m_82541_();
    }

    private static Vec3 perpendicular(Vec3 direction) {
        Vec3 normalized = direction.m_82556_() < 0.001D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
        // Rotating the horizontal part by 90 degrees gives a level side vector; a vertical shot
        // yields zero, so the x axis is used instead.
        Vec3 side = new Vec3(-normalized.f_82481_, 0.0D, normalized.f_82479_);
        if (side.m_82556_() < 0.001D) {
            side = new Vec3(1.0D, 0.0D, 0.0D);
        }
        return side.m_82541_();
    }

    private static Vec3 ringVertical(Vec3 direction, Vec3 side) {
        Vec3 normalized = direction.m_82556_() < 0.001D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
        // Cross product of the shot direction and the side vector
        Vec3 up = new Vec3(
                normalized.f_82480_ * side.f_82481_ - normalized.f_82481_ * side.f_82480_,
                normalized.f_82481_ * side.f_82479_ - normalized.f_82479_ * side.f_82481_,
                normalized.f_82479_ * side.f_82480_ - normalized.f_82480_ * side.f_82479_);
        // The fallback to the world up axis covers a near-zero cross product.
        if (up.m_82556_() < 0.001D) {
            up = new Vec3(0.0D, 1.0D, 0.0D);
        }
        return up.m_82541_();
    }

    private static boolean isDeadlyNadderBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        ResourceLocation key = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        // Both the registry namespace and the path must match exactly; an unregistered type gives
        // a null key and returns false.
        return key != null && "isleofberk".equals(key.m_135827_()) && "deadly_nadder".equals(key.m_135815_());
    }
}
