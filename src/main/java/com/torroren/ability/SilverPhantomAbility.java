/*
 * Runs a short dash for dragons whose registry id is isleofberk:night_fury and whose variant name
 * is listed in SilverPhantomVariants. beginDash plays an opening burst of sound and particles
 * once. tickDash takes the number of ticks left and overwrites the velocity each call. The
 * direction comes from the rider if there is one, then from a living attack target, then from the
 * dragon's own m_20154_ vector. shouldAiStartDash is a random trigger for riderless mobs. The
 * second-ability flag is stored in IsleOfBerkAbilityState, and the two public tick constants are
 * not read in this class.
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
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class SilverPhantomAbility {
    public static final int DASH_TICKS = 21;
    public static final int DASH_COOLDOWN_TICKS = 48;

    /**
     * Airborne and grounded speeds apply while more than three ticks remain; once remainingTicks
     * is 3 or less the lower CARRY speeds take over, so an airborne dash drops from 3.2 to 1.75.
     */
    private static final double DASH_SPEED = 3.2D;
    private static final double GROUND_DASH_SPEED = 2.3D;
    private static final double DASH_CARRY_SPEED = 1.75D;
    private static final double GROUND_CARRY_SPEED = 1.38D;
    private static final double DASH_VERTICAL_SPEED = 1.1D;

    private SilverPhantomAbility() {
    }

    /**
     * isNightFuryBase runs first, so null or other entity types return false before any variant
     * lookup.
     */
    public static boolean isSilverPhantom(Entity dragon) {
        return isNightFuryBase(dragon) && SilverPhantomVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    public static void beginDash(Entity dragon) {
        // Sounds and particles are only produced on a ServerLevel; on any other level the call
        // does nothing.
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        // The effects are centred 0.48 of the entity height above the dragon's m_20182_ point.
        Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.48D, 0.0D);
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                SoundEvents.f_12230_, SoundSource.HOSTILE, 1.15F, 1.25F);
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                SoundEvents.f_12517_, SoundSource.HOSTILE, 0.75F, 1.45F);
        serverLevel.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_,
                22, 0.62D, 0.28D, 0.62D, 0.08D);
        serverLevel.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_,
                14, 0.44D, 0.22D, 0.44D, 0.045D);
    }

    /**
     * The velocity is replaced rather than added to, so each tick sets a fixed dash speed; only
     * the vertical part looks at the current motion.
     */
    public static void tickDash(Entity dragon, int remainingTicks) {
        Vec3 direction = dashDirection(dragon);
        Vec3 current = dragon.m_20184_();
        // Grounded means m_20096_ is true and m_20072_ is false; in that case the direction is
        // flattened so the dash runs along the ground.
        boolean grounded = dragon.m_20096_() && !dragon.m_20072_();
        if (grounded) {
            direction = horizontalDashDirection(direction, dragon.m_20154_());
        }

        double speed = grounded ? GROUND_DASH_SPEED : DASH_SPEED;
        if (remainingTicks <= 3) {
            speed = grounded ? GROUND_CARRY_SPEED : DASH_CARRY_SPEED;
        }

        double yVelocity;
        if (grounded) {
            // On the ground the current vertical speed is kept, with a floor of 0.08: a current
            // -0.3 becomes 0.08, while 0.4 stays 0.4.
            yVelocity = Math.max(current.f_82480_, 0.08D);
        } else {
            // In the air, a direction y of 0.3 gives 0.33, while -0.5 gives -0.55 and is raised to
            // the -0.22 floor.
            yVelocity = direction.f_82480_ * DASH_VERTICAL_SPEED;
            if (yVelocity < -0.22D) {
                yVelocity = -0.22D;
            }
            // If the dragon is already rising faster than the dash would lift it, the current
            // upward speed is kept so a climb is not cut short.
            if (yVelocity < current.f_82480_ && current.f_82480_ > 0.0D) {
                yVelocity = current.f_82480_;
            }
        }

        dragon.m_20334_(direction.f_82479_ * speed, yVelocity, direction.f_82481_ * speed);
        dragon.f_19812_ = true;

        if (dragon.f_19853_ instanceof ServerLevel serverLevel) {
            Vec3 center = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.45D, 0.0D);
            // direction has unit length here, so the trail point sits 1.35 blocks behind center
            // along the dash line.
            Vec3 trail = center.m_82546_(direction.m_82490_(1.35D));
            serverLevel.m_8767_(ParticleTypes.f_123796_, trail.f_82479_, trail.f_82480_, trail.f_82481_,
                    8, 0.34D, 0.16D, 0.34D, 0.04D);
            serverLevel.m_8767_(ParticleTypes.f_123810_, trail.f_82479_, trail.f_82480_, trail.f_82481_,
                    4, 0.24D, 0.12D, 0.24D, 0.025D);
            // With 21 ticks this fires at 21, 18, …, 3 and 0 remaining.
            if (remainingTicks % 3 == 0) {
                serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                        SoundEvents.f_12230_, SoundSource.HOSTILE, 0.42F, 1.45F);
            }
        }
    }

    public static boolean shouldAiStartDash(Entity dragon) {
        // Only riderless Mob instances can trigger on their own; a dragon with an m_146895_ entity
        // is left to that rider.
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null) {
            return false;
        }

        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_() || !mob.m_142582_(target)) {
            return false;
        }

        double distanceSqr = target.m_20280_(dragon);
        // The squared-distance window means 4 to 23 blocks; inside it, each call succeeds with
        // 1-in-38 odds, about 2.6%.
        return distanceSqr >= 16.0D && distanceSqr <= 529.0D && dragon.f_19853_.f_46441_.nextInt(38) == 0;
    }

    /**
     * Priority: rider's m_20154_, then the vector to a point 0.45 of the living target's height
     * above it, then the dragon's own m_20154_.
     */
    private static Vec3 dashDirection(Entity dragon) {
        Entity rider = dragon.m_146895_();
        if (rider != null) {
            return normalizeDashDirection(dragon, rider.m_20154_());
        }

        if (dragon instanceof Mob mob && mob.m_5448_() != null && mob.m_5448_().m_6084_()) {
            LivingEntity target = mob.m_5448_();
            return normalizeDashDirection(dragon, target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.45D, 0.0D)
                    .m_82546_(dragon.m_20182_()));
        }

        return normalizeDashDirection(dragon, dragon.m_20154_());
    }

    /**
     * Clamping y and renormalising flattens steep aims: (0, 0.8, 0.6) clamps to (0, 0.42, 0.6) and
     * normalises to about (0, 0.57, 0.82), so the final y can exceed 0.42.
     */
    private static Vec3 normalizeDashDirection(Entity dragon, Vec3 look) {
        Vec3 direction = normalizeDirection(dragon, look);
        double clampedY = Math.max(-0.24D, Math.min(0.42D, direction.f_82480_));
        return normalizeDirection(dragon, new Vec3(direction.f_82479_, clampedY, direction.f_82481_));
    }

    /**
     * A nearly vertical direction has almost no horizontal part, so the fallback's horizontal part
     * is used, then +Z as a last resort.
     */
    private static Vec3 horizontalDashDirection(Vec3 direction, Vec3 fallback) {
        Vec3 horizontal = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_);
        if (horizontal.m_82556_() < 0.001D) {
            horizontal = new Vec3(fallback.f_82479_, 0.0D, fallback.f_82481_);
        }
        if (horizontal.m_82556_() < 0.001D) {
            horizontal = new Vec3(0.0D, 0.0D, 1.0D);
        }
        return horizontal.m_82541_();
    }

    /**
     * Null or near-zero input falls back to the dragon's m_20154_, then to +Z, so the result is
     * never a zero vector.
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

    private static boolean isNightFuryBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }

        // An entity type with no registry key yields null and false rather than an exception.
        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return entityId != null
                && "isleofberk".equals(entityId.m_135827_())
                && "night_fury".equals(entityId.m_135815_());
    }
}
