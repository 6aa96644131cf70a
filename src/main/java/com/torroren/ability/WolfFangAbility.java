/*
 * Adds two abilities to entities that pass isWolfFang: a bleeding bite and a pack roar. External
 * code drives the bite in phases. It calls beginBleedingBite once, warmBleedingBite on each warmup
 * tick with the elapsed count, executeBleedingBite for the hit, and tickBiteFollowThrough
 * afterwards. The roar runs through executePackRoar and then tickRoarAura. The phase methods
 * return early outside a ServerLevel. The ability flags live in IsleOfBerkAbilityState, and this
 * class only forwards to it. The shouldAi methods decide when a mob with no rider starts either
 * ability.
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

public final class WolfFangAbility {
    public static final int BITE_WARMUP_TICKS = 5;
    public static final int BITE_ANIMATION_TICKS = 10;
    public static final int BITE_COOLDOWN_TICKS = 42;
    public static final int ROAR_ANIMATION_TICKS = 22;
    public static final int ROAR_COOLDOWN_TICKS = 190;

    /**
     * BITE_RANGE is also written squared as 33.64 in shouldAiStartBite, so a change here needs
     * that literal updated to match.
     */
    private static final double BITE_RANGE = 5.8D;
    private static final double BITE_HIT_RADIUS = 1.35D;
    private static final double PACK_ROAR_RADIUS = 28.0D;
    private static final float BITE_DAMAGE = 6.0F;
    private static final int BLEED_TICKS = 120;
    private static final int PACK_BUFF_TICKS = 420;

    private WolfFangAbility() {
    }

    /**
     * Both the entity type check and the variant-name check must pass, and a null entity gives
     * false.
     */
    public static boolean isWolfFang(Entity dragon) {
        return isSpeedStingerBase(dragon) && WolfFangVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingAbility(dragon);
    }

    public static void setUsingAbility(Entity dragon, boolean usingAbility) {
        IsleOfBerkAbilityState.setUsingAbility(dragon, usingAbility);
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    public static void beginBleedingBite(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        // The mouth point comes from biteDirection, so the sounds and particles sit in front of
        // the head on the side facing the current target or look direction.
        Vec3 mouth = mouthPosition(dragon);
        level.m_6263_(null, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, SoundEvents.f_12619_, SoundSource.HOSTILE, 0.85F, 0.7F);
        level.m_6263_(null, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, SoundEvents.f_12317_, SoundSource.HOSTILE, 0.55F, 1.15F);
        level.m_8767_(ParticleTypes.f_123797_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 10, 0.18D, 0.10D, 0.18D, 0.035D);
    }

    public static void warmBleedingBite(Entity dragon, int elapsedTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        Vec3 mouth = mouthPosition(dragon);
        // The spread widens with elapsedTicks: at 0 it is 0.12 horizontally, and at 4 it is 0.12 +
        // 4 × 0.015 = 0.18, so the particles fan out as the warmup goes on.
        level.m_8767_(ParticleTypes.f_123797_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 4,
                0.12D + elapsedTicks * 0.015D, 0.08D, 0.12D + elapsedTicks * 0.015D, 0.02D);
    }

    public static void executeBleedingBite(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        Vec3 direction = biteDirection(dragon);
        Vec3 start = mouthPosition(dragon);
        // The aimed direction is passed through riderCrosshairDirection over BITE_RANGE before the
        // line search uses it.
        direction = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, direction, BITE_RANGE);
        Entity target = AlphaRiseAbilitySupport.findLineTarget(level, dragon, start, direction, BITE_RANGE, BITE_HIT_RADIUS);
        if (target != null) {
            // Passing true gives the full 6 damage and the longer effect durations in applyBleed.
            applyBleed(dragon, target, direction, true);
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            level.m_8767_(ParticleTypes.f_123798_, targetCenter.f_82479_, targetCenter.f_82480_, targetCenter.f_82481_, 8, 0.18D, 0.12D, 0.18D, 0.02D);
        } else {
            // On a miss, one particle is placed 2.2 blocks along the aim direction.
            Vec3 miss = start.m_82549_(direction.m_82490_(2.2D));
            level.m_8767_(ParticleTypes.f_123766_, miss.f_82479_, miss.f_82480_, miss.f_82481_, 1, 0.18D, 0.08D, 0.18D, 0.0D);
        }
    }

    public static void tickBiteFollowThrough(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        Vec3 mouth = mouthPosition(dragon);
        level.m_8767_(ParticleTypes.f_123797_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 2, 0.10D, 0.06D, 0.10D, 0.012D);
    }

    public static void applyBleedingMelee(Entity dragon, Entity target) {
        // The melee path only acts for a wolf-fang attacker against living targets, and it uses
        // the weaker non-ability values.
        if (!isWolfFang(dragon) || !(target instanceof LivingEntity)) {
            return;
        }
        Vec3 direction = target.m_20182_().m_82546_(dragon.m_20182_());
        // When both positions nearly coincide, the difference vector is too short to normalize, so
        // the dragon's own look vector is used instead.
        if (direction.m_82556_() < 0.001D) {
            direction = dragon.m_20154_();
        }
        applyBleed(dragon, target, direction.m_82541_(), false);
    }

    public static void executePackRoar(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.55D, 0.0D);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12619_, SoundSource.HOSTILE, 1.15F, 0.55F);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12363_, SoundSource.HOSTILE, 0.75F, 1.2F);
        level.m_8767_(ParticleTypes.f_123759_, center.f_82479_, center.f_82480_, center.f_82481_, 28, 0.7D, 0.28D, 0.7D, 0.08D);

        // The search area is the bounding box grown by 28 on every side, so it is a box, not a
        // sphere.
        AABB area = dragon.m_142469_().m_82400_(PACK_ROAR_RADIUS);
        // The dragon itself always qualifies when alive, and so does every other live entity that
        // passes isWolfFang.
        List<LivingEntity> pack = level.m_6443_(LivingEntity.class, area,
                target -> target.m_6084_() && (target == dragon || isWolfFang(target)));
        for (LivingEntity packMember : pack) {
            // Pack members get the first effect at amplifier 1 and the second at 0, both for 420
            // ticks.
            packMember.m_7292_(new MobEffectInstance(MobEffects.f_19600_, PACK_BUFF_TICKS, 1, false, true, true));
            packMember.m_7292_(new MobEffectInstance(MobEffects.f_19596_, PACK_BUFF_TICKS, 0, false, true, true));
            Vec3 targetCenter = packMember.m_20182_().m_82520_(0.0D, packMember.m_20206_() * 0.5D, 0.0D);
            level.m_8767_(ParticleTypes.f_123797_, targetCenter.f_82479_, targetCenter.f_82480_, targetCenter.f_82481_, 8, 0.26D, 0.14D, 0.26D, 0.03D);
        }

        // Each living passenger gets only the first effect, at amplifier 0, even if it is not in
        // the pack list.
        for (Entity passenger : dragon.m_20197_()) {
            if (passenger instanceof LivingEntity livingPassenger) {
                livingPassenger.m_7292_(new MobEffectInstance(MobEffects.f_19600_, PACK_BUFF_TICKS, 0, false, true, true));
            }
        }
    }

    public static void tickRoarAura(Entity dragon, int remainingTicks) {
        // Particles are emitted only when remainingTicks is a multiple of 3, for example at 21, 18
        // and 15.
        if (!(dragon.f_19853_ instanceof ServerLevel level) || remainingTicks % 3 != 0) {
            return;
        }
        Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.48D, 0.0D);
        level.m_8767_(ParticleTypes.f_123759_, center.f_82479_, center.f_82480_, center.f_82481_, 5, 0.48D, 0.18D, 0.48D, 0.04D);
    }

    public static boolean shouldAiStartBite(Entity dragon, int cooldownTicks) {
        // No ability starts if the entity is not a Mob, if m_146895_ returns a rider, or if the
        // cooldown is still running.
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null || cooldownTicks > 0) {
            return false;
        }
        // The target must be alive and within 5.8 blocks, since 5.8² = 33.64. The check only runs
        // when f_19797_ is divisible by 8, and then passes 1 time in 4, which is about once per 32
        // ticks on average.
        LivingEntity target = mob.m_5448_();
        // 33.64 is the squared bite range
        return target != null && target.m_6084_()
                && dragon.m_20280_(target) <= 33.64D
                && dragon.f_19797_ % 8 == 0
                && dragon.f_19853_.f_46441_.nextInt(4) == 0;
    }

    /**
     * There is no range check here. Checks happen every 32 ticks and pass 1 in 8 times, which is
     * about once per 256 ticks while a live target exists.
     */
    public static boolean shouldAiStartPackRoar(Entity dragon, int cooldownTicks) {
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null || cooldownTicks > 0) {
            return false;
        }
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_()
                && dragon.f_19797_ % 32 == 0
                && dragon.f_19853_.f_46441_.nextInt(8) == 0;
    }

    /**
     * A living dragon gives a source tied to itself, and anything else uses a fixed source. An
     * ability hit deals 6 damage with effects lasting 120 and 70 ticks, while melee deals 3 with
     * 85 and 45. Both push the target 0.22 along the horizontal direction and 0.05 upward.
     */
    private static void applyBleed(Entity dragon, Entity target, Vec3 direction, boolean abilityHit) {
        DamageSource source = dragon instanceof LivingEntity livingDragon ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19318_;
        target.m_6469_(source, abilityHit ? BITE_DAMAGE : BITE_DAMAGE * 0.5F);
        target.m_5997_(direction.f_82479_ * 0.22D, 0.05D, direction.f_82481_ * 0.22D);
        target.f_19812_ = true;
        if (target instanceof LivingEntity livingTarget) {
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19615_, abilityHit ? BLEED_TICKS : 85, 0, false, true, true));
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, abilityHit ? 70 : 45, 0, false, true, true));
        }
    }

    /**
     * The point is one block from the eye position along the bite direction, lowered by 0.08.
     */
    private static Vec3 mouthPosition(Entity dragon) {
        Vec3 direction = biteDirection(dragon);
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.0D)).m_82520_(0.0D, -0.08D, 0.0D);
    }

    /**
     * A live target is aimed at when there is no rider, using 45% of the target's height from the
     * dragon's eyes. If that vector is near zero, or there is no usable target, the rider's look
     * or else the dragon's look is normalized by the helper.
     */
    private static Vec3 biteDirection(Entity dragon) {
        LivingEntity target = dragon instanceof Mob mob ? mob.m_5448_() : null;
        if (target != null && target.m_6084_() && dragon.m_146895_() == null) {
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.45D, 0.0D);
            Vec3 direction = targetCenter.m_82546_(dragon.m_146892_());
            if (direction.m_82556_() > 0.001D) {
                return direction.m_82541_();
            }
        }
        Entity rider = dragon.m_146895_();
        Vec3 look = rider == null ? dragon.m_20154_() : rider.m_20154_();
        return AlphaRiseAbilitySupport.normalizeDirection(dragon, look);
    }

    /**
     * The registry key must match on both namespace and path, and a missing key gives false.
     */
    private static boolean isSpeedStingerBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return entityId != null
                && "isleofberk".equals(entityId.m_135827_())
                && "speed_stinger".equals(entityId.m_135815_());
    }
}
