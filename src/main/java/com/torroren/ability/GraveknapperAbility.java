/*
 * Runs a roar ability for one registered dragon entity type whose variant name is in
 * GraveknapperVariants. The methods fit a sequence: warm-up effects that take an elapsed tick
 * count, one roar, then aftershock rings that take a remaining tick count. The aftershock radius
 * assumes that count runs down from ROAR_ANIMATION_TICKS. executeGraveRoar pushes and affects
 * nearby entities, and shouldAiStartRoar gives a random per-call chance for mob use. The
 * usingSecondAbility flag is kept in IsleOfBerkAbilityState.
 */
package com.torroren.ability;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class GraveknapperAbility {
    public static final int ROAR_WARMUP_TICKS = 16;
    public static final int ROAR_ANIMATION_TICKS = 12;
    public static final int ROAR_COOLDOWN_TICKS = 86;

    /**
     * This is the reach of the push and the effects. shouldAiStartRoar writes the same 17-block
     * range as a literal, so changing this constant alone leaves the AI trigger range as it is.
     */
    private static final double ROAR_RADIUS = 17.0;
    private static final int WEAKNESS_TICKS = 230;
    private static final int SLOWNESS_TICKS = 70;

    private GraveknapperAbility() {
    }

    /**
     * The type check runs first and short-circuits, so a null entity gives false.
     */
    public static boolean isGraveknapper(Entity dragon) {
        return isDeadlyNadderBase(dragon) && GraveknapperVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    public static void warmGraveRoar(Entity dragon, int elapsedTicks) {
        // Effects are sent only on a server level; on any other level this does nothing.
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 mouth = mouthPosition(dragon);
        // Spread grows with elapsed time: tick 0 gives 0.12 and tick 15 gives 0.39.
        double spread = 0.12 + elapsedTicks * 0.018;
        serverLevel.m_8767_(ParticleTypes.f_123796_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 6, spread, spread * 0.5, spread, 0.018);
        serverLevel.m_8767_(ParticleTypes.f_123783_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 8, spread * 0.75, spread * 0.35, spread * 0.75, 0.012);
        // The extra particles and sound play on ticks 0, 3, 6 and so on, and pitch rises with
        // time: 0.48 at tick 0 and 0.705 at tick 15.
        if (elapsedTicks % 3 == 0) {
            serverLevel.m_8767_(ParticleTypes.f_123746_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 3, 0.18, 0.08, 0.18, 0.025);
            serverLevel.m_6263_(null, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, SoundEvents.f_12363_, SoundSource.HOSTILE, 0.42F, 0.48F + elapsedTicks * 0.015F);
        }
    }

    /**
     * Sounds and pushes run on whatever level the dragon is in; only spawnRoarParticles skips
     * non-server levels.
     */
    public static void executeGraveRoar(Entity dragon) {
        Level level = dragon.f_19853_;
        Vec3 origin = dragon.m_20182_();
        Vec3 mouth = mouthPosition(dragon);
        level.m_6263_(null, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, SoundEvents.f_11894_, SoundSource.HOSTILE, 1.55F, 0.62F);
        level.m_6263_(null, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, SoundEvents.f_12554_, SoundSource.HOSTILE, 0.85F, 0.72F);
        spawnRoarParticles(dragon);

        // Growing the bounding box by ROAR_RADIUS on every side gives a cube, so entities in its
        // corners are dropped later by the distance check.
        AABB area = dragon.m_142469_().m_82400_(ROAR_RADIUS);
        List<Entity> targets = level.m_6249_(dragon, area, candidate -> candidate.m_6084_()
                && candidate != dragon
                && !candidate.m_20365_(dragon)
                && !dragon.m_20197_().contains(candidate));

        for (Entity target : targets) {
            Vec3 offset = target.m_20182_().m_82546_(origin);
            // Distance is taken between positions and floored at 0.5, so the falloff stays defined
            // at zero distance.
            double distance = Math.max(0.5, offset.m_82553_());
            if (distance > ROAR_RADIUS) {
                continue;
            }

            // Below 0.75 blocks the offset is too short to give a steady direction, so the
            // dragon's look vector is used instead.
            Vec3 direction = distance < 0.75 ? dragon.m_20154_() : offset.m_82541_();
            // At 8.5 blocks the falloff is 0.5, the horizontal strength 1.36 and the lift 0.38. At
            // 17 blocks they are 0, 0.72 and 0.22.
            double falloff = 1.0 - distance / ROAR_RADIUS;
            double strength = 0.72 + falloff * 1.28;
            target.m_5997_(direction.f_82479_ * strength, 0.22 + falloff * 0.32, direction.f_82481_ * strength);
            target.f_19812_ = true;

            // Only living targets get the effects; the second effect uses amplifier 1.
            if (target instanceof LivingEntity livingTarget) {
                livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19613_, WEAKNESS_TICKS, 0, false, true, true));
                livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SLOWNESS_TICKS, 1, false, true, true));
            }
        }
    }

    public static void tickRoarAftershock(Entity dragon, int remainingTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 mouth = mouthPosition(dragon);
        // Remaining ticks of 12 give 1.8 blocks, 6 give 6.9 and 0 give 12.0. At 15 or more the
        // radius turns negative, and the circle is drawn at its absolute size.
        double radius = 1.8 + (ROAR_ANIMATION_TICKS - remainingTicks) * 0.85;
        int points = 18;
        for (int point = 0; point < points; point++) {
            double angle = Math.PI * 2.0 * point / points;
            double x = mouth.f_82479_ + Math.cos(angle) * radius;
            double z = mouth.f_82481_ + Math.sin(angle) * radius;
            serverLevel.m_8767_(ParticleTypes.f_123783_, x, mouth.f_82480_ + 0.05, z, 1, 0.02, 0.01, 0.02, 0.0);
        }
    }

    public static boolean shouldAiStartRoar(Entity dragon) {
        // The roar never starts for non-Mob entities or while m_146895_ returns an entity.
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null) {
            return false;
        }

        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_() || !mob.m_142582_(target)) {
            return false;
        }

        double distanceSqr = target.m_20280_(dragon);
        // The range is 17 blocks, or 289 squared. Inside it each call has a 1 in 44 chance, so the
        // start comes after a random delay.
        return distanceSqr <= 17.0 * 17.0 && dragon.f_19853_.f_46441_.nextInt(44) == 0;
    }

    private static void spawnRoarParticles(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 mouth = mouthPosition(dragon);
        // Eight rings run from 2.05 to 16.4 blocks. The point count grows with the ring, from 11
        // to 88 and 396 in total, so spacing stays about 1.17 blocks on every ring.
        for (int ring = 1; ring <= 8; ring++) {
            double radius = ring * 2.05;
            int points = ring * 11;
            for (int point = 0; point < points; point++) {
                double angle = Math.PI * 2.0 * point / points;
                double x = mouth.f_82479_ + Math.cos(angle) * radius;
                double z = mouth.f_82481_ + Math.sin(angle) * radius;
                serverLevel.m_8767_(ParticleTypes.f_123796_, x, mouth.f_82480_ + 0.12, z, 1, 0.025, 0.015, 0.025, 0.0);
                if (point % 3 == 0) {
                    serverLevel.m_8767_(ParticleTypes.f_123783_, x, mouth.f_82480_ + 0.06, z, 1, 0.02, 0.012, 0.02, 0.0);
                }
            }
        }

        serverLevel.m_8767_(ParticleTypes.f_123759_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 26, 0.5, 0.25, 0.5, 0.07);
        serverLevel.m_8767_(ParticleTypes.f_123746_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 14, 0.36, 0.18, 0.36, 0.045);
    }

    private static Vec3 mouthPosition(Entity dragon) {
        // The mouth is the eye position moved 1.8 blocks along the look vector and lowered by
        // 0.03.
        return dragon.m_146892_().m_82549_(dragon.m_20154_().m_82490_(1.8)).m_82520_(0.0, -0.03, 0.0);
    }

    /**
     * A null entity or an unregistered type gives false.
     */
    private static boolean isDeadlyNadderBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return entityId != null
                && "isleofberk".equals(entityId.m_135827_())
                && "deadly_nadder".equals(entityId.m_135815_());
    }
}
