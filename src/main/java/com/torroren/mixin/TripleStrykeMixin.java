/*
 * Adds four skin-specific tail abilities to the Triple Stryke dragon, each driven by countdown
 * fields added to every dragon instance. The m_8119_ injection runs at the end of that method and,
 * for each skin check that matches, advances that ability's state. On each call it reads and
 * clears the rider's second-ability flag, lets a cooldown gate new starts, counts a warmup down to
 * the hit, and then runs an active follow-through counter. The stingAttackController injection
 * reads the same counters to replace the tail animation while any phase is running, and otherwise
 * lets the original controller run. Slitherwing also gets fixed rider seat heights.
 */
package com.torroren.mixin;

import com.torroren.ability.DeathgripperAcidStingAbility;
import com.torroren.ability.FlameWhipperAbility;
import com.torroren.ability.HelstrykeAbility;
import com.torroren.ability.IsleOfBerkAbilityState;
import com.torroren.ability.SlitherwingAbility;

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

@Mixin(targets = "com.GACMD.isleofberk.entity.dragons.triple_stryke.TripleStryke", remap = false)
public abstract class TripleStrykeMixin {
    /**
     * Counts down the warmup calls before the Deathgripper sting fires, and the ready pose is
     * shown while it is non-zero.
     */
    @Unique
    private int torroRen$deathgripperStingWarmupTicks;
    /**
     * Follow-through counter set when the sting fires: above 9 the sting animation plays, and from
     * 9 down to 1 the tail rotation plays.
     */
    @Unique
    private int torroRen$deathgripperStingActiveTicks;
    /**
     * Calls left before another sting can start; it is set when the sting fires, so it runs
     * alongside the follow-through rather than after it.
     */
    @Unique
    private int torroRen$deathgripperStingCooldownTicks;
    /**
     * The three Helstryke counters mirror the Deathgripper ones: warmup, then active
     * follow-through, with a cooldown that starts at firing.
     */
    @Unique
    private int torroRen$helstrykeVenomWarmupTicks;
    @Unique
    private int torroRen$helstrykeVenomActiveTicks;
    @Unique
    private int torroRen$helstrykeVenomCooldownTicks;
    /**
     * Remaining calls of the tail detach animation; a new detach is also blocked while it is
     * non-zero.
     */
    @Unique
    private int torroRen$flameWhipperTailDetachTicks;
    @Unique
    private int torroRen$flameWhipperTailCooldownTicks;
    /**
     * Keep-alive counter for the spray. Each rider request raises it to at least 4 and each call
     * lowers it by one, so the spray stops about four calls after the last request.
     */
    @Unique
    private int torroRen$slitherwingSprayTicks;
    /**
     * Calls the current spray has run so far; the value is passed to tickPoisonSpray and capped at
     * POISON_SPRAY_MAX_TICKS.
     */
    @Unique
    private int torroRen$slitherwingSprayElapsedTicks;
    @Unique
    private int torroRen$slitherwingSprayCooldownTicks;

    /**
     * Checks run in priority order, and the first match sets a looping animation and returns
     * CONTINUE, which skips the original controller; when none match, the original
     * stingAttackController runs unchanged.
     */
    @Inject(method = "stingAttackController", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$playCustomTailAnimation(AnimationEvent<? extends IAnimatable> event,
            CallbackInfoReturnable<PlayState> callbackInfo) {
        // The double cast is the usual Mixin way to reach the target instance, which at runtime is
        // the TripleStryke itself.
        Entity dragon = (Entity) (Object) this;
        if (DeathgripperAcidStingAbility.isDeathgripper(dragon) && this.torroRen$deathgripperStingWarmupTicks > 0) {
            event.getController().setAnimation(new AnimationBuilder()
                    .addAnimation("triple_stryke.sting_ready", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }
        if (DeathgripperAcidStingAbility.isDeathgripper(dragon) && this.torroRen$deathgripperStingActiveTicks > 0) {
            // Example: with 12 calls left the sting plays, and from 9 down to 1 it switches to
            // tailrotright2 as a recovery swing.
            String animationName = this.torroRen$deathgripperStingActiveTicks > 9
                    ? "triple_stryke.sting"
                    : "triple_stryke.tailrotright2";
            event.getController().setAnimation(new AnimationBuilder()
                    .addAnimation(animationName, ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }
        if (HelstrykeAbility.isHelstryke(dragon) && this.torroRen$helstrykeVenomWarmupTicks > 0) {
            // Warmup: hold the ready pose until the venom is fired.
            event.getController().setAnimation(new AnimationBuilder()
                    .addAnimation("triple_stryke.sting_ready", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }
        if (HelstrykeAbility.isHelstryke(dragon) && this.torroRen$helstrykeVenomActiveTicks > 0) {
            // Follow-through: play the sting animation while the venom is active.
            event.getController().setAnimation(new AnimationBuilder()
                    .addAnimation("triple_stryke.sting", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }
        if (FlameWhipperAbility.isFlameWhipper(dragon) && this.torroRen$flameWhipperTailDetachTicks > 0) {
            // Integer division by 4 alternates sides every four calls: 8 to 11 gives left, 4 to 7
            // gives right, and 1 to 3 gives left again.
            String animationName = (this.torroRen$flameWhipperTailDetachTicks / 4) % 2 == 0
                    ? "triple_stryke.tailrotleft2"
                    : "triple_stryke.tailrotright2";
            event.getController().setAnimation(new AnimationBuilder()
                    .addAnimation(animationName, ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }
        // The tail sling counter is kept inside SlitherwingAbility, not in this class, and is
        // advanced by the m_8119_ injection.
        int slitherwingTailTicks = SlitherwingAbility.tailSlingAnimationTicks(dragon);
        if (SlitherwingAbility.isSlitherwing(dragon) && slitherwingTailTicks > 0) {
            String animationName = slitherwingTailTicks > 9
                    ? "triple_stryke.tailrotleft2"
                    : "triple_stryke.tailrotright2";
            event.getController().setAnimation(new AnimationBuilder()
                    .addAnimation(animationName, ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }
        // Lowest priority: the ready pose is held while the spray keep-alive is positive, and no
        // return is needed since this is the last check.
        if (SlitherwingAbility.isSlitherwing(dragon) && this.torroRen$slitherwingSprayTicks > 0) {
            event.getController().setAnimation(new AnimationBuilder()
                    .addAnimation("triple_stryke.sting_ready", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
        }
    }

    /**
     * For Slitherwing only, the main rider height is replaced with a fixed 0.95, and other skins
     * get the original value.
     */
    @Inject(method = "rider1YOffSet", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$lowerSlitherwingMainRider(CallbackInfoReturnable<Double> callbackInfo) {
        if (SlitherwingAbility.isSlitherwing((Entity) (Object) this)) {
            callbackInfo.setReturnValue(0.95D);
        }
    }

    /**
     * Same override for the additional riders, fixed at 1.18.
     */
    @Inject(method = "extraRidersYOffset", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$lowerSlitherwingExtraRiders(CallbackInfoReturnable<Double> callbackInfo) {
        if (SlitherwingAbility.isSlitherwing((Entity) (Object) this)) {
            callbackInfo.setReturnValue(1.18D);
        }
    }

    /**
     * The skin checks are independent, so every matching skin's ability advances on each call; for
     * Slitherwing the tail sling counter is advanced before the spray.
     */
    @Inject(method = "m_8119_", at = @At("TAIL"), remap = false)
    private void torroRen$tickCustomTripleStrykeAbilities(CallbackInfo callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        if (DeathgripperAcidStingAbility.isDeathgripper(dragon)) {
            this.torroRen$tickDeathgripperSting(dragon);
        }
        if (HelstrykeAbility.isHelstryke(dragon)) {
            this.torroRen$tickHelstrykeVenom(dragon);
        }
        if (FlameWhipperAbility.isFlameWhipper(dragon)) {
            this.torroRen$tickFlameWhipperTailDecoy(dragon);
        }
        if (SlitherwingAbility.isSlitherwing(dragon)) {
            SlitherwingAbility.tickTailSlingAnimation(dragon);
            this.torroRen$tickSlitherwingPoisonSpray(dragon);
        }
    }

    @Unique
    private void torroRen$tickDeathgripperSting(Entity dragon) {
        // The cooldown drops first, so a cooldown of N set at firing reaches zero, and allows a
        // new request, on the Nth following call.
        if (this.torroRen$deathgripperStingCooldownTicks > 0) {
            this.torroRen$deathgripperStingCooldownTicks--;
        }

        // The rider flag is consumed whenever it is seen, and a request made while warming up,
        // active or cooling down is dropped, not queued.
        boolean requestedByRider = IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
        if (requestedByRider) {
            if (this.torroRen$deathgripperStingCooldownTicks <= 0
                    && this.torroRen$deathgripperStingWarmupTicks <= 0
                    && this.torroRen$deathgripperStingActiveTicks <= 0) {
                this.torroRen$deathgripperStingWarmupTicks = DeathgripperAcidStingAbility.STING_WARMUP_TICKS;
                DeathgripperAcidStingAbility.beginStingWarmup(dragon);
            } else if (this.torroRen$deathgripperStingActiveTicks > 0) {
                // A request during the follow-through never restarts the sting; it only raises the
                // counter to at least 9, stretching the tail-rotation recovery phase.
                this.torroRen$deathgripperStingActiveTicks = Math.max(
                        this.torroRen$deathgripperStingActiveTicks,
                        9
                );
            }
            IsleOfBerkAbilityState.setUsingSecondAbility(dragon, false);
        }

        if (this.torroRen$deathgripperStingWarmupTicks > 0) {
            // Elapsed counts up from 1. On the first warmup call the counter equals
            // STING_WARMUP_TICKS, giving 1, and on the last call it is 1, giving
            // STING_WARMUP_TICKS.
            int elapsedWarmup = DeathgripperAcidStingAbility.STING_WARMUP_TICKS - this.torroRen$deathgripperStingWarmupTicks + 1;
            DeathgripperAcidStingAbility.warmStinger(dragon, elapsedWarmup);
            this.torroRen$deathgripperStingWarmupTicks--;
            // Reaching zero fires the sting once and starts both the follow-through and the
            // cooldown on the same call.
            if (this.torroRen$deathgripperStingWarmupTicks == 0) {
                DeathgripperAcidStingAbility.executeParalyzingSting(dragon);
                this.torroRen$deathgripperStingActiveTicks = DeathgripperAcidStingAbility.STING_ACTIVE_TICKS;
                this.torroRen$deathgripperStingCooldownTicks = DeathgripperAcidStingAbility.STING_COOLDOWN_TICKS;
            }
        }

        // Because this block follows the warmup block, the first follow-through step runs on the
        // same call the sting fires.
        if (this.torroRen$deathgripperStingActiveTicks > 0) {
            DeathgripperAcidStingAbility.tickStingFollowThrough(dragon);
            this.torroRen$deathgripperStingActiveTicks--;
        }
    }

    @Unique
    private void torroRen$tickHelstrykeVenom(Entity dragon) {
        if (this.torroRen$helstrykeVenomCooldownTicks > 0) {
            this.torroRen$helstrykeVenomCooldownTicks--;
        }

        boolean requestedByRider = IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
        // Unlike the Deathgripper, the AI can also start the venom. Only the rider flag is
        // cleared, and requests made while busy are ignored.
        if (requestedByRider || HelstrykeAbility.shouldAiStartVenom(dragon)) {
            if (this.torroRen$helstrykeVenomCooldownTicks <= 0
                    && this.torroRen$helstrykeVenomWarmupTicks <= 0
                    && this.torroRen$helstrykeVenomActiveTicks <= 0) {
                this.torroRen$helstrykeVenomWarmupTicks = HelstrykeAbility.STING_WARMUP_TICKS;
                HelstrykeAbility.beginVenomWarmup(dragon);
            }
            if (requestedByRider) {
                IsleOfBerkAbilityState.setUsingSecondAbility(dragon, false);
            }
        }

        // Same warmup arithmetic as the Deathgripper, and the venom fires on the call where the
        // counter hits zero.
        if (this.torroRen$helstrykeVenomWarmupTicks > 0) {
            int elapsedWarmup = HelstrykeAbility.STING_WARMUP_TICKS - this.torroRen$helstrykeVenomWarmupTicks + 1;
            HelstrykeAbility.warmVenomStinger(dragon, elapsedWarmup);
            this.torroRen$helstrykeVenomWarmupTicks--;
            if (this.torroRen$helstrykeVenomWarmupTicks == 0) {
                HelstrykeAbility.fireSearingVenom(dragon);
                this.torroRen$helstrykeVenomActiveTicks = HelstrykeAbility.STING_ACTIVE_TICKS;
                this.torroRen$helstrykeVenomCooldownTicks = HelstrykeAbility.STING_COOLDOWN_TICKS;
            }
        }

        if (this.torroRen$helstrykeVenomActiveTicks > 0) {
            HelstrykeAbility.tickVenomFollowThrough(dragon);
            this.torroRen$helstrykeVenomActiveTicks--;
            // While this is non-zero, torroRen$playCustomTailAnimation plays triple_stryke.sting.
        }
    }

    @Unique
    private void torroRen$tickFlameWhipperTailDecoy(Entity dragon) {
        if (this.torroRen$flameWhipperTailCooldownTicks > 0) {
            this.torroRen$flameWhipperTailCooldownTicks--;
        }

        if (IsleOfBerkAbilityState.isUsingSecondAbility(dragon)) {
            // detachTailDecoy is evaluated last, so it runs only when the ability is idle and off
            // cooldown. The counters start only if it returns true, so a false result leaves the
            // ability ready for the next request.
            if (this.torroRen$flameWhipperTailCooldownTicks <= 0
                    && this.torroRen$flameWhipperTailDetachTicks <= 0
                    && FlameWhipperAbility.detachTailDecoy(dragon)) {
                this.torroRen$flameWhipperTailDetachTicks = FlameWhipperAbility.TAIL_DETACH_ANIMATION_TICKS;
                this.torroRen$flameWhipperTailCooldownTicks = FlameWhipperAbility.TAIL_DECOY_COOLDOWN_TICKS;
            }
            IsleOfBerkAbilityState.setUsingSecondAbility(dragon, false);
        }

        if (this.torroRen$flameWhipperTailDetachTicks > 0) {
            // Elapsed runs from 1 up to TAIL_DETACH_ANIMATION_TICKS over the course of the
            // animation.
            int elapsedTicks = FlameWhipperAbility.TAIL_DETACH_ANIMATION_TICKS - this.torroRen$flameWhipperTailDetachTicks + 1;
            FlameWhipperAbility.tickTailDetachAnimation(dragon, elapsedTicks);
            this.torroRen$flameWhipperTailDetachTicks--;
        }
    }

    @Unique
    private void torroRen$tickSlitherwingPoisonSpray(Entity dragon) {
        if (this.torroRen$slitherwingSprayCooldownTicks > 0) {
            this.torroRen$slitherwingSprayCooldownTicks--;
        }

        boolean requestedByRider = IsleOfBerkAbilityState.isUsingSecondAbility(dragon);
        if (requestedByRider) {
            // A request extends the spray only while it is off cooldown and below its maximum
            // length; beginPoisonSpray runs once, at the start of a fresh spray.
            if (this.torroRen$slitherwingSprayCooldownTicks <= 0
                    && this.torroRen$slitherwingSprayElapsedTicks < SlitherwingAbility.POISON_SPRAY_MAX_TICKS) {
                if (this.torroRen$slitherwingSprayTicks <= 0
                        && this.torroRen$slitherwingSprayElapsedTicks <= 0) {
                    SlitherwingAbility.beginPoisonSpray(dragon);
                }
                this.torroRen$slitherwingSprayTicks = Math.max(
                        this.torroRen$slitherwingSprayTicks,
                        4
                );
            }
            IsleOfBerkAbilityState.setUsingSecondAbility(dragon, false);
        }

        // Nothing else happens unless a spray is running.
        if (this.torroRen$slitherwingSprayTicks <= 0) {
            return;
        }

        this.torroRen$slitherwingSprayElapsedTicks++;
        SlitherwingAbility.tickPoisonSpray(dragon, this.torroRen$slitherwingSprayElapsedTicks);

        // At the maximum length the keep-alive is forced to 1, so the decrement below ends the
        // spray on this call however recently it was requested.
        if (this.torroRen$slitherwingSprayElapsedTicks >= SlitherwingAbility.POISON_SPRAY_MAX_TICKS) {
            this.torroRen$slitherwingSprayTicks = 1;
        }
        this.torroRen$slitherwingSprayTicks--;
        // Ending resets elapsed so the next spray starts fresh, and it begins the cooldown.
        // Example: a single request gives keep-alive 4 and elapsed 1 through 4, after which the
        // cooldown starts.
        if (this.torroRen$slitherwingSprayTicks <= 0) {
            this.torroRen$slitherwingSprayElapsedTicks = 0;
            this.torroRen$slitherwingSprayCooldownTicks = SlitherwingAbility.POISON_SPRAY_COOLDOWN_TICKS;
        }
    }
}
