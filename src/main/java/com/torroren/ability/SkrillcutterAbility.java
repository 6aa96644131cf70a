/*
 * Implements a dragon's sky roar as static helpers: a warm-up that grows mouth particles each
 * tick, and a single release that plays sounds, draws particle rings, and pushes, damages and
 * debuffs every valid target within 40 blocks, with strength fading by distance. A storm-charge
 * tick adds particles and a periodic sound. Near the height limit the release also sets thunder
 * weather and buffs the dragon and its living passengers. The using flag lives in the shared
 * ability state class, not here.
 */
package com.torroren.ability;

import java.util.List;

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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class SkrillcutterAbility {
    public static final int ROAR_WARMUP_TICKS = 14;
    public static final int ROAR_ACTIVE_TICKS = 14;
    public static final int ROAR_COOLDOWN_TICKS = 130;

    private static final double ROAR_RADIUS = 40.0;
    private static final float ROAR_DAMAGE = 6.0F;
    /**
     * Duration in ticks of both the weather change and the self and passenger effects applied near
     * the sky limit.
     */
    private static final int SKY_DAMAGE_BUFF_TICKS = 3600;

    private SkrillcutterAbility() {
    }

    /**
     * The type check runs first, so a null entity returns false before any variant lookup.
     */
    public static boolean isSkrillcutter(Entity entity) {
        return isSkrillBase(entity)
                && SkrillcutterVariants.contains(DragonVariantNames.get(entity));
    }

    public static boolean isUsingSecondAbility(Entity entity) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(entity);
    }

    public static void setUsingSecondAbility(Entity entity, boolean using) {
        IsleOfBerkAbilityState.setUsingSecondAbility(entity, using);
    }

    /**
     * Server-side only. Spread widens linearly with elapsed ticks, e.g. 0.3 at tick 0 and 0.3 + 14
     * * 0.08 = 1.42 at tick 14; the sound plays once, when elapsedTicks is exactly 1.
     */
    public static void warmSkyRoar(Entity entity, int elapsedTicks) {
        if (!(entity.f_19853_ instanceof ServerLevel level)) return;
        Vec3 mouth = entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.58, 0.0);
        double spread = 0.3 + elapsedTicks * 0.08;
        level.m_8767_(ParticleTypes.f_175830_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                10, spread, spread * 0.45, spread, 0.055);
        level.m_8767_(ParticleTypes.f_123796_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                6, spread * 0.8, spread * 0.25, spread * 0.8, 0.02);
        if (elapsedTicks == 1) {
            level.m_6263_(null, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                    SoundEvents.f_12521_, SoundSource.HOSTILE, 0.75F, 1.5F);
        }
    }

    /**
     * Sounds and damage run on whichever side calls this, while the rings and the weather part do
     * nothing unless the level is a ServerLevel.
     */
    public static void executeSkyRoar(Entity entity) {
        Level level = entity.f_19853_;
        Vec3 origin = entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.55, 0.0);
        level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_,
                SoundEvents.f_11894_, SoundSource.HOSTILE, 1.5F, 0.72F);
        level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_,
                SoundEvents.f_12090_, SoundSource.HOSTILE, 1.0F, 1.25F);
        spawnRoarRings(entity);

        // The box grows by the radius on every side, so its corners reach past 40 blocks; the
        // per-target distance check below trims the hits to a sphere.
        AABB area = entity.m_142469_().m_82400_(ROAR_RADIUS);
        List<Entity> targets = level.m_6249_(entity, area,
                candidate -> AlphaRiseAbilitySupport.isValidDamageTarget(entity, candidate));

        for (Entity target : targets) {
            Vec3 center = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.45, 0.0);
            Vec3 offset = center.m_82546_(origin);
            // Clamping to 0.5 caps fade at 1 - 0.5 / 40 = 0.9875.
            double distance = Math.max(0.5, offset.m_82553_());
            if (distance > ROAR_RADIUS) continue;
            // Example: a target 10 blocks away gets fade 0.75, horizontal push factor 0.55 + 0.75
            // * 1.15 = 1.4125, vertical push 0.41, damage 6 + 2.25 = 8.25 and effect duration 95 +
            // 48 = 143 ticks; at 40 blocks fade is 0, giving the minimums.
            double fade = 1.0 - distance / ROAR_RADIUS;
            // A target almost at the origin has no usable direction, so a vector from the roarer
            // is used instead of normalizing a near-zero offset.
            Vec3 direction = offset.m_82556_() < 0.001 ? entity.m_20154_() : offset.m_82541_();
            target.m_5997_(direction.f_82479_ * (0.55 + fade * 1.15),
                    0.20 + fade * 0.28,
                    direction.f_82481_ * (0.55 + fade * 1.15));
            target.f_19812_ = true;
            // Damage is attributed to the roarer when it is living, otherwise a fixed static
            // source is used.
            DamageSource source = entity instanceof LivingEntity living
                    ? DamageSource.m_19370_(living)
                    : DamageSource.f_19319_;
            target.m_6469_(source, ROAR_DAMAGE + (float) (fade * 3.0));
            if (target instanceof LivingEntity livingTarget) {
                int duration = 95 + (int) (fade * 65.0);
                livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, 6, false, true, true));
                livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19599_, duration, 2, false, true, true));
                livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 1, false, true, true));
            }
        }

        // Roaring near the build limit starts a thunderstorm and buffs the dragon and its riders.
        if (entity.f_19853_ instanceof ServerLevel serverLevel && isNearSkyLimit(entity)) {
            serverLevel.m_8606_(0, SKY_DAMAGE_BUFF_TICKS, true, true);
            if (entity instanceof LivingEntity living) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19600_, SKY_DAMAGE_BUFF_TICKS, 1, false, true, true));
            }
            for (Entity passenger : entity.m_20197_()) {
                if (passenger instanceof LivingEntity living) {
                    living.m_7292_(new MobEffectInstance(MobEffects.f_19600_, SKY_DAMAGE_BUFF_TICKS, 1, false, true, true));
                }
            }
            serverLevel.m_8767_(ParticleTypes.f_175830_, origin.f_82479_, origin.f_82480_ + 1.0, origin.f_82481_,
                    80, 1.2, 1.0, 1.2, 0.12);
        }
    }

    /**
     * The sound plays when remainingTicks is a multiple of 5, e.g. at 10, 5 and 0, while particles
     * appear on every server call.
     */
    public static void tickStormCharge(Entity entity, int remainingTicks) {
        if (!(entity.f_19853_ instanceof ServerLevel level)) return;
        Vec3 mouth = entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.58, 0.0);
        level.m_8767_(ParticleTypes.f_175830_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                7, 0.55, 0.32, 0.55, 0.045);
        if (remainingTicks % 5 == 0) {
            level.m_6263_(null, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                    SoundEvents.f_11737_, SoundSource.HOSTILE, 0.25F, 1.8F);
        }
    }

    /**
     * Past the mob and null-reference checks, a live target must lie within the 1024 distance
     * limit; gating on every 30th tick plus a 1-in-5 roll gives on average one start per 150 ticks
     * while those conditions hold.
     */
    public static boolean shouldAiStartRoar(Entity entity) {
        if (!(entity instanceof Mob mob)) return false;
        if (entity.m_146895_() != null) return false;
        LivingEntity target = mob.m_5448_();
        return target != null
                && target.m_6084_()
                && entity.m_20280_(target) <= 1024.0
                && entity.f_19797_ % 30 == 0
                && entity.f_19853_.f_46441_.nextInt(5) == 0;
    }

    /**
     * Draws ten flat rings at mouth height with radii from 3.8 to 38 blocks and 18 more points per
     * ring (18 to 180): 990 primary particles plus 250 secondary ones on every fourth point.
     */
    private static void spawnRoarRings(Entity entity) {
        if (!(entity.f_19853_ instanceof ServerLevel level)) return;
        Vec3 mouth = entity.m_146892_();
        for (int ring = 1; ring <= 10; ring++) {
            double radius = ring * 3.8;
            int points = ring * 18;
            for (int point = 0; point < points; point++) {
                double angle = Math.PI * 2.0 * point / points;
                double x = mouth.f_82479_ + Math.cos(angle) * radius;
                double z = mouth.f_82481_ + Math.sin(angle) * radius;
                level.m_8767_(ParticleTypes.f_175830_, x, mouth.f_82480_, z, 1, 0.02, 0.02, 0.02, 0.0);
                if (point % 4 == 0) {
                    level.m_8767_(ParticleTypes.f_123796_, x, mouth.f_82480_, z, 1, 0.03, 0.01, 0.03, 0.0);
                }
            }
        }
    }

    private static boolean isNearSkyLimit(Entity entity) {
        // True within 16 blocks below the level's height limit, or anywhere above it.
        return entity.m_20186_() >= entity.f_19853_.m_151558_() - 16.0;
    }

    private static boolean isSkrillBase(Entity entity) {
        if (entity == null) return false;
        // Only the registry key with namespace isleofberk and path skrill matches; a type with no
        // key gives false.
        ResourceLocation id = ForgeRegistries.ENTITIES.getKey(entity.m_6095_());
        return id != null && "isleofberk".equals(id.m_135827_()) && "skrill".equals(id.m_135815_());
    }
}
