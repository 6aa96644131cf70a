/*
 * Gives the magma-breather variants of the Isle of Berk gronckle a lava pool ability, lava
 * adaptation, fire-type damage immunity and a flight time limit. The pool is driven from outside:
 * beginLavaPool once for the opening sound and particles, then tickLavaPool each tick with a
 * rising elapsed count, and fizzleLavaPool as a separate throttled effect. The phase tick
 * constants are public for that caller. Pool ticks place lava-style blocks in a widening disc
 * under the dragon and hurt nearby living entities every fifth tick. Qualification combines the
 * entity's registry id with its variant name.
 */
package com.torroren.ability;

import java.util.List;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class MagmaBreatherAbility {
    /**
     * Phase lengths in ticks, read by callers; nothing in this class checks them.
     */
    public static final int LAVA_POOL_WARMUP_TICKS = 10;
    public static final int LAVA_POOL_ACTIVE_TICKS = 38;
    public static final int LAVA_POOL_COOLDOWN_TICKS = 130;
    /**
     * Airborne ticks allowed before tickLimitedFlight starts forcing a descent.
     */
    private static final int SHORT_FLIGHT_TICKS = 80;
    /**
     * Caps the disc: ceil gives 3 as the loop bound, and the 2.45 distance cutoff trims the
     * corners.
     */
    private static final double POOL_RADIUS = 2.45;
    /**
     * Horizontal growth of the dragon's bounding box when searching for targets; the vertical
     * growth is 0.55.
     */
    private static final double POOL_DAMAGE_RADIUS = 3.15;
    private static final float POOL_HEAT_DAMAGE = 2.0F;

    private MagmaBreatherAbility() {
    }

    public static boolean isMagmaBreather(Entity dragon) {
        // The variant name alone is not enough; the entity type must also be isleofberk:gronckle.
        return isGronckleBase(dragon) && MagmaBreatherVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    public static boolean canUseLavaPool(Entity dragon) {
        // Null-safe; requires m_20096_ to be true and m_20072_ to be false.
        return dragon != null && dragon.m_20096_() && !dragon.m_20072_();
    }

    public static void beginLavaPool(Entity dragon) {
        // Only acts on a ServerLevel; elsewhere the call does nothing.
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        // groundCenter puts the sounds and particles just above the floor of the block the dragon
        // is in.
        Vec3 center = groundCenter(dragon);
        serverLevel.m_6263_(
            null,
            center.f_82479_,
            center.f_82480_,
            center.f_82481_,
            SoundEvents.f_12032_,
            SoundSource.HOSTILE,
            0.85F,
            0.65F
        );
        serverLevel.m_6263_(
            null,
            center.f_82479_,
            center.f_82480_,
            center.f_82481_,
            SoundEvents.f_11874_,
            SoundSource.HOSTILE,
            0.72F,
            0.55F
        );
        serverLevel.m_8767_(
            ParticleTypes.f_123756_,
            center.f_82479_,
            center.f_82480_ + 0.18,
            center.f_82481_,
            8,
            0.42,
            0.10,
            0.42,
            0.04
        );
        serverLevel.m_8767_(
            ParticleTypes.f_123755_,
            center.f_82479_,
            center.f_82480_ + 0.28,
            center.f_82481_,
            5,
            0.35,
            0.12,
            0.35,
            0.02
        );
    }

    public static void fizzleLavaPool(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        // Throttle: runs only when f_19797_ is a multiple of 8, so calling this every tick gives
        // one burst per 8 ticks.
        if (dragon.f_19797_ % 8 != 0) {
            return;
        }

        // Centred a quarter of the way up the entity's height (m_20206_), not at the ground.
        Vec3 center = dragon.m_20182_().m_82520_(0.0, dragon.m_20206_() * 0.25, 0.0);
        serverLevel.m_6263_(
            null,
            center.f_82479_,
            center.f_82480_,
            center.f_82481_,
            SoundEvents.f_11937_,
            SoundSource.HOSTILE,
            0.42F,
            1.35F
        );
        serverLevel.m_8767_(
            ParticleTypes.f_123762_,
            center.f_82479_,
            center.f_82480_,
            center.f_82481_,
            8,
            0.42,
            0.18,
            0.42,
            0.018
        );
    }

    public static void tickLavaPool(Entity dragon, int elapsedTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 center = groundCenter(dragon);
        serverLevel.m_8767_(
            ParticleTypes.f_123756_,
            center.f_82479_,
            center.f_82480_ + 0.14,
            center.f_82481_,
            3,
            0.48,
            0.08,
            0.48,
            0.035
        );
        serverLevel.m_8767_(
            ParticleTypes.f_123744_,
            center.f_82479_,
            center.f_82480_ + 0.24,
            center.f_82481_,
            8,
            0.62,
            0.12,
            0.62,
            0.035
        );

        // Particles above play on every call; block placement, damage and sound happen every fifth
        // elapsed tick.
        if (elapsedTicks % 5 == 0) {
            // The step grows by one every 12 ticks and caps at 3: elapsed 0, 5 and 10 give 1; 15
            // and 20 give 2; 25 and later give 3.
            int step = Math.min(3, 1 + elapsedTicks / 12);
            placeLavaPool(serverLevel, dragon, step);
            heatNearbyTargets(serverLevel, dragon);
            serverLevel.m_6263_(
                null,
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                SoundEvents.f_11780_,
                SoundSource.HOSTILE,
                0.36F,
                1.2F
            );
        }
    }

    public static boolean shouldAiStartLavaPool(Entity dragon) {
        if (!(dragon instanceof Mob mob)) {
            return false;
        }
        // Only a Mob with no m_146895_ entity that passes canUseLavaPool can start the pool on its
        // own.
        if (dragon.m_146895_() != null || !canUseLavaPool(dragon)) {
            return false;
        }
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_() || !mob.m_142582_(target)) {
            return false;
        }
        double distanceSqr = target.m_20280_(dragon);
        // 42.25 is 6.5 squared, so the target must be within 6.5 blocks, and then a 1-in-48 random
        // roll must succeed on this call.
        return distanceSqr <= 42.25 && dragon.f_19853_.f_46441_.nextInt(48) == 0;
    }

    public static void tickLavaAdaptation(LivingEntity entity) {
        if (!isMagmaBreather(entity)) {
            return;
        }

        // m_20095_ runs every tick for a magma breather, regardless of the 18-tick refresh below.
        entity.m_20095_();
        if (entity.f_19797_ % 18 == 0) {
            // The 45-tick duration outlasts the 18-tick refresh interval, so the effect never
            // lapses; it is ambient and shows no particles or icon. Every living passenger gets
            // the same treatment.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 45, 0, true, false, false));
            for (Entity passenger : entity.m_20197_()) {
                if (passenger instanceof LivingEntity livingPassenger) {
                    livingPassenger.m_20095_();
                    livingPassenger.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 45, 0, true, false, false));
                }
            }
        }

        // Particles appear only on the server, only while m_20077_ is true, and only every sixth
        // tick.
        if (entity.f_19853_ instanceof ServerLevel serverLevel
            && entity.m_20077_()
            && entity.f_19797_ % 6 == 0) {
            Vec3 center = entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.42, 0.0);
            serverLevel.m_8767_(
                ParticleTypes.f_123756_,
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                2,
                0.28,
                0.12,
                0.28,
                0.025
            );
            serverLevel.m_8767_(
                ParticleTypes.f_123762_,
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                2,
                0.30,
                0.14,
                0.30,
                0.01
            );
        }
    }

    public static boolean ignoresFireOrLavaDamage(Entity entity, DamageSource source) {
        // Only sources where m_19384_ is true qualify; a null entity or source returns false.
        if (entity == null || source == null || !source.m_19384_()) {
            return false;
        }
        // Also true when the entity returned by m_20202_ is a magma breather; a null there gives
        // false through isGronckleBase.
        return isMagmaBreather(entity) || isMagmaBreather(entity.m_20202_());
    }

    public static void tickLimitedFlight(Entity dragon, int airborneTicks) {
        // Does nothing before 80 airborne ticks, or while m_20096_ or m_20072_ is true.
        if (airborneTicks < SHORT_FLIGHT_TICKS || dragon.m_20096_() || dragon.m_20072_()) {
            return;
        }

        Vec3 movement = dragon.m_20184_();
        // Extra sink grows by 0.003 per tick past 80 and caps at 0.18, reached at 140 ticks. For
        // example, 100 ticks gives 0.06, making the target vertical speed -0.105.
        double extraSink = Math.min(0.18, (airborneTicks - SHORT_FLIGHT_TICKS) * 0.003);
        // Math.min keeps any faster existing fall, while upward or slower motion is replaced by
        // the forced descent.
        double y = Math.min(movement.f_82480_, -0.045 - extraSink);
        // Horizontal speed shrinks by 4% on every call while the limit applies.
        dragon.m_20334_(movement.f_82479_ * 0.96, y, movement.f_82481_ * 0.96);
        dragon.f_19812_ = true;

        if (dragon.f_19853_ instanceof ServerLevel serverLevel && airborneTicks % 8 == 0) {
            Vec3 center = dragon.m_20182_().m_82520_(0.0, dragon.m_20206_() * 0.45, 0.0);
            serverLevel.m_8767_(
                ParticleTypes.f_123755_,
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                4,
                0.36,
                0.18,
                0.36,
                0.012
            );
        }
    }

    private static void placeLavaPool(ServerLevel level, Entity dragon, int stepRadius) {
        // The disc is centred on the dragon's own block position and stays in that one layer.
        BlockPos center = new BlockPos(dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_());
        // The loop bound is min(3, step), so early steps scan a smaller square.
        int radius = Math.min((int) Math.ceil(POOL_RADIUS), stepRadius);
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                double distance = Math.sqrt(x * x + z * z);
                // The cutoff is min(2.45, step + 0.15). Step 1 takes the centre and its four
                // neighbours but not the diagonals at 1.41. Step 2 adds the diagonals and the
                // offsets at 2.0 but not (2,1) at 2.24. Step 3 adds only the (2,1) cells, since
                // (2,2) at 2.83 and (3,0) at 3.0 are beyond 2.45.
                if (distance > Math.min(POOL_RADIUS, stepRadius + 0.15)) {
                    continue;
                }
                BlockPos pos = center.m_142082_(x, 0, z);
                if (canPlaceLava(level, pos)) {
                    // Flag 3 updates neighbours and sends the change to clients.
                    level.m_7731_(pos, Blocks.f_49991_.m_49966_(), 3);
                }
            }
        }
    }

    private static boolean canPlaceLava(Level level, BlockPos pos) {
        // A cell qualifies only if it passes m_46739_ and is not already the placed block. It must
        // have an empty fluid state and be air, have an m_76336_ material, or be Blocks.f_50083_.
        // It must also sit on a non-air block with no fluid.
        if (!level.m_46739_(pos)) {
            return false;
        }
        BlockState state = level.m_8055_(pos);
        if (state.m_60713_(Blocks.f_49991_)) {
            return false;
        }
        if (!state.m_60819_().m_76178_()) {
            return false;
        }
        if (!(state.m_60795_() || state.m_60767_().m_76336_() || state.m_60713_(Blocks.f_50083_))) {
            return false;
        }
        BlockState below = level.m_8055_(pos.m_7495_());
        return !below.m_60795_() && below.m_60819_().m_76178_();
    }

    private static void heatNearbyTargets(ServerLevel level, Entity dragon) {
        // The bounding box grows by 3.15 horizontally and 0.55 vertically.
        AABB area = dragon.m_142469_().m_82377_(POOL_DAMAGE_RADIUS, 0.55, POOL_DAMAGE_RADIUS);
        List<Entity> targets = level.m_6249_(
            dragon,
            area,
            candidate -> candidate instanceof LivingEntity
                && candidate.m_6084_()
                && candidate != dragon
                && !candidate.m_20365_(dragon)
                && !dragon.m_20197_().contains(candidate)
        );
        for (Entity target : targets) {
            // Each target takes 2.0 damage and gets m_20254_(5) on every fifth pool tick, so
            // damage repeats while it stays in range.
            target.m_6469_(DamageSource.f_19305_, POOL_HEAT_DAMAGE);
            target.m_20254_(5);
        }
    }

    private static Vec3 groundCenter(Entity dragon) {
        // The floored Y plus 0.04 keeps effects just above the surface of the block the dragon
        // stands in.
        return new Vec3(dragon.m_20185_(), Math.floor(dragon.m_20186_()) + 0.04, dragon.m_20189_());
    }

    private static boolean isGronckleBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        // An unregistered type gives a null key and so false; both the namespace and the path must
        // match exactly.
        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return entityId != null
            && "isleofberk".equals(entityId.m_135827_())
            && "gronckle".equals(entityId.m_135815_());
    }
}
