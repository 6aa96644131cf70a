/*
 * Hooks the start of the isleofberk DeadlyNadderSpike projectile's m_7761_ so that each call first
 * passes the spike and its LivingEntity argument to HushboggleSpikeAbility.applySpikeSlowness. The
 * hook is not cancellable, so the original method always runs afterwards.
 */
package com.torroren.mixin;

import com.torroren.ability.HushboggleSpikeAbility;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.GACMD.isleofberk.entity.projectile.other.nadder_spike.DeadlyNadderSpike", remap = false)
public abstract class DeadlyNadderSpikeMixin {
    @Inject(method = "m_7761_", at = @At("HEAD"), remap = false)
    private void torroRen$applyHushboggleSpikeSlowness(LivingEntity target, CallbackInfo callbackInfo) {
        HushboggleSpikeAbility.applySpikeSlowness((Entity) (Object) this, target);
    }
}
