/*
 * Server-side helpers for the Thunderbottom tail swing, which runs in three phases. beginTailSwing
 * plays sound and particles at the tail, then warmTailSwing is called on each warm-up tick with
 * growing spread. tickTailSwing is called on each active tick and damages and knocks back entities
 * in a sweep behind the dragon. The caller supplies the left flag and a hitIds set, and that set
 * must carry over across the active ticks of one swing. shouldAiStartTailSwing decides when a Mob
 * begins a swing.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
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

public final class ThunderbottomAbility {
    /**
     * The tail swing runs 7 warm-up ticks, then 12 active ticks. Its 74-tick cooldown starts with
     * the warm-up.
     */
    public static final int TAIL_SWING_WARMUP_TICKS = 7;
    public static final int TAIL_SWING_ACTIVE_TICKS = 12;
    public static final int TAIL_SWING_COOLDOWN_TICKS = 74;

    private static final double TAIL_SWING_RADIUS = 6.4D;
    private static final float TAIL_SWING_DAMAGE = 8.5F;

    private ThunderbottomAbility() {
    }

    public static boolean isThunderbottom(Entity dragon) {
        // The variant lookup runs only after the Gronckle base check passes.
        return AlphaRiseAbilitySupport.isGronckleBase(dragon)
                && ThunderbottomVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    public static void beginTailSwing(Entity dragon, boolean left) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 tail = tailPosition(dragon);
        serverLevel.m_6263_(null, tail.f_82479_, tail.f_82480_, tail.f_82481_, SoundEvents.f_12230_, SoundSource.HOSTILE,
                1.0F, 0.72F);
        serverLevel.m_6263_(null, tail.f_82479_, tail.f_82480_, tail.f_82481_, SoundEvents.f_11667_, SoundSource.HOSTILE,
                0.55F, 1.25F);
        serverLevel.m_8767_(ParticleTypes.f_123797_, tail.f_82479_, tail.f_82480_, tail.f_82481_, 12, 0.28D, 0.12D, 0.28D, 0.035D);
    }

    public static void warmTailSwing(Entity dragon, int elapsedTicks, boolean left) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 tail = tailPosition(dragon);
        // Spread grows 0.03 per elapsed tick, for example 0.14 at 0 and 0.32 at 6.
        double spread = 0.14D + elapsedTicks * 0.03D;
        serverLevel.m_8767_(ParticleTypes.f_123796_, tail.f_82479_, tail.f_82480_, tail.f_82481_, 5, spread, spread * 0.45D, spread, 0.025D);
        // The second particle type is added only on even elapsed ticks.
        if (elapsedTicks % 2 == 0) {
            serverLevel.m_8767_(ParticleTypes.f_123797_, tail.f_82479_, tail.f_82480_, tail.f_82481_, 3, spread, spread * 0.35D, spread, 0.02D);
        }
    }

    public static void tickTailSwing(Entity dragon, Set<Integer> hitIds, boolean left) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.38D, 0.0D);
        Vec3 forward = AlphaRiseAbilitySupport.normalizeDirection(dragon, dragon.m_20154_());
        // The perpendicular is flipped for a left swing, so the sweep moves to the opposite flank.
        Vec3 side = AlphaRiseAbilitySupport.perpendicular(forward).m_82490_(left ? -1.0D : 1.0D);
        // The sweep is centred slightly behind the dragon, towards the swinging side.
        Vec3 sweepCenter = center.m_82546_(forward.m_82490_(0.8D)).m_82549_(side.m_82490_(1.4D));

        serverLevel.m_8767_(ParticleTypes.f_123766_, sweepCenter.f_82479_, sweepCenter.f_82480_, sweepCenter.f_82481_,
                2, 0.48D, 0.12D, 0.48D, 0.0D);
        serverLevel.m_8767_(ParticleTypes.f_123796_, sweepCenter.f_82479_, sweepCenter.f_82480_, sweepCenter.f_82481_,
                8, 0.70D, 0.18D, 0.70D, 0.045D);

        // This cube with half-width 6.4 only gathers candidates; the distance check below decides
        // the hits.
        AABB area = new AABB(sweepCenter, sweepCenter).m_82400_(TAIL_SWING_RADIUS);
        List<Entity> targets = serverLevel.m_6249_(dragon, area,
                candidate -> AlphaRiseAbilitySupport.isValidDamageTarget(dragon, candidate));

        for (Entity target : targets) {
            // Any entity already struck earlier in this swing is skipped, which holds only if the
            // same set instance is passed on every active tick.
            if (hitIds.contains(target.m_142049_())) {
                continue;
            }

            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            double distance = Math.max(0.5D, targetCenter.m_82554_(sweepCenter));
            // Larger entities get extra reach: a target 2 tall is accepted out to 6.4 + 0.7 = 7.1
            // blocks.
            if (distance > TAIL_SWING_RADIUS + Math.max(target.m_20205_(), target.m_20206_()) * 0.35D) {
                continue;
            }
            // The entity is recorded before damage is applied, so it is never retried in this
            // swing whatever the damage call does.
            hitIds.add(target.m_142049_());

            // At 3.45 blocks the scale is 1 - 3.45/6.9 = 0.5, giving 4.25 damage, a horizontal
            // push factor of 1.375 and a vertical push of 0.33. The scale never drops below 0.35.
            double scale = Math.max(0.35D, 1.0D - distance / (TAIL_SWING_RADIUS + 0.5D));
            // The push points away from the dragon's centre, not from the sweep centre.
            Vec3 push = targetCenter.m_82546_(center);
            // A target at the dragon's centre would give a near-zero vector that cannot be
            // normalized, so the side direction is used instead.
            if (push.m_82556_() < 0.001D) {
                push = side;
            }
            push = push.m_82541_();

            DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                    ? DamageSource.m_19370_(livingDragon)
                    : DamageSource.f_19318_;
            target.m_6469_(damageSource, TAIL_SWING_DAMAGE * (float) scale);
            target.m_5997_(push.f_82479_ * (0.75D + scale * 1.25D), 0.22D + scale * 0.22D,
                    push.f_82481_ * (0.75D + scale * 1.25D));
            target.f_19812_ = true;
            if (target instanceof LivingEntity livingTarget) {
                // Applied only to living targets, for 50 ticks at amplifier 1.
                livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 1, false, true, true));
            }
        }
    }

    public static boolean shouldAiStartTailSwing(Entity dragon) {
        // AI use requires a Mob with no m_146895_ value; unlike the overcharge, there is no check
        // for an ongoing swing.
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null) {
            return false;
        }

        LivingEntity target = mob.m_5448_();
        // Distance is compared squared against 7 squared. The roll happens every 10 ticks and
        // succeeds 1 time in 4.
        return target != null && target.m_6084_() && dragon.m_20280_(target) <= 7.0D * 7.0D
                && dragon.f_19797_ % 10 == 0 && dragon.f_19853_.f_46441_.nextInt(4) == 0;
    }

    /**
     * The point sits behind the dragon at a distance of max(1.1, width × 0.55), so a width of 2
     * gives 1.1 and a width of 4 gives 2.2, and at 0.34 of its height.
     */
    private static Vec3 tailPosition(Entity dragon) {
        Vec3 look = AlphaRiseAbilitySupport.normalizeDirection(dragon, dragon.m_20154_());
        return dragon.m_20182_()
                .m_82546_(look.m_82490_(Math.max(1.1D, dragon.m_20205_() * 0.55D)))
                .m_82520_(0.0D, dragon.m_20206_() * 0.34D, 0.0D);
    }
}
