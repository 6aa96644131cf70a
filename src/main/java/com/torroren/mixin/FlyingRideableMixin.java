/*
 * Hooks a base flying-rideable dragon class so that DragonBehaviorTuning can act on the entity
 * around its m_7023_ method. prepareGroundedColossusTravel runs at HEAD and
 * tuneGroundedColossusTravel at TAIL, and prepareGroundedColossusTravel runs again after m_8119_
 * finishes. None of the hooks cancel, so the target's own code always runs in between.
 */
package com.torroren.mixin;

import com.torroren.ability.DragonBehaviorTuning;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.GACMD.isleofberk.entity.base.dragon.ADragonBaseFlyingRideable", remap = false)
public abstract class FlyingRideableMixin {
    @Inject(method = "m_7023_", at = @At("HEAD"), remap = false)
    private void torroRen$prepareGroundedColossusTravel(Vec3 travelVector, CallbackInfo callbackInfo) {
        DragonBehaviorTuning.prepareGroundedColossusTravel((Entity) (Object) this);
    }

    @Inject(method = "m_7023_", at = @At("TAIL"), remap = false)
    private void torroRen$tuneGroundedColossusTravel(Vec3 travelVector, CallbackInfo callbackInfo) {
        DragonBehaviorTuning.tuneGroundedColossusTravel((Entity) (Object) this);
    }

    /**
     * Reuses the HEAD step of m_7023_, so the same preparation also follows each m_8119_ call.
     */
    @Inject(method = "m_8119_", at = @At("TAIL"), remap = false)
    private void torroRen$keepGroundedColossusFromFlying(CallbackInfo callbackInfo) {
        DragonBehaviorTuning.prepareGroundedColossusTravel((Entity) (Object) this);
    }
}
