/*
 * Applies a fireworm's heat on the server; a fireworm is an isleofberk terrible_terror whose
 * variant name is in FirewormVariants. burnTouchingEntities sets fire to every valid target near
 * its hitbox and paces damage, particles and sound by the fireworm's f_19797_. burnAttackTarget
 * gives an attack target a longer burn. Both use isBurnTarget, which keeps fireworms from burning
 * each other.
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

public final class FirewormHeatAbility {

    private static final double CONTACT_RADIUS = 0.45D;
    private static final int CONTACT_FIRE_SECONDS = 4;
    private static final int ATTACK_FIRE_SECONDS = 7;

    private FirewormHeatAbility() {
    }

    public static boolean isFireworm(Entity dragon) {
        return isTerribleTerrorBase(dragon)
                && FirewormVariants.contains(DragonVariantNames.get(dragon));
    }

    public static void burnTouchingEntities(Entity fireworm) {
        if (!(fireworm.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        // The hitbox grows by 0.45 on every side, so only near-contact counts.
        AABB area = fireworm.m_142469_().m_82400_(CONTACT_RADIUS);
        List<Entity> targets = serverLevel.m_6249_(
                fireworm,
                area,
                candidate -> isBurnTarget(fireworm, candidate)
        );

        for (Entity target : targets) {
            // Fire is reapplied on every call, so a target staying in contact keeps burning;
            // damage lands only when f_19797_ is 0, 10, 20 and so on.
            target.m_20254_(CONTACT_FIRE_SECONDS);
            if (target instanceof LivingEntity livingTarget && fireworm.f_19797_ % 10 == 0) {
                livingTarget.m_6469_(DamageSource.f_19307_, 1.0F);
            }
        }

        // Effects follow the same tenth-tick cadence and are skipped when nothing was hit.
        if (!targets.isEmpty() && fireworm.f_19797_ % 10 == 0) {
            Vec3 center = fireworm.m_20182_().m_82520_(0.0D, fireworm.m_20206_() * 0.45D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_,
                    8, 0.35D, 0.2D, 0.35D, 0.025D);
            serverLevel.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_, center.f_82481_,
                    3, 0.22D, 0.12D, 0.22D, 0.012D);
            serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    SoundEvents.f_11874_, SoundSource.HOSTILE, 0.35F, 1.55F);
        }
    }

    public static void burnAttackTarget(Entity attacker, LivingEntity target) {
        // Fire only, with no damage; particles and sound appear only when the target is in a
        // ServerLevel.
        if (!isFireworm(attacker) || target == null || !isBurnTarget(attacker, target)) {
            return;
        }

        target.m_20254_(ATTACK_FIRE_SECONDS);
        if (target.f_19853_ instanceof ServerLevel serverLevel) {
            Vec3 center = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_,
                    10, 0.28D, 0.18D, 0.28D, 0.04D);
            serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    SoundEvents.f_11874_, SoundSource.HOSTILE, 0.55F, 1.25F);
        }
    }

    private static boolean isBurnTarget(Entity fireworm, Entity target) {
        // Rejects dead entities, the fireworm itself, other fireworms, any entity for which
        // m_20365_(fireworm) is true, and members of the fireworm's m_20197_ list.
        return target != null
                && target.m_6084_()
                && target != fireworm
                && !isFireworm(target)
                && !target.m_20365_(fireworm)
                && !fireworm.m_20197_().contains(target);
    }

    private static boolean isTerribleTerrorBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        // A missing registry key gives false; namespace and path must both match exactly.
        return entityId != null
                && "isleofberk".equals(entityId.m_135827_())
                && "terrible_terror".equals(entityId.m_135815_());
    }
}
