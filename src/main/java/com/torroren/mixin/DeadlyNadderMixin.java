/*
 * Adds extra second abilities and animation overrides to the isleofberk DeadlyNadder entity,
 * chosen by which variant check from the ability classes the dragon passes. Per-entity @Unique
 * tick counters hold cooldowns, durations, stamina and warmup. Right after the base class's
 * m_8119_ call, one ticker picked in a fixed variant order updates those counters, consumes the
 * second-ability flag and cancels the rest of m_8119_. The two animation controller hooks only
 * read the counters: while a relevant counter is positive they force a looping animation and
 * return CONTINUE, which skips the original controller.
 */
package com.torroren.mixin;

import com.torroren.ability.DeathlyGaleslashDashAbility;
import com.torroren.ability.DragonBehaviorTuning;
import com.torroren.ability.DramillionMimicAbility;
import com.torroren.ability.GraveknapperAbility;
import com.torroren.ability.IsleOfBerkAbilityState;
import com.torroren.ability.RazorwhipAbility;
import com.torroren.ability.ScreamingDeathAbility;
import com.torroren.ability.WhisperingDeathAbility;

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

@Mixin(targets = "com.GACMD.isleofberk.entity.dragons.deadlynadder.DeadlyNadder", remap = false)
public abstract class DeadlyNadderMixin {
    /**
     * Remaining dash ticks: set to DASH_TICKS when a dash starts and decremented after each
     * tickDash. While it is positive the movement controller plays the dive loop.
     */
    @Unique
    private int torroRen$galeslashDashTicks;

    /**
     * Set on the same tick as the dash and counted down once per tick, so the dash's own duration
     * is part of the cooldown.
     */
    @Unique
    private int torroRen$galeslashDashCooldownTicks;

    /**
     * Shared by player and AI spike shots, which reload it with SPIKE_COOLDOWN_TICKS and
     * AI_SPIKE_COOLDOWN_TICKS respectively.
     */
    @Unique
    private int torroRen$razorwhipSpikeCooldownTicks;

    @Unique
    private int torroRen$razorwhipSpikeAnimationTicks;

    @Unique
    private int torroRen$dramillionCopyCooldownTicks;

    /**
     * Set to a fixed 10 on each copy and counted down every tick; while it is positive the attack
     * controller plays nadder.breath.
     */
    @Unique
    private int torroRen$dramillionCopyAnimationTicks;

    /**
     * Refreshed to BURROW_ANIMATION_TICKS on every held burrow tick and decremented otherwise, so
     * the dive loop keeps playing briefly after the last held tick.
     */
    @Unique
    private int torroRen$screamingDeathBurrowAnimationTicks;

    /**
     * Consecutive ticks of the current burrow. Zero means no burrow is running, so the next held
     * tick calls beginBurrow.
     */
    @Unique
    private int torroRen$screamingDeathBurrowActiveTicks;

    /**
     * Starts full. Each burrow tick spends one, and each idle tick restores
     * BURROW_STAMINA_REGEN_TICKS, capped at BURROW_MAX_STAMINA_TICKS.
     */
    @Unique
    private int torroRen$screamingDeathBurrowStaminaTicks = ScreamingDeathAbility.BURROW_MAX_STAMINA_TICKS;

    /**
     * These three counters play the same roles as the Screaming Death ones above, with
     * WhisperingDeathAbility constants.
     */
    @Unique
    private int torroRen$whisperingDeathBurrowAnimationTicks;

    @Unique
    private int torroRen$whisperingDeathBurrowActiveTicks;

    @Unique
    private int torroRen$whisperingDeathBurrowStaminaTicks = WhisperingDeathAbility.BURROW_MAX_STAMINA_TICKS;

    /**
     * Counts held ticks toward ROAR_WARMUP_TICKS and returns to zero when the roar fires or the
     * ability is released.
     */
    @Unique
    private int torroRen$graveknapperRoarWarmupTicks;

    /**
     * Aftershock countdown starting from ROAR_ANIMATION_TICKS. The attack controller plays breath
     * while it is positive.
     */
    @Unique
    private int torroRen$graveknapperRoarAnimationTicks;

    @Unique
    private int torroRen$graveknapperRoarCooldownTicks;

    /**
     * Checks run in this order: water flight, Galeslash dash, Screaming Death burrow, Whispering
     * Death burrow. The first match plays the looping nadder.dive and returns CONTINUE, skipping
     * the original basicMovementController. When none match, the original runs unchanged.
     */
    @Inject(method = "basicMovementController", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$playCustomMovementAnimation(AnimationEvent<? extends IAnimatable> event,
                                                                  CallbackInfoReturnable<PlayState> callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        // This check reads no counter, only DragonBehaviorTuning, and it takes priority over every
        // ability animation here.
        if (DragonBehaviorTuning.shouldUseWaterFlightAnimation(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation(
                    "nadder.dive", ILoopType.EDefaultLoopTypes.LOOP
            ));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }
        if (torroRen$galeslashDashTicks > 0 && DeathlyGaleslashDashAbility.isDeathlyGaleslash(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation(
                    "nadder.dive", ILoopType.EDefaultLoopTypes.LOOP
            ));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }

        if (torroRen$screamingDeathBurrowAnimationTicks > 0 && ScreamingDeathAbility.isScreamingDeath(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation(
                    "nadder.dive", ILoopType.EDefaultLoopTypes.LOOP
            ));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }

        if (torroRen$whisperingDeathBurrowAnimationTicks > 0 && WhisperingDeathAbility.isWhisperingDeath(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation(
                    "nadder.dive", ILoopType.EDefaultLoopTypes.LOOP
            ));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
        }
    }

    /**
     * The Dramillion copy has priority, then the Graveknapper roar, then the Razorwhip spikes. If
     * no counter is active, the original attackController runs.
     */
    @Inject(method = "attackController", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$playCustomAttackAnimation(AnimationEvent<? extends IAnimatable> event,
                                                                CallbackInfoReturnable<PlayState> callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        if (torroRen$dramillionCopyAnimationTicks > 0 && DramillionMimicAbility.isDeadlyNadderBasedDramillion(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation(
                    "nadder.breath", ILoopType.EDefaultLoopTypes.LOOP
            ));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }
        // Breath plays during warmup as well as through the aftershock, so it starts before the
        // roar fires.
        if ((torroRen$graveknapperRoarWarmupTicks > 0 || torroRen$graveknapperRoarAnimationTicks > 0)
                && GraveknapperAbility.isGraveknapper(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation(
                    "nadder.breath", ILoopType.EDefaultLoopTypes.LOOP
            ));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }
        if (torroRen$razorwhipSpikeAnimationTicks > 0 && RazorwhipAbility.isRazorwhip(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation(
                    "nadder.dart", ILoopType.EDefaultLoopTypes.LOOP
            ));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
        }
    }

    /**
     * Runs just after the ADragonBaseFlyingRideableBreathUser m_8119_ call, so the base logic has
     * already run this tick. At most one ticker runs per call because the first matching variant
     * wins. Cancel then skips whatever follows that call in DeadlyNadder's m_8119_. Dragons that
     * match no variant run the rest of the method unchanged.
     */
    @Inject(
            method = "m_8119_",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/GACMD/isleofberk/entity/base/dragon/ADragonBaseFlyingRideableBreathUser;m_8119_()V",
                    shift = At.Shift.AFTER,
                    remap = false
            ),
            cancellable = true,
            remap = false
    )
    private void torroRen$replaceDeathlyGaleslashSecondAbility(CallbackInfo callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        if (DramillionMimicAbility.isDeadlyNadderBasedDramillion(dragon)) {
            torroRen$tickDramillionCopyAbility(dragon);
            callbackInfo.cancel();
            return;
        }
        if (ScreamingDeathAbility.isScreamingDeath(dragon)) {
            torroRen$tickScreamingDeathBurrow(dragon);
            callbackInfo.cancel();
            return;
        }
        if (GraveknapperAbility.isGraveknapper(dragon)) {
            torroRen$tickGraveknapperRoar(dragon);
            callbackInfo.cancel();
            return;
        }
        if (WhisperingDeathAbility.isWhisperingDeath(dragon)) {
            torroRen$tickWhisperingDeathBurrow(dragon);
            callbackInfo.cancel();
            return;
        }
        if (DeathlyGaleslashDashAbility.isDeathlyGaleslash(dragon)) {
            torroRen$tickDeathlyGaleslashDash(dragon);
            callbackInfo.cancel();
            return;
        }
        if (RazorwhipAbility.isRazorwhip(dragon)) {
            torroRen$tickRazorwhipSecondAbility(dragon);
            callbackInfo.cancel();
        }
    }

    /**
     * A press only starts a dash once both the cooldown and any current dash have finished, but
     * the flag is cleared either way, so a press made too early is dropped rather than queued. A
     * new dash is ticked in the same call that starts it. With DASH_TICKS of 3, tickDash receives
     * 3, 2 and 1 on three consecutive calls, and then the dive animation stops.
     */
    @Unique
    private void torroRen$tickDeathlyGaleslashDash(Entity dragon) {
        if (torroRen$galeslashDashCooldownTicks > 0) {
            torroRen$galeslashDashCooldownTicks--;
        }

        if (IsleOfBerkAbilityState.isUsingSecondAbility(dragon)) {
            if (torroRen$galeslashDashCooldownTicks <= 0 && torroRen$galeslashDashTicks <= 0) {
                torroRen$galeslashDashTicks = DeathlyGaleslashDashAbility.DASH_TICKS;
                torroRen$galeslashDashCooldownTicks = DeathlyGaleslashDashAbility.DASH_COOLDOWN_TICKS;
                DeathlyGaleslashDashAbility.beginDash(dragon);
            }
            IsleOfBerkAbilityState.setUsingSecondAbility(dragon, false);
        }

        if (torroRen$galeslashDashTicks > 0) {
            DeathlyGaleslashDashAbility.tickDash(dragon, torroRen$galeslashDashTicks);
            torroRen$galeslashDashTicks--;
        }
    }

    /**
     * Both counters are decremented before any new shot, so a shot becomes possible on the call
     * where the cooldown reaches zero. A player press is handled first and returns, which skips
     * the AI attempt for that tick. A press made during cooldown is simply cleared.
     */
    @Unique
    private void torroRen$tickRazorwhipSecondAbility(Entity dragon) {
        if (torroRen$razorwhipSpikeCooldownTicks > 0) {
            torroRen$razorwhipSpikeCooldownTicks--;
        }
        if (torroRen$razorwhipSpikeAnimationTicks > 0) {
            torroRen$razorwhipSpikeAnimationTicks--;
        }

        if (RazorwhipAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$razorwhipSpikeCooldownTicks <= 0) {
                RazorwhipAbility.fireMetalSpikes(dragon);
                torroRen$razorwhipSpikeAnimationTicks = RazorwhipAbility.SPIKE_ANIMATION_TICKS;
                torroRen$razorwhipSpikeCooldownTicks = RazorwhipAbility.SPIKE_COOLDOWN_TICKS;
            }
            RazorwhipAbility.setUsingSecondAbility(dragon, false);
            return;
        }

        // tryFireAiMetalSpikes is only called off cooldown. The counters reload only when it
        // reports a shot, and they use the AI cooldown.
        if (torroRen$razorwhipSpikeCooldownTicks <= 0 && RazorwhipAbility.tryFireAiMetalSpikes(dragon)) {
            torroRen$razorwhipSpikeAnimationTicks = RazorwhipAbility.SPIKE_ANIMATION_TICKS;
            torroRen$razorwhipSpikeCooldownTicks = RazorwhipAbility.AI_SPIKE_COOLDOWN_TICKS;
        }
    }

    /**
     * Uses the same press-and-clear pattern as the dash: a press while the copy cooldown is still
     * running is cleared without copying anything.
     */
    @Unique
    private void torroRen$tickDramillionCopyAbility(Entity dragon) {
        if (torroRen$dramillionCopyCooldownTicks > 0) {
            torroRen$dramillionCopyCooldownTicks--;
        }
        if (torroRen$dramillionCopyAnimationTicks > 0) {
            torroRen$dramillionCopyAnimationTicks--;
        }

        if (IsleOfBerkAbilityState.isUsingSecondAbility(dragon)) {
            if (torroRen$dramillionCopyCooldownTicks <= 0) {
                DramillionMimicAbility.copyLookedAtAbility(dragon);
                torroRen$dramillionCopyAnimationTicks = 10;
                torroRen$dramillionCopyCooldownTicks = DramillionMimicAbility.COPY_COOLDOWN_TICKS;
            }
            IsleOfBerkAbilityState.setUsingSecondAbility(dragon, false);
        }
    }

    /**
     * Each held tick starts a burrow if none is running, spends one stamina tick and passes the
     * running count to tickBurrow. The burrow ends when tickBurrow returns false or stamina runs
     * out. Because the active count returns to zero, a still-held request starts a fresh burrow on
     * the next tick if stamina remains.
     */
    @Unique
    private void torroRen$tickScreamingDeathBurrow(Entity dragon) {
        if (torroRen$screamingDeathBurrowAnimationTicks > 0) {
            torroRen$screamingDeathBurrowAnimationTicks--;
        }

        if (ScreamingDeathAbility.isUsingSecondAbility(dragon)) {
            // With empty stamina, holding only ends a running burrow, and stamina does not refill
            // while the ability stays requested.
            if (torroRen$screamingDeathBurrowStaminaTicks <= 0) {
                if (torroRen$screamingDeathBurrowActiveTicks > 0) {
                    ScreamingDeathAbility.endBurrow(dragon);
                }
                torroRen$screamingDeathBurrowActiveTicks = 0;
                ScreamingDeathAbility.setUsingSecondAbility(dragon, false);
                return;
            }

            if (torroRen$screamingDeathBurrowActiveTicks <= 0) {
                ScreamingDeathAbility.beginBurrow(dragon);
            }
            torroRen$screamingDeathBurrowActiveTicks++;
            torroRen$screamingDeathBurrowStaminaTicks--;
            torroRen$screamingDeathBurrowAnimationTicks = ScreamingDeathAbility.BURROW_ANIMATION_TICKS;

            boolean stillBurrowing = ScreamingDeathAbility.tickBurrow(dragon, torroRen$screamingDeathBurrowActiveTicks);

            if (!stillBurrowing || torroRen$screamingDeathBurrowStaminaTicks <= 0) {
                ScreamingDeathAbility.endBurrow(dragon);
                torroRen$screamingDeathBurrowActiveTicks = 0;
            }
            ScreamingDeathAbility.setUsingSecondAbility(dragon, false);
        } else {
            // The first idle tick after a burrow only ends it; regeneration starts on the
            // following tick. For example, with a maximum of 100 and regen of 2, stamina goes from
            // 97 to 99, then min(100, 101) gives 100.
            if (torroRen$screamingDeathBurrowActiveTicks > 0) {
                ScreamingDeathAbility.endBurrow(dragon);
                torroRen$screamingDeathBurrowActiveTicks = 0;
            } else if (torroRen$screamingDeathBurrowStaminaTicks < ScreamingDeathAbility.BURROW_MAX_STAMINA_TICKS) {
                torroRen$screamingDeathBurrowStaminaTicks = Math.min(ScreamingDeathAbility.BURROW_MAX_STAMINA_TICKS, torroRen$screamingDeathBurrowStaminaTicks + ScreamingDeathAbility.BURROW_STAMINA_REGEN_TICKS);
            }
        }
    }

    /**
     * Mirrors the Screaming Death burrow step for step, using its own counters and
     * WhisperingDeathAbility's constants and hooks.
     */
    @Unique
    private void torroRen$tickWhisperingDeathBurrow(Entity dragon) {
        if (torroRen$whisperingDeathBurrowAnimationTicks > 0) {
            torroRen$whisperingDeathBurrowAnimationTicks--;
        }

        if (WhisperingDeathAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$whisperingDeathBurrowStaminaTicks <= 0) {
                if (torroRen$whisperingDeathBurrowActiveTicks > 0) {
                    WhisperingDeathAbility.endBurrow(dragon);
                }
                torroRen$whisperingDeathBurrowActiveTicks = 0;
                WhisperingDeathAbility.setUsingSecondAbility(dragon, false);
                return;
            }

            if (torroRen$whisperingDeathBurrowActiveTicks <= 0) {
                WhisperingDeathAbility.beginBurrow(dragon);
            }
            torroRen$whisperingDeathBurrowActiveTicks++;
            torroRen$whisperingDeathBurrowStaminaTicks--;
            torroRen$whisperingDeathBurrowAnimationTicks = WhisperingDeathAbility.BURROW_ANIMATION_TICKS;

            boolean stillBurrowing = WhisperingDeathAbility.tickBurrow(dragon, torroRen$whisperingDeathBurrowActiveTicks);

            if (!stillBurrowing || torroRen$whisperingDeathBurrowStaminaTicks <= 0) {
                WhisperingDeathAbility.endBurrow(dragon);
                torroRen$whisperingDeathBurrowActiveTicks = 0;
            }
            WhisperingDeathAbility.setUsingSecondAbility(dragon, false);
        } else {
            if (torroRen$whisperingDeathBurrowActiveTicks > 0) {
                WhisperingDeathAbility.endBurrow(dragon);
                torroRen$whisperingDeathBurrowActiveTicks = 0;
            } else if (torroRen$whisperingDeathBurrowStaminaTicks < WhisperingDeathAbility.BURROW_MAX_STAMINA_TICKS) {
                torroRen$whisperingDeathBurrowStaminaTicks = Math.min(WhisperingDeathAbility.BURROW_MAX_STAMINA_TICKS, torroRen$whisperingDeathBurrowStaminaTicks + WhisperingDeathAbility.BURROW_STAMINA_REGEN_TICKS);
            }
        }
    }

    /**
     * The aftershock is ticked before the request is handled, so a roar fired in this call is
     * first ticked on the next call, with ROAR_ANIMATION_TICKS.
     */
    @Unique
    private void torroRen$tickGraveknapperRoar(Entity dragon) {
        if (torroRen$graveknapperRoarCooldownTicks > 0) {
            torroRen$graveknapperRoarCooldownTicks--;
        }
        if (torroRen$graveknapperRoarAnimationTicks > 0) {
            GraveknapperAbility.tickRoarAftershock(dragon, torroRen$graveknapperRoarAnimationTicks);
            torroRen$graveknapperRoarAnimationTicks--;
        }

        // Holding while on cooldown only clears the flag. With ROAR_WARMUP_TICKS of 3,
        // warmGraveRoar sees 1 and then 2. On the third held tick it sees 3, the roar executes and
        // all three counters reload.
        if (GraveknapperAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$graveknapperRoarCooldownTicks <= 0) {
                torroRen$graveknapperRoarWarmupTicks++;
                GraveknapperAbility.warmGraveRoar(dragon, torroRen$graveknapperRoarWarmupTicks);
                if (torroRen$graveknapperRoarWarmupTicks >= GraveknapperAbility.ROAR_WARMUP_TICKS) {
                    GraveknapperAbility.executeGraveRoar(dragon);
                    torroRen$graveknapperRoarWarmupTicks = 0;
                    torroRen$graveknapperRoarAnimationTicks = GraveknapperAbility.ROAR_ANIMATION_TICKS;
                    torroRen$graveknapperRoarCooldownTicks = GraveknapperAbility.ROAR_COOLDOWN_TICKS;
                }
            }
            GraveknapperAbility.setUsingSecondAbility(dragon, false);
            return;
        }

        // Leftover Grave Roar warmup is dropped once the ability is released, so it can't be saved up.
        if (torroRen$graveknapperRoarWarmupTicks > 0) {
            torroRen$graveknapperRoarWarmupTicks = 0;
            // Returning here also skips the AI roar check on the release tick.
            return;
        }

        // The AI roar needs both the cooldown and the aftershock to be finished. It skips warmup
        // entirely and reloads a fixed 114-tick cooldown instead of ROAR_COOLDOWN_TICKS.
        if (torroRen$graveknapperRoarCooldownTicks <= 0
                && torroRen$graveknapperRoarAnimationTicks <= 0
                && GraveknapperAbility.shouldAiStartRoar(dragon)) {
            GraveknapperAbility.executeGraveRoar(dragon);
            torroRen$graveknapperRoarAnimationTicks = GraveknapperAbility.ROAR_ANIMATION_TICKS;
            torroRen$graveknapperRoarCooldownTicks = 114;
        }
    }
}
