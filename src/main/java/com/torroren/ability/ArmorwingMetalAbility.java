/*
 * Gives Armorwing dragons, as recognised by ArmorwingVariants, two behaviours: steering toward
 * nearby entities that hold matching items, and throwing a burning metal block from behind the
 * dragon. tickIronAttraction retargets the dragon every 20 ticks. throwMetal fixes the aim,
 * measures the clear distance to the first block and spawns a falling-block projectile. That
 * projectile's owner, age, lifetime and direction are kept in its persistent data, and its UUID
 * goes into ACTIVE_PROJECTILES for its dimension. tickMetalProjectiles must then run each server
 * tick per level to move, expire and collide the projectile, and to let it damage a target. When
 * the projectile cannot spawn, the hit is resolved at once along the aim line.
 */
package com.torroren.ability;

import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Logic for the Armorwing variants: iron attraction and a thrown metal projectile.
 */
public final class ArmorwingMetalAbility {
    public static final int WARMUP_TICKS = 8;
    public static final int COOLDOWN_TICKS = 70;

    /**
     * Persistent-data keys on the projectile entity, so that tickMetalProjectiles can recognise
     * its own projectiles and recover owner, age, lifetime and flight direction from the entity
     * alone.
     */
    private static final String PROJECTILE_TAG = "TorroRenArmorwingMetal";
    private static final String OWNER_TAG = "TorroRenArmorwingOwner";
    private static final String AGE_TAG = "TorroRenArmorwingAge";
    private static final String MAX_AGE_TAG = "TorroRenArmorwingMaxAge";
    private static final String DIRECTION_X_TAG = "TorroRenArmorwingDirectionX";
    private static final String DIRECTION_Y_TAG = "TorroRenArmorwingDirectionY";
    private static final String DIRECTION_Z_TAG = "TorroRenArmorwingDirectionZ";
    /**
     * Block used for the projectile and the metal particles; metalBlockState falls back to a
     * vanilla block when this lookup yields null or air.
     */
    private static final ResourceLocation DRAGON_PROOF_METAL_BLOCK = ResourceLocation.m_135820_("archipelagoadditions:dragon_proof_metal_block");

    /**
     * Throw reach in blocks. At 2.25 blocks per tick, a throw with a clear path gets a lifetime of
     * ceil(38 / 2.25) = 17 ticks.
     */
    private static final double RANGE = 38.0;
    private static final double PROJECTILE_SPEED = 2.25;
    /**
     * Inflation of the projectile's box when searching for hits, and also the base miss tolerance
     * for the instant line hit.
     */
    private static final double HIT_RADIUS = 1.75;
    private static final float DAMAGE = 9.0F;
    private static final int FIRE_SECONDS = 5;
    private static final int MAX_PROJECTILE_TICKS = 48;
    private static final double IRON_ATTRACTION_RADIUS = 18.0;
    /**
     * Per-dimension UUID sets of projectiles still being driven; entries are pruned as projectiles
     * end, and an emptied set is removed.
     */
    private static final ConcurrentHashMap<ResourceKey<Level>, Set<UUID>> ACTIVE_PROJECTILES = new ConcurrentHashMap<>();

    private ArmorwingMetalAbility() {
    }

    /**
     * Name matching in ArmorwingVariants trims and lowercases, so a null or unknown variant gives
     * false.
     */
    public static boolean isArmorwing(Entity dragon) {
        return ArmorwingVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    /**
     * The flag is kept through IsleOfBerkAbilityState, not on this class.
     */
    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    /**
     * Returns early unless the dragon is an Armorwing Mob with no m_146895_ entity and f_19797_ is
     * a multiple of 20; calling this every tick therefore retargets once per 20 ticks.
     */
    public static void tickIronAttraction(LivingEntity dragon) {
        if (!isArmorwing(dragon) || !(dragon instanceof Mob mob) || dragon.m_146895_() != null || dragon.f_19797_ % 20 != 0) {
            return;
        }

        Entity target = findIronAttractionTarget(dragon);
        if (target == null) {
            return;
        }

        // The dragon faces the target and paths to it, at speed factor 1.05 for a dropped item and
        // 1.22 for a living carrier.
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        mob.m_21573_().m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), target instanceof ItemEntity ? 1.05 : 1.22);
        if (dragon.f_19853_ instanceof ServerLevel level) {
            // Particles are centred at 45% of the dragon's height, and only a server level sends
            // them.
            Vec3 center = dragon.m_20182_().m_82520_(0.0, dragon.m_20206_() * 0.45, 0.0);
            level.m_8767_(
                    new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50075_.m_49966_()),
                    center.f_82479_,
                    center.f_82480_,
                    center.f_82481_,
                    4,
                    0.38,
                    0.18,
                    0.38,
                    0.02
            );
        }
    }

    public static void spawnWarmupParticles(Entity dragon, int warmupTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 tail = tailPosition(dragon);
        // The spread grows with the warmup count: 0.04 + 0.012 per tick, for example 0.136 at tick
        // 8.
        double heat = 0.04 + warmupTicks * 0.012;
        level.m_8767_(ParticleTypes.f_123744_, tail.f_82479_, tail.f_82480_, tail.f_82481_, 4, heat, heat, heat, 0.02);
        if (warmupTicks % 2 == 0) {
            level.m_8767_(
                    new BlockParticleOption(ParticleTypes.f_123794_, metalBlockState()),
                    tail.f_82479_,
                    tail.f_82480_,
                    tail.f_82481_,
                    3,
                    0.12,
                    0.08,
                    0.12,
                    0.04
            );
        }
        // The sound plays only when warmupTicks is 1, so callers are expected to count up from 1.
        if (warmupTicks == 1) {
            dragon.f_19853_.m_6263_(null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(), SoundEvents.f_11874_, SoundSource.HOSTILE, 0.75F, 0.8F);
        }
    }

    public static void throwMetal(Entity dragon) {
        Level level = dragon.f_19853_;
        Vec3 direction = aimDirection(dragon);
        // The start point depends on the aim, so the aim is refined a second time from the corrected start.
        Vec3 start = tailPosition(dragon).m_82549_(direction.m_82490_(0.65));
        direction = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, direction, RANGE);
        start = tailPosition(dragon).m_82549_(direction.m_82490_(0.65));
        direction = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, direction, RANGE);
        // Clear distance along the aim to the first block, at least 1 and at most RANGE.
        double travelDistance = blockTravelDistance(level, dragon, start, direction);
        // Lifetime is distance divided by speed, rounded up and clamped to 4..48. A wall 10 blocks
        // away gives ceil(10 / 2.25) = 5 ticks; one 3 blocks away gives 2, which is raised to 4.
        int maxAge = Math.max(4, Math.min(MAX_PROJECTILE_TICKS, (int) Math.ceil(travelDistance / PROJECTILE_SPEED)));
        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_11705_, SoundSource.HOSTILE, 1.0F, 0.55F);
        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_11667_, SoundSource.HOSTILE, 0.55F, 1.35F);
        spawnLaunchParticles(level, start, direction);

        // Sounds play on either side, but only a server level spawns the projectile or deals
        // damage.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        FallingBlockEntity projectile = spawnProjectileVisual(serverLevel, dragon, start, direction, maxAge);
        // If the start block is not air, no entity is spawned, and the nearest valid target within
        // travelDistance along the line is hit immediately.
        if (projectile == null) {
            hitFirstTargetOnLine(serverLevel, dragon, start, direction, travelDistance);
        }
    }

    public static void tickMetalProjectiles(Level level) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        Set<UUID> projectileIds = ACTIVE_PROJECTILES.get(level.m_46472_());
        if (projectileIds == null || projectileIds.isEmpty()) {
            return;
        }

        // The iterator removes finished or missing projectiles from the set during the walk.
        Iterator<UUID> iterator = projectileIds.iterator();
        while (iterator.hasNext()) {
            UUID projectileId = iterator.next();
            Entity entity = serverLevel.m_8791_(projectileId);
            // An id whose entity is gone, is not a falling block, or has been removed is dropped
            // from tracking.
            if (!(entity instanceof FallingBlockEntity projectile) || projectile.m_146910_()) {
                iterator.remove();
                continue;
            }

            CompoundTag data = projectile.getPersistentData();
            // An entity without the marker is dropped from tracking and left untouched.
            if (!data.m_128471_(PROJECTILE_TAG)) {
                iterator.remove();
                continue;
            }

            // Age is incremented and written back before any exit, so maxAge counts driven ticks;
            // a missing MAX_AGE_TAG reads as 0 and ends the flight at the first lifetime check.
            int age = data.m_128451_(AGE_TAG) + 1;
            int maxAge = data.m_128451_(MAX_AGE_TAG);
            data.m_128405_(AGE_TAG, age);
            // The owner is re-resolved by UUID each tick and may be null. In that case
            // isValidTarget accepts any living entity, and damageTarget uses its fallback source.
            Entity owner = data.m_128403_(OWNER_TAG) ? serverLevel.m_8791_(data.m_128342_(OWNER_TAG)) : null;

            Vec3 velocity = projectileDirection(projectile).m_82490_(PROJECTILE_SPEED);
            Vec3 currentPosition = projectile.m_20182_();
            Vec3 nextPosition = currentPosition.m_82549_(velocity);
            // The entity moves itself by its motion in its own tick (it has no physics), so the
            // step it takes next is tested against blocks first. A blocked step ends at the hit
            // point, so the projectile never enters the block.
            BlockHitResult blockHit = serverLevel.m_45547_(new ClipContext(
                    currentPosition,
                    nextPosition,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    projectile
            ));
            // A blocked step ends the flight here, with impact effects at the hit point; no entity
            // is damaged on this path.
            if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
                spawnImpactParticles(serverLevel, blockHit.m_82450_());
                projectile.m_146870_();
                iterator.remove();
                continue;
            }

            // Motion is rebuilt from the stored direction each tick, and the entity's own tick
            // moves it by that motion. Outside influences on velocity don't change the flight line.
            projectile.m_20256_(velocity);

            // Targets are searched around the position the entity moved to this tick.
            Entity hitTarget = findProjectileTarget(projectile, owner);
            // The projectile is discarded right after damaging its target, so each throw hits at
            // most one entity.
            if (hitTarget != null) {
                damageTarget(owner, projectile, hitTarget);
                spawnImpactParticles(serverLevel, projectile.m_20182_());
                projectile.m_146870_();
                iterator.remove();
                continue;
            }

            // The flight also ends when the lifetime is reached or when any of the entity's
            // collision or ground flags is set.
            if (age >= maxAge || projectile.f_19862_ || projectile.f_19863_ || projectile.m_20096_()) {
                spawnImpactParticles(serverLevel, projectile.m_20182_());
                projectile.m_146870_();
                iterator.remove();
                continue;
            }

            // Trail particles are sent on even ages only.
            if (age % 2 == 0) {
                serverLevel.m_8767_(ParticleTypes.f_123762_, projectile.m_20185_(), projectile.m_20186_(), projectile.m_20189_(), 1, 0.04, 0.04, 0.04, 0.01);
                serverLevel.m_8767_(ParticleTypes.f_123744_, projectile.m_20185_(), projectile.m_20186_(), projectile.m_20189_(), 1, 0.04, 0.04, 0.04, 0.01);
            }
        }

        // The two-argument remove drops the dimension entry only while it still maps to this same
        // set object.
        if (projectileIds.isEmpty()) {
            ACTIVE_PROJECTILES.remove(level.m_46472_(), projectileIds);
        }
    }

    private static FallingBlockEntity spawnProjectileVisual(ServerLevel level, Entity dragon, Vec3 start, Vec3 direction, int maxAge) {
        BlockPos spawnPos = new BlockPos(start);
        // A null return makes throwMetal resolve the hit instantly instead.
        if (!level.m_8055_(spawnPos).m_60795_()) {
            return null;
        }

        FallingBlockEntity projectile = FallingBlockEntity.m_201971_(level, spawnPos, metalBlockState());
        projectile.m_7678_(start.f_82479_, start.f_82480_, start.f_82481_, dragon.m_146908_(), dragon.m_146909_());
        // These settings leave the flight to tickMetalProjectiles rather than to falling-block
        // behaviour; the first velocity matches the per-tick step it will apply.
        projectile.f_19794_ = true;
        projectile.m_20242_(true);
        projectile.f_31943_ = false;
        projectile.f_31942_ = 1;
        projectile.m_20256_(direction.m_82490_(PROJECTILE_SPEED));
        projectile.m_20254_(FIRE_SECONDS);
        projectile.m_149656_(0.0F, 0);

        // The direction is stored apart from velocity so that projectileDirection can rebuild
        // motion every tick.
        CompoundTag data = projectile.getPersistentData();
        data.m_128379_(PROJECTILE_TAG, true);
        data.m_128362_(OWNER_TAG, dragon.m_142081_());
        data.m_128405_(AGE_TAG, 0);
        data.m_128405_(MAX_AGE_TAG, maxAge);
        data.m_128347_(DIRECTION_X_TAG, direction.f_82479_);
        data.m_128347_(DIRECTION_Y_TAG, direction.f_82480_);
        data.m_128347_(DIRECTION_Z_TAG, direction.f_82481_);
        // This registration is what makes tickMetalProjectiles drive the entity; the per-dimension
        // set is created on first use.
        ACTIVE_PROJECTILES.computeIfAbsent(level.m_46472_(), ignored -> ConcurrentHashMap.newKeySet()).add(projectile.m_142081_());

        return projectile;
    }

    /**
     * Searches the dragon's box inflated by 18 blocks and keeps the candidate with the smallest
     * squared distance. Entities that share the dragon's vehicle, and the dragon's own passengers,
     * are skipped.
     */
    private static Entity findIronAttractionTarget(LivingEntity dragon) {
        AABB area = dragon.m_142469_().m_82400_(IRON_ATTRACTION_RADIUS);
        Entity closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (Entity candidate : dragon.f_19853_.m_6249_(dragon, area, ArmorwingMetalAbility::isIronAttractionCandidate)) {
            if (candidate.m_20365_(dragon) || dragon.m_20197_().contains(candidate)) {
                continue;
            }
            double distance = candidate.m_20280_(dragon);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = candidate;
            }
        }
        return closest;
    }

    /**
     * A dropped item qualifies by its stack. A living entity qualifies only while alive and
     * holding a matching stack in either of the two slot groups checked.
     */
    private static boolean isIronAttractionCandidate(Entity entity) {
        if (entity instanceof ItemEntity itemEntity) {
            return isIronItem(itemEntity.m_32055_());
        }
        if (entity instanceof LivingEntity living && living.m_6084_()) {
            for (ItemStack stack : living.m_6167_()) {
                if (isIronItem(stack)) {
                    return true;
                }
            }
            for (ItemStack stack : living.m_6168_()) {
                if (isIronItem(stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares by identity against fourteen fixed items; a null or empty stack never matches.
     */
    private static boolean isIronItem(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        Item item = stack.m_41720_();
        return item == Items.f_42383_
                || item == Items.f_42385_
                || item == Items.f_42386_
                || item == Items.f_42384_
                || item == Items.f_42387_
                || item == Items.f_42468_
                || item == Items.f_42469_
                || item == Items.f_42470_
                || item == Items.f_42471_
                || item == Items.f_42416_
                || item == Items.f_42749_
                || item == Items.f_151050_
                || item == Items.f_41913_
                || item == Items.f_150995_;
    }

    /**
     * Falls back from the stored vector to current motion, then to +Z, whenever the squared length
     * is below 0.001, so the result is a unit vector.
     */
    private static Vec3 projectileDirection(FallingBlockEntity projectile) {
        CompoundTag data = projectile.getPersistentData();
        Vec3 direction = new Vec3(
                data.m_128459_(DIRECTION_X_TAG),
                data.m_128459_(DIRECTION_Y_TAG),
                data.m_128459_(DIRECTION_Z_TAG)
        );
        if (direction.m_82556_() < 0.001) {
            direction = projectile.m_20184_();
        }
        if (direction.m_82556_() < 0.001) {
            direction = new Vec3(0.0, 0.0, 1.0);
        }
        return direction.m_82541_();
    }

    /**
     * The instant path passes a null projectile, so damageTarget pushes along the owner-to-target
     * line.
     */
    private static void hitFirstTargetOnLine(ServerLevel level, Entity owner, Vec3 start, Vec3 direction, double travelDistance) {
        Entity target = findLineTarget(level, owner, start, direction, travelDistance);
        if (target != null) {
            damageTarget(owner, null, target);
            spawnImpactParticles(level, target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0));
        }
    }

    /**
     * Picks the nearest valid living entity, by squared distance, inside the projectile's box
     * inflated by 1.75; the projectile itself is excluded from the search.
     */
    private static Entity findProjectileTarget(FallingBlockEntity projectile, Entity owner) {
        AABB area = projectile.m_142469_().m_82400_(HIT_RADIUS);
        Entity closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (Entity candidate : projectile.f_19853_.m_6249_(projectile, area, target -> isValidTarget(owner, target))) {
            double distance = candidate.m_20280_(projectile);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = candidate;
            }
        }
        return closest;
    }

    private static Entity findLineTarget(Level level, Entity owner, Vec3 start, Vec3 direction, double range) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        // The box from start to end, widened by HIT_RADIUS, only gathers candidates; each one is
        // then tested against the line itself.
        AABB area = new AABB(start, end).m_82400_(HIT_RADIUS);
        Entity closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (Entity candidate : level.m_6249_(owner, area, target -> isValidTarget(owner, target))) {
            Vec3 targetCenter = candidate.m_20182_().m_82520_(0.0, candidate.m_20206_() * 0.5, 0.0);
            Vec3 offset = targetCenter.m_82546_(start);
            // Projection of the target centre onto the unit direction; targets behind the start or
            // past range are skipped.
            double forwardDistance = offset.m_82526_(direction);
            if (forwardDistance < 0.0 || forwardDistance > range) {
                continue;
            }
            double missDistance = offset.m_82546_(direction.m_82490_(forwardDistance)).m_82553_();
            // The tolerance grows with size: a target 0.6 wide and 1.8 tall gets 1.75 + 1.8 * 0.35
            // = 2.38 blocks of perpendicular miss.
            double allowedMiss = HIT_RADIUS + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.35;
            // Keeps the target nearest along the line, not the one nearest to the line.
            if (missDistance <= allowedMiss && forwardDistance < closestDistance) {
                closestDistance = forwardDistance;
                closest = candidate;
            }
        }
        return closest;
    }

    private static boolean isValidTarget(Entity owner, Entity target) {
        if (!(target instanceof LivingEntity) || !target.m_6084_()) {
            return false;
        }
        if (owner == null) {
            return true;
        }
        // With an owner, excludes the owner, anything sharing its vehicle and its passengers, so a
        // rider is not hit by its own dragon.
        return target != owner && !target.m_20365_(owner) && !owner.m_20197_().contains(target);
    }

    private static void damageTarget(Entity owner, FallingBlockEntity projectile, Entity target) {
        // A living owner is credited through a mob damage source; otherwise a static fallback
        // source is used.
        DamageSource damageSource = owner instanceof LivingEntity livingOwner
                ? DamageSource.m_19370_(livingOwner)
                : DamageSource.f_19318_;
        target.m_6469_(damageSource, DAMAGE);
        target.m_20254_(FIRE_SECONDS);

        // The push follows the projectile's motion, or the owner-to-target line on the instant
        // path, and falls back to the owner's look when near zero.
        Vec3 push = projectile == null ? target.m_20182_().m_82546_(owner.m_20182_()) : projectile.m_20184_();
        if (push.m_82556_() < 0.001) {
            push = owner.m_20154_();
        }
        push = push.m_82541_();
        // Only the horizontal push is kept, scaled by 0.65, with a fixed upward 0.28; f_19812_ is
        // then set.
        target.m_5997_(push.f_82479_ * 0.65, 0.28, push.f_82481_ * 0.65);
        target.f_19812_ = true;
    }

    private static void spawnLaunchParticles(Level level, Vec3 start, Vec3 direction) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        BlockParticleOption metalParticle = new BlockParticleOption(ParticleTypes.f_123794_, metalBlockState());
        for (int point = 0; point < 5; point++) {
            // Five bursts along the first 1.8 blocks of the aim, at 0.45-block steps.
            Vec3 position = start.m_82549_(direction.m_82490_(point * 0.45));
            serverLevel.m_8767_(metalParticle, position.f_82479_, position.f_82480_, position.f_82481_, 4, 0.08, 0.08, 0.08, 0.02);
            serverLevel.m_8767_(ParticleTypes.f_123744_, position.f_82479_, position.f_82480_, position.f_82481_, 5, 0.08, 0.08, 0.08, 0.02);
        }
    }

    private static void spawnImpactParticles(ServerLevel level, Vec3 position) {
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, metalBlockState()), position.f_82479_, position.f_82480_, position.f_82481_, 18, 0.28, 0.22, 0.28, 0.08);
        level.m_8767_(ParticleTypes.f_123744_, position.f_82479_, position.f_82480_, position.f_82481_, 12, 0.25, 0.18, 0.25, 0.04);
        level.m_8767_(ParticleTypes.f_123756_, position.f_82479_, position.f_82480_, position.f_82481_, 4, 0.18, 0.12, 0.18, 0.02);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, SoundEvents.f_11668_, SoundSource.HOSTILE, 0.75F, 1.25F);
    }

    /**
     * Clips a ray of length RANGE that ignores fluids and the dragon. It returns the distance to
     * the block hit, never below 1, or RANGE when the path is clear.
     */
    private static double blockTravelDistance(Level level, Entity dragon, Vec3 start, Vec3 direction) {
        Vec3 end = start.m_82549_(direction.m_82490_(RANGE));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                dragon
        ));
        if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
            return Math.max(1.0, start.m_82554_(blockHit.m_82450_()));
        }
        return RANGE;
    }

    private static BlockState metalBlockState() {
        Block block = ForgeRegistries.BLOCKS.getValue(DRAGON_PROOF_METAL_BLOCK);
        if (block == null || block == Blocks.f_50016_) {
            block = Blocks.f_50075_;
        }
        return block.m_49966_();
    }

    /**
     * Prefers the look of the m_146895_ entity over the dragon's own, and uses the dragon's look
     * when that vector is near zero.
     */
    private static Vec3 aimDirection(Entity dragon) {
        Entity rider = dragon.m_146895_();
        Vec3 look = rider == null ? dragon.m_20154_() : rider.m_20154_();
        if (look.m_82556_() < 0.001) {
            look = dragon.m_20154_();
        }
        return look.m_82541_();
    }

    /**
     * Takes the look vector scaled to length 2.15, keeps only x and z, and places the point 42% up
     * the dragon. A dragon facing +Z with height 3 gives the offset (0, 1.26, -2.15).
     */
    private static Vec3 tailPosition(Entity dragon) {
        Vec3 look = dragon.m_20154_();
        if (look.m_82556_() < 0.001) {
            look = new Vec3(0.0, 0.0, 1.0);
        }
        Vec3 backward = look.m_82541_().m_82490_(-2.15);
        return dragon.m_20182_().m_82520_(backward.f_82479_, dragon.m_20206_() * 0.42, backward.f_82481_);
    }
}
