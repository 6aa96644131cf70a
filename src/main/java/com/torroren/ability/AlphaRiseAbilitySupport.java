/*
 * Shared geometry and state helpers for the dragon ability classes in this package. They identify
 * isleofberk dragons by registry id, turn possibly zero vectors into unit directions, aim from a
 * launch point toward the rider's crosshair, and clip rays against blocks. They also pick the
 * nearest entity close to a ray, classify friendly targets and push dragon motion toward the
 * ground. Flight flags are set by looking up methods by name at runtime, so entity classes lacking
 * them are left unchanged.
 */
package com.torroren.ability;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

final class AlphaRiseAbilitySupport {
    private AlphaRiseAbilitySupport() {
    }

    static boolean isGronckleBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        ResourceLocation id = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return id != null && "isleofberk".equals(id.m_135827_()) && "gronckle".equals(id.m_135815_());
    }

    static boolean isIsleOfBerkDragon(Entity entity) {
        if (entity == null) {
            return false;
        }
        ResourceLocation id = ForgeRegistries.ENTITIES.getKey(entity.m_6095_());
        return id != null && "isleofberk".equals(id.m_135827_());
    }

    /**
     * Falls back from the given vector to the dragon's look vector and then to +Z whenever the
     * squared length is under 0.001, so the final normalize never sees a zero vector. Null counts
     * as zero.
     */
    static Vec3 normalizeDirection(Entity dragon, Vec3 original) {
        Vec3 direction = original == null ? Vec3.f_82478_ : original;
        if (direction.m_82556_() < 0.001D) {
            direction = dragon.m_20154_();
        }
        if (direction.m_82556_() < 0.001D) {
            direction = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return direction.m_82541_();
    }

    /**
     * Prefers the rider's look, then the direction from the dragon to its current target when that
     * target passes the alive check, then the dragon's own look.
     */
    static Vec3 riderOrTargetDirection(Entity dragon) {
        Entity rider = dragon.m_146895_();
        if (rider != null) {
            return normalizeDirection(dragon, rider.m_20154_());
        }
        if (dragon instanceof Mob mob && mob.m_5448_() != null && mob.m_5448_().m_6084_()) {
            return normalizeDirection(dragon, mob.m_5448_().m_20182_().m_82546_(dragon.m_20182_()));
        }
        return normalizeDirection(dragon, dragon.m_20154_());
    }

    /**
     * Returns the point forward units along direction from the dragon's eye, raised by vertical.
     * Direction is not normalized here, so pass a unit vector for forward to mean blocks.
     */
    static Vec3 mouthPosition(Entity dragon, Vec3 direction, double forward, double vertical) {
        return dragon.m_146892_().m_82549_(direction.m_82490_(forward)).m_82520_(0.0D, vertical, 0.0D);
    }

    /**
     * Same offset as mouthPosition, but measured from the rider's eye when ridden, and the
     * direction is normalized first.
     */
    static Vec3 giantRiderVisibleMouthPosition(Entity dragon, Vec3 original, double forward, double vertical) {
        Vec3 direction = normalizeDirection(dragon, original);
        Entity rider = dragon.m_146895_();
        Vec3 riderBase = rider == null
                ? dragon.m_146892_()
                : rider.m_146892_();
        return riderBase.m_82549_(direction.m_82490_(forward)).m_82520_(0.0D, vertical, 0.0D);
    }

    /**
     * Uses the controlling rider's view as the crosshair ray and aims from the
     * supplied launch position toward the point where that ray hits a block or ends.
     */
    static Vec3 riderCrosshairDirection(Entity dragon, Vec3 launchOrigin, Vec3 fallback, double range) {
        // The crosshair ray reaches at least 4 blocks even for small ranges. Example: a rider eye
        // at (0,70,0) looking +X with a wall 10 blocks out gives crosshair point (10,70,0), and
        // from launch origin (1,68,0) the result points along (9,2,0).
        Entity rider = dragon.m_146895_();
        if (rider == null || launchOrigin == null) {
            return normalizeDirection(dragon, fallback);
        }

        Vec3 lookDirection = normalizeDirection(rider, rider.m_20154_());
        Vec3 riderEye = rider.m_146892_();
        double crosshairDistance = blockTravelDistance(rider.f_19853_, rider, riderEye, lookDirection, Math.max(4.0D, range));
        Vec3 crosshairPoint = riderEye.m_82549_(lookDirection.m_82490_(crosshairDistance));
        Vec3 shotDirection = crosshairPoint.m_82546_(launchOrigin);
        // A launch origin sitting on the crosshair point would give a zero vector, so the rider's
        // look is used instead.
        if (shotDirection.m_82556_() < 0.001D) {
            shotDirection = lookDirection;
        }
        return normalizeDirection(dragon, shotDirection);
    }

    /**
     * Raycasts against block collision shapes, ignoring fluids, and returns the distance to the
     * hit, floored at 1, or maxRange when nothing is hit. The floor keeps callers from getting a
     * zero-length ray when the start is against a block.
     */
    static double blockTravelDistance(Level level, Entity dragon, Vec3 start, Vec3 direction, double maxRange) {
        Vec3 end = start.m_82549_(direction.m_82490_(maxRange));
        BlockHitResult hit = level.m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                dragon
        ));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            return Math.max(1.0D, start.m_82554_(hit.m_82450_()));
        }
        return maxRange;
    }

    /**
     * Casts from the rider's eye when ridden, otherwise from the watcher, and clips the ray at
     * blocks. It returns the living entity whose mid-height point lies near the ray and closest
     * along it to the eye. The watcher and its passengers are excluded before the predicate runs.
     */
    static LivingEntity findLookedAtLivingTarget(Entity watcher,
                                                 double range,
                                                 double radius,
                                                 Predicate<LivingEntity> predicate) {
        Entity actor = watcher.m_146895_() == null ? watcher : watcher.m_146895_();
        Vec3 direction = normalizeDirection(actor, actor.m_20154_());
        Vec3 eye = actor.m_146892_();
        double blockRange = blockTravelDistance(actor.f_19853_, actor, eye, direction, range);
        Vec3 end = eye.m_82549_(direction.m_82490_(blockRange));
        // A box spanning the ray, grown by radius, keeps the entity query small. The exact
        // distance to the line is checked below.
        AABB search = new AABB(eye, end).m_82400_(radius);
        List<LivingEntity> candidates = actor.f_19853_.m_6443_(LivingEntity.class, search,
                target -> target.m_6084_()
                        && target != watcher
                        && !watcher.m_20197_().contains(target)
                        && predicate.test(target));
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            Vec3 center = candidate.m_20182_().m_82520_(0.0D, candidate.m_20206_() * 0.5D, 0.0D);
            Vec3 offset = center.m_82546_(eye);
            double along = offset.m_82526_(direction);
            // The projection onto the unit direction gives the distance along the ray. A negative
            // value means behind the eye, and one past blockRange means beyond the blocking block.
            if (along < 0.0D || along > blockRange) {
                continue;
            }
            Vec3 closestPoint = direction.m_82490_(along);
            double lineDistance = offset.m_82546_(closestPoint).m_82553_();
            // The tolerance grows with the candidate's larger dimension. Radius 2 and a
            // 3-block-tall entity give 2 + 3 × 0.38 = 3.14 blocks.
            double radiusLimit = radius + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.38D;
            // The comparison is strict, so on a tie the earlier candidate in the list is kept.
            if (lineDistance <= radiusLimit && along < bestDistance) {
                bestDistance = along;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Clears the reflective flight state and passes false to the following setter before adjusting
     * velocity. If either of the two early-exit checks holds, velocity is left as is. Otherwise
     * the ground branch speeds up horizontal motion and removes upward motion, and the air branch
     * damps drift and forces a descent.
     */
    static void forceGroundedMovement(Entity dragon) {
        if (dragon == null) {
            return;
        }

        disableFlightState(dragon);
        dragon.m_20242_(false);

        if (dragon.m_20072_() || dragon.m_20077_()) {
            return;
        }

        Vec3 motion = dragon.m_20184_();
        if (dragon.m_20096_()) {
            double horizontalSq = motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_;
            // A threshold of 0.0004 is a horizontal speed of 0.02. Slower motion is not scaled,
            // which also avoids dividing by a near-zero speed.
            if (horizontalSq > 0.0004D) {
                double currentHorizontal = Math.sqrt(horizontalSq);
                // On the ground: speed up horizontal movement slightly (capped at 0.82) and drop any upward motion.
                double adjustedHorizontal = Math.min(0.82D, Math.max(currentHorizontal * 1.18D, currentHorizontal + 0.035D));
                // Example: a speed of 0.1 becomes max(0.118, 0.135) = 0.135, a scale of 1.35.
                // Speeds above about 0.695 are capped at 0.82.
                double scale = adjustedHorizontal / currentHorizontal;
                dragon.m_20334_(motion.f_82479_ * scale, Math.min(motion.f_82480_, 0.0D), motion.f_82481_ * scale);
            } else {
                dragon.m_20334_(motion.f_82479_, Math.min(motion.f_82480_, 0.0D), motion.f_82481_);
            }
            dragon.f_19812_ = true;
            return;
        }

        // In the air: damp horizontal drift and pull the dragon down.
        double descent = Math.max(-0.85D, Math.min(motion.f_82480_ - 0.18D, -0.18D));
        dragon.m_20334_(motion.f_82479_ * 0.72D, descent, motion.f_82481_ * 0.72D);
        dragon.f_19812_ = true;
    }

    /**
     * Turns flying off and resets the in-air tick count to 0 on entities whose class hierarchy
     * declares these methods.
     */
    static void disableFlightState(Entity dragon) {
        invoke(dragon, "setIsFlying", new Class<?>[]{boolean.class}, false);
        invoke(dragon, "setInAirTicksVehicle", new Class<?>[]{int.class}, 0);
    }

    /**
     * Counterpart that turns flying on with an in-air count of 1.
     */
    static void enableWaterFlightState(Entity dragon) {
        invoke(dragon, "setIsFlying", new Class<?>[]{boolean.class}, true);
        invoke(dragon, "setInAirTicksVehicle", new Class<?>[]{int.class}, 1);
    }

    /**
     * Uses the same nearest-along-the-ray selection as findLookedAtLivingTarget, but from an
     * explicit start and direction, with candidates filtered by isValidDamageTarget. It does no
     * block clipping of its own; AlphaNightFuryAbility passes a range already clipped by
     * blockTravelDistance. Direction should be a unit vector so that along is measured in blocks.
     */
    static Entity findLineTarget(Level level, Entity caster, Vec3 start, Vec3 direction, double range, double radius) {
        Vec3 end = start.m_82549_(direction.m_82490_(range));
        AABB search = new AABB(start, end).m_82400_(radius);
        List<Entity> candidates = level.m_6249_(caster, search, entity -> isValidDamageTarget(caster, entity));

        Entity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity candidate : candidates) {
            Vec3 center = candidate.m_20182_().m_82520_(0.0D, candidate.m_20206_() * 0.5D, 0.0D);
            Vec3 offset = center.m_82546_(start);
            double along = offset.m_82526_(direction);
            if (along < 0.0D || along > range) {
                continue;
            }
            Vec3 closestPoint = direction.m_82490_(along);
            double lineDistance = offset.m_82546_(closestPoint).m_82553_();
            double radiusLimit = radius + Math.max(candidate.m_20205_(), candidate.m_20206_()) * 0.38D;
            if (lineDistance <= radiusLimit && along < bestDistance) {
                bestDistance = along;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Accepts only living entities that pass the alive check, are not the dragon itself, are not
     * its passengers and fail the extra relation check against the dragon.
     */
    static boolean isValidDamageTarget(Entity dragon, Entity target) {
        if (!(target instanceof LivingEntity) || !target.m_6084_() || target == dragon) {
            return false;
        }
        return !target.m_20365_(dragon) && !dragon.m_20197_().contains(target);
    }

    /**
     * Dead targets are never friendly. The dragon, its passengers and related entities are
     * friendly. A tamed tamable target is friendly only if it shares the dragon's owner, but when
     * the dragon has no owner it falls through to the next check. Another isleofberk mob is
     * friendly unless it targets this dragon or one of its passengers.
     */
    static boolean isFriendlyLiving(Entity dragon, LivingEntity target) {
        if (!target.m_6084_()) {
            return false;
        }
        if (target == dragon || dragon.m_20197_().contains(target) || target.m_20365_(dragon)) {
            return true;
        }

        UUID dragonOwner = ownerId(dragon);
        if (dragonOwner != null && target instanceof TamableAnimal tameTarget && tameTarget.m_21824_()) {
            return dragonOwner.equals(tameTarget.m_142504_());
        }

        // Another Isle of Berk dragon counts as friendly unless it targets this dragon or one of its passengers.
        if (isIsleOfBerkDragon(target) && target instanceof Mob otherDragon) {
            LivingEntity otherTarget = otherDragon.m_5448_();
            return otherTarget != dragon && (otherTarget == null || !dragon.m_20197_().contains(otherTarget));
        }

        return false;
    }

    /**
     * Returns an id only for a tamable that passes the tamed check. Anything else gives null,
     * which isFriendlyLiving treats as having no owner.
     */
    static UUID ownerId(Entity dragon) {
        if (dragon instanceof TamableAnimal tamable && tamable.m_21824_()) {
            return tamable.m_142504_();
        }
        return null;
    }

    /**
     * Returns the horizontal unit vector (-z, 0, x), so +X gives +Z. A purely vertical input gives
     * +X, and a zero-length input is treated as +Z and gives -X.
     */
    static Vec3 perpendicular(Vec3 direction) {
        Vec3 horizontal = direction.m_82556_() < 0.001D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
        Vec3 side = new Vec3(-horizontal.f_82481_, 0.0D, horizontal.f_82479_);
        if (side.m_82556_() < 0.001D) {
            side = new Vec3(1.0D, 0.0D, 0.0D);
        }
        return side.m_82541_();
    }

    /**
     * Catches lookup, access and invocation failures, including runtime exceptions thrown by the
     * called method, so a failed call does nothing.
     */
    private static void invoke(Entity dragon, String method, Class<?>[] parameterTypes, Object... args) {
        try {
            Method target = findMethod(dragon.getClass(), method, parameterTypes);
            target.setAccessible(true);
            target.invoke(dragon, args);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Entities without this method are left unchanged.
        }
    }

    /**
     * Walks from the runtime class up through its superclasses for a declared method of any
     * visibility with exactly these parameter types. Interfaces are not searched.
     */
    private static Method findMethod(Class<?> type, String name, Class<?>[] parameterTypes) throws NoSuchMethodException {
        Class<?> current = type;
        while (current != null) {
            try {
                return current.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException ignored) {
                current = current.getSuperclass();
            }
        }
        throw new NoSuchMethodException(name);
    }
}
