/*
 * Takes over the primary breath attack of the target dragon class for six custom dragon kinds. The
 * injection runs at the start of firePrimary. The first kind check that matches fires that kind's
 * own attack from its ability class and cancels the original. A dragon that matches none falls
 * through to the normal attack. Each kind has its own counter field added to every dragon
 * instance, so cooldowns are kept per dragon and per kind.
 */
package com.torroren.mixin;

import com.torroren.ability.DeathlyGaleslashDashAbility;
import com.torroren.ability.DramillionMimicAbility;
import com.torroren.ability.GraveknapperAbility;
import com.torroren.ability.RazorwhipAbility;
import com.torroren.ability.ScreamingDeathAbility;
import com.torroren.ability.WhisperingDeathAbility;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.GACMD.isleofberk.entity.base.dragon.ADragonBaseFlyingRideableBreathUser", remap = false)
public abstract class BreathUserMixin {
    @Unique
    private int torroRen$razorwhipPrimaryCooldownTicks;
    @Unique
    private int torroRen$dramillionPrimaryCooldownTicks;
    @Unique
    private int torroRen$galeslashPrimaryCooldownTicks;
    @Unique
    // Cooldowns: Dramillion, GaleSlash and Razorwhip at 3 ticks, Screaming Death and
    // Graveknapper at 4, Whispering Death at 5.
    private int torroRen$screamingDeathPrimaryCooldownTicks;
    @Unique
    private int torroRen$whisperingDeathPrimaryCooldownTicks;
    @Unique
    private int torroRen$graveknapperPrimaryCooldownTicks;

    /**
     * HEAD plus cancellable lets this method stop firePrimary's own body with cancel. Without the
     * cancel, the original breath would fire as well as the custom one.
     */
    @Inject(method = "firePrimary", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$replaceRazorwhipPrimary(Vec3 direction, Vec3 origin, CallbackInfo callbackInfo) {
        // The double cast is the usual Mixin way to reach the target instance, because the
        // compiler only knows the mixin type.
        Entity dragon = (Entity) (Object) this;
        // The checks run in this order and each match returns. A dragon that passes several checks
        // only ever gets the earliest branch.
        if (DramillionMimicAbility.isDeadlyNadderBasedDramillion(dragon)) {
            // Counters drop only when firePrimary is called, not on a timer. With a reset of 3,
            // call 1 fires at 0 and sets 3. Calls 2 and 3 lower it to 2 and 1, and call 4 reaches
            // 0 and fires, giving one shot per three calls.
            if (torroRen$dramillionPrimaryCooldownTicks > 0) {
                torroRen$dramillionPrimaryCooldownTicks--;
            }

            if (torroRen$dramillionPrimaryCooldownTicks <= 0) {
                DramillionMimicAbility.fireStoredPrimary(dragon, direction, origin, 3);
                torroRen$dramillionPrimaryCooldownTicks = 3;
            }

            // The cancel also happens on calls that do not fire, so the original breath stays
            // suppressed between shots.
            callbackInfo.cancel();
            return;
        }

        if (DeathlyGaleslashDashAbility.isDeathlyGaleslash(dragon)) {
            if (torroRen$galeslashPrimaryCooldownTicks > 0) {
                torroRen$galeslashPrimaryCooldownTicks--;
            }

            if (torroRen$galeslashPrimaryCooldownTicks <= 0) {
                DeathlyGaleslashDashAbility.fireLongRangeGaleBlast(dragon, direction, origin);
                torroRen$galeslashPrimaryCooldownTicks = DeathlyGaleslashDashAbility.PRIMARY_COOLDOWN_TICKS;
            }

            callbackInfo.cancel();
            return;
        }

        if (ScreamingDeathAbility.isScreamingDeath(dragon)) {
            if (torroRen$screamingDeathPrimaryCooldownTicks > 0) {
                torroRen$screamingDeathPrimaryCooldownTicks--;
            }

            if (torroRen$screamingDeathPrimaryCooldownTicks <= 0) {
                ScreamingDeathAbility.fireSpiralFlame(dragon, direction, origin);
                torroRen$screamingDeathPrimaryCooldownTicks = ScreamingDeathAbility.PRIMARY_COOLDOWN_TICKS;
            }

            callbackInfo.cancel();
            return;
        }

        if (GraveknapperAbility.isGraveknapper(dragon)) {
            if (torroRen$graveknapperPrimaryCooldownTicks > 0) {
                torroRen$graveknapperPrimaryCooldownTicks--;
            }

            if (torroRen$graveknapperPrimaryCooldownTicks <= 0) {
                // Graveknapper reuses Screaming Death's spiral flame.
                ScreamingDeathAbility.fireSpiralFlame(dragon, direction, origin);
                // Graveknapper keeps its own counter and a literal reset of 4, so it cools down
                // separately from Screaming Death even though both fire the same spiral.
                torroRen$graveknapperPrimaryCooldownTicks = 4;
            }

            callbackInfo.cancel();
            return;
        }

        if (WhisperingDeathAbility.isWhisperingDeath(dragon)) {
            if (torroRen$whisperingDeathPrimaryCooldownTicks > 0) {
                torroRen$whisperingDeathPrimaryCooldownTicks--;
            }

            if (torroRen$whisperingDeathPrimaryCooldownTicks <= 0) {
                WhisperingDeathAbility.fireSpiralFlame(dragon, direction, origin);
                torroRen$whisperingDeathPrimaryCooldownTicks = WhisperingDeathAbility.PRIMARY_COOLDOWN_TICKS;
            }

            callbackInfo.cancel();
            return;
        }

        // A dragon of none of the six kinds returns without cancelling, so firePrimary runs
        // unchanged.
        if (!RazorwhipAbility.isRazorwhip(dragon)) {
            return;
        }

        if (torroRen$razorwhipPrimaryCooldownTicks > 0) {
            torroRen$razorwhipPrimaryCooldownTicks--;
        }

        if (torroRen$razorwhipPrimaryCooldownTicks <= 0) {
            RazorwhipAbility.fireBluePlasma(dragon, direction, origin);
            torroRen$razorwhipPrimaryCooldownTicks = RazorwhipAbility.PRIMARY_COOLDOWN_TICKS;
        }

        callbackInfo.cancel();
    }
}
