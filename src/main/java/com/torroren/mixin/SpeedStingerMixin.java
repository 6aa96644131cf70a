/*
 * Adds timed abilities to the SpeedStinger dragon class by injecting into its animation
 * controllers, its m_8119_ method and its melee effect hook. At the tail of m_8119_, each call
 * advances per-dragon countdown fields for a venom strike and a speed surge (Speed Stryke dragons)
 * and for a bleeding bite and a pack roar (Wolf Fang dragons). An ability starts when a rider flag
 * or an AI check asks for it and no counter blocks it. The two animation injections only read
 * those same counters, and while one is positive they override the clip the original controller
 * would choose. Melee hits pass to both ability classes after the original effects run.
 */
package com.torroren.mixin;

import com.torroren.ability.SpeedStrykeAbility;
import com.torroren.ability.WolfFangAbility;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.builder.AnimationBuilder;
import software.bernie.geckolib3.core.builder.ILoopType;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;

@Mixin(targets = "com.GACMD.isleofberk.entity.dragons.speedstinger.SpeedStinger", remap = false)
public abstract class SpeedStingerMixin {
    /**
     * Counters added to every SpeedStinger instance. Each holds a number of remaining m_8119_
     * calls and is only decremented while positive. The m_8119_ handler writes them and the
     * animation controllers read them.
     */
    @Unique
    private int torroRen$speedStrykeVenomWarmupTicks;

    @Unique
    private int torroRen$speedStrykeVenomAnimationTicks;

    @Unique
    private int torroRen$speedStrykeVenomCooldownTicks;

    @Unique
    private int torroRen$speedStrykeSurgeTicks;

    @Unique
    private int torroRen$speedStrykeSurgeCooldownTicks;

    @Unique
    private int torroRen$wolfFangBiteWarmupTicks;

    @Unique
    private int torroRen$wolfFangBiteAnimationTicks;

    @Unique
    private int torroRen$wolfFangBiteCooldownTicks;

    @Unique
    private int torroRen$wolfFangRoarAnimationTicks;

    @Unique
    private int torroRen$wolfFangRoarCooldownTicks;

    /**
     * Wolf Fang is checked first, so a dragon that passes both ability checks shows the bite or
     * roar clip whenever either of those is active.
     */
    @Inject(method = "attackController", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$playSpeedStrykeVenomAnimation(
            AnimationEvent<? extends IAnimatable> event,
            CallbackInfoReturnable<PlayState> callbackInfo
    ) {
        // The mixin is merged into the target class, so at run time this is the dragon itself; the
        // cast through Object gets past the compile-time type.
        Entity dragon = (Entity) (Object) this;
        if (
                WolfFangAbility.isWolfFang(dragon)
                        && (
                        this.torroRen$wolfFangBiteWarmupTicks > 0
                                || this.torroRen$wolfFangBiteAnimationTicks > 0
                                || this.torroRen$wolfFangRoarAnimationTicks > 0
                )
        ) {
            // Wolf Fang bite and roar play the Stinger's sting clip.
            event.getController().setAnimation(new AnimationBuilder().addAnimation(
                    "SpeedStingerSting",
                    ILoopType.EDefaultLoopTypes.LOOP
            ));
            // Setting a return value on a cancellable HEAD injection skips the original controller
            // body, so the default attack clip cannot replace this one.
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            // Returning here keeps the Speed Stryke branch from running on the same call.
            return;
        }

        // Returning without a value lets the original attackController pick the clip as usual.
        if (!SpeedStrykeAbility.isSpeedStryke(dragon)) {
            return;
        }

        if (
                this.torroRen$speedStrykeVenomWarmupTicks > 0
                        || this.torroRen$speedStrykeVenomAnimationTicks > 0
        ) {
            // The venom strike plays the Stinger's sting clip.
            event.getController().setAnimation(new AnimationBuilder().addAnimation(
                    "SpeedStingerSting",
                    ILoopType.EDefaultLoopTypes.LOOP
            ));
            // Once warmup and follow-through both reach zero, this branch stops matching and the
            // original controller takes over again.
            callbackInfo.setReturnValue(PlayState.CONTINUE);
        }
    }

    @Inject(method = "basicMovementController", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$playSpeedStrykeSurgeAnimation(
            AnimationEvent<? extends IAnimatable> event,
            CallbackInfoReturnable<PlayState> callbackInfo
    ) {
        Entity dragon = (Entity) (Object) this;
        if (!SpeedStrykeAbility.isSpeedStryke(dragon) || this.torroRen$speedStrykeSurgeTicks <= 0) {
            return;
        }

        // During a speed surge, run on the ground and pounce in the air.
        String animation = dragon.m_20096_()
                ? "SpeedStingerRun"
                : "SpeedStingerPounce";
        event.getController().setAnimation(new AnimationBuilder().addAnimation(
                animation,
                ILoopType.EDefaultLoopTypes.LOOP
        ));
        // Cancels the original movement controller only while the surge counter is positive.
        callbackInfo.setReturnValue(PlayState.CONTINUE);
    }

    @Inject(method = "m_8119_", at = @At("TAIL"), remap = false)
    private void torroRen$tickSpeedStrykeAbilities(CallbackInfo callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        // The two checks are independent; a dragon that passes both runs all four ability ticks in
        // this order.
        if (SpeedStrykeAbility.isSpeedStryke(dragon)) {
            SpeedStrykeAbility.tickPassiveGroundSpeed(dragon);
            this.torroRen$tickSpeedStrykeVenom(dragon);
            this.torroRen$tickSpeedStrykeSurge(dragon);
        }

        if (WolfFangAbility.isWolfFang(dragon)) {
            this.torroRen$tickWolfFangBite(dragon);
            this.torroRen$tickWolfFangRoar(dragon);
        }
    }

    // Runs after the Stinger's own melee effects; attack type 1 counts as a sting.
    @Inject(method = "initAttackEffects", at = @At("TAIL"), remap = false)
    private void torroRen$enhanceSpeedStrykeMeleeSting(Entity target, CallbackInfo callbackInfo) {
        // Both calls happen on every SpeedStinger hit with no ability check here, so any filtering
        // has to happen inside the ability classes.
        SpeedStrykeAbility.enhanceMeleeSting((Entity) (Object) this, target, this.torroRen$currentAttackType() == 1);
        WolfFangAbility.applyBleedingMelee((Entity) (Object) this, target);
    }

    // Reads the attack type through reflection; falls back to 0 when unavailable.
    @Unique
    private int torroRen$currentAttackType() {
        try {
            // getMethod finds only public methods, including inherited ones, and the lookup
            // repeats on every hit. A null or non-Integer result also yields 0, which makes the
            // sting flag false.
            Object value = this.getClass().getMethod("getCurrentAttackType").invoke(this);
            return value instanceof Integer attackType ? attackType : 0;
        } catch (ReflectiveOperationException exception) {
            // ReflectiveOperationException covers a missing method, an access failure and an
            // exception thrown by the invoked method.
            return 0;
        }
    }

    @Unique
    private void torroRen$tickSpeedStrykeVenom(Entity dragon) {
        // three-step sequence: a request starts the strike, the warmup runs, then effects resolve.
        if (this.torroRen$speedStrykeVenomCooldownTicks > 0) {
            // Decrementing before the request check allows a new strike on the call where the
            // cooldown drops from 1 to 0, and the AI check sees the already reduced value.
            this.torroRen$speedStrykeVenomCooldownTicks--;
        }

        boolean requestedByRider = SpeedStrykeAbility.isUsingAbility(dragon);
        if (requestedByRider || SpeedStrykeAbility.shouldAiStartVenomStrike(
                dragon,
                this.torroRen$speedStrykeVenomCooldownTicks
        )) {
            // A new strike needs the cooldown, warmup and follow-through all idle, so a second
            // request cannot restart a strike in progress.
            if (
                    this.torroRen$speedStrykeVenomCooldownTicks <= 0
                            && this.torroRen$speedStrykeVenomWarmupTicks <= 0
                            && this.torroRen$speedStrykeVenomAnimationTicks <= 0
            ) {
                this.torroRen$speedStrykeVenomWarmupTicks = SpeedStrykeAbility.VENOM_WARMUP_TICKS;
                SpeedStrykeAbility.beginVenomStrike(dragon);
            }
            // The rider flag is cleared even when the strike could not start, so a press during
            // cooldown is dropped rather than queued.
            if (requestedByRider) {
                SpeedStrykeAbility.setUsingAbility(dragon, false);
            }
        }

        // This block also runs on the same call that started the warmup, so warmVenomStrike first
        // sees elapsedTicks 1 right away.
        if (this.torroRen$speedStrykeVenomWarmupTicks > 0) {
            // elapsedTicks counts up from 1. With a warmup of 10, the first pass gives 10 - 10 + 1
            // = 1, and the last pass, with 1 remaining, gives 10.
            int elapsedTicks = SpeedStrykeAbility.VENOM_WARMUP_TICKS
                    - this.torroRen$speedStrykeVenomWarmupTicks
                    + 1;
            SpeedStrykeAbility.warmVenomStrike(dragon, elapsedTicks);
            this.torroRen$speedStrykeVenomWarmupTicks--;
            if (this.torroRen$speedStrykeVenomWarmupTicks == 0) {
                SpeedStrykeAbility.executeVenomStrike(dragon);
                // The cooldown starts at the moment of the strike, so it runs alongside the
                // follow-through rather than after it.
                this.torroRen$speedStrykeVenomAnimationTicks = SpeedStrykeAbility.VENOM_ANIMATION_TICKS;
                this.torroRen$speedStrykeVenomCooldownTicks = SpeedStrykeAbility.VENOM_COOLDOWN_TICKS;
            }
        }

        // Because this check follows the warmup block, the first follow-through call happens in
        // the same pass as executeVenomStrike.
        if (this.torroRen$speedStrykeVenomAnimationTicks > 0) {
            SpeedStrykeAbility.tickVenomFollowThrough(dragon);
            this.torroRen$speedStrykeVenomAnimationTicks--;
        }
    }

    @Unique
    private void torroRen$tickSpeedStrykeSurge(Entity dragon) {
        if (this.torroRen$speedStrykeSurgeCooldownTicks > 0) {
            this.torroRen$speedStrykeSurgeCooldownTicks--;
        }

        boolean requestedByRider = SpeedStrykeAbility.isUsingSecondAbility(dragon);
        if (requestedByRider || SpeedStrykeAbility.shouldAiStartSpeedSurge(
                dragon,
                this.torroRen$speedStrykeSurgeCooldownTicks
        )) {
            if (
                    this.torroRen$speedStrykeSurgeCooldownTicks <= 0
                            && this.torroRen$speedStrykeSurgeTicks <= 0
            ) {
                // Unlike the venom strike, the surge sets its cooldown when it starts, so the
                // cooldown overlaps the surge itself.
                this.torroRen$speedStrykeSurgeTicks = SpeedStrykeAbility.SPEED_SURGE_TICKS;
                this.torroRen$speedStrykeSurgeCooldownTicks = SpeedStrykeAbility.SPEED_SURGE_COOLDOWN_TICKS;
                SpeedStrykeAbility.beginSpeedSurge(dragon);
            }
            if (requestedByRider) {
                SpeedStrykeAbility.setUsingSecondAbility(dragon, false);
            }
        }

        if (this.torroRen$speedStrykeSurgeTicks > 0) {
            // tickSpeedSurge receives the remaining count before the decrement, descending from
            // SPEED_SURGE_TICKS to 1.
            SpeedStrykeAbility.tickSpeedSurge(dragon, this.torroRen$speedStrykeSurgeTicks);
            this.torroRen$speedStrykeSurgeTicks--;
        }
    }

    @Unique
    private void torroRen$tickWolfFangBite(Entity dragon) {
        if (this.torroRen$wolfFangBiteCooldownTicks > 0) {
            this.torroRen$wolfFangBiteCooldownTicks--;
        }

        boolean requestedByRider = WolfFangAbility.isUsingAbility(dragon);
        if (requestedByRider || WolfFangAbility.shouldAiStartBite(
                dragon,
                this.torroRen$wolfFangBiteCooldownTicks
        )) {
            if (
                    this.torroRen$wolfFangBiteCooldownTicks <= 0
                            && this.torroRen$wolfFangBiteWarmupTicks <= 0
                            && this.torroRen$wolfFangBiteAnimationTicks <= 0
            ) {
                // The bite follows the same request, warmup, strike and follow-through pattern as
                // the venom strike, with its own counters and WolfFangAbility constants.
                this.torroRen$wolfFangBiteWarmupTicks = WolfFangAbility.BITE_WARMUP_TICKS;
                WolfFangAbility.beginBleedingBite(dragon);
            }
            if (requestedByRider) {
                WolfFangAbility.setUsingAbility(dragon, false);
            }
        }

        if (this.torroRen$wolfFangBiteWarmupTicks > 0) {
            int elapsedTicks = WolfFangAbility.BITE_WARMUP_TICKS
                    - this.torroRen$wolfFangBiteWarmupTicks
                    + 1;
            WolfFangAbility.warmBleedingBite(dragon, elapsedTicks);
            this.torroRen$wolfFangBiteWarmupTicks--;
            if (this.torroRen$wolfFangBiteWarmupTicks == 0) {
                WolfFangAbility.executeBleedingBite(dragon);
                this.torroRen$wolfFangBiteAnimationTicks = WolfFangAbility.BITE_ANIMATION_TICKS;
                this.torroRen$wolfFangBiteCooldownTicks = WolfFangAbility.BITE_COOLDOWN_TICKS;
            }
        }

        if (this.torroRen$wolfFangBiteAnimationTicks > 0) {
            WolfFangAbility.tickBiteFollowThrough(dragon);
            this.torroRen$wolfFangBiteAnimationTicks--;
        }
    }

    @Unique
    private void torroRen$tickWolfFangRoar(Entity dragon) {
        if (this.torroRen$wolfFangRoarCooldownTicks > 0) {
            this.torroRen$wolfFangRoarCooldownTicks--;
        }

        // The aura ticks before the request check, so a roar started later in this call gets its
        // first tickRoarAura on the next call, for ROAR_ANIMATION_TICKS calls in total.
        if (this.torroRen$wolfFangRoarAnimationTicks > 0) {
            WolfFangAbility.tickRoarAura(
                    dragon,
                    this.torroRen$wolfFangRoarAnimationTicks
            );
            this.torroRen$wolfFangRoarAnimationTicks--;
        }

        boolean requestedByRider = WolfFangAbility.isUsingSecondAbility(dragon);
        if (requestedByRider || WolfFangAbility.shouldAiStartPackRoar(
                dragon,
                this.torroRen$wolfFangRoarCooldownTicks
        )) {
            if (
                    this.torroRen$wolfFangRoarCooldownTicks <= 0
                            && this.torroRen$wolfFangRoarAnimationTicks <= 0
            ) {
                // The roar has no warmup: its effect fires at once, and its follow-through and
                // cooldown both start on the same call.
                WolfFangAbility.executePackRoar(dragon);
                this.torroRen$wolfFangRoarAnimationTicks = WolfFangAbility.ROAR_ANIMATION_TICKS;
                this.torroRen$wolfFangRoarCooldownTicks = WolfFangAbility.ROAR_COOLDOWN_TICKS;
            }
            if (requestedByRider) {
                // As with the other abilities, the second-ability flag is cleared whether or not
                // the roar started.
                WolfFangAbility.setUsingSecondAbility(dragon, false);
            }
        }
    }
}
