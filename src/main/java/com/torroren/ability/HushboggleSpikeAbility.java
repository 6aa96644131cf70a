/*
 * Adds a slowing effect when a spike from a Deadly Nadder Hushboggle variant hits a living target.
 * applySpikeSlowness resolves the projectile's owner, checks that the owner is a Hushboggle, then
 * applies the effect and a particle puff. It does nothing when target.f_19853_.f_46443_ is true.
 */
package com.torroren.ability;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class HushboggleSpikeAbility {
    private static final int SLOWNESS_TICKS = 95;
    /**
     * Amplifier 1 is the effect's second level.
     */
    private static final int SLOWNESS_AMPLIFIER = 1;

    private HushboggleSpikeAbility() {
    }

    public static boolean isHushboggle(Entity dragon) {
        return isDeadlyNadderBase(dragon) && HushboggleVariants.contains(DragonVariantNames.get(dragon));
    }

    public static void applySpikeSlowness(Entity spike, LivingEntity target) {
        if (spike == null || target == null || target.f_19853_.f_46443_) {
            return;
        }

        // A spike that is not a Projectile has a null owner, and isHushboggle(null) is false, so
        // such spikes are ignored.
        Entity owner = spike instanceof Projectile projectile ? projectile.m_37282_() : null;
        // The owner and any entity for which m_20365_(owner) is true are never slowed.
        if (!isHushboggle(owner) || target == owner || target.m_20365_(owner)) {
            return;
        }

        // Flags are not ambient, particles visible and icon shown.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SLOWNESS_TICKS, SLOWNESS_AMPLIFIER, false, true, true));
        if (target.f_19853_ instanceof ServerLevel serverLevel) {
            Vec3 center = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.55, 0.0);
            serverLevel.m_8767_(ParticleTypes.f_123797_, center.f_82479_, center.f_82480_, center.f_82481_, 8, 0.22, 0.16, 0.22, 0.03);
            serverLevel.m_8767_(ParticleTypes.f_123759_, center.f_82479_, center.f_82480_, center.f_82481_, 4, 0.18, 0.12, 0.18, 0.01);
        }
    }

    private static boolean isDeadlyNadderBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        ResourceLocation entityId = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return entityId != null
                && "isleofberk".equals(entityId.m_135827_())
                && "deadly_nadder".equals(entityId.m_135815_());
    }
}
