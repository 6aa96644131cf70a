/*
 * Runs a Monstrous Nightmare variant's cloak. cloak puts one timed effect on the dragon and on
 * each living passenger, then plays a burst of sound and particles. isCloaked reports true while
 * that effect is on the dragon or on any living passenger. tickBlockCamouflage and
 * tickVibranceMagnifier check the f_19797_ counter themselves, so they can be called every tick.
 * tickCloakAnimation takes its countdown from the caller. The second-ability flag is kept on the
 * dragon entity through IsleOfBerkAbilityState.
 */
package com.torroren.ability;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class HobblegruntInvisibilityAbility {
    /**
     * Length of the effect cloak applies: 180 ticks, which is 9 seconds at the standard 20 ticks
     * per second.
     */
    public static final int CLOAK_DURATION_TICKS = 180;
    public static final int CLOAK_COOLDOWN_TICKS = 300;
    public static final int CLOAK_ANIMATION_TICKS = 12;

    private HobblegruntInvisibilityAbility() {
    }

    /**
     * True only when the registry id is isleofberk:monstrous_nightmare and the name from
     * DragonVariantNames is in HobblegruntVariants after trimming and lowercasing. A null entity
     * gives false.
     */
    public static boolean isHobblegrunt(Entity dragon) {
        return isMonstrousNightmareBase(dragon) && HobblegruntVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    /**
     * Checks the dragon first, then each passenger, so a cloaked rider alone makes the dragon
     * count as cloaked. Non-living passengers are skipped.
     */
    public static boolean isCloaked(Entity dragon) {
        if (dragon instanceof LivingEntity livingDragon && livingDragon.m_21023_(MobEffects.f_19609_)) {
            return true;
        }
        for (Entity passenger : dragon.m_20197_()) {
            if (passenger instanceof LivingEntity livingPassenger && livingPassenger.m_21023_(MobEffects.f_19609_)) {
                return true;
            }
        }
        return false;
    }

    public static void cloak(Entity dragon) {
        if (dragon instanceof LivingEntity livingDragon) {
            // Constructor flags are duration CLOAK_DURATION_TICKS, amplifier 0, not ambient,
            // particles hidden and icon shown. The same instance settings go to every living
            // passenger, so all of them share one duration.
            livingDragon.m_7292_(new MobEffectInstance(MobEffects.f_19609_, CLOAK_DURATION_TICKS, 0, false, false, true));
        }
        for (Entity passenger : dragon.m_20197_()) {
            if (passenger instanceof LivingEntity livingPassenger) {
                livingPassenger.m_7292_(new MobEffectInstance(MobEffects.f_19609_, CLOAK_DURATION_TICKS, 0, false, false, true));
            }
        }
        // The effects above are applied on any level, but sound and particles are only sent from a
        // ServerLevel.
        if (dragon.f_19853_ instanceof ServerLevel serverLevel) {
            // The emitter point sits 52% of m_20206_ above the entity position, e.g. 1.04 up for a
            // value of 2.0.
            Vec3 center = dragon.m_20182_().m_82520_(0.0, dragon.m_20206_() * 0.52, 0.0);
            serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12049_, SoundSource.HOSTILE, 0.75F, 1.45F);
            serverLevel.m_8767_(ParticleTypes.f_123759_, center.f_82479_, center.f_82480_, center.f_82481_, 26, 0.62, 0.34, 0.62, 0.04);
            serverLevel.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, 14, 0.48, 0.25, 0.48, 0.018);
        }
    }

    public static void tickBlockCamouflage(LivingEntity dragon) {
        // Acts at most once per 20 ticks, only on the server and only for Hobblegrunts.
        if (!isHobblegrunt(dragon) || !(dragon.f_19853_ instanceof ServerLevel serverLevel) || dragon.f_19797_ % 20 != 0) {
            return;
        }
        // Skipped while the dragon has a rider (the same call biteDirection uses to find the
        // rider) or while its motion value exceeds 0.015. Only a resting dragon blends in.
        if (dragon.m_146895_() != null || dragon.m_20184_().m_165925_() > 0.015) {
            return;
        }

        // Samples the block directly beneath the dragon's block position.
        BlockPos blockPos = dragon.m_142538_().m_7495_();
        BlockState state = serverLevel.m_8055_(blockPos);
        // Air or a block holding fluid ends the method early, so the block-textured particles
        // below always copy a real block state.
        if (state.m_60795_() || !state.m_60819_().m_76178_()) {
            return;
        }

        // A 28-tick, amplifier-0, ambient effect with no particles or icon. Because 28 is longer
        // than the 20-tick interval, the effect is renewed before it runs out while the dragon
        // stays put.
        dragon.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 28, 0, true, false, false));
        Vec3 center = dragon.m_20182_().m_82520_(0.0, dragon.m_20206_() * 0.42, 0.0);
        serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), center.f_82479_, center.f_82480_, center.f_82481_, 18, 0.52, 0.28, 0.52, 0.025);
        serverLevel.m_8767_(ParticleTypes.f_123809_, center.f_82479_, center.f_82480_ + 0.18, center.f_82481_, 10, 0.42, 0.22, 0.42, 0.018);
        serverLevel.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + 0.20, center.f_82481_, 2, 0.28, 0.14, 0.28, 0.004);
    }

    public static void tickVibranceMagnifier(LivingEntity dragon) {
        if (!isHobblegrunt(dragon) || !(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }
        if (!isCloaked(dragon) || dragon.f_19797_ % 4 != 0) {
            return;
        }
        spawnVibranceMagnifier(serverLevel, dragon);
    }

    /**
     * remainingTicks is a countdown supplied by the caller. Only even values emit particles, which
     * halves the rate.
     */
    public static void tickCloakAnimation(Entity dragon, int remainingTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel) || remainingTicks % 2 != 0) {
            return;
        }
        Vec3 center = dragon.m_20182_().m_82520_(0.0, dragon.m_20206_() * 0.52, 0.0);
        // Spread grows with the remaining ticks, so the cloud shrinks as the countdown falls: 12
        // gives 0.18 + 0.216 = 0.396, and 2 gives 0.216.
        double spread = 0.18 + remainingTicks * 0.018;
        serverLevel.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, 4, spread, spread * 0.45, spread, 0.012);
        serverLevel.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 3, spread * 0.7, spread * 0.35, spread * 0.7, 0.01);
        serverLevel.m_8767_(ParticleTypes.f_123809_, center.f_82479_, center.f_82480_, center.f_82481_, 6, spread, spread * 0.45, spread, 0.02);
    }

    private static void spawnVibranceMagnifier(ServerLevel serverLevel, LivingEntity dragon) {
        Vec3 center = dragon.m_20182_().m_82520_(0.0, dragon.m_20206_() * 0.50, 0.0);
        // Floors of 0.7 and 1.0 keep the ring visible on small entities; a width of 2.0 gives
        // radius 1.5 and a height of 2.0 gives 1.44.
        double radius = Math.max(0.7, dragon.m_20205_() * 0.75);
        double height = Math.max(1.0, dragon.m_20206_() * 0.72);
        // Phase grows 0.22 radians per tick. Since tickVibranceMagnifier draws only every 4 ticks,
        // the ring turns 0.88 radians, about 50 degrees, between draws.
        double phase = dragon.f_19797_ * 0.22;

        // Ring of points rotating around the dragon, bobbing up and down
        for (int index = 0; index < 12; index++) {
            // Twelve points spaced 30 degrees apart, all rotated by phase.
            double angle = phase + (Math.PI * 2.0 * index / 12.0);
            // Each point bobs by up to 34% of height. The 0.8-radian offset per index makes the
            // ring ripple rather than rise and fall as one.
            double yWave = Math.sin(phase * 0.65 + index * 0.8) * height * 0.34;
            Vec3 lensPoint = center.m_82520_(Math.cos(angle) * radius, yWave, Math.sin(angle) * radius);
            serverLevel.m_8767_(ParticleTypes.f_123810_, lensPoint.f_82479_, lensPoint.f_82480_, lensPoint.f_82481_, 1, 0.025, 0.025, 0.025, 0.006);
            // Even indices get two extra particles, so 6 of the 12 points look denser.
            if (index % 2 == 0) {
                serverLevel.m_8767_(ParticleTypes.f_123809_, lensPoint.f_82479_, lensPoint.f_82480_, lensPoint.f_82481_, 2, 0.05, 0.035, 0.05, 0.012);
            }
        }

        // After the ring, a loose cloud fills the middle, with its spread scaled by radius and
        // height.
        serverLevel.m_8767_(ParticleTypes.f_123809_, center.f_82479_, center.f_82480_, center.f_82481_, 8, radius * 0.55, height * 0.30, radius * 0.55, 0.012);
        serverLevel.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + height * 0.18, center.f_82481_, 2, radius * 0.28, height * 0.18, radius * 0.28, 0.004);
    }

    private static boolean isMonstrousNightmareBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        // A type with no registry key gives a null id and therefore false.
        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return entityId != null
                && "isleofberk".equals(entityId.m_135827_())
                && "monstrous_nightmare".equals(entityId.m_135815_());
    }
}
