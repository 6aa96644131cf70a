/*
 * Drives a dragon's roar in two phases. During warmup, spawnWarmupParticles releases mouth
 * particle bursts that widen as the counter grows, on even counter values only, and plays a sound
 * when the counter equals 1. executeRoar then plays the roar, draws flat particle rings, and
 * pushes and weakens every live entity within RADIUS that is not riding the dragon. Whether a
 * dragon qualifies comes from its variant name via BoneknapperVariants. The in-progress flag lives
 * in IsleOfBerkAbilityState; this class only forwards to it.
 */
package com.torroren.ability;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class BoneknapperRoarAbility {

    /**
     * Public tick counts for code outside this class; nothing in this class reads them.
     */
    public static final int WARMUP_TICKS = 18;
    public static final int COOLDOWN_TICKS = 80;

    /**
     * The same radius sizes the search box and the per-target distance cut, so the box's corners
     * beyond RADIUS are dropped by the check in executeRoar.
     */
    private static final double RADIUS = 15.0D;
    /**
     * Duration of the effect executeRoar applies, in ticks: 220 ticks is 11 seconds at the
     * standard 20 ticks per second.
     */
    private static final int WEAKNESS_TICKS = 220;

    private BoneknapperRoarAbility() {
    }

    /**
     * Matching ignores case and surrounding whitespace through BoneknapperVariants.contains, and a
     * null name gives false.
     */
    public static boolean isBoneknapper(Entity dragon) {
        return BoneknapperVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    /**
     * Returns early unless on a ServerLevel, so no particles are spawned elsewhere. The spread
     * grows 0.01 per counter step: warmupTicks 10 gives 0.18 horizontally and 0.09 vertically for
     * a burst of 6.
     */
    public static void spawnWarmupParticles(Entity dragon, int warmupTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        if (warmupTicks % 2 == 0) {
            Vec3 mouth = mouthPosition(dragon);
            double spread = 0.08D + warmupTicks * 0.01D;
            level.m_8767_(ParticleTypes.f_123796_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 6, spread, spread * 0.5D, spread, 0.015D);
        }
        // The sound plays only when the counter equals exactly 1, so it sounds once per warmup
        // only if 1 is passed on a single tick.
        if (warmupTicks == 1) {
            dragon.f_19853_.m_6263_(null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(), SoundEvents.f_12363_, SoundSource.HOSTILE, 0.8F, 0.55F);
        }
    }

    /**
     * The sound and the push use the level as is; only spawnRoarParticles requires a ServerLevel.
     */
    public static void executeRoar(Entity dragon) {
        Level level = dragon.f_19853_;
        Vec3 origin = dragon.m_20182_();
        level.m_6263_(null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(), SoundEvents.f_11894_, SoundSource.HOSTILE, 1.8F, 0.75F);
        spawnRoarParticles(dragon);

        // The dragon's bounding box grown by RADIUS on every side reaches past RADIUS from its
        // position, hence the distance check in the loop.
        AABB area = dragon.m_142469_().m_82400_(RADIUS);
        // The dragon is passed as the entity to leave out, and the filter also drops dead entities
        // and the dragon's own passengers.
        List<Entity> targets = level.m_6249_(dragon, area, entity -> entity.m_6084_() && !dragon.m_20197_().contains(entity));
        for (Entity target : targets) {
            Vec3 offset = target.m_20182_().m_82546_(origin);
            // Flooring at 0.5 caps falloff at 1 - 0.5/15, about 0.967, for targets at the dragon's
            // position.
            double distance = Math.max(0.5D, offset.m_82553_());
            if (distance > RADIUS) {
                continue;
            }

            // Targets almost on top of the dragon are pushed the way it faces.
            Vec3 direction = distance < 0.75D ? dragon.m_20154_() : offset.m_82541_();
            // Worked case: 3 blocks away gives falloff 0.8, so strength is 0.65 + 0.92 = 1.57 and
            // lift is 0.22 + 0.224 = 0.444. At 15 blocks these drop to 0.65 and 0.22.
            double falloff = 1.0D - distance / RADIUS;
            double strength = 0.65D + falloff * 1.15D;
            // Only the horizontal parts of direction are scaled; the lift depends on distance
            // alone.
            target.m_5997_(direction.f_82479_ * strength, 0.22D + falloff * 0.28D, direction.f_82481_ * strength);
            target.f_19812_ = true;

            if (target instanceof LivingEntity livingTarget) {
                // Level 0, not ambient, with particles and icon shown.
                livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19613_, WEAKNESS_TICKS, 0, false, true, true));
            }
        }
    }

    /**
     * Seven flat rings at mouth height: ring n has radius 2n blocks and 12n points. That is 12 ×
     * 28 = 336 single particles out to 14 blocks, plus one 24-particle burst at the mouth.
     */
    private static void spawnRoarParticles(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 mouth = mouthPosition(dragon);
        for (int ring = 1; ring <= 7; ring++) {
            double radius = ring * 2.0D;
            int points = 12 * ring;
            for (int point = 0; point < points; point++) {
                double angle = Math.PI * 2.0D * point / points;
                double x = mouth.f_82479_ + Math.cos(angle) * radius;
                double z = mouth.f_82481_ + Math.sin(angle) * radius;
                level.m_8767_(ParticleTypes.f_123796_, x, mouth.f_82480_ + 0.15D, z, 1, 0.03D, 0.02D, 0.03D, 0.0D);
            }
        }

        level.m_8767_(ParticleTypes.f_123759_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 24, 0.45D, 0.25D, 0.45D, 0.06D);
    }

    /**
     * Two blocks out along the dragon's facing vector; this is the anchor for both the warmup and
     * the roar particles.
     */
    private static Vec3 mouthPosition(Entity dragon) {
        return dragon.m_146892_().m_82549_(dragon.m_20154_().m_82490_(2.0D));
    }
}
