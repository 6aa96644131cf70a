/*
 * Gives alpha-variant Triple Stryke dragons a speed boost when their primary ability fires.
 * isAlphaSpeedStryke requires the isleofberk triple_stryke registry id and a listed variant name.
 * boostOnPrimary applies a 30-second effect to the dragon and each living passenger. Then, on a
 * server level only, it plays a sound and particles at most once per 40 ticks, using a game-time
 * deadline stored in the dragon's persistent data.
 */
package com.torroren.ability;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class AlphaSpeedStrykeAbility {
    private static final String BOOST_SOUND_COOLDOWN_TAG = "TorroRenAlphaSpeedStrykeBoostSoundCooldown";
    private static final int BOOST_DURATION_TICKS = 30 * 20;

    private AlphaSpeedStrykeAbility() {
    }

    public static boolean isAlphaSpeedStryke(Entity dragon) {
        return isTripleStrykeBase(dragon) && AlphaSpeedStrykeVariants.contains(DragonVariantNames.get(dragon));
    }

    public static void boostOnPrimary(Entity dragon) {
        if (!(dragon instanceof LivingEntity living)) {
            return;
        }

        // Amplifier 1 is the effect's second level. The flags make it non-ambient with visible
        // particles and an icon.
        MobEffectInstance speedBoost = new MobEffectInstance(MobEffects.f_19596_, BOOST_DURATION_TICKS, 1, false, true, true);
        living.m_7292_(speedBoost);

        for (Entity passenger : dragon.m_20197_()) {
            if (passenger instanceof LivingEntity passengerLiving) {
                // Each passenger gets its own instance, since an effect instance tracks its own
                // remaining duration.
                passengerLiving.m_7292_(new MobEffectInstance(MobEffects.f_19596_, BOOST_DURATION_TICKS, 1, false, true, true));
            }
        }

        if (dragon.f_19853_ instanceof ServerLevel serverLevel) {
            CompoundTag data = dragon.getPersistentData();
            long gameTime = serverLevel.m_46467_();
            // Returning here skips only the sound and particles. The effects above are already
            // applied, so every call reapplies the boost.
            if (data.m_128454_(BOOST_SOUND_COOLDOWN_TAG) > gameTime) {
                return;
            }
            data.m_128356_(BOOST_SOUND_COOLDOWN_TAG, gameTime + 40L);

            // The effects are centered at 45% of the dragon's height above its position.
            Vec3 bodyPos = dragon.m_20182_().m_82520_(0.0D, dragon.m_20206_() * 0.45D, 0.0D);
            serverLevel.m_6263_(null, bodyPos.f_82479_, bodyPos.f_82480_, bodyPos.f_82481_,
                SoundEvents.f_12230_, SoundSource.HOSTILE, 1.0F, 1.45F);
            serverLevel.m_8767_(ParticleTypes.f_123796_,
                bodyPos.f_82479_, bodyPos.f_82480_, bodyPos.f_82481_,
                24, 0.65D, 0.22D, 0.65D, 0.08D);
            serverLevel.m_8767_(ParticleTypes.f_123797_,
                bodyPos.f_82479_, bodyPos.f_82480_, bodyPos.f_82481_,
                10, 0.42D, 0.16D, 0.42D, 0.04D);
        }
    }

    private static boolean isTripleStrykeBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        ResourceLocation id = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return id != null && "isleofberk".equals(id.m_135827_()) && "triple_stryke".equals(id.m_135815_());
    }
}
