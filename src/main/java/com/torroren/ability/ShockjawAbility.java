/*
 * Server-side logic for a dragon's two abilities: a lightning-style line blast and a timed speed
 * surge. fireBioElectricBlast normalizes the aim, traces blocks to find how far the bolt travels,
 * draws particles, removes matching blocks along the path, strikes the nearest valid entity near
 * the line, then chains weaker hits to entities around the impact point. A wet flag (source
 * m_20072_ or a FluidTags.f_13131_ fluid at the impact) raises damage, effect strength, chain
 * radius and particle counts. beginSpeedSurge plays the start effects, and tickSpeedSurge
 * overwrites velocity using the remaining tick count. The second-ability flag is stored in
 * IsleOfBerkAbilityState, not here.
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
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class ShockjawAbility {
    public static final int PRIMARY_COOLDOWN_TICKS = 3;
    public static final int SPEED_SURGE_TICKS = 34;
    public static final int SPEED_SURGE_COOLDOWN_TICKS = 46;

    /**
     * Base blast length in blocks; fireBioElectricBlast adds 8 when the source is m_20072_, giving
     * 46.
     */
    private static final double BLAST_RANGE = 38.0D;
    private static final double BLAST_HIT_RADIUS = 1.75D;
    private static final double CHAIN_RADIUS = 3.2D;
    /**
     * Chain radius used instead of CHAIN_RADIUS when the blast is wet.
     */
    private static final double WET_CHAIN_RADIUS = 6.0D;
    private static final float BLAST_DAMAGE = 7.0F;
    private static final float CHAIN_DAMAGE = 3.5F;
    private static final double AIR_SURGE_SPEED = 2.8D;
    private static final double WATER_SURGE_SPEED = 3.45D;
    private static final double AIR_SURGE_CARRY_SPEED = 1.85D;
    private static final double WATER_SURGE_CARRY_SPEED = 2.35D;
    private static final double SURGE_VERTICAL_SPEED = 1.05D;

    private ShockjawAbility() {
    }

    /**
     * Requires both the isleofberk:skrill registry id and a variant name listed in
     * ShockjawVariants; a null entity is rejected by isSkrillBase.
     */
    public static boolean isShockjaw(Entity entity) {
        return isSkrillBase(entity) && ShockjawVariants.contains(DragonVariantNames.get(entity));
    }

    public static boolean isUsingSecondAbility(Entity entity) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(entity);
    }

    public static void setUsingSecondAbility(Entity entity, boolean active) {
        IsleOfBerkAbilityState.setUsingSecondAbility(entity, active);
    }

    /**
     * Does nothing unless the source's level is a ServerLevel, so client calls have no effect; a
     * null hitPos makes the bolt start at the tendril point.
     */
    public static void fireBioElectricBlast(Entity source, Vec3 lookAngle, Vec3 hitPos) {
        if (!(source.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 direction = normalizeDirection(source, lookAngle);
        Vec3 origin = hitPos == null ? tendrilPosition(source, direction) : hitPos;
        double blastRange = BLAST_RANGE + (source.m_20072_() ? 8.0D : 0.0D);
        // Runs after the origin is fixed, so the crosshair correction aims from the real start
        // point and uses the possibly extended range.
        direction = AlphaRiseAbilitySupport.riderCrosshairDirection(source, origin, direction, blastRange);
        // The bolt stops at the first collider block, so the impact, trail, block clearing and
        // target search all stop there too.
        double travelDistance = blockTravelDistance(serverLevel, source, origin, direction, blastRange);
        Vec3 impact = origin.m_82549_(direction.m_82490_(travelDistance));
        // Wetness is judged at the block impact; once an entity is struck, the impact moves to
        // that entity's mid-height so the chain centers on it.
        boolean wet = isWet(serverLevel, source, impact);

        serverLevel.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_12089_, SoundSource.HOSTILE, 0.82F, wet ? 1.55F : 1.25F);
        serverLevel.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_11737_, SoundSource.HOSTILE, 0.45F, 1.75F);
        spawnElectricTrail(serverLevel, origin, direction, travelDistance, wet);
        clearSnowAlongPath(serverLevel, source, origin, direction, travelDistance);

        Entity target = findLineTarget(serverLevel, source, origin, direction, travelDistance, BLAST_HIT_RADIUS);
        if (target != null) {
            impact = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            // The struck entity also counts as wet if it is m_20072_ itself, even when the blast
            // is dry.
            damageElectricTarget(source, target, direction, wet || target.m_20072_(), true);
        }

        spawnElectricImpact(serverLevel, impact, wet, target != null);
        // The primary target is passed in so the chain skips it and it is not hit twice.
        damageConductiveArea(serverLevel, source, impact, direction, target, wet);
    }

    public static void beginSpeedSurge(Entity source) {
        if (!(source.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        // Effects are placed at 0.48 of the source's height, roughly mid-body.
        Vec3 origin = source.m_20182_().m_82520_(0.0D, source.m_20206_() * 0.48D, 0.0D);
        serverLevel.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_12518_, SoundSource.HOSTILE, 1.0F, 1.35F);
        serverLevel.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_12089_, SoundSource.HOSTILE, 0.35F, 1.7F);
        serverLevel.m_8767_(ParticleTypes.f_175830_, origin.f_82479_, origin.f_82480_, origin.f_82481_, 28, 0.65D, 0.32D, 0.65D, 0.08D);
        serverLevel.m_8767_(source.m_20072_() ? ParticleTypes.f_123795_ : ParticleTypes.f_123810_, origin.f_82479_, origin.f_82480_, origin.f_82481_, 18, 0.52D, 0.24D, 0.52D, 0.06D);
    }

    /**
     * Sets velocity directly instead of adding to it. For example, out of water with ticksLeft 10,
     * horizontal speed is 2.8; with ticksLeft 5 or less it drops to 1.85, or from 3.45 to 2.35
     * when m_20072_.
     */
    public static void tickSpeedSurge(Entity source, int ticksLeft) {
        Vec3 direction = surgeDirection(source);
        double speed = source.m_20072_() ? WATER_SURGE_SPEED : AIR_SURGE_SPEED;
        if (ticksLeft <= 5) {
            speed = source.m_20072_() ? WATER_SURGE_CARRY_SPEED : AIR_SURGE_CARRY_SPEED;
        }

        Vec3 velocity = source.m_20184_();
        // Out of water a direction with y = -0.8 gives -0.84, which the clamp below lifts to
        // -0.24; when m_20072_ this value is replaced, e.g. y = 0.5 at 3.45 speed gives 0.5 * 3.45
        // * 0.82 ≈ 1.41.
        double y = direction.f_82480_ * SURGE_VERTICAL_SPEED;
        if (source.m_20072_()) {
            y = direction.f_82480_ * speed * 0.82D;
        } else {
            // Limit how steeply the surge can dive when out of water
            y = Math.max(-0.24D, y);
        }

        // Never cancel upward momentum the dragon already has
        if (y < velocity.f_82480_ && velocity.f_82480_ > 0.0D) {
            y = velocity.f_82480_;
        }

        source.m_20334_(direction.f_82479_ * speed, y, direction.f_82481_ * speed);
        // Marks the entity via f_19812_ after changing motion; damageElectricTarget does the same
        // after knockback.
        source.f_19812_ = true;

        if (source instanceof LivingEntity living) {
            // An 8-tick effect reapplied on each tick call, so it stays active only while the
            // surge keeps ticking; the amplifier is 2 when m_20072_, else 1.
            living.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 8, source.m_20072_() ? 2 : 1, true, false, true));
        }

        if (source.f_19853_ instanceof ServerLevel serverLevel) {
            Vec3 aura = source.m_20182_().m_82520_(0.0D, source.m_20206_() * 0.45D, 0.0D);
            Vec3 trail = aura.m_82546_(direction.m_82490_(1.3D));
            serverLevel.m_8767_(ParticleTypes.f_175830_, trail.f_82479_, trail.f_82480_, trail.f_82481_, 8, 0.34D, 0.16D, 0.34D, 0.045D);
            serverLevel.m_8767_(source.m_20072_() ? ParticleTypes.f_123795_ : ParticleTypes.f_123810_, trail.f_82479_, trail.f_82480_, trail.f_82481_, 5, 0.28D, 0.14D, 0.28D, 0.035D);
            // The looping sound plays on every third tick rather than on every call.
            if (ticksLeft % 3 == 0) {
                serverLevel.m_6263_(null, aura.f_82479_, aura.f_82480_, aura.f_82481_, SoundEvents.f_12517_, SoundSource.HOSTILE, 0.45F, 1.55F);
            }
        }
    }

    /**
     * Only unridden Mobs with a live target they can see (m_142582_) qualify.
     */
    public static boolean shouldAiStartSpeedSurge(Entity source) {
        if (!(source instanceof Mob mob) || source.m_146895_() != null) {
            return false;
        }

        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_() || !mob.m_142582_(target)) {
            return false;
        }

        double distance = target.m_20280_(source);
        int chance = source.m_20072_() ? 30 : 44;
        // The value from m_20280_ must lie within 16 to 625 inclusive; the random roll then passes
        // 1 time in 30 when m_20072_, or 1 in 44 otherwise, each time this is called.
        return distance >= 16.0D && distance <= 625.0D && source.f_19853_.f_46441_.nextInt(chance) == 0;
    }

    /**
     * A non-living source falls back to DamageSource.f_19319_. Primary hits deal 7, or 10.85 when
     * wet; chain hits deal 3.5, or 4.725 when wet. Knockback uses only the x and z of direction,
     * so a scaled direction weakens the push but not the damage.
     */
    private static void damageElectricTarget(Entity source, Entity target, Vec3 direction, boolean wet, boolean primary) {
        DamageSource damageSource = source instanceof LivingEntity livingSource ? DamageSource.m_19370_(livingSource) : DamageSource.f_19319_;
        float damage = primary ? BLAST_DAMAGE : CHAIN_DAMAGE;
        if (wet) {
            damage *= primary ? 1.55F : 1.35F;
        }

        target.m_6469_(damageSource, damage);
        target.m_5997_(direction.f_82479_ * (wet ? 0.34D : 0.24D), wet ? 0.12D : 0.08D, direction.f_82481_ * (wet ? 0.34D : 0.24D));
        target.f_19812_ = true;

        if (target instanceof LivingEntity livingTarget) {
            // Wet hits last 95 ticks with higher amplifiers; dry hits last 55, and the third
            // effect runs for 90 or 50 ticks.
            int duration = wet ? 95 : 55;
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, wet ? 4 : 2, false, true, true));
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19599_, duration, wet ? 2 : 1, false, true, true));
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19613_, wet ? 90 : 50, 0, false, true, true));
        }
    }

    /**
     * The box query is a cube, so the distance check below trims it to a sphere around the impact.
     */
    private static void damageConductiveArea(ServerLevel level, Entity source, Vec3 impact, Vec3 direction, Entity primaryTarget, boolean wetBlast) {
        double radius = wetBlast ? WET_CHAIN_RADIUS : CHAIN_RADIUS;
        AABB area = new AABB(impact, impact).m_82400_(radius);
        List<Entity> targets = level.m_6249_(source, area, entity -> isValidTarget(source, entity));

        for (Entity target : targets) {
            if (target == primaryTarget) {
                continue;
            }

            Vec3 center = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            // The 0.5 floor keeps the falloff below from reaching its maximum value of 1 for
            // entities sitting on the impact point.
            double distance = Math.max(0.5D, center.m_82554_(impact));
            if (distance > radius) {
                continue;
            }

            // Dry targets are only reached within the normal chain radius
            boolean wetTarget = wetBlast || target.m_20072_() || isWet(level, target, center);
            if (!wetTarget && distance > CHAIN_RADIUS) {
                continue;
            }

            // For a wet blast (radius 6) a target 3 blocks away gets 1 - 3 / 6.5 ≈ 0.54; at 6
            // blocks the result 0.08 is raised to the 0.28 floor.
            double falloff = Math.max(0.28D, 1.0D - distance / (radius + 0.5D));
            damageElectricTarget(source, target, direction.m_82490_(falloff), wetTarget, false);
            spawnElectricArc(level, impact, center, wetTarget);
        }
    }

    /**
     * Projects each candidate's mid-height point onto the ray and keeps the one with the smallest
     * projection, i.e. the first hit along the bolt; candidates behind the origin or past the
     * range are ignored.
     */
    private static Entity findLineTarget(Level level, Entity source, Vec3 origin, Vec3 direction, double range, double radius) {
        Vec3 end = origin.m_82549_(direction.m_82490_(range));
        AABB area = new AABB(origin, end).m_82400_(radius);
        Entity best = null;
        double bestDistance = Double.MAX_VALUE;

        for (Entity candidate : level.m_6249_(source, area, entity -> isValidTarget(source, entity))) {
            Vec3 center = candidate.m_20182_().m_82520_(0.0D, candidate.m_20206_() * 0.5D, 0.0D);
            Vec3 delta = center.m_82546_(origin);
            double along = delta.m_82526_(direction);
            if (along < 0.0D || along > range) {
                continue;
            }

            double closestDistance = delta.m_82546_(direction.m_82490_(along)).m_82553_();
            // Larger entities get a wider hitbox. With radius 1.75, a candidate 0.6 wide and 1.8
            // tall is accepted within 1.75 + 1.8 * 0.35 = 2.38.
            double allowedDistance = radius + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.35D;
            if (closestDistance <= allowedDistance && along < bestDistance) {
                bestDistance = along;
                best = candidate;
            }
        }

        return best;
    }

    /**
     * Excludes the source itself, any entity for which m_20365_(source) is true, and every entity
     * in the source's m_20197_ list, so these are never damaged.
     */
    private static boolean isValidTarget(Entity source, Entity entity) {
        return entity instanceof LivingEntity && entity.m_6084_() && entity != source && !entity.m_20365_(source) && !source.m_20197_().contains(entity);
    }

    /**
     * Points are spaced 0.42 apart (0.32 when wet), so a dry 38-block bolt gets about 91 points;
     * each point is shifted by a sine and cosine wave, up to 0.2 sideways and 0.14 along the
     * second axis, to make the line wiggle.
     */
    private static void spawnElectricTrail(ServerLevel level, Vec3 origin, Vec3 direction, double distance, boolean wet) {
        Vec3 side = perpendicular(direction);
        Vec3 up = direction.m_82537_(side).m_82541_();
        double step = wet ? 0.32D : 0.42D;

        for (double traveled = 0.0D; traveled <= distance; traveled += step) {
            double wave = traveled * 2.1D;
            Vec3 offset = side.m_82490_(Math.sin(wave) * 0.2D).m_82549_(up.m_82490_(Math.cos(wave * 1.2D) * 0.14D));
            Vec3 point = origin.m_82549_(direction.m_82490_(traveled)).m_82549_(offset);
            level.m_8767_(ParticleTypes.f_175830_, point.f_82479_, point.f_82480_, point.f_82481_, wet ? 4 : 3, 0.06D, 0.06D, 0.06D, 0.016D);
            level.m_8767_(ParticleTypes.f_123810_, point.f_82479_, point.f_82480_, point.f_82481_, wet ? 2 : 1, 0.04D, 0.04D, 0.04D, 0.008D);
            // When wet, the extra particles appear only on every third step.
            if (wet && (int) (traveled / step) % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123795_, point.f_82479_, point.f_82480_, point.f_82481_, 2, 0.05D, 0.05D, 0.05D, 0.01D);
            }
        }
    }

    /**
     * Particle counts scale with wetness and with whether an entity was struck, e.g. 48 versus 28
     * for the first type.
     */
    private static void spawnElectricImpact(ServerLevel level, Vec3 impact, boolean wet, boolean hitEntity) {
        level.m_8767_(ParticleTypes.f_175830_, impact.f_82479_, impact.f_82480_, impact.f_82481_, wet ? 48 : 28, 0.45D, 0.28D, 0.45D, 0.12D);
        level.m_8767_(ParticleTypes.f_123810_, impact.f_82479_, impact.f_82480_, impact.f_82481_, hitEntity ? 18 : 8, 0.30D, 0.20D, 0.30D, 0.06D);
        if (wet) {
            level.m_8767_(ParticleTypes.f_123795_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 26, 0.45D, 0.22D, 0.45D, 0.08D);
        }
        level.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, SoundEvents.f_12089_, SoundSource.HOSTILE, wet ? 0.78F : 0.55F, wet ? 1.6F : 1.25F);
    }

    private static void spawnElectricArc(ServerLevel level, Vec3 from, Vec3 to, boolean wet) {
        Vec3 delta = to.m_82546_(from);
        double distance = delta.m_82553_();
        // Endpoints closer than 0.01 would make normalization meaningless, so no arc is drawn.
        if (distance < 0.01D) {
            return;
        }

        Vec3 step = delta.m_82541_();
        for (double traveled = 0.0D; traveled <= distance; traveled += 0.65D) {
            Vec3 point = from.m_82549_(step.m_82490_(traveled));
            level.m_8767_(ParticleTypes.f_175830_, point.f_82479_, point.f_82480_, point.f_82481_, wet ? 2 : 1, 0.06D, 0.06D, 0.06D, 0.012D);
        }
    }

    /**
     * Samples the path once per block and checks a 3x3 area both at and one block below each
     * sample, up to 18 positions per step.
     */
    private static void clearSnowAlongPath(ServerLevel level, Entity source, Vec3 origin, Vec3 direction, double distance) {
        for (double traveled = 0.0D; traveled <= distance; traveled += 1.0D) {
            Vec3 point = origin.m_82549_(direction.m_82490_(traveled));
            BlockPos center = new BlockPos(point);

            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    clearSnowLayer(level, source, center.m_142082_(x, 0, z));
                    clearSnowLayer(level, source, center.m_142082_(x, -1, z));
                }
            }
        }
    }

    private static void clearSnowLayer(ServerLevel level, Entity source, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Only blocks in the Blocks.f_50125_ state are removed; all others are left untouched.
        if (!state.m_60713_(Blocks.f_50125_)) {
            return;
        }

        Vec3 center = Vec3.m_82512_(pos);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), center.f_82479_, center.f_82480_, center.f_82481_, 6, 0.18D, 0.08D, 0.18D, 0.025D);
        level.m_46953_(pos, false, source);
    }

    private static double blockTravelDistance(Level level, Entity source, Vec3 origin, Vec3 direction, double range) {
        Vec3 end = origin.m_82549_(direction.m_82490_(range));
        // Fluids are ignored, so the bolt passes through water and stops only at collider blocks.
        BlockHitResult blockHit = level.m_45547_(new ClipContext(origin, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, source));
        if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
            // The 1-block floor keeps a block right at the origin from collapsing the path to zero
            // length.
            return Math.max(1.0D, origin.m_82554_(blockHit.m_82450_()));
        }
        return range;
    }

    /**
     * True whenever the given entity is m_20072_, regardless of position; otherwise it checks the
     * fluid at the block containing position. Chain targets pass themselves as the entity.
     */
    private static boolean isWet(Level level, Entity source, Vec3 position) {
        return source.m_20072_() || level.m_6425_(new BlockPos(position)).m_205070_(FluidTags.f_13131_);
    }

    /**
     * Starts 1.45 blocks ahead of m_146892_ and 0.18 lower, so the bolt leaves in front of the
     * body.
     */
    private static Vec3 tendrilPosition(Entity source, Vec3 direction) {
        return source.m_146892_().m_82549_(direction.m_82490_(1.45D)).m_82520_(0.0D, -0.18D, 0.0D);
    }

    /**
     * Direction priority: the rider's m_20154_, then a live attack target aimed at 0.45 of its
     * height, then the source's own m_20154_.
     */
    private static Vec3 surgeDirection(Entity source) {
        Entity rider = source.m_146895_();
        if (rider != null) {
            return normalizeDirection(source, rider.m_20154_());
        }

        if (source instanceof Mob mob && mob.m_5448_() != null && mob.m_5448_().m_6084_()) {
            LivingEntity target = mob.m_5448_();
            return normalizeDirection(source, target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.45D, 0.0D).m_82546_(source.m_20182_()));
        }

        return normalizeDirection(source, source.m_20154_());
    }

    /**
     * Falls back from null or near-zero input to the source's m_20154_, and then to +Z, so the
     * result is always a unit vector.
     */
    private static Vec3 normalizeDirection(Entity source, Vec3 direction) {
        Vec3 dir = direction == null ? Vec3.f_82478_ : direction;
        if (dir.m_82556_() < 0.001D) {
            dir = source.m_20154_();
        }
        if (dir.m_82556_() < 0.001D) {
            dir = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return dir.m_82541_();
    }

    /**
     * Rotates the horizontal part a quarter turn, (x, z) to (-z, x); a straight up or down
     * direction gives zero, which falls back to +X.
     */
    private static Vec3 perpendicular(Vec3 direction) {
        Vec3 dir = direction.m_82556_() < 0.001D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
        Vec3 side = new Vec3(-dir.f_82481_, 0.0D, dir.f_82479_);
        if (side.m_82556_() < 0.001D) {
            side = new Vec3(1.0D, 0.0D, 0.0D);
        }
        return side.m_82541_();
    }

    private static boolean isSkrillBase(Entity entity) {
        if (entity == null) {
            return false;
        }

        ResourceLocation id = ForgeRegistries.ENTITIES.getKey(entity.m_6095_());
        return id != null && "isleofberk".equals(id.m_135827_()) && "skrill".equals(id.m_135815_());
    }
}
