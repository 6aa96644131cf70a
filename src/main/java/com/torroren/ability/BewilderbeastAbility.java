/*
 * Runs a Bewilderbeast's two server-side abilities: an alpha command that takes control of nearby
 * dragons, and an ice breath that hits entities in a widening cone and lays ice along its path.
 * Control lives in a static map keyed by the controlled dragon's UUID. hypnotizeNearbyDragons
 * fills that map; tickDominatedDragon, run per dragon, uses it to steer the dragon and drops
 * expired entries; commandDominatedDragonsToAttack retargets every dragon held by one alpha. A
 * breath begins with fireIceBreath, whose recorded entry tickReleasedIceBreath keeps pulsing until
 * expiry, while tryPulseHeldIceBreath pulses on demand; both paths share one next-pulse map. Each
 * pulse goes through emitIceBreath, which aims and clips the breath before drawing particles,
 * hitting entities and freezing terrain.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Has no instance state; the three maps are private and static and are shared by every
 * ServerLevel, keyed only by UUID, so entries leave them only through the remove calls and
 * overwrites in this class.
 */
public final class BewilderbeastAbility {
    public static final int ALPHA_COMMAND_WARMUP_TICKS = 8;
    public static final int ALPHA_COMMAND_ACTIVE_TICKS = 18;
    public static final int ALPHA_COMMAND_COOLDOWN_TICKS = 45;
    /**
     * At 1, the next allowed tick is now + 1, so a pulse can fire on every game tick but not twice
     * in one.
     */
    public static final int HELD_ICE_BREATH_INTERVAL_TICKS = 1;

    /**
     * 2400 ticks, which is 120 seconds at 20 ticks per second; this is added to the current level
     * time to give a dominated dragon's release tick.
     */
    private static final int HYPNOSIS_DURATION_TICKS = 20 * 120;
    private static final double HYPNOSIS_RANGE = 65.0D;
    /**
     * The fired breath reaches 86 + 2.5 per tier before clipping, while held and trailing pulses
     * reach 78 + 1.8 per tier; at tier 1 that is 88.5 and 79.8.
     */
    private static final double ICE_BREATH_RANGE = 86.0D;
    private static final double HELD_ICE_BREATH_RANGE = 78.0D;
    /**
     * The cone is 5 wide at the mouth and 19 at full distance, plus a tier bonus that differs by
     * use: 0.45 per tier for hits and terrain, 0.35 for particles.
     */
    private static final double ICE_BREATH_BASE_WIDTH = 5.0D;
    private static final double ICE_BREATH_END_WIDTH = 19.0D;
    /**
     * Final damage is 8 + 1.35 per tier + 2 times the progress along the cone; tier 2 at the far
     * end gives 8 + 2.7 + 2 = 12.7.
     */
    private static final float ICE_BREATH_DAMAGE = 8.0F;
    /**
     * Maps a controlled dragon to its alpha, release tick and flank side; ConcurrentHashMap lets
     * commandDominatedDragonsToAttack iterate while entries are added or removed without throwing.
     */
    private static final Map<UUID, DominatedDragon> DOMINATED_DRAGONS = new ConcurrentHashMap<>();
    /**
     * Earliest tick for each entity's next pulse; a missing key reads as 0, so the first pulse
     * fires at once.
     */
    private static final Map<UUID, Long> NEXT_HELD_ICE_BREATH_TICKS = new ConcurrentHashMap<>();
    /**
     * Trailing breaths from fireIceBreath, each with its own expiry tick and the tier it was fired
     * at.
     */
    private static final Map<UUID, ReleasedIceBreath> RELEASED_ICE_BREATHS = new ConcurrentHashMap<>();

    private BewilderbeastAbility() {
    }

    public static boolean isBewilderbeast(Entity entity) {
        return AlphaRiseAbilitySupport.isGronckleBase(entity)
                && BewilderbeastVariants.contains(DragonVariantNames.get(entity));
    }

    public static boolean isUsingSecondAbility(Entity entity) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(entity);
    }

    public static void setUsingSecondAbility(Entity entity, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(entity, usingSecondAbility);
    }

    /**
     * Entities that are not Bewilderbeasts pass through untouched, so this can be ticked on any
     * dragon.
     */
    public static void tickGroundedColossus(LivingEntity entity) {
        if (isBewilderbeast(entity)) {
            AlphaRiseAbilitySupport.forceGroundedMovement(entity);
        }
    }

    /**
     * Does nothing off the server or without an entry; otherwise it ends control when the checks
     * below fail, or else steers a Mob to its flank slot and copies the alpha's target.
     */
    public static void tickDominatedDragon(LivingEntity entity) {
        if (!(entity.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        DominatedDragon dominance = DOMINATED_DRAGONS.get(entity.m_142081_());
        if (dominance == null) {
            return;
        }
        Entity alpha = level.m_8791_(dominance.alphaId());
        // Control ends once the alpha is gone, no longer a Bewilderbeast, or the hypnosis has expired
        if (alpha == null || !alpha.m_6084_() || !isBewilderbeast(alpha) || level.m_46467_() > dominance.expiresAt()) {
            DOMINATED_DRAGONS.remove(entity.m_142081_());
            return;
        }
        // Only a Mob can be steered and retargeted; other living entities still get the periodic
        // effect below.
        if (entity instanceof Mob mob) {
            followAlpha(mob, alpha, dominance.side());
            // Only a Mob alpha has a target to share; it must pass m_6084_, must not be the dragon
            // itself and must fail the m_20365_ check against the alpha.
            LivingEntity alphaTarget = alpha instanceof Mob alphaMob ? alphaMob.m_5448_() : null;
            if (alphaTarget != null && alphaTarget.m_6084_() && alphaTarget != mob && !alphaTarget.m_20365_(alpha)) {
                mob.m_6710_(alphaTarget);
            }
        }
        // Runs on every 15th tick of the entity's own counter; the 35-tick effect outlasts the
        // 15-tick gap, so it does not lapse while control lasts.
        if (entity.f_19797_ % 15 == 0) {
            Vec3 center = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.55D, 0.0D);
            level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 4, 0.24D, 0.14D, 0.24D, 0.012D);
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 35, 0, true, false, false));
        }
    }

    /**
     * Walks every entry in the map, including those of other alphas, and keeps only the ones whose
     * alphaId matches.
     */
    public static void commandDominatedDragonsToAttack(Entity attacker, LivingEntity target) {
        if (attacker == null || target == null || !(attacker.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        // A rider commands through the Bewilderbeast it is mounted on
        Entity alpha = isBewilderbeast(attacker) ? attacker : attacker.m_20202_();
        if (!isBewilderbeast(alpha)) {
            return;
        }
        for (Map.Entry<UUID, DominatedDragon> entry : DOMINATED_DRAGONS.entrySet()) {
            DominatedDragon dominance = entry.getValue();
            if (!dominance.alphaId().equals(alpha.m_142081_())) {
                continue;
            }
            Entity controlled = level.m_8791_(entry.getKey());
            // The m_20365_ check compares the target with the alpha and not with the dragon, so
            // when it holds for one entry it holds for all and nobody is retargeted.
            if (controlled instanceof Mob mob
                    && controlled.m_6084_()
                    && controlled != target
                    && !target.m_20365_(alpha)) {
                mob.m_6710_(target);
            }
        }
    }

    /**
     * Returns early unless IsleOfBerkProjectileState allows a release. The tier is read before
     * finishProjectileShot runs and is stored with the trailing breath, so later pulses keep using
     * it. One loud pulse is emitted right away.
     */
    public static void fireIceBreath(Entity entity, Vec3 look, Vec3 preferredStart, boolean manualProjectile) {
        if (!(entity.f_19853_ instanceof ServerLevel level) || !IsleOfBerkProjectileState.canReleaseProjectile(entity)) {
            return;
        }
        // A tier of 0 or below is raised to 1, so range, width and damage always get at least one
        // tier's bonus here.
        int tier = Math.max(1, IsleOfBerkProjectileState.projectileTier(entity));
        IsleOfBerkProjectileState.finishProjectileShot(entity, manualProjectile);
        // Removal needs now > expiresAt, so trailing pulses can still fire on the expiry tick
        // itself, 46 ticks after firing.
        RELEASED_ICE_BREATHS.put(entity.m_142081_(), new ReleasedIceBreath(level.m_46467_() + 46L, tier));
        emitIceBreath(level, entity, look, ICE_BREATH_RANGE + tier * 2.5D, tier, 0.95F);
    }

    /**
     * Emits one held pulse without a rate check or projectile-state check; tryPulseHeldIceBreath
     * wraps it with the shared pulse gate.
     */
    public static void pulseHeldIceBreath(Entity entity) {
        if (!(entity.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        int tier = Math.max(1, IsleOfBerkProjectileState.projectileTier(entity));
        Vec3 look = AlphaRiseAbilitySupport.riderOrTargetDirection(entity);
        // Tier 2 gives range 78 + 3.6 = 81.6 at volume 0.48, between the fired pulse at 0.95 and
        // the trailing one at 0.42.
        emitIceBreath(level, entity, look, HELD_ICE_BREATH_RANGE + tier * 1.8D, tier, 0.48F);
    }

    public static void tryPulseHeldIceBreath(Entity entity) {
        if (!(entity.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        long now = level.m_46467_();
        long nextTick = NEXT_HELD_ICE_BREATH_TICKS.getOrDefault(entity.m_142081_(), 0L);
        if (now < nextTick) {
            return;
        }
        // The next tick is stored before the pulse, so a second call during tick 100 sees 101 and
        // is ignored.
        NEXT_HELD_ICE_BREATH_TICKS.put(entity.m_142081_(), now + HELD_ICE_BREATH_INTERVAL_TICKS);
        pulseHeldIceBreath(entity);
    }

    /**
     * Drops the entry when the entity is off the server or fails m_6084_, whether or not a breath
     * was recorded.
     */
    public static void tickReleasedIceBreath(Entity entity) {
        if (!(entity.f_19853_ instanceof ServerLevel level) || !entity.m_6084_()) {
            RELEASED_ICE_BREATHS.remove(entity.m_142081_());
            return;
        }
        ReleasedIceBreath released = RELEASED_ICE_BREATHS.get(entity.m_142081_());
        if (released == null) {
            return;
        }
        long now = level.m_46467_();
        if (now > released.expiresAt()) {
            RELEASED_ICE_BREATHS.remove(entity.m_142081_());
            return;
        }
        // This uses the same gate as tryPulseHeldIceBreath, so a held pulse in the same tick
        // suppresses this trailing pulse.
        long nextTick = NEXT_HELD_ICE_BREATH_TICKS.getOrDefault(entity.m_142081_(), 0L);
        if (now < nextTick) {
            return;
        }
        NEXT_HELD_ICE_BREATH_TICKS.put(entity.m_142081_(), now + HELD_ICE_BREATH_INTERVAL_TICKS);
        Vec3 look = AlphaRiseAbilitySupport.riderOrTargetDirection(entity);
        // The stored tier is used rather than the current one, so a tier change partway through
        // the breath does not alter the trailing pulses.
        emitIceBreath(level, entity, look, HELD_ICE_BREATH_RANGE + released.tier() * 1.8D, released.tier(), 0.42F);
    }

    /**
     * Order matters. The direction is normalized first, the mouth position is computed from it,
     * and the direction is then re-aimed from that mouth toward the rider's crosshair. Only after
     * that is the travel distance clipped against blocks. Particles, hits and terrain all use this
     * one clipped distance, so a wall stops damage and ice at the same point.
     */
    private static void emitIceBreath(ServerLevel level, Entity entity, Vec3 requestedLook, double range, int tier, float volume) {
        Vec3 look = AlphaRiseAbilitySupport.normalizeDirection(entity, requestedLook);
        Vec3 start = AlphaRiseAbilitySupport.giantRiderVisibleMouthPosition(entity, look, 18.0D, 1.15D);
        look = AlphaRiseAbilitySupport.riderCrosshairDirection(entity, start, look, range);
        double distance = AlphaRiseAbilitySupport.blockTravelDistance(level, entity, start, look, range);
        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_11705_, SoundSource.HOSTILE, volume, 1.9F);
        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_11985_, SoundSource.HOSTILE, volume * 0.9F, 0.55F);
        spawnIceBreath(level, entity, start, look, distance, tier);
        freezeBreathTargets(level, entity, start, look, distance, tier);
        freezeBreathTerrain(level, entity, start, look, distance, tier);
    }

    /**
     * Takes control of dragons just as executeAlphaCommand does; the flag only softens the
     * feedback when none are found, with volume 0.35 instead of 0.55 and 10 particles instead of
     * 26.
     */
    public static void beginAlphaCommand(Entity entity) {
        hypnotizeNearbyDragons(entity, true);
    }

    public static void warmAlphaCommand(Entity entity, int elapsedTicks) {
        if (!(entity.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        Vec3 center = entity.m_146892_();
        // Spread grows 0.08 per tick from 0.25, so tick 8 gives 0.89.
        double radius = 0.25D + elapsedTicks * 0.08D;
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 7, radius, radius * 0.45D, radius, 0.025D);
        level.m_8767_(ParticleTypes.f_175821_, center.f_82479_, center.f_82480_, center.f_82481_, 5, radius * 0.8D, radius * 0.35D, radius * 0.8D, 0.018D);
        // The sound plays on ticks divisible by 3, with pitch rising 0.05 per tick; tick 6 plays
        // at 1.15.
        if (elapsedTicks % 3 == 0) {
            level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_144243_, SoundSource.HOSTILE, 0.26F, 0.85F + elapsedTicks * 0.05F);
        }
    }

    public static void executeAlphaCommand(Entity entity) {
        hypnotizeNearbyDragons(entity, false);
    }

    public static void tickAlphaCommandGlow(Entity entity, int remainingTicks) {
        if (!(entity.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        Vec3 center = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.55D, 0.0D);
        // Spread shrinks as the remaining ticks fall: 18 remaining gives 1 + 1.44 = 2.44, and 0
        // gives 1.0.
        double radius = 1.0D + remainingTicks * 0.08D;
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 4, radius, 0.22D, radius, 0.016D);
    }

    public static boolean shouldAiStartAlphaCommand(Entity entity) {
        return false;
    }

    /**
     * Searches the alpha's box grown by HYPNOSIS_RANGE, so the reach is a cube and not a sphere.
     * It takes Mobs that pass m_6084_ and isIsleOfBerkDragon, leaving out the alpha, anything
     * passing m_20365_ against it and anything in its m_20197_ list.
     */
    private static void hypnotizeNearbyDragons(Entity entity, boolean initialPulse) {
        if (!(entity.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        Vec3 center = entity.m_146892_();
        AABB area = entity.m_142469_().m_82400_(HYPNOSIS_RANGE);
        List<LivingEntity> targets = level.m_6443_(
                LivingEntity.class,
                area,
                candidate -> candidate instanceof Mob
                        && candidate.m_6084_()
                        && candidate != entity
                        && AlphaRiseAbilitySupport.isIsleOfBerkDragon(candidate)
                        && !candidate.m_20365_(entity)
                        && !entity.m_20197_().contains(candidate));
        // With no candidates, only brief feedback plays and no entry is written.
        if (targets.isEmpty()) {
            level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11985_, SoundSource.HOSTILE, initialPulse ? 0.35F : 0.55F, 1.9F);
            level.m_8767_(ParticleTypes.f_175821_, center.f_82479_, center.f_82480_, center.f_82481_, initialPulse ? 10 : 26, 0.5D, 0.25D, 0.5D, 0.035D);
            return;
        }
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11894_, SoundSource.HOSTILE, 1.15F, 0.55F);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11739_, SoundSource.HOSTILE, 0.9F, 0.62F);
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 56, 15.6D, 0.8D, 15.6D, 0.035D);
        level.m_8767_(ParticleTypes.f_175821_, center.f_82479_, center.f_82480_, center.f_82481_, 46, 13.0D, 0.55D, 13.0D, 0.025D);
        for (LivingEntity target : targets) {
            // Split dominated dragons between the alpha's left and right flank
            int side = Math.abs(target.m_142081_().hashCode()) % 2 == 0 ? 1 : -1;
            // put overwrites, so a dragon already held by another alpha switches to this one and
            // its 2400-tick timer restarts.
            DOMINATED_DRAGONS.put(target.m_142081_(), new DominatedDragon(entity.m_142081_(), level.m_46467_() + HYPNOSIS_DURATION_TICKS, side));
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D);
            level.m_8767_(ParticleTypes.f_123810_, targetCenter.f_82479_, targetCenter.f_82480_, targetCenter.f_82481_, 16, 0.45D, 0.3D, 0.45D, 0.04D);
            level.m_8767_(ParticleTypes.f_175821_, targetCenter.f_82479_, targetCenter.f_82480_, targetCenter.f_82481_, 12, 0.38D, 0.22D, 0.38D, 0.03D);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 140, 0, true, false, true));
        }
    }

    /**
     * Uses only the horizontal part of the alpha's look. The slot is 5 blocks to one flank and 2.5
     * behind: facing +Z with side 1, the flank is (-5, 0, 0) and the slot is the alpha's position
     * plus (-5, 0, -2.5).
     */
    private static void followAlpha(Mob controlled, Entity alpha, int side) {
        Vec3 look = AlphaRiseAbilitySupport.normalizeDirection(alpha, alpha.m_20154_());
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // A look almost straight up or down has nearly no horizontal part, and falling back to +Z
        // avoids normalizing a near-zero vector.
        if (horizontal.m_82556_() < 0.001D) {
            horizontal = new Vec3(0.0D, 0.0D, 1.0D);
        }
        horizontal = horizontal.m_82541_();
        Vec3 flank = new Vec3(-horizontal.f_82481_, 0.0D, horizontal.f_82479_).m_82490_(side * 5.0D);
        Vec3 followPos = alpha.m_20182_().m_82549_(flank).m_82546_(horizontal.m_82490_(2.5D));
        double distanceSqr = controlled.m_20238_(followPos);
        // Navigation starts only beyond 3 blocks (9 squared), and at the higher speed beyond 12
        // blocks (144). Inside 3 blocks, m_26573_ is called only every 20 ticks.
        if (distanceSqr > 9.0D) {
            controlled.m_21573_().m_26519_(followPos.f_82479_, followPos.f_82480_, followPos.f_82481_, distanceSqr > 144.0D ? 1.55D : 1.15D);
        } else if (controlled.f_19797_ % 20 == 0) {
            controlled.m_21573_().m_26573_();
        }
    }

    /**
     * The query box from start to end, grown by 19 + 0.6 per tier (0.65 of that vertically), is
     * only a coarse pass. Each candidate must then project onto the axis between -0.5 and distance
     * + 1, and lie within the local width plus 0.35 of its larger dimension.
     */
    private static void freezeBreathTargets(ServerLevel level, Entity owner, Vec3 start, Vec3 look, double distance, int tier) {
        Vec3 end = start.m_82549_(look.m_82490_(distance));
        double width = ICE_BREATH_END_WIDTH + tier * 0.6D;
        AABB area = new AABB(start, end).m_82377_(width, width * 0.65D, width);
        List<Entity> targets = level.m_6249_(owner, area, entity -> AlphaRiseAbilitySupport.isValidDamageTarget(owner, entity));
        for (Entity target : targets) {
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            Vec3 offset = targetCenter.m_82546_(start);
            double along = offset.m_82526_(look);
            if (along < -0.5D || along > distance + 1.0D) {
                continue;
            }
            // Clamped to 0..1; dividing by at least 1 keeps a very short breath from blowing up.
            // With distance 40 and along 20, progress is 0.5 and the tier-1 width is 5 + 7 + 0.45
            // = 12.45.
            double progress = Math.max(0.0D, Math.min(1.0D, along / Math.max(1.0D, distance)));
            // The breath cone widens from the base width to the end width along its length
            double currentWidth = ICE_BREATH_BASE_WIDTH + (ICE_BREATH_END_WIDTH - ICE_BREATH_BASE_WIDTH) * progress + tier * 0.45D;
            // This is the perpendicular distance from the target's centre to the breath axis.
            double miss = offset.m_82546_(look.m_82490_(along)).m_82553_();
            if (miss > currentWidth + Math.max(target.m_20205_(), target.m_20206_()) * 0.35D) {
                continue;
            }
            freezeTarget(owner, target, look, progress, tier);
        }
    }

    private static void freezeTarget(Entity owner, Entity target, Vec3 look, double progress, int tier) {
        // A non-living owner falls back to the fixed DamageSource.f_19319_ instead of one naming
        // the owner.
        DamageSource source = owner instanceof LivingEntity living
                ? DamageSource.m_19370_(living)
                : DamageSource.f_19319_;
        target.m_6469_(source, ICE_BREATH_DAMAGE + tier * 1.35F + (float) progress * 2.0F);
        target.m_20095_();
        // A small push along the breath's horizontal direction, with a fixed lift of 0.05.
        target.m_5997_(look.f_82479_ * 0.18D, 0.05D, look.f_82481_ * 0.18D);
        target.f_19812_ = true;
        if (target instanceof LivingEntity living) {
            // Effects last 130 + 20 per tier ticks, so tier 2 gives 170.
            int freezeTicks = 130 + tier * 20;
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, freezeTicks, 6, false, true, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19599_, freezeTicks, 2, false, true, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, freezeTicks, 0, false, true, true));
            // Airborne dragons lose most of their momentum when frozen mid-flight
            if (AlphaRiseAbilitySupport.isIsleOfBerkDragon(target) && !target.m_20096_()) {
                Vec3 movement = target.m_20184_();
                // Vertical speed is capped at 0.015, so a frozen flyer cannot keep climbing, and
                // horizontal speed drops to 22%.
                target.m_20334_(movement.f_82479_ * 0.22D, Math.min(movement.f_82480_ * 0.18D, 0.015D), movement.f_82481_ * 0.22D);
                target.f_19812_ = true;
                living.m_7292_(new MobEffectInstance(MobEffects.f_19591_, freezeTicks, 1, false, true, true));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 70, 0, false, true, true));
            }
            // The m_146917_ value only rises: it becomes the larger of m_146888_ and 180 + 20 per
            // tier.
            living.m_146917_(Math.max(living.m_146888_(), 180 + tier * 20));
        }
    }

    /**
     * Walks the axis in 0.42-block steps, so a clipped distance of 42 gives 101 particle bursts.
     * Counts and spread grow with progress and tier.
     */
    private static void spawnIceBreath(ServerLevel level, Entity owner, Vec3 start, Vec3 look, double distance, int tier) {
        Vec3 side = AlphaRiseAbilitySupport.perpendicular(look);
        // side crossed with look gives the second axis across the beam, which places the curl
        // puffs vertically.
        Vec3 vertical = side.m_82537_(look).m_82541_();
        double step = 0.42D;
        for (double along = 0.0D; along <= distance; along += step) {
            double progress = along / Math.max(1.0D, distance);
            double width = ICE_BREATH_BASE_WIDTH + (ICE_BREATH_END_WIDTH - ICE_BREATH_BASE_WIDTH) * progress + tier * 0.35D;
            Vec3 center = start.m_82549_(look.m_82490_(along));
            int particles = 18 + tier * 4 + (int) (progress * 20.0D);
            level.m_8767_(ParticleTypes.f_175821_, center.f_82479_, center.f_82480_, center.f_82481_, particles, width * 0.34D, width * 0.20D, width * 0.34D, 0.038D);
            level.m_8767_(ParticleTypes.f_123754_, center.f_82479_, center.f_82480_, center.f_82481_, 5 + tier, width * 0.18D, width * 0.10D, width * 0.18D, 0.022D);
            level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, 9 + tier, width * 0.26D, width * 0.14D, width * 0.26D, 0.020D);
            level.m_8767_(ParticleTypes.f_123759_, center.f_82479_, center.f_82480_, center.f_82481_, 4 + tier, width * 0.20D, width * 0.11D, width * 0.20D, 0.020D);
            level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 4 + tier / 2, width * 0.20D, width * 0.11D, width * 0.20D, 0.016D);
            // Every third step adds a puff placed at random within the full width sideways and
            // 0.35 of it vertically.
            if ((int) (along / step) % 3 == 0) {
                Vec3 curl = center.m_82549_(side.m_82490_((owner.f_19853_.f_46441_.nextDouble() - 0.5D) * width))
                        .m_82549_(vertical.m_82490_((owner.f_19853_.f_46441_.nextDouble() - 0.5D) * width * 0.35D));
                level.m_8767_(ParticleTypes.f_123810_, curl.f_82479_, curl.f_82480_, curl.f_82481_, 4, 0.10D, 0.10D, 0.10D, 0.012D);
            }
        }
    }

    /**
     * Starts 2 blocks from the mouth and steps 1.35 blocks. A distance of 20 gives 14 steps and
     * spikes on steps 0, 2, up to 12, which is 7 spikes. Spike height is 4 + 2 per tier + 0 to 3,
     * so 6 to 9 at tier 1.
     */
    private static void freezeBreathTerrain(ServerLevel level, Entity owner, Vec3 start, Vec3 look, double distance, int tier) {
        Vec3 side = AlphaRiseAbilitySupport.perpendicular(look);
        int placements = 0;
        for (double along = 2.0D; along <= distance; along += 1.35D) {
            double progress = along / Math.max(1.0D, distance);
            double width = ICE_BREATH_BASE_WIDTH + (ICE_BREATH_END_WIDTH - ICE_BREATH_BASE_WIDTH) * progress + tier * 0.45D;
            Vec3 center = start.m_82549_(look.m_82490_(along));
            placeIceField(level, center, width * 0.62D);
            // Every other step raises an ice spike on a random side of the breath path
            if (placements % 2 == 0) {
                double lateral = owner.f_19853_.f_46441_.nextBoolean() ? 1.0D : -1.0D;
                // The spike sits 0.25 to 0.6 of the local width off the axis, on a side chosen by
                // a coin flip.
                Vec3 spikeCenter = center.m_82549_(side.m_82490_(lateral * width * (0.25D + owner.f_19853_.f_46441_.nextDouble() * 0.35D)));
                placeIceSpike(level, spikeCenter, 4 + tier * 2 + owner.f_19853_.f_46441_.nextInt(4));
            }
            placements++;
        }
    }

    private static void placeIceField(ServerLevel level, Vec3 center, double radius) {
        BlockPos origin = new BlockPos(center.f_82479_, center.f_82480_, center.f_82481_);
        // At least 1, so a radius of 0.3 still scans a 3x3 square before the circle filter.
        int blockRadius = Math.max(1, (int) Math.ceil(radius));
        for (int x = -blockRadius; x <= blockRadius; x++) {
            for (int z = -blockRadius; z <= blockRadius; z++) {
                double horizontal = Math.sqrt(x * x + z * z);
                if (horizontal > radius) {
                    continue;
                }
                BlockPos surface = findSurface(level, origin.m_142082_(x, 0, z));
                if (surface == null || !canPlaceIce(level, surface)) {
                    continue;
                }
                BlockState belowSurface = level.m_8055_(surface.m_7495_());
                // Skips columns resting on either of the two blocks iceState places, so repeated
                // pulses do not stack ice on ice.
                if (belowSurface.m_60713_(Blocks.f_50354_) || belowSurface.m_60713_(Blocks.f_50126_)) {
                    continue;
                }
                level.m_7731_(surface, iceState(horizontal, radius), 3);
            }
        }
    }

    private static void placeIceSpike(ServerLevel level, Vec3 center, int height) {
        BlockPos surface = findSurface(level, new BlockPos(center.f_82479_, center.f_82480_, center.f_82481_));
        if (surface == null) {
            return;
        }
        // Builds upward from the surface and stops at the first spot canPlaceIce rejects. The
        // second block is used above height / 2 (integer division): for height 7, layers 0 to 3
        // take f_50354_ and layers 4 to 6 take f_50568_.
        for (int y = 0; y < height; y++) {
            BlockPos pos = surface.m_6630_(y);
            if (!canPlaceIce(level, pos)) {
                break;
            }
            level.m_7731_(pos, y > height / 2 ? Blocks.f_50568_.m_49966_() : Blocks.f_50354_.m_49966_(), 3);
        }
    }

    // Scans the column from 4 blocks above down to 36 below for a free or water spot resting on something
    private static BlockPos findSurface(ServerLevel level, BlockPos column) {
        // Scanning runs downward, so the highest match wins; after 41 positions without one it
        // returns null, and callers skip the column.
        for (int y = 4; y >= -36; y--) {
            BlockPos pos = column.m_142082_(0, y, 0);
            BlockState state = level.m_8055_(pos);
            BlockState below = level.m_8055_(pos.m_7495_());
            if ((state.m_60795_() || state.m_60767_().m_76336_() || state.m_60819_().m_205070_(FluidTags.f_13131_))
                    && (!below.m_60795_() || below.m_60819_().m_205070_(FluidTags.f_13131_))) {
                return pos;
            }
        }
        return null;
    }

    private static boolean canPlaceIce(ServerLevel level, BlockPos pos) {
        // Rejects positions failing m_46739_ or holding an m_7702_ object; otherwise it accepts
        // empty, replaceable or water spots and two specific blocks.
        if (!level.m_46739_(pos) || level.m_7702_(pos) != null) {
            return false;
        }
        BlockState state = level.m_8055_(pos);
        return state.m_60795_()
                || state.m_60767_().m_76336_()
                || state.m_60713_(Blocks.f_50125_)
                || state.m_60713_(Blocks.f_50083_)
                || state.m_60819_().m_205070_(FluidTags.f_13131_);
    }

    private static BlockState iceState(double horizontal, double radius) {
        // The inner 35% of the radius gets the first block and the rest the second; at radius 6,
        // that switch comes at 2.1 blocks.
        if (horizontal < radius * 0.35D) {
            return Blocks.f_50354_.m_49966_();
        }
        return Blocks.f_50126_.m_49966_();
    }

    /**
     * side is 1 or -1 and scales the 5-block flank offset in followAlpha.
     */
    private record DominatedDragon(UUID alphaId, long expiresAt, int side) {
    }

    private record ReleasedIceBreath(long expiresAt, int tier) {
    }
}
