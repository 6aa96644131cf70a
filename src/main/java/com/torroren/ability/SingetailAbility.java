/*
 * Shoots small fireballs for dragons registered as isleofberk:monstrous_nightmare whose variant
 * name is in SingetailVariants. There are three shots: a plain mouth shot, a tier-scaled copy of
 * the mouth shot, and a tail shot fired from a point behind the body. Each shot picks a direction
 * with aimDirection and then passes it through AlphaRiseAbilitySupport.riderCrosshairDirection
 * from the start point. spawnFireball then creates the projectile, but only on a ServerLevel and
 * for a LivingEntity dragon. shouldAiFireTailFireball is a random trigger for riderless mobs, and
 * spawnTailWarmupParticles plays the lead-in effects. The public cooldown and animation constants
 * are not read in this class.
 */
package com.torroren.ability;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class SingetailAbility {
    public static final int PRIMARY_COOLDOWN_TICKS = 14;
    public static final int MOUTH_FIRE_ANIMATION_TICKS = 10;
    public static final int TAIL_FIRE_COOLDOWN_TICKS = 38;
    public static final int TAIL_FIRE_ANIMATION_TICKS = 14;

    /**
     * The speed constants scale the unit direction passed to m_20256_. FIREBALL_POWER scales that
     * same direction for the SmallFireball constructor's last three arguments.
     */
    private static final double MOUTH_FIREBALL_SPEED = 1.75D;
    private static final double TAIL_FIREBALL_SPEED = 1.95D;
    private static final double FIREBALL_POWER = 0.12D;

    private SingetailAbility() {
    }

    public static boolean isSingetail(Entity dragon) {
        return isMonstrousNightmareBase(dragon) && SingetailVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    public static void fireMouthFireball(Entity dragon, Vec3 direction, Vec3 origin) {
        Vec3 fireDirection = aimDirection(dragon, direction, false);
        // With no origin, the shot starts 1.55 blocks along the aim from the dragon's m_146892_
        // point and 0.05 lower.
        Vec3 start = origin == null ? mouthPosition(dragon, fireDirection) : origin;
        fireDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(
                dragon,
                start,
                fireDirection,
                40.0D
        );
        spawnFireball(dragon, start, fireDirection, MOUTH_FIREBALL_SPEED, 1.0F, 1.05F);
    }

    public static void fireCopiedMouthFireball(Entity dragon, Vec3 direction, Vec3 origin, int tier) {
        Vec3 fireDirection = aimDirection(dragon, direction, false);
        Vec3 start = origin == null ? mouthPosition(dragon, fireDirection) : origin;
        fireDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(
                dragon,
                start,
                fireDirection,
                40.0D + tier * 2.0D
        );
        // Tiers 0 and 1 keep 1.75; tier 3 gives 1.91. The crosshair argument above grows too, to
        // 46.0 at tier 3.
        double speed = MOUTH_FIREBALL_SPEED + Math.max(0, tier - 1) * 0.08D;
        // Pitch rises 0.05 per tier and is capped at 1.35: tier 4 gives 1.2, and tier 7 or more
        // gives 1.35.
        spawnFireball(dragon, start, fireDirection, speed, 0.95F, 1.0F + Math.min(0.35F, tier * 0.05F));
    }

    public static void fireTailFireball(Entity dragon) {
        Vec3 fireDirection = aimDirection(dragon, null, true);
        // The tail shot begins 0.55 blocks ahead of tailPosition along the first aim.
        Vec3 start = tailPosition(dragon).m_82549_(fireDirection.m_82490_(0.55D));
        fireDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(
                dragon,
                start,
                fireDirection,
                40.0D
        );
        // The start is recomputed from the adjusted direction and the adjustment is run again, so
        // the final aim is taken from the point where the fireball actually spawns.
        start = tailPosition(dragon).m_82549_(fireDirection.m_82490_(0.55D));
        fireDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(
                dragon,
                start,
                fireDirection,
                40.0D
        );
        spawnFireball(dragon, start, fireDirection, TAIL_FIREBALL_SPEED, 1.12F, 0.82F);
    }

    public static boolean shouldAiFireTailFireball(Entity dragon) {
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null) {
            return false;
        }

        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_() || !mob.m_142582_(target)) {
            return false;
        }

        double distanceSqr = target.m_20280_(dragon);
        // The squared-distance window means 3 to 25 blocks, with 1-in-42 odds for each call inside
        // it.
        return distanceSqr >= 9.0D && distanceSqr <= 625.0D && dragon.f_19853_.f_46441_.nextInt(42) == 0;
    }

    /**
     * tailLeft only changes the sound pitch, 0.8 versus 0.95; the particle position is the same
     * either way.
     */
    public static void spawnTailWarmupParticles(Entity dragon, boolean tailLeft) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 tail = tailPosition(dragon);
        serverLevel.m_8767_(ParticleTypes.f_123744_, tail.f_82479_, tail.f_82480_, tail.f_82481_,
                8, 0.24D, 0.16D, 0.24D, 0.035D);
        serverLevel.m_8767_(ParticleTypes.f_123762_, tail.f_82479_, tail.f_82480_, tail.f_82481_,
                4, 0.18D, 0.12D, 0.18D, 0.02D);
        serverLevel.m_6263_(null, tail.f_82479_, tail.f_82480_, tail.f_82481_,
                SoundEvents.f_11874_, SoundSource.HOSTILE, 0.55F, tailLeft ? 0.8F : 0.95F);
    }

    private static void spawnFireball(Entity dragon, Vec3 start, Vec3 direction, double speed,
                                      float volume, float pitch) {
        // The SmallFireball constructor needs a LivingEntity owner, so any other entity type fires
        // nothing.
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel) || !(dragon instanceof LivingEntity livingDragon)) {
            return;
        }

        // The direction is normalised again here so that speed and power apply to a unit vector
        // whatever the caller passes.
        Vec3 normalized = normalizeDirection(dragon, direction);
        SmallFireball fireball = new SmallFireball(serverLevel, livingDragon,
                normalized.f_82479_ * FIREBALL_POWER,
                normalized.f_82480_ * FIREBALL_POWER,
                normalized.f_82481_ * FIREBALL_POWER);
        // The fireball takes the dragon's m_146908_ and m_146909_ values along with the start
        // point.
        fireball.m_7678_(start.f_82479_, start.f_82480_, start.f_82481_,
                dragon.m_146908_(), dragon.m_146909_());
        // This velocity replaces whatever the constructor set, so speed alone controls how fast
        // the shot flies.
        fireball.m_20256_(normalized.m_82490_(speed));
        fireball.m_20254_(4);
        serverLevel.m_7967_(fireball);
        serverLevel.m_6263_(null, start.f_82479_, start.f_82480_, start.f_82481_,
                SoundEvents.f_11705_, SoundSource.HOSTILE, volume, pitch);
        serverLevel.m_8767_(ParticleTypes.f_123744_, start.f_82479_, start.f_82480_, start.f_82481_,
                12, 0.18D, 0.12D, 0.18D, 0.035D);
        serverLevel.m_8767_(ParticleTypes.f_123755_, start.f_82479_, start.f_82480_, start.f_82481_,
                4, 0.16D, 0.1D, 0.16D, 0.02D);
    }

    /**
     * A given direction wins if its squared length is at least 0.001. Target aim is measured from
     * tailPosition, so only the tail shot enables it, and mouth shots fall through to rider or
     * look.
     */
    private static Vec3 aimDirection(Entity dragon, Vec3 direction, boolean allowTargetAim) {
        if (direction != null && direction.m_82556_() >= 0.001D) {
            return direction.m_82541_();
        }

        Entity rider = dragon.m_146895_();
        if (rider != null) {
            return normalizeDirection(dragon, rider.m_20154_());
        }

        if (allowTargetAim && dragon instanceof Mob mob && mob.m_5448_() != null && mob.m_5448_().m_6084_()) {
            LivingEntity target = mob.m_5448_();
            return normalizeDirection(dragon, target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.45D, 0.0D)
                    .m_82546_(tailPosition(dragon)));
        }

        return normalizeDirection(dragon, dragon.m_20154_());
    }

    private static Vec3 mouthPosition(Entity dragon, Vec3 direction) {
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.55D))
                .m_82520_(0.0D, -0.05D, 0.0D);
    }

    /**
     * Only the x and z parts of the 2.35-block backward vector are used, so a steep look shortens
     * the offset: look (0, 0.6, 0.8) moves the point 1.88 blocks back.
     */
    private static Vec3 tailPosition(Entity dragon) {
        Vec3 look = dragon.m_20154_();
        if (look.m_82556_() < 0.001D) {
            look = new Vec3(0.0D, 0.0D, 1.0D);
        }

        // Estimated tail position behind the body, at roughly half the dragon's height.
        Vec3 backward = look.m_82541_().m_82490_(-2.35D);
        return dragon.m_20182_().m_82520_(backward.f_82479_, dragon.m_20206_() * 0.48D, backward.f_82481_);
    }

    /**
     * Null or near-zero input falls back to the dragon's m_20154_, then to +Z, so a unit vector is
     * always returned.
     */
    private static Vec3 normalizeDirection(Entity dragon, Vec3 direction) {
        Vec3 normalized = direction == null ? Vec3.f_82478_ : direction;
        if (normalized.m_82556_() < 0.001D) {
            normalized = dragon.m_20154_();
        }
        if (normalized.m_82556_() < 0.001D) {
            normalized = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return normalized.m_82541_();
    }

    private static boolean isMonstrousNightmareBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }

        // An entity type with no registry key yields null and false.
        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return entityId != null
                && "isleofberk".equals(entityId.m_135827_())
                && "monstrous_nightmare".equals(entityId.m_135815_());
    }
}
