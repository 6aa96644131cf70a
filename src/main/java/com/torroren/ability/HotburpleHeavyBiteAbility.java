/*
 * Runs a Gronckle variant's forward bite in phases that the caller steps through. beginBiteWarmup
 * plays opening sounds, warmBite adds growing particles on each warmup tick, executeHeavyBite
 * deals the damage once, and tickBiteFollowThrough trails particles. Every phase recomputes a flat
 * facing direction and a mouth point from it, so turning between phases moves the bite.
 * executeHeavyBite gathers candidates in a box swept forward, then keeps only those near the bite
 * line, damaging, igniting and pushing each. Every method does nothing off a ServerLevel.
 */
package com.torroren.ability;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class HotburpleHeavyBiteAbility {
    /**
     * Phase lengths in ticks, read by whatever schedules the phases. This class counts no ticks
     * itself.
     */
    public static final int BITE_WARMUP_TICKS = 8;
    public static final int BITE_ACTIVE_TICKS = 10;
    public static final int BITE_COOLDOWN_TICKS = 75;

    /**
     * BITE_REACH stretches the search box forward. BITE_WIDTH widens the box and is also the base
     * of the sideways tolerance.
     */
    private static final double BITE_REACH = 4.0;
    private static final double BITE_WIDTH = 2.1;
    private static final float BITE_DAMAGE = 14.0F;
    private static final int FIRE_SECONDS = 4;

    private HotburpleHeavyBiteAbility() {
    }

    public static boolean isHotburple(Entity dragon) {
        return isGronckleBase(dragon) && HotburpleVariants.contains(DragonVariantNames.get(dragon));
    }

    public static void beginBiteWarmup(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 mouth = mouthPosition(dragon, biteDirection(dragon));
        serverLevel.m_6263_(null, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, SoundEvents.f_12357_, SoundSource.HOSTILE, 0.8F, 0.65F);
        serverLevel.m_6263_(null, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, SoundEvents.f_12032_, SoundSource.HOSTILE, 0.65F, 0.8F);
    }

    public static void warmBite(Entity dragon, int elapsedTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 direction = biteDirection(dragon);
        Vec3 mouth = mouthPosition(dragon, direction);
        // The spread widens with elapsed warmup ticks: 0 gives 0.08, and 8 gives 0.224.
        double spread = 0.08 + elapsedTicks * 0.018;
        serverLevel.m_8767_(ParticleTypes.f_123756_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 2, spread, spread * 0.55, spread, 0.02);
        serverLevel.m_8767_(ParticleTypes.f_123744_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 5, spread, spread * 0.45, spread, 0.025);
        // Extra particles on ticks 0, 3, 6 and so on.
        if (elapsedTicks % 3 == 0) {
            serverLevel.m_8767_(ParticleTypes.f_123762_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 2, 0.12, 0.08, 0.12, 0.01);
        }
    }

    public static void executeHeavyBite(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 direction = biteDirection(dragon);
        Vec3 mouth = mouthPosition(dragon, direction);
        // The dragon's bounding box is expanded 4 blocks along the direction, then inflated by 2.1
        // horizontally and 1.0 vertically on each side.
        AABB area = dragon.m_142469_()
                .m_82369_(direction.m_82490_(BITE_REACH))
                .m_82377_(BITE_WIDTH, 1.0, BITE_WIDTH);
        // The filter rejects the dragon, its passengers, dead or non-living entities, and any
        // candidate for which m_20365_(dragon) is true.
        List<Entity> targets = serverLevel.m_6249_(dragon, area, candidate -> isValidTarget(dragon, candidate));
        boolean hit = false;

        for (Entity target : targets) {
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            Vec3 offset = targetCenter.m_82546_(mouth);
            // Only targets in front of the mouth and close to the bite line are hit
            double forwardDistance = offset.m_82526_(direction);
            // forwardDistance is the projection onto the unit direction. Targets up to 0.35 behind
            // the mouth still count. Beyond 5.4 they are dropped even if the box caught them.
            if (forwardDistance < -0.35 || forwardDistance > 5.4) {
                continue;
            }

            // Subtracting the forward part leaves the perpendicular offset from the bite line.
            Vec3 sideways = offset.m_82546_(direction.m_82490_(forwardDistance));
            double sidewaysDistance = sideways.m_82553_();
            // The tolerance grows with target size: a target whose larger dimension is 2.0 may sit
            // up to 2.1 + 0.7 = 2.8 from the line.
            double allowedMiss = BITE_WIDTH + Math.max(target.m_20205_(), target.m_20206_()) * 0.35;
            if (sidewaysDistance > allowedMiss) {
                continue;
            }

            damageTarget(dragon, target, direction);
            spawnBiteImpact(serverLevel, targetCenter);
            hit = true;
        }

        // A miss still shows an impact 2.2 blocks ahead of the mouth.
        if (!hit) {
            spawnBiteImpact(serverLevel, mouth.m_82549_(direction.m_82490_(2.2)));
        }

        // Sound and pitch depend on the outcome: pitch 0.70 on a hit, 0.90 on a miss.
        serverLevel.m_6263_(null,
                mouth.f_82479_,
                mouth.f_82480_,
                mouth.f_82481_,
                hit ? SoundEvents.f_12362_ : SoundEvents.f_12357_,
                SoundSource.HOSTILE,
                0.9F,
                hit ? 0.70F : 0.90F);
    }

    public static void tickBiteFollowThrough(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 mouth = mouthPosition(dragon, biteDirection(dragon));
        serverLevel.m_8767_(ParticleTypes.f_123762_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 2, 0.10, 0.06, 0.10, 0.008);
        serverLevel.m_8767_(ParticleTypes.f_123744_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 1, 0.08, 0.05, 0.08, 0.006);
    }

    private static void damageTarget(Entity dragon, Entity target, Vec3 direction) {
        // Damage is attributed to the dragon through m_19370_ when it is a LivingEntity, otherwise
        // f_19318_ is used. Fire and the push follow whatever the damage call returns.
        DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19318_;
        target.m_6469_(damageSource, BITE_DAMAGE);
        target.m_20254_(FIRE_SECONDS);
        // The push is 0.9 of the flat direction horizontally plus 0.26 upward.
        target.m_5997_(direction.f_82479_ * 0.9, 0.26, direction.f_82481_ * 0.9);
        target.f_19812_ = true;
    }

    private static void spawnBiteImpact(ServerLevel serverLevel, Vec3 position) {
        serverLevel.m_8767_(ParticleTypes.f_123756_, position.f_82479_, position.f_82480_, position.f_82481_, 6, 0.24, 0.16, 0.24, 0.05);
        serverLevel.m_8767_(ParticleTypes.f_123744_, position.f_82479_, position.f_82480_, position.f_82481_, 18, 0.32, 0.20, 0.32, 0.045);
        serverLevel.m_8767_(ParticleTypes.f_123755_, position.f_82479_, position.f_82480_, position.f_82481_, 4, 0.22, 0.14, 0.22, 0.02);
    }

    /**
     * Because passengers are excluded, a rider is never bitten by its own mount.
     */
    private static boolean isValidTarget(Entity dragon, Entity target) {
        return target instanceof LivingEntity
                && target.m_6084_()
                && target != dragon
                && !target.m_20365_(dragon)
                && !dragon.m_20197_().contains(target);
    }

    private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
        // 1.45 along the direction from the m_146892_ point, then lowered by 0.12.
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.45)).m_82520_(0.0, -0.12, 0.0);
    }

    private static Vec3 biteDirection(Entity dragon) {
        // Uses the rider's look when there is a rider, else the dragon's. Looking straight up or
        // down leaves a near-zero horizontal part (squared length under 0.001). In that case it
        // falls back to the dragon's look, then to +Z, so a zero vector is never normalized.
        Entity rider = dragon.m_146895_();
        Vec3 look = rider == null ? dragon.m_20154_() : rider.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        if (horizontal.m_82556_() < 0.001) {
            horizontal = new Vec3(dragon.m_20154_().f_82479_, 0.0, dragon.m_20154_().f_82481_);
        }
        if (horizontal.m_82556_() < 0.001) {
            horizontal = new Vec3(0.0, 0.0, 1.0);
        }
        return horizontal.m_82541_();
    }

    private static boolean isGronckleBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        // Matches only the registry id isleofberk:gronckle. A missing key gives false.
        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return entityId != null
                && "isleofberk".equals(entityId.m_135827_())
                && "gronckle".equals(entityId.m_135815_());
    }
}
