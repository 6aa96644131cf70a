/*
 * Gives alpha-variant Night Fury dragons a lightning strike aimed at the rider's crosshair.
 * isAlphaNightFury requires both the isleofberk night_fury registry id and a listed variant name.
 * strikeCrosshair acts only on a server level and rate-limits itself through a game-time deadline
 * kept in the dragon's persistent data. It then uses AlphaRiseAbilitySupport to aim, clip the ray
 * against blocks and find an entity along it, and spawns the bolt, sound and particles at the
 * chosen point.
 */
package com.torroren.ability;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class AlphaNightFuryAbility {
    /**
     * Persistent-data key holding the game time before which no new strike is allowed.
     */
    private static final String LIGHTNING_COOLDOWN_TAG = "TorroRenAlphaNightFuryLightningCooldown";
    private static final double LIGHTNING_RANGE = 54.0D;
    private static final double LIGHTNING_HIT_RADIUS = 2.0D;
    /**
     * Gap between strikes; at 20 ticks a second this is just over one second.
     */
    private static final int LIGHTNING_COOLDOWN_TICKS = 22;

    private AlphaNightFuryAbility() {
    }

    public static boolean isAlphaNightFury(Entity dragon) {
        return isNightFuryBase(dragon) && AlphaNightFuryVariants.contains(DragonVariantNames.get(dragon));
    }

    public static void strikeCrosshair(Entity dragon, Vec3 direction, Vec3 origin) {
        if (!(dragon.f_19853_ instanceof ServerLevel serverLevel)) {
            return;
        }

        CompoundTag data = dragon.getPersistentData();
        long gameTime = serverLevel.m_46467_();
        if (data.m_128454_(LIGHTNING_COOLDOWN_TAG) > gameTime) {
            return;
        }
        // The deadline is written before any aiming, so a strike that hits only a block or nothing
        // still uses up the cooldown.
        data.m_128356_(LIGHTNING_COOLDOWN_TAG, gameTime + LIGHTNING_COOLDOWN_TICKS);

        Vec3 strikeDirection = AlphaRiseAbilitySupport.normalizeDirection(dragon, direction);
        // Without a given origin, the strike launches 1.45 blocks ahead of the dragon's eye
        // position along the normalized direction.
        Vec3 start = origin == null ? dragon.m_146892_().m_82549_(strikeDirection.m_82490_(1.45D)) : origin;
        strikeDirection = AlphaRiseAbilitySupport.riderCrosshairDirection(dragon, start, strikeDirection, LIGHTNING_RANGE);
        // Travel is clipped at the first block. It is at least 1 and at most 54, so the bolt lands
        // at the wall or at full range.
        double travel = AlphaRiseAbilitySupport.blockTravelDistance(serverLevel, dragon, start, strikeDirection, LIGHTNING_RANGE);
        Vec3 hitPos = start.m_82549_(strikeDirection.m_82490_(travel));

        // Only entities within 2 blocks of the ray, plus a size allowance, and no farther than the
        // block hit can be chosen.
        Entity target = AlphaRiseAbilitySupport.findLineTarget(serverLevel, dragon, start, strikeDirection, travel, LIGHTNING_HIT_RADIUS);
        if (target != null) {
            // A hit entity moves the strike to the middle of its height instead of the ray's end
            // point.
            hitPos = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        }

        LightningBolt lightning = EntityType.f_20465_.m_20615_(serverLevel);
        if (lightning != null) {
            lightning.m_6027_(hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_);
            serverLevel.m_7967_(lightning);
        }

        serverLevel.m_6263_(null, hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_,
            SoundEvents.f_12090_, SoundSource.HOSTILE, 1.15F, 1.3F);
        serverLevel.m_8767_(ParticleTypes.f_175830_,
            hitPos.f_82479_, hitPos.f_82480_ + 0.25D, hitPos.f_82481_,
            36, 0.55D, 0.80D, 0.55D, 0.10D);
    }

    private static boolean isNightFuryBase(Entity dragon) {
        if (dragon == null) {
            return false;
        }
        ResourceLocation id = ForgeRegistries.ENTITIES.getKey(dragon.m_6095_());
        return id != null && "isleofberk".equals(id.m_135827_()) && "night_fury".equals(id.m_135815_());
    }
}
