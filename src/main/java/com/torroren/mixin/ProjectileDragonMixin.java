/*
 * Intercepts both projectile paths of the isleofberk flying, rideable, projectile-using dragon
 * base class and routes recognised variant dragons to their own attacks. The player path and the
 * AI path run the same ordered chain of variant checks, passing true and false respectively as the
 * last argument, and each matched variant cancels the original shot. The Alpha Speed Stryke is the
 * exception: it gets a boost and the original projectile still fires. Only the first matching
 * check applies, and dragons matching none keep the base behaviour.
 */
package com.torroren.mixin;

import com.torroren.ability.AlphaSpeedStrykeAbility;
import com.torroren.ability.BewilderbeastAbility;
import com.torroren.ability.CrimsonGoregutterLavaAbility;
import com.torroren.ability.DeathgripperAcidStingAbility;
import com.torroren.ability.FlameWhipperAbility;
import com.torroren.ability.ForeverwingAbility;
import com.torroren.ability.HelstrykeAbility;
import com.torroren.ability.IsleOfBerkProjectileState;
import com.torroren.ability.PurpleDeathAbility;
import com.torroren.ability.ScuttleclawAbility;
import com.torroren.ability.SlitherwingAbility;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.GACMD.isleofberk.entity.base.dragon.ADragonBaseFlyingRideableProjUser", remap = false)
public abstract class ProjectileDragonMixin {
    /**
     * Bewilderbeast and Purple Death differ here from the AI path: while the primary ability flag
     * is set, the held breath is pulsed instead of a fresh one-shot blast being fired.
     */
    @Inject(
            method = "playerFireProjectile",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void torroRen$replaceCrimsonGoregutterPlayerProjectile(Vec3 direction, Vec3 origin, CallbackInfo callbackInfo) {
        Entity dragon = (Entity) (Object) this;

        // Returning without cancelling lets the base method continue, so the boost is added on top
        // of the normal projectile.
        if (AlphaSpeedStrykeAbility.isAlphaSpeedStryke(dragon)) {
            AlphaSpeedStrykeAbility.boostOnPrimary(dragon);
            return;
        }

        if (CrimsonGoregutterLavaAbility.isCrimsonGoregutter(dragon)) {
            CrimsonGoregutterLavaAbility.fireLavaBlast(dragon, direction, origin, true);
            callbackInfo.cancel();
            return;
        }

        if (ScuttleclawAbility.isScuttleclaw(dragon)) {
            ScuttleclawAbility.fireCopperFlameStream(dragon, direction, origin, true);
            callbackInfo.cancel();
            return;
        }

        // This hook cancels the base shot whether the held-breath branch or the one-shot blast is
        // taken.
        if (BewilderbeastAbility.isBewilderbeast(dragon)) {
            if (IsleOfBerkProjectileState.isUsingPrimaryAbility(dragon)) {
                BewilderbeastAbility.tryPulseHeldIceBreath(dragon);
            } else {
                BewilderbeastAbility.fireIceBreath(dragon, direction, origin, true);
            }
            callbackInfo.cancel();
            return;
        }

        if (PurpleDeathAbility.isPurpleDeath(dragon)) {
            if (IsleOfBerkProjectileState.isUsingPrimaryAbility(dragon)) {
                PurpleDeathAbility.tryPulseHeldAbyssalInferno(dragon);
            } else {
                PurpleDeathAbility.fireAbyssalInferno(dragon, direction, origin, true);
            }
            callbackInfo.cancel();
            return;
        }

        if (ForeverwingAbility.isForeverwing(dragon)) {
            ForeverwingAbility.fireAncientSeedBlast(dragon, direction, origin, true);
            callbackInfo.cancel();
            return;
        }

        if (HelstrykeAbility.isHelstryke(dragon)) {
            HelstrykeAbility.fireAccurateSingetailFlame(dragon, direction, origin, true);
            callbackInfo.cancel();
            return;
        }

        if (SlitherwingAbility.isSlitherwing(dragon)) {
            SlitherwingAbility.fireAcidSlimeProjectile(dragon, direction, origin, true);
            callbackInfo.cancel();
            return;
        }

        if (DeathgripperAcidStingAbility.isDeathgripper(dragon)) {
            DeathgripperAcidStingAbility.fireAcidStream(dragon, direction, origin, true);
            callbackInfo.cancel();
            return;
        }

        if (FlameWhipperAbility.isFlameWhipper(dragon)) {
            FlameWhipperAbility.fireLashedFlame(dragon, direction, origin, true);
            callbackInfo.cancel();
        }
    }

    /**
     * AI path: the same variant order as the player hook, but passing false and without the
     * held-breath branch, so Bewilderbeast and Purple Death always fire a fresh blast.
     */
    @Inject(
            method = "dragonShootProjectile",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void torroRen$replaceCrimsonGoregutterDragonProjectile(Vec3 direction, Vec3 origin, CallbackInfo callbackInfo) {
        Entity dragon = (Entity) (Object) this;

        // As on the player path, the boost does not cancel, so the base projectile is still shot.
        if (AlphaSpeedStrykeAbility.isAlphaSpeedStryke(dragon)) {
            AlphaSpeedStrykeAbility.boostOnPrimary(dragon);
            return;
        }

        if (CrimsonGoregutterLavaAbility.isCrimsonGoregutter(dragon)) {
            CrimsonGoregutterLavaAbility.fireLavaBlast(dragon, direction, origin, false);
            callbackInfo.cancel();
            return;
        }

        if (ScuttleclawAbility.isScuttleclaw(dragon)) {
            ScuttleclawAbility.fireCopperFlameStream(dragon, direction, origin, false);
            callbackInfo.cancel();
            return;
        }

        if (BewilderbeastAbility.isBewilderbeast(dragon)) {
            BewilderbeastAbility.fireIceBreath(dragon, direction, origin, false);
            callbackInfo.cancel();
            return;
        }

        if (PurpleDeathAbility.isPurpleDeath(dragon)) {
            PurpleDeathAbility.fireAbyssalInferno(dragon, direction, origin, false);
            callbackInfo.cancel();
            return;
        }

        if (ForeverwingAbility.isForeverwing(dragon)) {
            ForeverwingAbility.fireAncientSeedBlast(dragon, direction, origin, false);
            callbackInfo.cancel();
            return;
        }

        if (HelstrykeAbility.isHelstryke(dragon)) {
            HelstrykeAbility.fireAccurateSingetailFlame(dragon, direction, origin, false);
            callbackInfo.cancel();
            return;
        }

        if (SlitherwingAbility.isSlitherwing(dragon)) {
            SlitherwingAbility.fireAcidSlimeProjectile(dragon, direction, origin, false);
            callbackInfo.cancel();
            return;
        }

        if (DeathgripperAcidStingAbility.isDeathgripper(dragon)) {
            DeathgripperAcidStingAbility.fireAcidStream(dragon, direction, origin, false);
            callbackInfo.cancel();
            return;
        }

        // This is the last check; a dragon matching none of the variants returns normally, and the
        // base method fires its own projectile.
        if (FlameWhipperAbility.isFlameWhipper(dragon)) {
            FlameWhipperAbility.fireLashedFlame(dragon, direction, origin, false);
            callbackInfo.cancel();
        }
    }
}
