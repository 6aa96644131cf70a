/*
 * Server-side helpers for the Storming Nightmare's second ability, which combines a timed
 * overcharge with a blue-fire bolt. The overcharge is tracked only as a game-time end value in the
 * entity's persistent data. activateOvercharge writes that value and isOvercharged compares
 * against it, while tickOverchargeAura adds particles during it. fireBlueStormFlame clips a line
 * from the mouth against blocks, draws the trail, and hits the first entity near the line. It then
 * runs damageSplash around the impact, and both paths apply damage through damageBlueFireTarget.
 * The world-affecting methods return early unless the entity is in a ServerLevel.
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class StormingNightmareAbility {
    /**
     * 800 ticks, used both as the offset added to game time for the stored end and as the length
     * of the second effect applied on activation.
     */
    public static final int OVERCHARGE_DURATION_TICKS = 16 * 50;
    /**
     * 980 ticks, which is 49 seconds at 20 ticks per second.
     */
    public static final int OVERCHARGE_COOLDOWN_TICKS = 49 * 20;
    public static final int BLUE_FIRE_COOLDOWN_TICKS = 3;
    public static final int OVERCHARGE_ANIMATION_TICKS = 16;

    // Persistent-data key holding the game time at which the overcharge ends.
    private static final String OVERCHARGE_END_TAG = "TorroRenStormingNightmareOverchargeEnd";
    /**
     * Upper bound on bolt length; the block check can shorten it.
     */
    private static final double BLUE_FIRE_RANGE = 38.0D;
    /**
     * Distance from the line within which findLineTarget may choose the direct target.
     */
    private static final double BLUE_FIRE_HIT_RADIUS = 2.0D;
    /**
     * Used twice: as the half-width of the search cube around the impact and as the exact
     * centre-distance cutoff for splash.
     */
    private static final double BLUE_FIRE_SPLASH_RADIUS = 3.6D;
    /**
     * A direct hit always deals this amount unscaled, whereas splash multiplies the splash
     * constant by a scale between 0.25 and about 0.88.
     */
    private static final float BLUE_FIRE_DIRECT_DAMAGE = 9.0F;
    private static final float BLUE_FIRE_SPLASH_DAMAGE = 5.5F;

    private StormingNightmareAbility() {
    }

    public static boolean isStormingNightmare(Entity dragon) {
        // The base check runs first, so a null dragon or any other entity type returns false
        // before the variant name is read.
        return isMonstrousNightmareBase(dragon) && StormingNightmareVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    /**
     * Always false off the server, because the end value is compared with server game time. The
     * comparison is strict, so on the exact end tick the dragon is no longer overcharged.
     */
    public static boolean isOvercharged(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return false;
        }

        return dragon.getPersistentData().m_128454_(OVERCHARGE_END_TAG) > serverLevel.m_46467_();
    }

    public static void activateOvercharge(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        // Overwrites any earlier end, so reactivating during an overcharge restarts the full 800
        // ticks instead of adding to them.
        dragon.getPersistentData().m_128356_(OVERCHARGE_END_TAG, serverLevel.m_46467_() + OVERCHARGE_DURATION_TICKS);
        dragon.m_20254_(40);
        if (dragon instanceof LivingEntity livingDragon) {
            // This effect runs 860 ticks, 60 beyond the stored end, while the next one matches the
            // 800-tick overcharge exactly.
            livingDragon.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 860, 0, false, true, true));
            livingDragon.m_7292_(new MobEffectInstance(MobEffects.f_19600_, OVERCHARGE_DURATION_TICKS, 0, false, true, true));
        }

        // Activation sounds and particles are placed at half the dragon's height above its
        // position.
        Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.5D, 0.0D);
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11874_, SoundSource.HOSTILE, 1.25F, 0.55F);
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12089_, SoundSource.HOSTILE, 0.65F, 1.45F);
        serverLevel.m_8767_(ParticleTypes.f_123745_, center.f_82479_, center.f_82480_, center.f_82481_, 44, 0.80D, 0.38D, 0.80D, 0.08D);
        serverLevel.m_8767_(ParticleTypes.f_175830_, center.f_82479_, center.f_82480_, center.f_82481_, 24, 0.65D, 0.32D, 0.65D, 0.07D);
    }

    public static void tickOverchargeAura(Entity dragon, int remainingAnimationTicks) {
        // Throttled to every third value of f_19797_. A positive remainingAnimationTicks raises
        // the first burst from 4 to 9 particles and adds a second particle type.
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel) || dragon.f_19797_ % 3 != 0) {
            return;
        }

        Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.45D, 0.0D);
        serverLevel.m_8767_(ParticleTypes.f_123745_, center.f_82479_, center.f_82480_, center.f_82481_,
                remainingAnimationTicks > 0 ? 9 : 4, 0.58D, 0.24D, 0.58D, 0.035D);
        if (remainingAnimationTicks > 0) {
            serverLevel.m_8767_(ParticleTypes.f_175830_, center.f_82479_, center.f_82480_, center.f_82481_,
                    5, 0.44D, 0.20D, 0.44D, 0.03D);
        }
    }

    public static void fireBlueStormFlame(Entity dragon, Vec3 direction, Vec3 origin) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        // The aim is settled in two passes: a normalized direction first finds the mouth, then the
        // crosshair adjustment is measured from that start point.
        Vec3 fireDirection = AlphaRiseAbilitySupport.normalizeDirection(dragon, direction);
        // A null origin falls back to a mouth point 1.75 along the first-pass direction.
        Vec3 start = origin == null ? AlphaRiseAbilitySupport.mouthPosition(dragon, fireDirection, 1.75D, -0.04D) : origin;
        fireDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, fireDirection, BLUE_FIRE_RANGE);
        // If a wall is 12 blocks ahead, this gives 12. The trail stops there, and the target
        // search cannot reach anything past the wall.
        double travelDistance = AlphaRiseAbilitySupport.blockTravelDistance(serverLevel, dragon, start, fireDirection, BLUE_FIRE_RANGE);
        Vec3 impact = start.m_82549_(fireDirection.m_82490_(travelDistance));
        serverLevel.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_11705_, SoundSource.HOSTILE, 1.15F, 0.85F);
        serverLevel.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_12089_, SoundSource.HOSTILE, 0.42F, 1.75F);
        spawnBlueFireTrail(serverLevel, start, fireDirection, travelDistance);

        // Null when nothing lies within 2 blocks of the clipped line.
        Entity target = AlphaRiseAbilitySupport.findLineTarget(serverLevel, dragon, start, fireDirection, travelDistance, BLUE_FIRE_HIT_RADIUS);
        if (target != null) {
            // The impact moves from the block point to the target's mid-height, so the splash
            // centres on the entity that was hit.
            impact = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            damageBlueFireTarget(dragon, target, fireDirection, true, 1.0D);
        }

        spawnBlueFireImpact(serverLevel, impact);
        // Passing the direct target lets the splash skip it, so it is not damaged twice; without a
        // hit this is null and nothing is skipped.
        damageSplash(serverLevel, dragon, impact, fireDirection, target);
    }

    public static boolean shouldAiStartOvercharge(Entity dragon) {
        // AI use requires a Mob with no m_146895_ value that is not already overcharged.
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null || isOvercharged(dragon)) {
            return false;
        }

        LivingEntity target = mob.m_5448_();
        // Distance is compared squared against 26 squared. The roll happens only on ticks
        // divisible by 30 and succeeds 1 time in 6.
        return target != null && target.m_6084_() && dragon.m_20280_(target) <= 26.0D * 26.0D
                && dragon.f_19797_ % 30 == 0 && dragon.f_19853_.f_46441_.nextInt(6) == 0;
    }

    private static void damageSplash(ServerLevel level, Entity dragon, Vec3 impact, Vec3 direction, Entity directTarget) {
        // The cube's corners reach beyond 3.6 from the impact, which is why each candidate's
        // distance is checked again below.
        AABB area = new AABB(impact, impact).m_82400_(BLUE_FIRE_SPLASH_RADIUS);
        List<Entity> targets = level.m_6249_(dragon, area,
                candidate -> AlphaRiseAbilitySupport.isValidDamageTarget(dragon, candidate));

        for (Entity target : targets) {
            if (target == directTarget) {
                continue;
            }

            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            // The 0.5 floor caps the scale at 1 - 0.5/4.1, about 0.88, even for a target centred
            // on the impact.
            double distance = Math.max(0.5D, targetCenter.m_82554_(impact));
            if (distance > BLUE_FIRE_SPLASH_RADIUS) {
                continue;
            }

            // Splash falls off with distance but never below a quarter.
            double scale = Math.max(0.25D, 1.0D - distance / (BLUE_FIRE_SPLASH_RADIUS + 0.5D));
            damageBlueFireTarget(dragon, target, direction, false, scale);
        }
    }

    private static void damageBlueFireTarget(Entity dragon, Entity target, Vec3 direction, boolean direct, double scale) {
        // A living dragon is credited as the attacker; any other entity falls back to the fixed
        // f_19318_ source.
        DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19318_;
        float damage = direct ? BLUE_FIRE_DIRECT_DAMAGE : BLUE_FIRE_SPLASH_DAMAGE * (float) scale;
        target.m_6469_(damageSource, damage);
        target.m_20254_(direct ? 8 : 5);
        // Only the x and z of the fire direction are used. A direct hit uses 0.52 horizontal and
        // 0.18 vertical, while splash uses 0.32 and 0.08 times scale, so a 0.5 scale gives 0.16
        // and 0.04.
        target.m_5997_(direction.f_82479_ * (direct ? 0.52D : 0.32D * scale), direct ? 0.18D : 0.08D * scale,
                direction.f_82481_ * (direct ? 0.52D : 0.32D * scale));
        target.f_19812_ = true;
        if (target instanceof LivingEntity livingTarget) {
            // Applied only to living targets, for 90 ticks on a direct hit or 55 on splash.
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19613_, direct ? 90 : 55, 0, false, true, true));
        }
    }

    private static void spawnBlueFireTrail(ServerLevel level, Vec3 start, Vec3 direction, double travelDistance) {
        double step = 0.48D;
        // Points are spaced 0.48 apart, so a full 38-block bolt draws about 80 points. A zero
        // travel distance still draws one point at the start.
        for (double distance = 0.0D; distance <= travelDistance; distance += step) {
            Vec3 position = start.m_82549_(direction.m_82490_(distance));
            // Spread starts at 0.12 and grows 0.015 per block, reaching its 0.62 cap at about 33
            // blocks.
            double spread = 0.12D + Math.min(0.50D, distance * 0.015D);
            level.m_8767_(ParticleTypes.f_123745_, position.f_82479_, position.f_82480_, position.f_82481_,
                    5, spread, spread * 0.7D, spread, 0.035D);
            // The second particle appears only on alternate steps, roughly halving its count.
            if ((int) (distance / step) % 2 == 0) {
                level.m_8767_(ParticleTypes.f_175830_, position.f_82479_, position.f_82480_, position.f_82481_,
                        2, 0.08D, 0.06D, 0.08D, 0.014D);
            }
        }
    }

    private static void spawnBlueFireImpact(ServerLevel level, Vec3 position) {
        // A single particle sits exactly at the impact, followed by two wider bursts and a sound.
        level.m_8767_(ParticleTypes.f_123813_, position.f_82479_, position.f_82480_, position.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_8767_(ParticleTypes.f_123745_, position.f_82479_, position.f_82480_, position.f_82481_,
                34, 0.55D, 0.32D, 0.55D, 0.08D);
        level.m_8767_(ParticleTypes.f_175830_, position.f_82479_, position.f_82480_, position.f_82481_,
                14, 0.38D, 0.22D, 0.38D, 0.06D);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, SoundEvents.f_11874_, SoundSource.HOSTILE, 0.75F, 0.85F);
    }

    private static boolean isMonstrousNightmareBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }

        // Identity comes from the registry id, so the type must be isleofberk:monstrous_nightmare;
        // an unregistered type yields a null id and false.
        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return entityId != null
                && "isleofberk".equals(entityId.m_135827_())
                && "monstrous_nightmare".equals(entityId.m_135815_());
    }
}
