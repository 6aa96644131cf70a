/*
 * Gives a fireworm queen a burning aura and command over fireworms; a queen is an isleofberk
 * monstrous_nightmare whose variant name is in FirewormQueenVariants. tickQueenHeat sets her
 * alight while IsleOfBerkAbilityState reports her second ability in use, then burns entities
 * touching her enlarged hitbox. burnAttackTarget burns her target and then has commandFireworms
 * point every living fireworm Mob in range at it. Fireworms and other queens are never burn
 * targets.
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class FirewormQueenAbility {

    private static final double CONTACT_RADIUS = 1.25D;
    /**
     * Added to each side of the queen's hitbox, so the command area is a box reaching 96 along
     * each axis, not a sphere.
     */
    private static final double COMMAND_RADIUS = 96.0D;
    private static final int CONTACT_FIRE_SECONDS = 7;
    private static final int ATTACK_FIRE_SECONDS = 10;
    private static final int SELF_FIRE_SECONDS = 8;

    private FirewormQueenAbility() {
    }

    public static boolean isFirewormQueen(Entity dragon) {
        return isMonstrousNightmareBase(dragon)
                && FirewormQueenVariants.contains(DragonVariantNames.get(dragon));
    }

    public static void tickQueenHeat(Entity queen) {
        if (!(queen.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        // Self-ignition comes before the contact pass and happens whether or not anything is
        // nearby.
        if (IsleOfBerkAbilityState.isUsingSecondAbility(queen)) {
            igniteQueen(queen, serverLevel);
        }

        AABB area = queen.m_142469_().m_82400_(CONTACT_RADIUS);
        List<Entity> targets = serverLevel.m_6249_(
                queen,
                area,
                candidate -> isBurnTarget(queen, candidate)
        );

        for (Entity target : targets) {
            target.m_20254_(CONTACT_FIRE_SECONDS);
            // Twice the fireworm's contact damage, dealt only on every tenth f_19797_, while fire
            // is reapplied on every call.
            if (target instanceof LivingEntity livingTarget && queen.f_19797_ % 10 == 0) {
                livingTarget.m_6469_(DamageSource.f_19307_, 2.0F);
            }
        }

        if (!targets.isEmpty() && queen.f_19797_ % 10 == 0) {
            Vec3 center = queen.m_20182_().m_82520_(0.0D, queen.m_20206_() * 0.48D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_,
                    16, 0.75D, 0.38D, 0.75D, 0.04D);
            serverLevel.m_8767_(ParticleTypes.f_123756_, center.f_82479_, center.f_82480_, center.f_82481_,
                    3, 0.45D, 0.22D, 0.45D, 0.02D);
            serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    SoundEvents.f_11874_, SoundSource.HOSTILE, 0.55F, 0.75F);
        }
    }

    public static void burnAttackTarget(Entity attacker, LivingEntity target) {
        // The attacker must be a queen and the target must pass isBurnTarget, so attacking a
        // fireworm neither burns it nor issues a command.
        if (!isFirewormQueen(attacker) || target == null || !isBurnTarget(attacker, target)) {
            return;
        }

        target.m_20254_(ATTACK_FIRE_SECONDS);
        if (target.f_19853_ instanceof ServerLevel serverLevel) {
            Vec3 center = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_,
                    18, 0.34D, 0.22D, 0.34D, 0.05D);
            serverLevel.m_8767_(ParticleTypes.f_123756_, center.f_82479_, center.f_82480_, center.f_82481_,
                    4, 0.24D, 0.14D, 0.24D, 0.025D);
            serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    SoundEvents.f_11874_, SoundSource.HOSTILE, 0.7F, 0.7F);
        }

        // Reached only when the checks above passed; commandFireworms repeats its own level and
        // alive checks.
        commandFireworms(attacker, target);
    }

    private static void igniteQueen(Entity queen, ServerLevel serverLevel) {
        // Refreshed on every call, which keeps the queen burning while the ability lasts; the
        // effects below run on every tenth tick only.
        queen.m_20254_(SELF_FIRE_SECONDS);
        if (queen.f_19797_ % 10 != 0) {
            return;
        }

        Vec3 center = queen.m_20182_().m_82520_(0.0D, queen.m_20206_() * 0.55D, 0.0D);
        serverLevel.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_,
                20, 0.85D, 0.45D, 0.85D, 0.04D);
        serverLevel.m_8767_(ParticleTypes.f_123756_, center.f_82479_, center.f_82480_, center.f_82481_,
                4, 0.45D, 0.22D, 0.45D, 0.02D);
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                SoundEvents.f_11874_, SoundSource.HOSTILE, 0.45F, 0.6F);
    }

    // Sets the queen's target as the attack target of every nearby fireworm.
    private static void commandFireworms(Entity queen, LivingEntity target) {
        if (!(queen.f_19853_ instanceof ServerLevel serverLevel) || target == queen || !target.m_6084_()) {
            return;
        }

        AABB area = queen.m_142469_().m_82400_(COMMAND_RADIUS);
        List<Entity> fireworms = serverLevel.m_6249_(
                queen,
                area,
                candidate -> candidate instanceof Mob && candidate.m_6084_() && FirewormHeatAbility.isFireworm(candidate)
        );

        // commanded ends equal to the list size and only decides whether the effects below play.
        int commanded = 0;
        for (Entity entity : fireworms) {
            Mob fireworm = (Mob) entity;
            fireworm.m_6710_(target);
            commanded++;
        }

        if (commanded > 0) {
            Vec3 center = queen.m_20182_().m_82520_(0.0D, queen.m_20206_() * 0.7D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_,
                    Math.min(32, commanded * 3), 0.9D, 0.42D, 0.9D, 0.035D);
            serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    SoundEvents.f_12363_, SoundSource.HOSTILE, 0.75F, 1.35F);
        }
    }

    private static boolean isBurnTarget(Entity queen, Entity target) {
        // Same rules as the fireworm check plus other queens. Names such as poky appear in both
        // variant lists, so the base entity type is what separates a fireworm from a queen.
        return target != null
                && target.m_6084_()
                && target != queen
                && !FirewormHeatAbility.isFireworm(target)
                && !isFirewormQueen(target)
                && !target.m_20365_(queen)
                && !queen.m_20197_().contains(target);
    }

    private static boolean isMonstrousNightmareBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        // Same registry test as for fireworms, but the path must be monstrous_nightmare.
        return entityId != null
                && "isleofberk".equals(entityId.m_135827_())
                && "monstrous_nightmare".equals(entityId.m_135815_());
    }
}
