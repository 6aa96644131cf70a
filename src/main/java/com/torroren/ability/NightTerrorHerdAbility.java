/*
 * Lets tamed Terrible Terror dragons of a leader variant gather same-owner follower variants
 * within 96 blocks, every tenth tick on the server. The leader's live target is passed to each
 * follower, and each follower is flagged as following through a reflective call. Followers without
 * an m_146895_ entity path toward the leader at a speed chosen by distance. When there is at least
 * one follower, a particle and sound cue plays every 40 ticks.
 */
package com.torroren.ability;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class NightTerrorHerdAbility {
    private static final double HERD_RADIUS = 96.0;
    private static final double FOLLOW_DISTANCE_SQR = 36.0;
    private static final double CLOSE_DISTANCE_SQR = 6.25;
    /**
     * Resolved from the first follower's class and reused for all later followers; it stays null
     * after a failed lookup, so the lookup is retried next time.
     */
    private static Method setFollowingMethod;

    private NightTerrorHerdAbility() {
    }

    public static boolean isNightTerror(Entity dragon) {
        return isTerribleTerrorBase(dragon) && NightTerrorVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isWhiteLeader(Entity dragon) {
        return isTerribleTerrorBase(dragon) && NightTerrorVariants.isWhiteLeader(DragonVariantNames.get(dragon));
    }

    public static boolean isBlackFollower(Entity dragon) {
        return isTerribleTerrorBase(dragon) && NightTerrorVariants.isBlackFollower(DragonVariantNames.get(dragon));
    }

    public static void tickHerdLeadership(LivingEntity entity) {
        if (!(entity.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }
        // Runs only on ticks divisible by 10, and only for a white-leader variant that is a
        // TamableAnimal.
        if (entity.f_19797_ % 10 != 0 || !isWhiteLeader(entity) || !(entity instanceof TamableAnimal leader)) {
            return;
        }
        if (!leader.m_21824_()) {
            return;
        }
        // Followers must share this owner id; an untamed leader or one with a null owner stops
        // here.
        UUID ownerId = leader.m_142504_();
        if (ownerId == null) {
            return;
        }

        LivingEntity sharedTarget = leader.m_5448_();
        // A dead target or the leader itself is dropped, so followers then receive no new target
        // from this tick.
        if (sharedTarget != null && (!sharedTarget.m_6084_() || sharedTarget == leader)) {
            sharedTarget = null;
        }

        // Inflates the box by 96 in every direction, vertically included.
        AABB area = leader.m_142469_().m_82400_(HERD_RADIUS);
        List<Mob> followers = serverLevel.m_6443_(
            Mob.class,
            area,
            candidate -> isEligibleFollower(leader, ownerId, candidate)
        );
        for (Mob follower : followers) {
            commandFollower(leader, follower, sharedTarget);
        }

        // Ticks divisible by 40 are also divisible by 10, so this fires on every fourth herd tick.
        // Particles are 2 per follower, capped at 24: 5 followers give 10, and 12 or more give 24.
        if (!followers.isEmpty() && entity.f_19797_ % 40 == 0) {
            Vec3 center = leader.m_20182_().m_82520_(0.0, leader.m_20206_() * 0.65, 0.0);
            serverLevel.m_8767_(
                ParticleTypes.f_123759_,
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                Math.min(24, followers.size() * 2),
                0.45,
                0.22,
                0.45,
                0.018
            );
            serverLevel.m_6263_(
                null,
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                SoundEvents.f_12227_,
                SoundSource.HOSTILE,
                0.35F,
                1.7F
            );
        }
    }

    private static boolean isEligibleFollower(TamableAnimal leader, UUID ownerId, Mob follower) {
        if (follower == leader || !follower.m_6084_() || !isBlackFollower(follower)) {
            return false;
        }
        if (!(follower instanceof TamableAnimal tameableFollower) || !tameableFollower.m_21824_()) {
            return false;
        }
        UUID followerOwnerId = tameableFollower.m_142504_();
        // A follower with a null owner fails this equals check.
        return ownerId.equals(followerOwnerId);
    }

    private static void commandFollower(TamableAnimal leader, Mob follower, LivingEntity sharedTarget) {
        setDragonFollowing(follower);
        // Rechecked per follower so that a follower is never given itself as a target.
        if (sharedTarget != null && sharedTarget.m_6084_() && sharedTarget != follower) {
            follower.m_6710_(sharedTarget);
        }

        // Followers with a non-null m_146895_ are flagged and given the target but are not
        // steered.
        if (follower.m_146895_() != null) {
            return;
        }

        double distanceSqr = follower.m_20280_(leader);
        // 36 is 6 squared and 6.25 is 2.5 squared. Beyond 6 blocks, the speed is 1.35. Between 2.5
        // and 6 blocks, the speed is 1.05, but only if there is no shared target or the follower
        // has none. Within 2.5 blocks, no move is issued.
        if (distanceSqr > FOLLOW_DISTANCE_SQR) {
            follower.m_21573_().m_5624_(leader, 1.35);
        } else if (distanceSqr > CLOSE_DISTANCE_SQR && (sharedTarget == null || follower.m_5448_() == null)) {
            follower.m_21573_().m_5624_(leader, 1.05);
        }
    }

    private static void setDragonFollowing(Mob follower) {
        try {
            if (setFollowingMethod == null) {
                // getMethod finds public methods only, including inherited ones.
                setFollowingMethod = follower.getClass().getMethod("setIsDragonFollowing", boolean.class);
            }
            setFollowingMethod.invoke(follower, true);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Followers without the method are left unchanged.
        }
    }

    private static boolean isTerribleTerrorBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        // Same registry check as the gronckle one, with the path terrible_terror.
        return entityId != null
            && "isleofberk".equals(entityId.m_135827_())
            && "terrible_terror".equals(entityId.m_135815_());
    }
}
