/*
 * Server-side attacks for one dragon kind: a single-target stream and a timed area burst, each
 * shown with particles and sounds. isFlightmare checks the entity's registry key and its variant
 * name. The stream fixes its aim, clips it against blocks, draws a spiral trail, then picks the
 * nearest living entity close to the line and applies damage, motion changes and effects to it.
 * The burst is split into beginFlash, chargeFlash for each warmup tick, executeFlash and
 * tickFlashGlow. The class keeps no state between calls, so the caller sets their order and
 * timing. Every entry point returns early unless the entity's level is a ServerLevel.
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class FlightmareAbility {
    /**
     * Phase lengths in ticks for the burst; no timer is stored here, so the code that calls the
     * four flash methods applies them.
     */
    public static final int FLASH_WARMUP_TICKS = 8;
    public static final int FLASH_ACTIVE_TICKS = 14;
    public static final int FLASH_COOLDOWN_TICKS = 90;

    private static final double STREAM_RANGE = 34.0D;
    /**
     * Base distance from the stream's line within which an entity can be hit; it also pads the
     * coarse search box in findLineTarget.
     */
    private static final double STREAM_HIT_RADIUS = 1.85D;
    private static final double FLASH_RADIUS = 14.0D;
    private static final float STREAM_DAMAGE = 4.0F;
    /**
     * Effect lengths in ticks; at 20 ticks per second, PARALYSIS_TICKS is 4.25 seconds and
     * HIGHLIGHT_TICKS is 11 seconds.
     */
    private static final int PARALYSIS_TICKS = 85;
    private static final int HIGHLIGHT_TICKS = 220;
    private static final int FLASH_BLIND_TICKS = 55;
    private static final int FLASH_SLOW_TICKS = 45;

    private FlightmareAbility() {
    }

    public static boolean isFlightmare(Entity dragon) {
        // Both checks must pass. The && short-circuits, so a null entity fails in isSkrillBase
        // before any variant lookup happens.
        return isSkrillBase(dragon) && FlightmareVariants.contains(DragonVariantNames.get(dragon));
    }

    /**
     * origin may be null, in which case the stream starts just ahead of the mouth. direction may
     * be null or zero-length.
     */
    public static void fireParalysisStream(Entity dragon, Vec3 direction, Vec3 origin) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        // Normalized first because later steps scale the direction by block distances and project
        // onto it, which only gives distances for a unit vector.
        Vec3 safeDirection = normalizeDirection(dragon, direction);
        Vec3 start = origin == null ? mouthPosition(dragon, safeDirection) : origin;
        // The rider re-aim runs after the start point is fixed. The mouth offset therefore uses
        // the earlier direction, while the trace and the hit test use the returned one.
        safeDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, safeDirection, STREAM_RANGE);

        // The stream length is cut at the first solid block, so the trail and the hit search stop
        // at walls.
        double traceDistance = blockTravelDistance(level, dragon, start, safeDirection, STREAM_RANGE);
        Vec3 end = start.m_82549_(safeDirection.m_82490_(traceDistance));

        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_11737_,
                SoundSource.HOSTILE, 0.55F, 1.7F);
        level.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_, SoundEvents.f_12404_,
                SoundSource.HOSTILE, 0.35F, 1.35F);
        spawnStreamTrail(level, start, safeDirection, traceDistance);

        // The search uses the clipped length, so an entity behind a wall cannot be hit.
        Entity target = findLineTarget(level, dragon, start, safeDirection, traceDistance, STREAM_HIT_RADIUS);
        if (target != null) {
            // On a hit, the impact effects move from the end of the line to just above mid-height
            // on the target.
            end = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D);
            paralyzeAndHighlight(dragon, target, safeDirection);
        }
        spawnStreamImpact(level, end, target != null);
    }

    /**
     * Plays only the opening sound and particles. The result is false only when the level is not a
     * ServerLevel, and true otherwise.
     */
    public static boolean beginFlash(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return false;
        }

        Vec3 center = flashCenter(dragon);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11739_,
                SoundSource.HOSTILE, 0.85F, 1.65F);
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_,
                18, 0.55D, 0.35D, 0.55D, 0.06D);
        level.m_8767_(ParticleTypes.f_123745_, center.f_82479_, center.f_82480_, center.f_82481_,
                12, 0.45D, 0.24D, 0.45D, 0.035D);
        return true;
    }

    public static void chargeFlash(Entity dragon, int warmupTick) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 center = flashCenter(dragon);
        // The spread widens linearly with the warmup tick: tick 0 gives 0.18 and tick 8 gives 0.18
        // + 0.48 = 0.66.
        double spread = 0.18D + (warmupTick * 0.06D);
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_,
                7, spread, spread * 0.55D, spread, 0.045D);
        level.m_8767_(ParticleTypes.f_123745_, center.f_82479_, center.f_82480_, center.f_82481_,
                5, spread * 0.8D, spread * 0.38D, spread * 0.8D, 0.026D);
        // The charge sound plays only on ticks 0, 3, 6 and so on.
        if (warmupTick % 3 == 0) {
            level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_144243_,
                    SoundSource.HOSTILE, 0.32F, 1.8F);
        }
    }

    public static void executeFlash(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 center = flashCenter(dragon);
        // The dragon gives itself an effect for 59 ticks; non-living entities skip this step.
        if (dragon instanceof LivingEntity livingDragon) {
            livingDragon.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 59, 0,
                    false, true, true));
        }

        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11736_,
                SoundSource.HOSTILE, 1.05F, 1.85F);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12089_,
                SoundSource.HOSTILE, 0.55F, 1.8F);
        spawnFlashBurst(level, center);

        // The box is the dragon's bounds grown by 14 on every side, so its corners reach past the
        // radius. The distance check below trims the hits to a sphere around the flash center.
        AABB box = dragon.m_142469_().m_82400_(FLASH_RADIUS);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box,
                target -> isFlashTarget(dragon, target));
        for (LivingEntity target : targets) {
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D);
            // The distance is clamped to at least 0.5, so a target at the center never gives 0.
            // The falloff below then stays under 1.
            double distance = Math.max(0.5D, targetCenter.m_82554_(center));
            // A target is skipped if it is past the radius or if a colliding block lies between it
            // and the flash center.
            if (distance > FLASH_RADIUS || !hasLineOfSight(level, dragon, center, targetCenter)) {
                continue;
            }

            // Non-player targets get 70 ticks of this effect instead of the 55 that players get.
            int blindTicks = target instanceof Player ? FLASH_BLIND_TICKS : FLASH_BLIND_TICKS + 15;
            target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, blindTicks, 0, false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, FLASH_SLOW_TICKS, 1, false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, FLASH_SLOW_TICKS, 0, false, true, true));

            Vec3 push = targetCenter.m_82546_(center);
            // A target exactly at the center would give a zero vector that cannot be normalized.
            // In that case the push falls back to the same dragon vector that normalizeDirection
            // uses.
            if (push.m_82556_() < 0.001D) {
                push = dragon.m_20154_();
            }
            push = push.m_82541_();
            // The falloff is near 1 at the center and 0 at the edge. Example: a target 7 blocks
            // away gives 0.5, so it is pushed 0.18 + 0.14 = 0.32 sideways and 0.06 + 0.04 = 0.10
            // upward.
            double falloff = 1.0D - (distance / FLASH_RADIUS);
            target.m_5997_(push.f_82479_ * (0.18D + falloff * 0.28D), 0.06D + falloff * 0.08D, push.f_82481_ * (0.18D + falloff * 0.28D));
            target.f_19812_ = true;
        }
    }

    public static void tickFlashGlow(Entity dragon, int remainingTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        Vec3 center = flashCenter(dragon);
        // The pulse shrinks as remainingTicks falls: 14 gives 0.41 and 0 gives 0.2.
        double pulse = 0.2D + (remainingTicks * 0.015D);
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_,
                6, pulse, pulse * 0.45D, pulse, 0.03D);
        // The second particle type appears only on every third remaining tick.
        if (remainingTicks % 3 == 0) {
            level.m_8767_(ParticleTypes.f_123745_, center.f_82479_, center.f_82480_, center.f_82481_,
                    4, pulse * 0.8D, pulse * 0.35D, pulse * 0.8D, 0.018D);
        }
    }

    /**
     * Damage is credited to the dragon when it is a LivingEntity; otherwise a generic source is
     * used. The target's motion is scaled by 0.12, 0 and 0.12 on x, y and z, then a small push
     * along the stream is added, so the target nearly stops where it is. The effects apply only to
     * living targets.
     */
    private static void paralyzeAndHighlight(Entity dragon, Entity target, Vec3 direction) {
        DamageSource source = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19319_;
        target.m_6469_(source, STREAM_DAMAGE);
        target.m_20256_(target.m_20184_().m_82542_(0.12D, 0.0D, 0.12D));
        target.m_5997_(direction.f_82479_ * 0.1D, 0.04D, direction.f_82481_ * 0.1D);
        target.f_19812_ = true;

        if (target instanceof LivingEntity livingTarget) {
            // Amplifiers count from zero, so 9 means level 10. The first three effects last
            // PARALYSIS_TICKS and the last one lasts the longer HIGHLIGHT_TICKS.
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, PARALYSIS_TICKS, 9, false, true, true));
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19599_, PARALYSIS_TICKS, 4, false, true, true));
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19613_, PARALYSIS_TICKS, 1, false, true, true));
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19619_, HIGHLIGHT_TICKS, 0, false, true, true));
        }
    }

    /**
     * Particles are placed every 0.42 blocks along the line. Each point is offset by a sine along
     * one axis across the line and a cosine along the other, so the trail spirals. A full 34-block
     * stream takes about 81 steps.
     */
    private static void spawnStreamTrail(ServerLevel level, Vec3 start, Vec3 direction, double traceDistance) {
        Vec3 side = perpendicular(direction);
        // up is built from side and the direction, which gives the second axis across the stream
        // for the spiral.
        Vec3 up = side.m_82537_(direction).m_82541_();
        double step = 0.42D;
        for (double distance = 0.0D; distance <= traceDistance; distance += step) {
            double wave = Math.sin(distance * 1.35D) * 0.16D;
            double lift = Math.cos(distance * 1.35D) * 0.11D;
            Vec3 point = start.m_82549_(direction.m_82490_(distance))
                    .m_82549_(side.m_82490_(wave)
                    .m_82549_(up.m_82490_(lift)));
            level.m_8767_(ParticleTypes.f_123745_, point.f_82479_, point.f_82480_, point.f_82481_,
                    3, 0.06D, 0.06D, 0.06D, 0.012D);
            level.m_8767_(ParticleTypes.f_123810_, point.f_82479_, point.f_82480_, point.f_82481_,
                    1, 0.04D, 0.04D, 0.04D, 0.006D);
            // Every fourth step, counted by index, adds a third particle type.
            if ((int) (distance / step) % 4 == 0) {
                level.m_8767_(ParticleTypes.f_123796_, point.f_82479_, point.f_82480_, point.f_82481_,
                        1, 0.05D, 0.04D, 0.05D, 0.004D);
            }
        }
    }

    /**
     * A hit produces more particles of each type and a louder sound than a miss.
     */
    private static void spawnStreamImpact(ServerLevel level, Vec3 impact, boolean targetHit) {
        level.m_8767_(ParticleTypes.f_123745_, impact.f_82479_, impact.f_82480_, impact.f_82481_,
                targetHit ? 22 : 10, 0.24D, 0.18D, 0.24D, 0.04D);
        level.m_8767_(ParticleTypes.f_123810_, impact.f_82479_, impact.f_82480_, impact.f_82481_,
                targetHit ? 14 : 5, 0.20D, 0.14D, 0.20D, 0.028D);
        level.m_8767_(ParticleTypes.f_123796_, impact.f_82479_, impact.f_82480_, impact.f_82481_,
                targetHit ? 8 : 3, 0.18D, 0.10D, 0.18D, 0.01D);
        level.m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, SoundEvents.f_11985_,
                SoundSource.HOSTILE, targetHit ? 0.8F : 0.4F, 1.75F);
    }

    private static void spawnFlashBurst(ServerLevel level, Vec3 center) {
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_,
                70, 1.25D, 0.72D, 1.25D, 0.18D);
        level.m_8767_(ParticleTypes.f_123745_, center.f_82479_, center.f_82480_, center.f_82481_,
                36, 0.90D, 0.45D, 0.90D, 0.07D);
        level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_,
                18, 0.80D, 0.35D, 0.80D, 0.02D);

        // Four flat rings just above the center height, with radii 2.4, 4.8, 7.2 and 9.6 and with
        // 14, 28, 42 and 56 points, 140 points in all.
        for (int ring = 1; ring <= 4; ring++) {
            double radius = ring * 2.4D;
            int points = ring * 14;
            for (int i = 0; i < points; i++) {
                double angle = (Math.PI * 2.0D * i) / points;
                double x = center.f_82479_ + Math.cos(angle) * radius;
                double z = center.f_82481_ + Math.sin(angle) * radius;
                level.m_8767_(ParticleTypes.f_123810_, x, center.f_82480_ + 0.15D, z,
                        1, 0.02D, 0.02D, 0.02D, 0.012D);
            }
        }
    }

    /**
     * Returns the candidate nearest the start along the line, or null if none qualifies. Each
     * candidate's half-height point is projected onto the direction. The distance along the line
     * must lie between 0 and distance. The offset from the line must not exceed radius plus 0.35
     * times the larger of the two entity size values. Example: radius 1.85 and a larger size of 2
     * allow an offset of 2.55.
     */
    private static Entity findLineTarget(Level level, Entity dragon, Vec3 start, Vec3 direction, double distance, double radius) {
        Vec3 end = start.m_82549_(direction.m_82490_(distance));
        // This box from start to end, padded by radius, is only a coarse filter; the projection
        // below does the exact test.
        AABB box = new AABB(start, end).m_82400_(radius);
        List<Entity> candidates = level.m_6249_(dragon, box, target -> isValidTarget(dragon, target));
        Entity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity candidate : candidates) {
            Vec3 targetCenter = candidate.m_20182_().m_82520_(0.0D, candidate.m_20206_() * 0.50D, 0.0D);
            Vec3 toTarget = targetCenter.m_82546_(start);
            double along = toTarget.m_82526_(direction);
            if (along < 0.0D || along > distance) {
                continue;
            }
            double lateral = toTarget.m_82546_(direction.m_82490_(along)).m_82553_();
            double targetRadius = radius + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.35D;
            if (lateral <= targetRadius && along < bestDistance) {
                best = candidate;
                bestDistance = along;
            }
        }
        return best;
    }

    /**
     * Accepts only living entities that are alive and are not the dragon. It also rejects entities
     * linked to the dragon through m_20365_ or listed by its m_20197_.
     */
    private static boolean isValidTarget(Entity dragon, Entity target) {
        return target instanceof LivingEntity
                && target.m_6084_()
                && target != dragon
                && !target.m_20365_(dragon)
                && !dragon.m_20197_().contains(target);
    }

    /**
     * Uses the same exclusions as isValidTarget without the living check, since the query only
     * returns LivingEntity.
     */
    private static boolean isFlashTarget(Entity dragon, LivingEntity target) {
        return target.m_6084_()
                && target != dragon
                && !target.m_20365_(dragon)
                && !dragon.m_20197_().contains(target);
    }

    /**
     * True when no block with a collision shape lies between the two points; fluids never block.
     */
    private static boolean hasLineOfSight(Level level, Entity dragon, Vec3 start, Vec3 end) {
        BlockHitResult hit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, dragon));
        return hit.m_6662_() != HitResult.Type.BLOCK;
    }

    /**
     * Example: a wall hit 12.3 blocks away returns 12.3, a hit 0.4 blocks away returns 1.0, and no
     * hit returns maxDistance.
     */
    private static double blockTravelDistance(Level level, Entity dragon, Vec3 start, Vec3 direction, double maxDistance) {
        Vec3 end = start.m_82549_(direction.m_82490_(maxDistance));
        BlockHitResult hit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, dragon));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            return Math.max(1.0D, start.m_82554_(hit.m_82450_()));
        }
        return maxDistance;
    }

    private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
        // The stream starts 1.45 blocks along the direction from the point that m_146892_ returns.
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.45D));
    }

    private static Vec3 flashCenter(Entity dragon) {
        // The entity's position raised by 0.55 of the size value that the rest of this class
        // treats as height.
        return dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.55D, 0.0D);
    }

    /**
     * Falls back in order: the given direction, then a vector taken from the dragon, then +Z. Each
     * is rejected when its squared length is under 0.001, so the method always returns a unit
     * vector.
     */
    private static Vec3 normalizeDirection(Entity dragon, Vec3 direction) {
        Vec3 safeDirection = direction == null ? Vec3.f_82478_ : direction;
        if (safeDirection.m_82556_() < 0.001D) {
            safeDirection = dragon.m_20154_();
        }
        if (safeDirection.m_82556_() < 0.001D) {
            safeDirection = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return safeDirection.m_82541_();
    }

    private static Vec3 perpendicular(Vec3 direction) {
        // side is the direction turned 90 degrees in the horizontal plane. A straight-up or
        // straight-down direction has no horizontal part, so +X is used instead.
        Vec3 safeDirection = direction.m_82556_() < 0.001D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
        Vec3 side = new Vec3(-safeDirection.f_82481_, 0.0D, safeDirection.f_82479_);
        if (side.m_82556_() < 0.001D) {
            side = new Vec3(1.0D, 0.0D, 0.0D);
        }
        return side.m_82541_();
    }

    private static boolean isSkrillBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }

        // Only the exact namespace and path match; a null key or any other entity type fails.
        ResourceLocation entityKey = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return entityKey != null
                && "isleofberk".equals(entityKey.m_135827_())
                && "skrill".equals(entityKey.m_135815_());
    }
}
