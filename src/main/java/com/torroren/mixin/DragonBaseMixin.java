/*
 * Gates breeding on the isleofberk ADragonBase by hooking the head of m_27563_, which receives a
 * ServerLevel and a partner Animal. DragonEcologyBehavior.canBreedPair decides whether the pair
 * may proceed.
 */
package com.torroren.mixin;

import com.torroren.ability.DragonEcologyBehavior;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.GACMD.isleofberk.entity.base.dragon.ADragonBase", remap = false)
public abstract class DragonBaseMixin {
    @Inject(method = "m_27563_", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$requireOppositeGenderForBreeding(ServerLevel level, Animal partner,
                                                                       CallbackInfo callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        // When the pair is rejected, cancelBreedingAttempt runs before cancel, and the rest of
        // m_27563_ is skipped. When canBreedPair returns true, nothing here runs and m_27563_
        // proceeds as normal.
        if (!DragonEcologyBehavior.canBreedPair(dragon, partner)) {
            DragonEcologyBehavior.cancelBreedingAttempt(dragon, partner);
            callbackInfo.cancel();
        }
    }
}
