/*
 * Runs a charging headbutt attack for gronckle entities whose variant is listed in
 * RumblehornVariants. It has an AI start check, a warm-up with sounds and widening particles, a
 * start sound, and a per-tick charge that drives the dragon forward and strikes entities in a box
 * ahead. The caller sequences these phases using the public tick constants. The caller also owns
 * the alreadyHit id set, which must persist across charge ticks so each entity is struck once per
 * charge. Each effect method returns early unless the level is a ServerLevel, and every phase aims
 * along the flattened headbuttDirection.
 */
package com.torroren.ability;

import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.BlockParticleOption;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class RumblehornHeadbuttAbility {
    /**
     * Public phase lengths in ticks for warm-up, charge and cooldown; nothing in this class reads
     * them, so timing belongs to the caller.
     */
    public static final int HEADBUTT_WARMUP_TICKS = 9;
    public static final int HEADBUTT_CHARGE_TICKS = 12;
    public static final int HEADBUTT_COOLDOWN_TICKS = 75;

    /**
     * Multiplies the unit horizontal direction, so the charge sets 1.2 on the horizontal velocity
     * axes each tick.
     */
    private static final double HEADBUTT_SPEED = 1.20D;
    private static final double HEADBUTT_REACH = 3.0D;
    /**
     * Used twice: as the horizontal inflation of the hit box and as the base of the allowed
     * sideways miss.
     */
    private static final double HEADBUTT_WIDTH = 1.90D;
    private static final float HEADBUTT_DAMAGE = 13.0F;

    private RumblehornHeadbuttAbility() {
    }

    /**
     * Null or non-gronckle entities fail before the variant name is read; the name match ignores
     * case and surrounding whitespace.
     */
    public static boolean isRumblehorn(Entity dragon) {
        return isGronckleBase(dragon) && RumblehornVariants.contains(DragonVariantNames.get(dragon));
    }

    public static boolean isUsingSecondAbility(Entity dragon) {
        return IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
    }

    public static void setUsingSecondAbility(Entity dragon, boolean usingSecondAbility) {
        IsleOfBerkAbilityState.setUsingSecondAbility(dragon, usingSecondAbility);
    }

    /**
     * Needs a Mob with no m_146895_() entity, a live target, a true m_142582_ check and a squared
     * distance from 4 to 144, which is 2 to 12 blocks.
     */
    public static boolean shouldAiStartHeadbutt(Entity dragon) {
        if (!(dragon instanceof Mob mob) || dragon.m_146895_() != null) {
            return false;
        }

        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }

        double distanceSqr = target.m_20280_(dragon);
        if (distanceSqr < 4.0D || distanceSqr > 144.0D || !mob.m_142582_(target)) {
            return false;
        }

        // One chance in 30 per call, so if called every tick a start happens about once per 30
        // ticks while the conditions hold.
        return dragon.f_19853_.f_46441_.nextInt(30) == 0;
    }

    public static void beginHeadbuttWarmup(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 horns = hornPosition(dragon, headbuttDirection(dragon));
        serverLevel.m_6263_(null, horns.f_82479_, horns.f_82480_, horns.f_82481_, SoundEvents.f_144169_, SoundSource.HOSTILE, 0.95F, 0.58F);
        serverLevel.m_6263_(null, horns.f_82479_, horns.f_82480_, horns.f_82481_, SoundEvents.f_12363_, SoundSource.HOSTILE, 0.55F, 0.82F);
    }

    public static void warmHeadbutt(Entity dragon, int elapsedTicks) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 direction = headbuttDirection(dragon);
        Vec3 horns = hornPosition(dragon, direction);
        // Spread grows linearly, from 0.08 at tick 0 to 0.08 + 9 * 0.018 = 0.242 at tick 9, the
        // warm-up length.
        double spread = 0.08D + elapsedTicks * 0.018D;
        serverLevel.m_8767_(ParticleTypes.f_123797_, horns.f_82479_, horns.f_82480_, horns.f_82481_, 4, spread, spread * 0.55D, spread, 0.03D);
        serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_()), horns.f_82479_, horns.f_82480_, horns.f_82481_, 3, spread, spread * 0.45D, spread, 0.025D);
        // The extra puff appears only on ticks 0, 3, 6 and so on.
        if (elapsedTicks % 3 == 0) {
            serverLevel.m_8767_(ParticleTypes.f_123796_, horns.f_82479_, horns.f_82480_, horns.f_82481_, 2, 0.14D, 0.08D, 0.14D, 0.01D);
        }
    }

    public static void startHeadbutt(Entity dragon) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 horns = hornPosition(dragon, headbuttDirection(dragon));
        serverLevel.m_6263_(null, horns.f_82479_, horns.f_82480_, horns.f_82481_, SoundEvents.f_12357_, SoundSource.HOSTILE, 0.85F, 0.62F);
    }

    /**
     * Replaces the horizontal velocity and emits trail particles on every call, then tests each
     * candidate in the box against a forward range, a sideways miss limit and alreadyHit, which
     * this method adds to.
     */
    public static void tickHeadbuttCharge(Entity dragon, Set<Integer> alreadyHit) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 direction = headbuttDirection(dragon);
        Vec3 currentMovement = dragon.m_20184_();
        // Horizontal motion is replaced rather than added, and vertical motion keeps any upward
        // speed but never drops below 0.03, cancelling any fall during the charge.
        dragon.m_20334_(direction.f_82479_ * HEADBUTT_SPEED, Math.max(currentMovement.f_82480_, 0.03D), direction.f_82481_ * HEADBUTT_SPEED);
        dragon.f_19812_ = true;

        Vec3 horns = hornPosition(dragon, direction);
        serverLevel.m_8767_(ParticleTypes.f_123797_, horns.f_82479_, horns.f_82480_, horns.f_82481_, 3, 0.14D, 0.08D, 0.14D, 0.025D);
        serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50075_.m_49966_()), horns.f_82479_, horns.f_82480_, horns.f_82481_, 2, 0.12D, 0.07D, 0.12D, 0.018D);

        // Starts from the dragon's box, extends it 3 blocks along the direction, then pads it by
        // 1.9 on x and z and 0.85 on y.
        AABB area = dragon.m_142469_()
                .m_82369_(direction.m_82490_(HEADBUTT_REACH))
                .m_82377_(HEADBUTT_WIDTH, 0.85D, HEADBUTT_WIDTH);

        List<Entity> targets = serverLevel.m_6249_(dragon, area, candidate -> isValidTarget(dragon, candidate));
        for (Entity target : targets) {
            // Entities struck earlier in this charge are skipped, so repeated ticks never stack
            // damage.
            if (alreadyHit.contains(target.m_142049_())) {
                continue;
            }

            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            Vec3 offset = targetCenter.m_82546_(horns);
            double forwardDistance = offset.m_82526_(direction);
            // The box is coarse; this keeps only targets from 0.75 behind the horns to 4.4 ahead
            // of them along the direction.
            if (forwardDistance < -0.75D || forwardDistance > 4.4D) {
                continue;
            }

            double missDistance = offset.m_82546_(direction.m_82490_(forwardDistance)).m_82553_();
            // Larger targets get more slack, so a target whose larger of m_20205_() and m_20206_()
            // is 1.4 allows 1.9 + 1.4 * 0.35 = 2.39.
            double allowedMiss = HEADBUTT_WIDTH + Math.max(target.m_20205_(), target.m_20206_()) * 0.35D;
            if (missDistance > allowedMiss) {
                continue;
            }

            // The id is recorded before damage, so the target is skipped on later ticks whatever
            // the damage call returns.
            alreadyHit.add(target.m_142049_());
            damageTarget(dragon, target, direction);
            spawnHeadbuttImpact(serverLevel, targetCenter);
        }
    }

    /**
     * Uses a source built from the dragon when it is a LivingEntity, else a fixed source, then
     * applies 13 damage and a 1.15 push along the direction with 0.34 upward. Living targets also
     * get a 55-tick effect at amplifier 1.
     */
    private static void damageTarget(Entity dragon, Entity target, Vec3 direction) {
        DamageSource damageSource = dragon instanceof LivingEntity livingDragon
                ? DamageSource.m_19370_(livingDragon)
                : DamageSource.f_19318_;
        target.m_6469_(damageSource, HEADBUTT_DAMAGE);
        target.m_5997_(direction.f_82479_ * 1.15D, 0.34D, direction.f_82481_ * 1.15D);
        target.f_19812_ = true;
        if (target instanceof LivingEntity livingTarget) {
            livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 55, 1, false, true, true));
        }
    }

    /**
     * Gives each landed hit a burst of three particle kinds and two sounds at the target's
     * mid-height.
     */
    private static void spawnHeadbuttImpact(ServerLevel level, Vec3 position) {
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50075_.m_49966_()), position.f_82479_, position.f_82480_, position.f_82481_, 14, 0.24D, 0.16D, 0.24D, 0.07D);
        level.m_8767_(ParticleTypes.f_123797_, position.f_82479_, position.f_82480_, position.f_82481_, 10, 0.22D, 0.14D, 0.22D, 0.05D);
        level.m_8767_(ParticleTypes.f_123796_, position.f_82479_, position.f_82480_, position.f_82481_, 5, 0.20D, 0.12D, 0.20D, 0.025D);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, SoundEvents.f_144170_, SoundSource.HOSTILE, 0.90F, 0.68F);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, SoundEvents.f_12362_, SoundSource.HOSTILE, 0.45F, 0.85F);
    }

    /**
     * Rejects non-living or dead entities, the dragon itself, anything for which m_20365_(dragon)
     * holds, and anything in dragon.m_20197_().
     */
    private static boolean isValidTarget(Entity dragon, Entity target) {
        return target instanceof LivingEntity
                && target.m_6084_()
                && target != dragon
                && !target.m_20365_(dragon)
                && !dragon.m_20197_().contains(target);
    }

    /**
     * The horns point is 1.85 blocks ahead of m_146892_() along the direction and 0.08 higher, and
     * all particles and sounds are placed there.
     */
    private static Vec3 hornPosition(Entity dragon, Vec3 direction) {
        return dragon.m_146892_().m_82549_(direction.m_82490_(1.85D)).m_82520_(0.0D, 0.08D, 0.0D);
    }

    /**
     * The rider's look wins, then the direction toward a live target, then the dragon's own
     * m_20154_().
     */
    private static Vec3 headbuttDirection(Entity dragon) {
        Entity rider = dragon.m_146895_();
        if (rider != null) {
            return horizontalDirection(dragon, rider.m_20154_());
        }

        if (dragon instanceof Mob mob && mob.m_5448_() != null && mob.m_5448_().m_6084_()) {
            LivingEntity target = mob.m_5448_();
            return horizontalDirection(dragon, target.m_20182_().m_82546_(dragon.m_20182_()));
        }

        return horizontalDirection(dragon, dragon.m_20154_());
    }

    /**
     * Drops y before normalising. For example, a straight-up look (0, 1, 0) flattens to zero
     * length, which is below 0.001, so it falls back to the dragon's flattened look and then to
     * +z.
     */
    private static Vec3 horizontalDirection(Entity dragon, Vec3 look) {
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (horizontal.m_82556_() < 0.001D) {
            horizontal = new Vec3(dragon.m_20154_().f_82479_, 0.0D, dragon.m_20154_().f_82481_);
        }
        if (horizontal.m_82556_() < 0.001D) {
            horizontal = new Vec3(0.0D, 0.0D, 1.0D);
        }

        return horizontal.m_82541_();
    }

    /**
     * True only when the type's registry key parts are exactly isleofberk and gronckle; a null
     * entity or an unregistered type gives false.
     */
    private static boolean isGronckleBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }

        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return entityId != null && "isleofberk".equals(entityId.m_135827_()) && "gronckle".equals(entityId.m_135815_());
    }
}
