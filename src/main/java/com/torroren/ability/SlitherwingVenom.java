/*
 * Tracks a persistent, escalating venom on living entities, kept in the entity's persistent NBT
 * under four keys. apply starts or stacks the venom. tick is meant to run once per server tick per
 * entity; it advances progress toward 72000 ticks, reissues escalating effects every 40 ticks and
 * emits particles every 60. At full progress, resolveFullEffect either deals massive damage or,
 * for eligible players, sets the frozen flag so later ticks only hold them in place. cure clears
 * all four keys and the effects the other methods add, and hasVenom reads the active flag that
 * gates the rest.
 */
package com.torroren.ability;

import com.torroren.config.DragonAbilityConfig;
import com.torroren.registry.ModEffects;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class SlitherwingVenom {
    /**
     * ACTIVE_TAG gates every other method through hasVenom; the other three keys only matter while
     * it is true, and cure removes all four together.
     */
    private static final String ACTIVE_TAG = "TorroRenSlitherwingVenomActive";
    private static final String PROGRESS_TAG = "TorroRenSlitherwingVenomProgress";
    private static final String STRENGTH_TAG = "TorroRenSlitherwingVenomStrength";
    private static final String FROZEN_TAG = "TorroRenSlitherwingVenomFrozen";
    /**
     * 72000 ticks is one hour at 20 ticks per second; progress is clamped to this value, and
     * reaching it triggers resolveFullEffect.
     */
    private static final int FULL_EFFECT_TICKS = 72000;
    /**
     * Stack cap for apply: strength 6 gives venom amplifier 5 in apply, while keepFrozen uses
     * amplifier 6 directly.
     */
    private static final int MAX_STRENGTH = 6;

    private SlitherwingVenom() {
    }

    public static void apply(LivingEntity target, int strength) {
        // State changes happen only on the server side; client-side calls and null targets are
        // ignored.
        if (target == null || target.f_19853_.f_46443_) {
            return;
        }

        CompoundTag data = target.getPersistentData();
        int currentStrength = data.m_128451_(STRENGTH_TAG);
        // Each application adds at least one level, capped at MAX_STRENGTH. Stored 2 plus strength
        // 3 gives 5, stored 5 plus 4 gives 6, and a strength of 0 or below still adds 1.
        int nextStrength = Mth.m_14045_(currentStrength + Math.max(1, strength), 1, MAX_STRENGTH);
        data.m_128379_(ACTIVE_TAG, true);
        // Reapplying venom to a frozen entity unfreezes it, so its next tick advances progress
        // again and, if progress is already full, resolves once more.
        data.m_128379_(FROZEN_TAG, false);
        data.m_128405_(STRENGTH_TAG, nextStrength);
        // Progress is never reset by reapplication: a fresh target starts at 1, and an existing
        // one keeps its count.
        data.m_128405_(PROGRESS_TAG, Math.max(1, data.m_128451_(PROGRESS_TAG)));

        // The duration covers the ticks left until full effect but never drops below 100; at
        // progress 71950 it would be 50, so 100 is used.
        int remaining = Math.max(100, FULL_EFFECT_TICKS - data.m_128451_(PROGRESS_TAG));
        // The amplifier is strength minus one, so strengths 1 to 6 map to amplifiers 0 to 5.
        target.m_7292_(new MobEffectInstance(ModEffects.SLITHERWING_VENOM.get(), remaining, nextStrength - 1, false, true, true));
    }

    public static boolean hasVenom(LivingEntity target) {
        return target != null && target.getPersistentData().m_128471_(ACTIVE_TAG);
    }

    public static boolean cure(LivingEntity target) {
        if (!hasVenom(target)) {
            return false;
        }

        CompoundTag data = target.getPersistentData();
        // The keys are removed rather than set false, so a cured entity reads the same as one
        // never poisoned, and a later apply starts progress from 1 again.
        data.m_128473_(ACTIVE_TAG);
        data.m_128473_(PROGRESS_TAG);
        data.m_128473_(STRENGTH_TAG);
        data.m_128473_(FROZEN_TAG);
        target.m_21195_(ModEffects.SLITHERWING_VENOM.get());
        // These five vanilla effects are exactly the ones refreshEffects and keepFrozen add, so a
        // cure also ends the side effects of a frozen state.
        target.m_21195_(MobEffects.f_19604_);
        target.m_21195_(MobEffects.f_19597_);
        target.m_21195_(MobEffects.f_19599_);
        target.m_21195_(MobEffects.f_19613_);
        target.m_21195_(MobEffects.f_19619_);

        // Particles and sound play only when the level is a ServerLevel; the cure itself has
        // already taken effect either way.
        if (target.f_19853_ instanceof ServerLevel serverLevel) {
            Vec3 center = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            serverLevel.m_8767_(ParticleTypes.f_123748_, center.f_82479_, center.f_82480_, center.f_82481_, 18, 0.42, 0.24, 0.42, 0.04);
            serverLevel.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 8, 0.28, 0.18, 0.28, 0.025);
            serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11772_, SoundSource.PLAYERS, 0.8F, 1.2F);
        }
        return true;
    }

    public static void tick(LivingEntity target) {
        // Dead entities stop progressing, so the full effect is never triggered on a corpse.
        if (target.f_19853_.f_46443_ || !hasVenom(target) || target.m_21224_()) {
            return;
        }

        CompoundTag data = target.getPersistentData();
        // A frozen entity does not advance progress; it is re-held every tick until cure or apply
        // clears the flag.
        if (data.m_128471_(FROZEN_TAG)) {
            keepFrozen(target);
            return;
        }

        // Stored strength is clamped again here in case the tag is missing or out of range; a
        // missing value reads as 0 and becomes 1.
        int progress = Mth.m_14045_(data.m_128451_(PROGRESS_TAG) + 1, 1, FULL_EFFECT_TICKS);
        int strength = Mth.m_14045_(data.m_128451_(STRENGTH_TAG), 1, MAX_STRENGTH);
        data.m_128405_(PROGRESS_TAG, progress);

        // Without freezing, progress reaches 72000 one hour of ticks after the first apply.
        if (progress >= FULL_EFFECT_TICKS) {
            resolveFullEffect(target);
            return;
        }

        // Effects are reissued every 40 ticks using the entity's own tick counter; their durations
        // of 90 to 120 ticks outlast the gap, so they do not lapse between refreshes.
        if (target.f_19797_ % 40 == 0) {
            refreshEffects(target, progress, strength);
        }

        // Pulses run on multiples of 60, so every 120 ticks they fall on the same tick as an
        // effects refresh.
        if (target.f_19797_ % 60 == 0 && target.f_19853_ instanceof ServerLevel serverLevel) {
            spawnVenomPulse(serverLevel, target, progress);
        }
    }

    // Effects grow stronger as the venom progresses towards its full effect.
    private static void refreshEffects(LivingEntity target, int progress, int strength) {
        // phase runs from near 0 to just under 1 as progress climbs, so (int)(phase * 4) adds 0 to
        // 3 levels over the hour.
        float phase = progress / (float) FULL_EFFECT_TICKS;
        // Example: progress 36000 and strength 3 give phase 0.5, so the amplifier is 2 + 3 - 1 =
        // 4, then clamped to 0 through 6.
        int venomAmplifier = Mth.m_14045_((int) (phase * 4.0F) + strength - 1, 0, MAX_STRENGTH);
        int remaining = Math.max(100, FULL_EFFECT_TICKS - progress);
        target.m_7292_(new MobEffectInstance(ModEffects.SLITHERWING_VENOM.get(), remaining, venomAmplifier, false, true, true));

        // The phase thresholds fall at roughly 5760, 20160, 30240 and 46080 ticks of progress, so
        // the extra effects stack on in that order.
        if (phase > 0.08F) {
            // At phase 0.5 and strength 3 this gives 2 + 1 - 1 = 2, capped at 5; the integer
            // division halves strength.
            int slowAmplifier = Mth.m_14045_((int) (phase * 4.0F) + strength / 2 - 1, 0, 5);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 90, slowAmplifier, false, true, true));
        }
        if (phase > 0.28F) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 90, Mth.m_14045_(strength / 2, 0, 2), false, true, true));
        }
        if (phase > 0.42F) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 120, 0, false, true, true));
        }
        if (phase > 0.64F) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 95, Mth.m_14045_(strength / 2, 0, 2), false, true, true));
        }
    }

    private static void resolveFullEffect(LivingEntity target) {
        // Eligible players are held in place rather than damaged, and the frozen flag sends every
        // later tick down the keepFrozen branch.
        if (shouldFreezeForAntidote(target)) {
            target.getPersistentData().m_128379_(FROZEN_TAG, true);
            keepFrozen(target);
            if (target.f_19853_ instanceof ServerLevel serverLevel) {
                Vec3 center = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
                serverLevel.m_8767_(ParticleTypes.f_123771_, center.f_82479_, center.f_82480_, center.f_82481_, 52, 0.65, 0.35, 0.65, 0.07);
                serverLevel.m_8767_(ParticleTypes.f_123753_, center.f_82479_, center.f_82480_, center.f_82481_, 34, 0.52, 0.28, 0.52, 0.06);
                serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11738_, SoundSource.PLAYERS, 0.85F, 0.65F);
            }
            return;
        }

        // Targets that are not eligible, including every non-player, take 10000 damage from a
        // fixed vanilla damage source.
        target.m_6469_(DamageSource.f_19319_, 10000.0F);
    }

    // Decides whether a fully poisoned player is held frozen instead of being killed.
    private static boolean shouldFreezeForAntidote(LivingEntity target) {
        // Only server players qualify, and only when the config does not force death and the
        // player has a server whose m_129792_ check is false.
        return target instanceof ServerPlayer player
                && !DragonAbilityConfig.ALWAYS_ALLOW_DEATH_BY_VENOM.get()
                && player.m_20194_() != null
                && !player.m_20194_().m_129792_();
    }

    private static void keepFrozen(LivingEntity target) {
        // Horizontal motion is zeroed and any upward motion removed, while a downward component is
        // kept so the entity can still fall.
        target.m_20334_(0.0, Math.min(0.0, target.m_20184_().f_82480_), 0.0);
        target.f_19864_ = true;
        // Amplifier 6 matches MAX_STRENGTH; the short durations rely on tick calling this every
        // tick to keep them topped up.
        target.m_7292_(new MobEffectInstance(ModEffects.SLITHERWING_VENOM.get(), 120, 6, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 80, 0, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 10, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 80, 5, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 4, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 140, 0, false, true, true));
    }

    private static void spawnVenomPulse(ServerLevel level, LivingEntity target, int progress) {
        float phase = progress / (float) FULL_EFFECT_TICKS;
        Vec3 center = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        // The cloud grows with progress: at phase 0.5, spread is 0.16 + 0.21 = 0.37 and the count
        // is 3 + 4 = 7 particles.
        double spread = 0.16 + phase * 0.42;
        level.m_8767_(ParticleTypes.f_123753_, center.f_82479_, center.f_82480_, center.f_82481_, 3 + (int) (phase * 8.0F), spread, spread * 0.45, spread, 0.02);
        // A second particle type joins once progress passes about 25200 ticks.
        if (phase > 0.35F) {
            level.m_8767_(ParticleTypes.f_123771_, center.f_82479_, center.f_82480_, center.f_82481_, 2, spread * 0.75, spread * 0.35, spread * 0.75, 0.01);
        }
    }
}
