/*
 * Drives a three-phase tail slash for Monstrous Nightmare dragons whose variant name is in
 * DevilishDervishVariants. beginTailSlash plays sounds and particles at a point behind the dragon.
 * warmTailSlash is called with a growing elapsed count and drifts particles sideways.
 * tickTailSlash is called with a shrinking remaining count and sweeps a hit point across the
 * front, damaging living entities and breaking tagged blocks around it. Each phase runs only on a
 * ServerLevel and keeps no state of its own, so the caller holds the timing and the slash side;
 * the second-ability flag is stored through IsleOfBerkAbilityState. shouldAiStartTailSlash gives
 * unridden mobs a random trigger.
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
import net.minecraft.tags.BlockTags;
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

public final class DevilishDervishAbility {
    /**
     * Phase lengths in ticks for callers to schedule. tickTailSlash derives its sweep progress
     * from TAIL_SLASH_ACTIVE_TICKS, so changing it stretches or shortens the sweep in time, not in
     * distance.
     */
    public static final int TAIL_SLASH_WARMUP_TICKS = 5;
    public static final int TAIL_SLASH_ACTIVE_TICKS = 9;
    public static final int TAIL_SLASH_COOLDOWN_TICKS = 54;

    /**
     * SLASH_RANGE bounds only the forward reach of block carving. SLASH_WIDTH sets how far the hit
     * box grows on each horizontal side, the hit-distance limit and the carving band; SLASH_HEIGHT
     * sets how far the hit box grows vertically.
     */
    private static final double SLASH_RANGE = 6.6D;
    private static final double SLASH_WIDTH = 4.2D;
    private static final double SLASH_HEIGHT = 2.7D;
    private static final float SLASH_DAMAGE = 7.0F;
    /**
     * Upper bound on the blocks carveWood removes in one call, out of up to 120 positions it
     * scans.
     */
    private static final int MAX_BLOCKS_PER_TICK = 26;

    private DevilishDervishAbility() {
    }

    public static boolean isDevilishDervish(Entity dragon) {
        // Both the registry check and the variant lookup must pass; a null entity stops at the
        // first check, so the variant lookup never sees null.
        return isMonstrousNightmareBase(dragon) && DevilishDervishVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    public static void beginTailSlash(Entity dragon, boolean slashLeft) {
        // Every phase returns silently when the entity is not in a ServerLevel, so calling it on
        // the other side has no effect.
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 tail = tailPosition(dragon);
        // The slash side changes only the pitch of the first sound: 0.82 for a left slash, 0.95
        // for a right one.
        level.m_6263_(null, tail.f_82479_, tail.f_82480_, tail.f_82481_, SoundEvents.f_12317_, SoundSource.HOSTILE, 0.9F, slashLeft ? 0.82F : 0.95F);
        level.m_6263_(null, tail.f_82479_, tail.f_82480_, tail.f_82481_, SoundEvents.f_12230_, SoundSource.HOSTILE, 0.55F, 0.72F);
        level.m_8767_(ParticleTypes.f_123766_, tail.f_82479_, tail.f_82480_, tail.f_82481_, 2, 0.45D, 0.08D, 0.45D, 0.0D);
        level.m_8767_(ParticleTypes.f_123797_, tail.f_82479_, tail.f_82480_, tail.f_82481_, 10, 0.34D, 0.18D, 0.34D, 0.05D);
    }

    public static void warmTailSlash(Entity dragon, int elapsedTicks, boolean slashLeft) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 direction = slashDirection(dragon);
        // Negating the side vector for a left slash makes the particles drift toward the same side
        // that tickTailSlash starts its sweep from.
        Vec3 side = side(direction).m_82490_(slashLeft ? -1.0D : 1.0D);
        // The drift starts at 0.35 and grows by 0.18 per elapsed tick, so elapsed 0 puts the
        // particles 0.35 blocks off the tail and elapsed 4 puts them 1.07 off.
        Vec3 tail = tailPosition(dragon).m_82549_(side.m_82490_(0.35D + elapsedTicks * 0.18D));
        level.m_8767_(ParticleTypes.f_123797_, tail.f_82479_, tail.f_82480_, tail.f_82481_, 4, 0.2D, 0.08D, 0.2D, 0.035D);
        // The second particle kind appears only on even elapsed ticks.
        if (elapsedTicks % 2 == 0) {
            level.m_8767_(ParticleTypes.f_123766_, tail.f_82479_, tail.f_82480_, tail.f_82481_, 1, 0.12D, 0.02D, 0.12D, 0.0D);
        }
    }

    public static void tickTailSlash(Entity dragon, int remainingTicks, boolean slashLeft) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 direction = slashDirection(dragon);
        Vec3 side = side(direction);
        // Callers pass the ticks left in the active phase, so remainingTicks 9 gives elapsed 0 and
        // progress 0, and remainingTicks 1 gives elapsed 8 and progress 1. The Math.max keeps the
        // divisor at least 1 if the active length were set to 1.
        int elapsed = TAIL_SLASH_ACTIVE_TICKS - remainingTicks;
        double sideSign = slashLeft ? -1.0D : 1.0D;
        double progress = (double) elapsed / Math.max(1, TAIL_SLASH_ACTIVE_TICKS - 1);
        // The slash sweeps from one side to the other while moving forward.
        double sideSweep = sideSign * (2.1D - progress * 4.2D);
        // The hit point advances from 2.2 to 4.6 blocks ahead of the body centre while the side
        // offset swings from +2.1 to −2.1 times the side sign; at remainingTicks 5 it sits 3.4
        // blocks straight ahead.
        Vec3 center = slashCenter(dragon)
                .m_82549_(direction.m_82490_(2.2D + progress * 2.4D))
                .m_82549_(side.m_82490_(sideSweep));

        level.m_8767_(ParticleTypes.f_123766_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.22D, 0.04D, 0.22D, 0.0D);
        level.m_8767_(ParticleTypes.f_123797_, center.f_82479_, center.f_82480_, center.f_82481_, 7, 0.42D, 0.12D, 0.42D, 0.045D);
        // A sound plays when remainingTicks is 9, 6 or 3, and its pitch rises with progress, for
        // example to 1.0825 at remainingTicks 6.
        if (remainingTicks % 3 == 0) {
            level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12317_, SoundSource.HOSTILE, 0.42F, 1.0F + (float) progress * 0.22F);
        }

        // Damage is applied before carving on every active tick, so a target that stays in range
        // is passed to the damage call on several consecutive ticks.
        damageSlashTargets(level, dragon, direction, center);
        carveWood(level, dragon, direction, center);
    }

    public static boolean shouldAiStartTailSlash(Entity dragon) {
        // Ridden dragons never start the slash on their own: a non-null m_146895_, the value
        // slashDirection treats as the rider, returns false.
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null) {
            return false;
        }

        LivingEntity target = mob.m_5448_();
        // The target must exist, pass the m_6084_ check and pass the mob's m_142582_ check.
        if (target == null || !target.m_6084_() || !mob.m_142582_(target)) {
            return false;
        }

        double distanceSqr = target.m_20280_(dragon);
        // 64 is a squared distance, so the target must be within 8 blocks. Each qualifying call
        // then has a 1 in 34 chance, so the start is randomly delayed rather than immediate.
        return distanceSqr <= 64.0D && dragon.f_19853_.f_46441_.nextInt(34) == 0;
    }

    private static void damageSlashTargets(ServerLevel level, Entity dragon, Vec3 direction, Vec3 slashCenter) {
        // The search box is the slash centre grown by SLASH_WIDTH on each horizontal side and by
        // SLASH_HEIGHT vertically, 8.4 by 5.4 by 8.4 blocks in all; isValidTarget filters the
        // entities inside it.
        AABB area = new AABB(slashCenter, slashCenter).m_82377_(SLASH_WIDTH, SLASH_HEIGHT, SLASH_WIDTH);
        List<Entity> targets = level.m_6249_(dragon, area, entity -> isValidTarget(dragon, entity));

        for (Entity target : targets) {
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            Vec3 offset = targetCenter.m_82546_(slashCenter);
            double distance = offset.m_82553_();
            // The box corners reach farther than SLASH_WIDTH, so a round distance test trims them.
            // It measures from the target's mid-height and widens the limit by 45% of the target's
            // larger dimension: a 0.6 by 1.8 target is skipped beyond 4.2 + 0.81 = 5.01 blocks.
            if (distance > SLASH_WIDTH + Math.max(target.m_20205_(), target.m_20206_()) * 0.45D) {
                continue;
            }

            // Damage and knockback fall off linearly with distance but never drop below 38%:
            // distance 0 gives 7 damage, 2.5 gives 3.5, and anything beyond 3.1 gives 2.66.
            double scale = Math.max(0.38D, 1.0D - distance / 5.0D);
            // A non-living dragon falls back to a fixed DamageSource constant instead of a source
            // attributed to the dragon.
            DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                    ? DamageSource.m_19370_(livingDragon)
                    : DamageSource.f_19318_;
            target.m_6469_(damageSource, (float) (SLASH_DAMAGE * scale));
            // Knockback pushes along the horizontal slash direction with a small upward part, both
            // scaled like the damage.
            target.m_5997_(direction.f_82479_ * 0.52D * scale, 0.16D * scale, direction.f_82481_ * 0.52D * scale);
            target.f_19812_ = true;
            if (target instanceof LivingEntity livingTarget) {
                // Living targets also receive two effects for 55 ticks, with amplifiers 1 and 0,
                // reapplied on every tick they are hit.
                livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 55, 1, false, true, true));
                livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 55, 0, false, true, true));
            }
        }
    }

    private static void carveWood(ServerLevel level, Entity dragon, Vec3 direction, Vec3 slashCenter) {
        int removed = 0;
        Vec3 side = side(direction);

        // Forward offsets run from -1 to 6, which is eight rows, because 7 exceeds SLASH_RANGE.
        // The removed check in all three loops stops the whole scan as soon as 26 blocks are gone.
        for (double forward = -1.0D; forward <= SLASH_RANGE && removed < MAX_BLOCKS_PER_TICK; forward += 1.0D) {
            // Lateral offsets run -2.31, -1.31, -0.31, 0.69 and 1.69, so there are five columns,
            // and the band sits slightly off-centre.
            for (double lateral = -SLASH_WIDTH * 0.55D; lateral <= SLASH_WIDTH * 0.55D && removed < MAX_BLOCKS_PER_TICK; lateral += 1.0D) {
                Vec3 center = slashCenter.m_82549_(direction.m_82490_(forward)).m_82549_(side.m_82490_(lateral));
                // Each sample point is rounded down to the block that contains it, and then three
                // heights around that block are tried.
                BlockPos origin = new BlockPos(center);

                for (int y = -1; y <= 1 && removed < MAX_BLOCKS_PER_TICK; y++) {
                    BlockPos pos = origin.m_142082_(0, y, 0);
                    BlockState state = level.m_8055_(pos);
                    if (!canSlashBlock(level, pos, state)) {
                        continue;
                    }

                    // The particles use the state read before removal and are centred on the
                    // block.
                    Vec3 particlePos = Vec3.m_82512_(pos);
                    level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), particlePos.f_82479_, particlePos.f_82480_, particlePos.f_82481_,
                            7, 0.22D, 0.18D, 0.22D, 0.05D);
                    level.m_46953_(pos, false, dragon);
                    removed++;
                }
            }
        }

        // One breaking sound is played per call, and only if at least one block was removed,
        // rather than one sound per block.
        if (removed > 0) {
            level.m_6263_(null, slashCenter.f_82479_, slashCenter.f_82480_, slashCenter.f_82481_, SoundEvents.f_12630_, SoundSource.HOSTILE, 0.7F, 0.85F);
        }
    }

    private static boolean canSlashBlock(Level level, BlockPos pos, BlockState state) {
        // A state is rejected when any of the three state checks trips, when it is the one
        // excluded block, or when its m_60800_ value at this position is negative. Whatever
        // remains must carry one of the four BlockTags tags below to be cut.
        if (state.m_60795_() || !state.m_60819_().m_76178_() || state.m_155947_()) {
            return false;
        }
        if (state.m_60713_(Blocks.f_50752_) || state.m_60800_(level, pos) < 0.0F) {
            return false;
        }

        return state.m_204336_(BlockTags.f_144280_)
                || state.m_204336_(BlockTags.f_13106_)
                || state.m_204336_(BlockTags.f_13035_)
                || state.m_204336_(BlockTags.f_13090_);
    }

    private static boolean isValidTarget(Entity dragon, Entity target) {
        // Only living entities that pass m_6084_ count. The dragon itself never counts, nor does
        // an entity for which m_20365_ against the dragon is true, nor any entity in the dragon's
        // m_20197_ list.
        return target instanceof LivingEntity
                && target.m_6084_()
                && target != dragon
                && !target.m_20365_(dragon)
                && !dragon.m_20197_().contains(target);
    }

    private static Vec3 slashCenter(Entity dragon) {
        // Hits are centred 48% of the way up the body, so the hit point scales with the dragon's
        // height.
        return dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.48D, 0.0D);
    }

    private static Vec3 tailPosition(Entity dragon) {
        // The tail point lies behind the horizontal look direction by 1.2 times the body width, at
        // least 1.4 blocks, and 45% of the height up; a width of 3 puts it 3.6 blocks back.
        Vec3 look = horizontalDirection(dragon.m_20154_(), new Vec3(0.0D, 0.0D, 1.0D));
        return dragon.m_20182_()
                .m_82546_(look.m_82490_(Math.max(1.4D, dragon.m_20205_() * 1.2D)))
                .m_82520_(0.0D, dragon.m_20206_() * 0.45D, 0.0D);
    }

    private static Vec3 slashDirection(Entity dragon) {
        // Aim follows the rider's look first, then the direction to a living target, then the
        // dragon's own look. The first two fall back to the dragon's look when flattened to
        // nothing, and the last falls back to +Z.
        Entity rider = dragon.m_146895_();
        if (rider != null) {
            return horizontalDirection(rider.m_20154_(), dragon.m_20154_());
        }
        if (dragon instanceof Mob mob && mob.m_5448_() != null && mob.m_5448_().m_6084_()) {
            LivingEntity target = mob.m_5448_();
            return horizontalDirection(target.m_20182_().m_82546_(dragon.m_20182_()), dragon.m_20154_());
        }
        return horizontalDirection(dragon.m_20154_(), new Vec3(0.0D, 0.0D, 1.0D));
    }

    private static Vec3 side(Vec3 direction) {
        // Returns the horizontal perpendicular (-z, 0, x), so a direction of (0, 0, 1) gives (-1,
        // 0, 0).
        return new Vec3(-direction.f_82481_, 0.0D, direction.f_82479_).m_82541_();
    }

    private static Vec3 horizontalDirection(Vec3 preferred, Vec3 fallback) {
        Vec3 horizontal = new Vec3(preferred.f_82479_, 0.0D, preferred.f_82481_);
        // The Y part is dropped first. A vertical or zero vector, with a squared length under
        // 0.001, is replaced by the fallback and then by +Z, so the result is always a unit
        // horizontal vector.
        if (horizontal.m_82556_() < 0.001D) {
            horizontal = new Vec3(fallback.f_82479_, 0.0D, fallback.f_82481_);
        }
        if (horizontal.m_82556_() < 0.001D) {
            horizontal = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return horizontal.m_82541_();
    }

    private static boolean isMonstrousNightmareBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        // The entity type must be registered under namespace "isleofberk" with path
        // "monstrous_nightmare"; a missing registry key yields false.
        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return entityId != null
                && "isleofberk".equals(entityId.m_135827_())
                && "monstrous_nightmare".equals(entityId.m_135815_());
    }
}
