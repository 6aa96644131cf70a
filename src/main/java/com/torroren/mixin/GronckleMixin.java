/*
 * Adds per-instance countdown state and extra behaviour to the Gronckle entity class, and picks
 * the abilities that apply from whichever variant check (isHotburple, isRumblehorn and so on) the
 * entity passes. After each call of the target's m_8119_, the tick dispatcher runs the matching
 * ability state machines. These consume rider request flags or AI start checks, start warmups,
 * move into active or charge phases, set cooldowns and call into the ability classes at each step.
 * The two animation injections read the same counters at the head of the target's animation
 * controllers and, while a phase is running, replace the original result with a looping clip.
 * Counters are changed only in the tick path, so the animation hooks just observe them.
 */
package com.torroren.mixin;

import com.torroren.ability.BewilderbeastAbility;
import com.torroren.ability.CrimsonGoregutterLavaAbility;
import com.torroren.ability.DragonBehaviorTuning;
import com.torroren.ability.ForeverwingAbility;
import com.torroren.ability.HotburpleHeavyBiteAbility;
import com.torroren.ability.IsleOfBerkAbilityState;
import com.torroren.ability.IsleOfBerkProjectileState;
import com.torroren.ability.MagmaBreatherAbility;
import com.torroren.ability.PurpleDeathAbility;
import com.torroren.ability.RumblehornHeadbuttAbility;
import com.torroren.ability.ScuttleclawAbility;
import com.torroren.ability.ThunderbottomAbility;

import java.util.HashSet;
import java.util.Set;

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

@Mixin(targets = "com.GACMD.isleofberk.entity.dragons.gronckle.Gronckle", remap = false)
public abstract class GronckleMixin {

    /**
     * Countdown of the antler warmup; zero means no warmup is running, and the step from one to
     * zero starts the charge.
     */
    @Unique
    private int torroRen$goregutterWarmupTicks;

    /**
     * Remaining charge calls; an impact ends the charge early, and a repeated rider request can
     * extend it.
     */
    @Unique
    private int torroRen$goregutterChargeTicks;

    /**
     * Set only when the charge ends, by impact or by running out, so this cooldown never overlaps
     * the charge.
     */
    @Unique
    private int torroRen$goregutterCooldownTicks;

    /**
     * Set handed to tickAntlerCharge during a charge; it is emptied when a warmup starts and when
     * the charge ends, so every charge begins with an empty set.
     */
    @Unique
    private final Set<Integer> torroRen$goregutterChargeHits = new HashSet<>();

    /**
     * Hotburple bite phases: warmup counts down to the bite and active counts the follow-through;
     * the cooldown is set at the moment of the bite, so it runs down while the follow-through
     * plays.
     */
    @Unique
    private int torroRen$hotburpleBiteWarmupTicks;

    @Unique
    private int torroRen$hotburpleBiteActiveTicks;

    @Unique
    private int torroRen$hotburpleBiteCooldownTicks;

    /**
     * Lava pool phases; both warmup and active are cancelled on any call where canUseLavaPool
     * returns false.
     */
    @Unique
    private int torroRen$magmaBreatherLavaPoolWarmupTicks;

    @Unique
    private int torroRen$magmaBreatherLavaPoolActiveTicks;

    @Unique
    private int torroRen$magmaBreatherLavaPoolCooldownTicks;

    /**
     * Consecutive calls spent with both m_20096_ and m_20072_ false; any call with either one true
     * resets it to zero.
     */
    @Unique
    private int torroRen$magmaBreatherAirborneTicks;

    /**
     * Rumblehorn headbutt phases; the cooldown is set at the same moment as the charge, so the two
     * overlap.
     */
    @Unique
    private int torroRen$rumblehornHeadbuttWarmupTicks;

    @Unique
    private int torroRen$rumblehornHeadbuttChargeTicks;

    @Unique
    private int torroRen$rumblehornHeadbuttCooldownTicks;

    /**
     * Set handed to tickHeadbuttCharge; cleared when a headbutt starts and when its charge runs
     * out.
     */
    @Unique
    private final Set<Integer> torroRen$rumblehornHeadbuttHits = new HashSet<>();

    /**
     * Remaining dash calls, passed to tickDash as a countdown; the dash cooldown is set when the
     * dash starts, not when it ends.
     */
    @Unique
    private int torroRen$scuttleclawDashTicks;

    @Unique
    private int torroRen$scuttleclawDashCooldownTicks;

    /**
     * Alpha command phases: warmup leads to executeAlphaCommand, then active drives the glow while
     * the cooldown, set at the same moment, runs down alongside it.
     */
    @Unique
    private int torroRen$bewilderbeastCommandWarmupTicks;

    @Unique
    private int torroRen$bewilderbeastCommandActiveTicks;

    @Unique
    private int torroRen$bewilderbeastCommandCooldownTicks;

    /**
     * Spacing between held ice breath pulses, plus a short counter that keeps the breath clip
     * playing after each pulse.
     */
    @Unique
    private int torroRen$bewilderbeastIceBreathCooldownTicks;

    @Unique
    private int torroRen$bewilderbeastIceBreathAnimationTicks;

    /**
     * Undertow phases, following the same warmup, active and overlapping cooldown pattern as the
     * alpha command.
     */
    @Unique
    private int torroRen$purpleDeathUndertowWarmupTicks;

    @Unique
    private int torroRen$purpleDeathUndertowActiveTicks;

    @Unique
    private int torroRen$purpleDeathUndertowCooldownTicks;

    /**
     * Spacing between held inferno pulses, plus the counter that keeps the breath clip on after
     * each pulse.
     */
    @Unique
    private int torroRen$purpleDeathInfernoCooldownTicks;

    @Unique
    private int torroRen$purpleDeathInfernoAnimationTicks;

    /**
     * Forest shelter phases, with the cooldown set when warmup ends so it overlaps the active
     * phase.
     */
    @Unique
    private int torroRen$foreverwingShelterWarmupTicks;

    @Unique
    private int torroRen$foreverwingShelterActiveTicks;

    @Unique
    private int torroRen$foreverwingShelterCooldownTicks;

    /**
     * Spacing between held seed blast pulses, plus the counter that keeps the breath clip on after
     * each pulse.
     */
    @Unique
    private int torroRen$foreverwingSeedBlastCooldownTicks;

    @Unique
    private int torroRen$foreverwingSeedBlastAnimationTicks;

    /**
     * Tail swing phases; this cooldown is set when the swing starts, so it covers both warmup and
     * active.
     */
    @Unique
    private int torroRen$thunderbottomTailSwingWarmupTicks;

    @Unique
    private int torroRen$thunderbottomTailSwingActiveTicks;

    @Unique
    private int torroRen$thunderbottomTailSwingCooldownTicks;

    /**
     * Side of the current swing; Java starts it false and it is flipped before each swing, so the
     * first swing runs with true.
     */
    @Unique
    private boolean torroRen$thunderbottomTailSwingLeft;

    /**
     * Set handed to tickTailSwing; emptied at swing start and when the active phase runs out.
     */
    @Unique
    private final Set<Integer> torroRen$thunderbottomTailSwingHits = new HashSet<>();

    /**
     * Runs before the target's attackController. While one variant's ability phase is running, it
     * sets a looping clip and returns CONTINUE in place of the original method. The checks run in
     * the order shown, so the first match wins, and if none match the original controller runs
     * unchanged.
     */
    @Inject(method = "attackController", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$playCustomAttackAnimation(AnimationEvent<? extends IAnimatable> event, CallbackInfoReturnable<PlayState> callbackInfo) {
        // The mixin class is unrelated to Entity at compile time, so this is cast through Object
        // to reach the target instance.
        Entity dragon = (Entity)(Object)this;

        // Only warmup and charge counts are tested, not cooldown, so the ram clip stops as soon as
        // the charge ends.
        if ((torroRen$goregutterWarmupTicks > 0 || torroRen$goregutterChargeTicks > 0)
                && CrimsonGoregutterLavaAbility.isCrimsonGoregutter(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation("Gronckle.Ram", ILoopType.EDefaultLoopTypes.LOOP));
            // Setting a return value on a cancellable HEAD injection cancels the original method;
            // the return that follows only skips the later checks.
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }

        if ((torroRen$hotburpleBiteWarmupTicks > 0 || torroRen$hotburpleBiteActiveTicks > 0)
                && HotburpleHeavyBiteAbility.isHotburple(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation("Gronckle.Bite", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }

        if ((torroRen$magmaBreatherLavaPoolWarmupTicks > 0
                || torroRen$magmaBreatherLavaPoolActiveTicks > 0)
                && MagmaBreatherAbility.isMagmaBreather(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation("Gronckle.Breath", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }

        // A held breath pulse sets the animation counter, so a pulse keeps this clip for a few
        // calls after it fires, as does either alpha command phase.
        if ((torroRen$bewilderbeastIceBreathAnimationTicks > 0
                || torroRen$bewilderbeastCommandWarmupTicks > 0
                || torroRen$bewilderbeastCommandActiveTicks > 0)
                && BewilderbeastAbility.isBewilderbeast(dragon)) {
            event.getController().setAnimation(new AnimationBuilder()
                    .addAnimation("Gronckle.Breath", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }

        if ((torroRen$purpleDeathInfernoAnimationTicks > 0
                || torroRen$purpleDeathUndertowWarmupTicks > 0
                || torroRen$purpleDeathUndertowActiveTicks > 0)
                && PurpleDeathAbility.isPurpleDeath(dragon)) {
            event.getController().setAnimation(new AnimationBuilder()
                    .addAnimation("Gronckle.Breath", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }

        if ((torroRen$foreverwingSeedBlastAnimationTicks > 0
                || torroRen$foreverwingShelterWarmupTicks > 0
                || torroRen$foreverwingShelterActiveTicks > 0)
                && ForeverwingAbility.isForeverwing(dragon)) {
            event.getController().setAnimation(new AnimationBuilder()
                    .addAnimation("Gronckle.Breath", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }

        if ((torroRen$rumblehornHeadbuttWarmupTicks > 0
                || torroRen$rumblehornHeadbuttChargeTicks > 0)
                && RumblehornHeadbuttAbility.isRumblehorn(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation("Gronckle.Ram", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }

        // Last check; with no match the callback is left untouched and the original
        // attackController decides the animation.
        if ((torroRen$thunderbottomTailSwingWarmupTicks > 0
                || torroRen$thunderbottomTailSwingActiveTicks > 0)
                && ThunderbottomAbility.isThunderbottom(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation("Gronckle.Ram", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
        }
    }

    /**
     * Overrides the target's basicMovementController. Water flight comes first and plays the fly
     * loop for any entity that DragonBehaviorTuning approves, with no variant check; otherwise a
     * running Scuttleclaw dash plays the ram loop.
     */
    @Inject(method = "basicMovementController", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$playCustomMovementAnimation(AnimationEvent<? extends IAnimatable> event, CallbackInfoReturnable<PlayState> callbackInfo) {
        Entity dragon = (Entity)(Object)this;

        if (DragonBehaviorTuning.shouldUseWaterFlightAnimation(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation("Gronckle.Fly", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }

        if (torroRen$scuttleclawDashTicks > 0 && ScuttleclawAbility.isScuttleclaw(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation("Gronckle.Ram", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
        }
    }

    /**
     * Runs after the target's m_8119_ finishes. The variant checks are independent rather than
     * else-if, and within a variant the handlers run in the order shown, such as held breath
     * before the second ability for Bewilderbeast.
     */
    @Inject(method = "m_8119_", at = @At("TAIL"), remap = false)
    private void torroRen$tickCustomGronckleSecondAbilities(CallbackInfo callbackInfo) {
        Entity dragon = (Entity)(Object)this;

        if (CrimsonGoregutterLavaAbility.isCrimsonGoregutter(dragon)) {
            torroRen$tickCrimsonGoregutterSecondAbility(dragon);
        }

        if (HotburpleHeavyBiteAbility.isHotburple(dragon)) {
            torroRen$tickHotburpleHeavyBite(dragon);
        }

        if (MagmaBreatherAbility.isMagmaBreather(dragon)) {
            torroRen$tickMagmaBreatherLavaPool(dragon);
            torroRen$tickMagmaBreatherFlightLimit(dragon);
        }

        if (RumblehornHeadbuttAbility.isRumblehorn(dragon)) {
            torroRen$tickRumblehornHeadbutt(dragon);
        }

        if (ScuttleclawAbility.isScuttleclaw(dragon)) {
            torroRen$tickScuttleclawDash(dragon);
        }

        if (BewilderbeastAbility.isBewilderbeast(dragon)) {
            torroRen$tickBewilderbeastHeldIceBreath(dragon);
            torroRen$tickBewilderbeastAlphaCommand(dragon);
        }

        if (PurpleDeathAbility.isPurpleDeath(dragon)) {
            torroRen$tickPurpleDeathHeldInferno(dragon);
            torroRen$tickPurpleDeathUndertow(dragon);
        }

        if (ForeverwingAbility.isForeverwing(dragon)) {
            torroRen$tickForeverwingHeldSeedBlast(dragon);
            torroRen$tickForeverwingForestShelter(dragon);
        }

        if (ThunderbottomAbility.isThunderbottom(dragon)) {
            torroRen$tickThunderbottomTailSwing(dragon);
        }
    }

    /**
     * Advances the Crimson Goregutter antler attack through request, warmup, charge and cooldown.
     * Each block falls through to the next, so the call on which warmup reaches zero also runs the
     * first charge tick.
     */
    @Unique
    private void torroRen$tickCrimsonGoregutterSecondAbility(Entity dragon) {
        // The cooldown ticks down first, so a cooldown set later in this call is not reduced until
        // the next call.
        if (torroRen$goregutterCooldownTicks > 0) {
            torroRen$goregutterCooldownTicks--;
        }

        // The rider request comes from the shared ability state and is cleared below whether or
        // not it started anything, so a request made during cooldown is dropped rather than
        // queued.
        boolean requestedByRider = IsleOfBerkAbilityState.isUsingSecondAbility(dragon);

        if (requestedByRider) {
            if (torroRen$goregutterCooldownTicks <= 0
                    && torroRen$goregutterWarmupTicks <= 0
                    && torroRen$goregutterChargeTicks <= 0) {
                torroRen$goregutterWarmupTicks = CrimsonGoregutterLavaAbility.ANTLER_WARMUP_TICKS;
                torroRen$goregutterChargeHits.clear();
                CrimsonGoregutterLavaAbility.beginAntlerWarmup(dragon);
            }

            // Pressing again mid-charge raises the remaining charge to at least
            // ANTLER_CHARGE_HOLD_TICKS and never lowers it.
            if (torroRen$goregutterChargeTicks > 0) {
                torroRen$goregutterChargeTicks = Math.max(torroRen$goregutterChargeTicks, CrimsonGoregutterLavaAbility.ANTLER_CHARGE_HOLD_TICKS);
            }

            IsleOfBerkAbilityState.setUsingSecondAbility(dragon, false);
        }

        if (torroRen$goregutterWarmupTicks > 0) {
            // Turns the remaining count into an elapsed count: with W warmup ticks, the first call
            // passes W - W + 1 = 1 and the last passes W - 1 + 1 = W.
            int elapsedWarmup = CrimsonGoregutterLavaAbility.ANTLER_WARMUP_TICKS - torroRen$goregutterWarmupTicks + 1;
            CrimsonGoregutterLavaAbility.warmAntlers(dragon, elapsedWarmup);
            torroRen$goregutterWarmupTicks--;

            if (torroRen$goregutterWarmupTicks == 0) {
                torroRen$goregutterChargeTicks = CrimsonGoregutterLavaAbility.ANTLER_CHARGE_TICKS;
                CrimsonGoregutterLavaAbility.startAntlerCharge(dragon);
            }
        }

        if (torroRen$goregutterChargeTicks > 0) {
            // A true result ends the charge at once; the return skips the decrement below, which
            // would otherwise take the zeroed counter to minus one.
            boolean impacted = CrimsonGoregutterLavaAbility.tickAntlerCharge(dragon, torroRen$goregutterChargeHits);

            if (impacted) {
                torroRen$goregutterChargeTicks = 0;
                torroRen$goregutterCooldownTicks = CrimsonGoregutterLavaAbility.ANTLER_COOLDOWN_TICKS;
                torroRen$goregutterChargeHits.clear();
                return;
            }

            torroRen$goregutterChargeTicks--;

            // Running out without an impact also starts the cooldown and empties the hit set.
            if (torroRen$goregutterChargeTicks == 0) {
                torroRen$goregutterCooldownTicks = CrimsonGoregutterLavaAbility.ANTLER_COOLDOWN_TICKS;
                torroRen$goregutterChargeHits.clear();
            }
        }
    }

    /**
     * Advances the Hotburple heavy bite. The bite lands on the call where warmup reaches zero, and
     * the first follow-through tick runs on that same call.
     */
    @Unique
    private void torroRen$tickHotburpleHeavyBite(Entity dragon) {
        if (torroRen$hotburpleBiteCooldownTicks > 0) {
            torroRen$hotburpleBiteCooldownTicks--;
        }

        // Reads the shared IsleOfBerkAbilityState flag, as the Goregutter does, while the later
        // abilities read their own class's flag; the flag is cleared whether or not a bite began.
        if (IsleOfBerkAbilityState.isUsingSecondAbility(dragon)) {
            if (torroRen$hotburpleBiteCooldownTicks <= 0
                    && torroRen$hotburpleBiteWarmupTicks <= 0
                    && torroRen$hotburpleBiteActiveTicks <= 0) {
                torroRen$hotburpleBiteWarmupTicks = HotburpleHeavyBiteAbility.BITE_WARMUP_TICKS;
                HotburpleHeavyBiteAbility.beginBiteWarmup(dragon);
            }

            IsleOfBerkAbilityState.setUsingSecondAbility(dragon, false);
        }

        if (torroRen$hotburpleBiteWarmupTicks > 0) {
            int elapsedWarmup = HotburpleHeavyBiteAbility.BITE_WARMUP_TICKS - torroRen$hotburpleBiteWarmupTicks + 1;
            HotburpleHeavyBiteAbility.warmBite(dragon, elapsedWarmup);
            torroRen$hotburpleBiteWarmupTicks--;

            if (torroRen$hotburpleBiteWarmupTicks == 0) {
                HotburpleHeavyBiteAbility.executeHeavyBite(dragon);
                torroRen$hotburpleBiteActiveTicks = HotburpleHeavyBiteAbility.BITE_ACTIVE_TICKS;
                torroRen$hotburpleBiteCooldownTicks = HotburpleHeavyBiteAbility.BITE_COOLDOWN_TICKS;
            }
        }

        if (torroRen$hotburpleBiteActiveTicks > 0) {
            HotburpleHeavyBiteAbility.tickBiteFollowThrough(dragon);
            torroRen$hotburpleBiteActiveTicks--;
        }
    }

    /**
     * Advances the Magma Breather lava pool. A rider request takes precedence, and the AI may
     * start a pool only on a call with no rider request and every phase idle.
     */
    @Unique
    private void torroRen$tickMagmaBreatherLavaPool(Entity dragon) {
        if (torroRen$magmaBreatherLavaPoolCooldownTicks > 0) {
            torroRen$magmaBreatherLavaPoolCooldownTicks--;
        }

        if (MagmaBreatherAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$magmaBreatherLavaPoolCooldownTicks <= 0
                    && torroRen$magmaBreatherLavaPoolWarmupTicks <= 0
                    && torroRen$magmaBreatherLavaPoolActiveTicks <= 0) {
                // A request that fails canUseLavaPool fizzles instead of starting and sets no
                // cooldown, so the rider can try again on a later call.
                if (MagmaBreatherAbility.canUseLavaPool(dragon)) {
                    torroRen$magmaBreatherLavaPoolWarmupTicks = MagmaBreatherAbility.LAVA_POOL_WARMUP_TICKS;
                    MagmaBreatherAbility.beginLavaPool(dragon);
                } else {
                    MagmaBreatherAbility.fizzleLavaPool(dragon);
                }
            }

            MagmaBreatherAbility.setUsingSecondAbility(dragon, false);
        } else if (torroRen$magmaBreatherLavaPoolCooldownTicks <= 0
                && torroRen$magmaBreatherLavaPoolWarmupTicks <= 0
                && torroRen$magmaBreatherLavaPoolActiveTicks <= 0
                && MagmaBreatherAbility.shouldAiStartLavaPool(dragon)) {
            torroRen$magmaBreatherLavaPoolWarmupTicks = MagmaBreatherAbility.LAVA_POOL_WARMUP_TICKS;
            MagmaBreatherAbility.beginLavaPool(dragon);
        }

        if (torroRen$magmaBreatherLavaPoolWarmupTicks > 0) {
            // The conditions are rechecked on every warmup call; losing them cancels the warmup
            // without a cooldown and returns before the active block.
            if (!MagmaBreatherAbility.canUseLavaPool(dragon)) {
                torroRen$magmaBreatherLavaPoolWarmupTicks = 0;
                MagmaBreatherAbility.fizzleLavaPool(dragon);
                return;
            }

            int elapsedWarmup = MagmaBreatherAbility.LAVA_POOL_WARMUP_TICKS - torroRen$magmaBreatherLavaPoolWarmupTicks + 1;
            MagmaBreatherAbility.tickLavaPool(dragon, elapsedWarmup);
            torroRen$magmaBreatherLavaPoolWarmupTicks--;

            // The cooldown starts together with the active phase, so it runs down while the pool
            // is active.
            if (torroRen$magmaBreatherLavaPoolWarmupTicks == 0) {
                torroRen$magmaBreatherLavaPoolActiveTicks = MagmaBreatherAbility.LAVA_POOL_ACTIVE_TICKS;
                torroRen$magmaBreatherLavaPoolCooldownTicks = MagmaBreatherAbility.LAVA_POOL_COOLDOWN_TICKS;
            }
        }

        if (torroRen$magmaBreatherLavaPoolActiveTicks > 0) {
            // Losing the conditions mid-pool ends it early; the cooldown already set when warmup
            // ended still applies.
            if (!MagmaBreatherAbility.canUseLavaPool(dragon)) {
                torroRen$magmaBreatherLavaPoolActiveTicks = 0;
                MagmaBreatherAbility.fizzleLavaPool(dragon);
                return;
            }

            // With A active ticks, the first active call yields A - A + 1 = 1 and the last yields
            // A, before the warmup offset is added.
            int elapsedActive = MagmaBreatherAbility.LAVA_POOL_ACTIVE_TICKS - torroRen$magmaBreatherLavaPoolActiveTicks + 1;
            // Progress continues counting on from the 10 warmup ticks
            MagmaBreatherAbility.tickLavaPool(dragon, elapsedActive + MagmaBreatherAbility.LAVA_POOL_WARMUP_TICKS);
            torroRen$magmaBreatherLavaPoolActiveTicks--;
        }
    }

    /**
     * Hands tickLimitedFlight a running count of consecutive airborne calls; the count is 1 on the
     * first call where both checks are false.
     */
    @Unique
    private void torroRen$tickMagmaBreatherFlightLimit(Entity dragon) {
        if (dragon.m_20096_() || dragon.m_20072_()) {
            torroRen$magmaBreatherAirborneTicks = 0;
            return;
        }

        torroRen$magmaBreatherAirborneTicks++;
        MagmaBreatherAbility.tickLimitedFlight(dragon, torroRen$magmaBreatherAirborneTicks);
    }

    /**
     * Advances the Rumblehorn headbutt. Cooldown and charge are both set when warmup ends, and the
     * charge block then runs on that same call.
     */
    @Unique
    private void torroRen$tickRumblehornHeadbutt(Entity dragon) {
        if (torroRen$rumblehornHeadbuttCooldownTicks > 0) {
            torroRen$rumblehornHeadbuttCooldownTicks--;
        }

        if (RumblehornHeadbuttAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$rumblehornHeadbuttCooldownTicks <= 0
                    && torroRen$rumblehornHeadbuttWarmupTicks <= 0
                    && torroRen$rumblehornHeadbuttChargeTicks <= 0) {
                torroRen$startRumblehornHeadbutt(dragon);
            }

            RumblehornHeadbuttAbility.setUsingSecondAbility(dragon, false);
        } else if (torroRen$rumblehornHeadbuttCooldownTicks <= 0
                && torroRen$rumblehornHeadbuttWarmupTicks <= 0
                && torroRen$rumblehornHeadbuttChargeTicks <= 0
                && RumblehornHeadbuttAbility.shouldAiStartHeadbutt(dragon)) {
            torroRen$startRumblehornHeadbutt(dragon);
        }

        if (torroRen$rumblehornHeadbuttWarmupTicks > 0) {
            // Progress 1..9.
            int elapsedWarmup = RumblehornHeadbuttAbility.HEADBUTT_WARMUP_TICKS - torroRen$rumblehornHeadbuttWarmupTicks + 1;
            RumblehornHeadbuttAbility.warmHeadbutt(dragon, elapsedWarmup);
            torroRen$rumblehornHeadbuttWarmupTicks--;

            if (torroRen$rumblehornHeadbuttWarmupTicks == 0) {
                torroRen$rumblehornHeadbuttChargeTicks = RumblehornHeadbuttAbility.HEADBUTT_CHARGE_TICKS;
                torroRen$rumblehornHeadbuttCooldownTicks = RumblehornHeadbuttAbility.HEADBUTT_COOLDOWN_TICKS;
                RumblehornHeadbuttAbility.startHeadbutt(dragon);
            }
        }

        // tickHeadbuttCharge's result is not used, so unlike the Goregutter charge this one cannot
        // end early here and runs its full HEADBUTT_CHARGE_TICKS.
        if (torroRen$rumblehornHeadbuttChargeTicks > 0) {
            RumblehornHeadbuttAbility.tickHeadbuttCharge(dragon, torroRen$rumblehornHeadbuttHits);
            torroRen$rumblehornHeadbuttChargeTicks--;

            if (torroRen$rumblehornHeadbuttChargeTicks == 0) {
                torroRen$rumblehornHeadbuttHits.clear();
            }
        }
    }

    /**
     * Shared by the rider and AI paths; clearing the hit set here means each headbutt starts with
     * an empty set.
     */
    @Unique
    private void torroRen$startRumblehornHeadbutt(Entity dragon) {
        torroRen$rumblehornHeadbuttWarmupTicks = RumblehornHeadbuttAbility.HEADBUTT_WARMUP_TICKS;
        torroRen$rumblehornHeadbuttHits.clear();
        RumblehornHeadbuttAbility.beginHeadbuttWarmup(dragon);
    }

    /**
     * Advances the Scuttleclaw dash, which has no warmup. The rider path uses DASH_COOLDOWN_TICKS
     * and the AI path a fixed 78, and both are set when the dash begins.
     */
    @Unique
    private void torroRen$tickScuttleclawDash(Entity dragon) {
        if (torroRen$scuttleclawDashCooldownTicks > 0) {
            torroRen$scuttleclawDashCooldownTicks--;
        }

        if (ScuttleclawAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$scuttleclawDashCooldownTicks <= 0
                    && torroRen$scuttleclawDashTicks <= 0) {
                torroRen$startScuttleclawDash(dragon, ScuttleclawAbility.DASH_COOLDOWN_TICKS);
            }

            ScuttleclawAbility.setUsingSecondAbility(dragon, false);
        } else if (torroRen$scuttleclawDashCooldownTicks <= 0
                && torroRen$scuttleclawDashTicks <= 0
                && ScuttleclawAbility.shouldAiStartDash(dragon)) {
            torroRen$startScuttleclawDash(dragon, 78);
        }

        // tickDash receives the remaining count, so with D dash ticks it sees D on the first call
        // and 1 on the last.
        if (torroRen$scuttleclawDashTicks > 0) {
            ScuttleclawAbility.tickDash(dragon, torroRen$scuttleclawDashTicks);
            torroRen$scuttleclawDashTicks--;
        }
    }

    /**
     * Sets dash length and cooldown together, so the cooldown runs down during the dash itself.
     */
    @Unique
    private void torroRen$startScuttleclawDash(Entity dragon, int cooldownTicks) {
        torroRen$scuttleclawDashTicks = ScuttleclawAbility.DASH_TICKS;
        torroRen$scuttleclawDashCooldownTicks = cooldownTicks;
        ScuttleclawAbility.beginDash(dragon);
    }

    /**
     * Drives the Bewilderbeast held ice breath from the projectile state. While the primary
     * ability flag is off and the projectile tier is not positive, tickReleasedIceBreath runs
     * instead and no pulse fires.
     */
    @Unique
    private void torroRen$tickBewilderbeastHeldIceBreath(Entity dragon) {
        if (torroRen$bewilderbeastIceBreathCooldownTicks > 0) {
            torroRen$bewilderbeastIceBreathCooldownTicks--;
        }

        if (torroRen$bewilderbeastIceBreathAnimationTicks > 0) {
            torroRen$bewilderbeastIceBreathAnimationTicks--;
        }

        if (!IsleOfBerkProjectileState.isUsingPrimaryAbility(dragon)
                && IsleOfBerkProjectileState.projectileTier(dragon) <= 0) {
            BewilderbeastAbility.tickReleasedIceBreath(dragon);
            return;
        }

        // Pulses are spaced by HELD_ICE_BREATH_INTERVAL_TICKS; if the cooldown has already run
        // out, the first held call fires a pulse at once.
        if (torroRen$bewilderbeastIceBreathCooldownTicks <= 0) {
            BewilderbeastAbility.tryPulseHeldIceBreath(dragon);
            torroRen$bewilderbeastIceBreathCooldownTicks = BewilderbeastAbility.HELD_ICE_BREATH_INTERVAL_TICKS;
            // The counter is decremented at the top of later calls, reading 4, 3, 2, 1, 0 over the
            // next five calls, and the attack hook keeps the breath clip while it is above zero.
            torroRen$bewilderbeastIceBreathAnimationTicks = 5;
        }
    }

    /**
     * Advances the Bewilderbeast alpha command. executeAlphaCommand fires once when warmup reaches
     * zero, and tickAlphaCommandGlow then receives the remaining active count, from
     * ALPHA_COMMAND_ACTIVE_TICKS down to 1.
     */
    @Unique
    private void torroRen$tickBewilderbeastAlphaCommand(Entity dragon) {
        if (torroRen$bewilderbeastCommandCooldownTicks > 0) {
            torroRen$bewilderbeastCommandCooldownTicks--;
        }

        if (BewilderbeastAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$bewilderbeastCommandCooldownTicks <= 0
                    && torroRen$bewilderbeastCommandWarmupTicks <= 0
                    && torroRen$bewilderbeastCommandActiveTicks <= 0) {
                torroRen$startBewilderbeastAlphaCommand(dragon);
            }

            BewilderbeastAbility.setUsingSecondAbility(dragon, false);
        } else if (torroRen$bewilderbeastCommandCooldownTicks <= 0
                && torroRen$bewilderbeastCommandWarmupTicks <= 0
                && torroRen$bewilderbeastCommandActiveTicks <= 0
                && BewilderbeastAbility.shouldAiStartAlphaCommand(dragon)) {
            torroRen$startBewilderbeastAlphaCommand(dragon);
        }

        if (torroRen$bewilderbeastCommandWarmupTicks > 0) {
            // Progress 1..8.
            int elapsedWarmup = BewilderbeastAbility.ALPHA_COMMAND_WARMUP_TICKS - torroRen$bewilderbeastCommandWarmupTicks + 1;
            BewilderbeastAbility.warmAlphaCommand(dragon, elapsedWarmup);
            torroRen$bewilderbeastCommandWarmupTicks--;

            if (torroRen$bewilderbeastCommandWarmupTicks == 0) {
                BewilderbeastAbility.executeAlphaCommand(dragon);
                torroRen$bewilderbeastCommandActiveTicks = BewilderbeastAbility.ALPHA_COMMAND_ACTIVE_TICKS;
                torroRen$bewilderbeastCommandCooldownTicks = BewilderbeastAbility.ALPHA_COMMAND_COOLDOWN_TICKS;
            }
        }

        if (torroRen$bewilderbeastCommandActiveTicks > 0) {
            BewilderbeastAbility.tickAlphaCommandGlow(dragon, torroRen$bewilderbeastCommandActiveTicks);
            torroRen$bewilderbeastCommandActiveTicks--;
        }
    }

    /**
     * Common start for the rider and AI paths; it sets only the warmup and leaves active and
     * cooldown to the end of warmup.
     */
    @Unique
    private void torroRen$startBewilderbeastAlphaCommand(Entity dragon) {
        torroRen$bewilderbeastCommandWarmupTicks = BewilderbeastAbility.ALPHA_COMMAND_WARMUP_TICKS;
        BewilderbeastAbility.beginAlphaCommand(dragon);
    }

    /**
     * Same pulse cycle as the held ice breath, except that nothing runs while the ability is
     * released.
     */
    @Unique
    private void torroRen$tickPurpleDeathHeldInferno(Entity dragon) {
        if (torroRen$purpleDeathInfernoCooldownTicks > 0) {
            torroRen$purpleDeathInfernoCooldownTicks--;
        }

        if (torroRen$purpleDeathInfernoAnimationTicks > 0) {
            torroRen$purpleDeathInfernoAnimationTicks--;
        }

        if (!IsleOfBerkProjectileState.isUsingPrimaryAbility(dragon)
                && IsleOfBerkProjectileState.projectileTier(dragon) <= 0) {
            return;
        }

        if (torroRen$purpleDeathInfernoCooldownTicks <= 0) {
            PurpleDeathAbility.tryPulseHeldAbyssalInferno(dragon);
            torroRen$purpleDeathInfernoCooldownTicks = PurpleDeathAbility.HELD_INFERNO_INTERVAL_TICKS;
            torroRen$purpleDeathInfernoAnimationTicks = 5;
        }
    }

    /**
     * Advances the Purple Death undertow. Unlike the alpha command, no action fires at the end of
     * warmup, and tickUndertow is driven by the remaining active count alone.
     */
    @Unique
    private void torroRen$tickPurpleDeathUndertow(Entity dragon) {
        if (torroRen$purpleDeathUndertowCooldownTicks > 0) {
            torroRen$purpleDeathUndertowCooldownTicks--;
        }

        if (PurpleDeathAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$purpleDeathUndertowCooldownTicks <= 0
                    && torroRen$purpleDeathUndertowWarmupTicks <= 0
                    && torroRen$purpleDeathUndertowActiveTicks <= 0) {
                torroRen$startPurpleDeathUndertow(dragon);
            }

            PurpleDeathAbility.setUsingSecondAbility(dragon, false);
        } else if (torroRen$purpleDeathUndertowCooldownTicks <= 0
                && torroRen$purpleDeathUndertowWarmupTicks <= 0
                && torroRen$purpleDeathUndertowActiveTicks <= 0
                && PurpleDeathAbility.shouldAiStartUndertow(dragon)) {
            torroRen$startPurpleDeathUndertow(dragon);
        }

        if (torroRen$purpleDeathUndertowWarmupTicks > 0) {
            int elapsedWarmup = PurpleDeathAbility.UNDERTOW_WARMUP_TICKS - torroRen$purpleDeathUndertowWarmupTicks + 1;
            PurpleDeathAbility.warmUndertow(dragon, elapsedWarmup);
            torroRen$purpleDeathUndertowWarmupTicks--;

            if (torroRen$purpleDeathUndertowWarmupTicks == 0) {
                torroRen$purpleDeathUndertowActiveTicks = PurpleDeathAbility.UNDERTOW_ACTIVE_TICKS;
                torroRen$purpleDeathUndertowCooldownTicks = PurpleDeathAbility.UNDERTOW_COOLDOWN_TICKS;
            }
        }

        if (torroRen$purpleDeathUndertowActiveTicks > 0) {
            PurpleDeathAbility.tickUndertow(dragon, torroRen$purpleDeathUndertowActiveTicks);
            torroRen$purpleDeathUndertowActiveTicks--;
        }
    }

    /**
     * Common start for the rider and AI paths; active and cooldown are set only when the warmup
     * ends.
     */
    @Unique
    private void torroRen$startPurpleDeathUndertow(Entity dragon) {
        torroRen$purpleDeathUndertowWarmupTicks = PurpleDeathAbility.UNDERTOW_WARMUP_TICKS;
        PurpleDeathAbility.beginUndertow(dragon);
    }

    /**
     * Same pulse cycle as the other held breaths, but each pulse sets the animation counter to 10
     * rather than 5, so the breath clip stays on for ten calls.
     */
    @Unique
    private void torroRen$tickForeverwingHeldSeedBlast(Entity dragon) {
        if (torroRen$foreverwingSeedBlastCooldownTicks > 0) {
            torroRen$foreverwingSeedBlastCooldownTicks--;
        }

        if (torroRen$foreverwingSeedBlastAnimationTicks > 0) {
            torroRen$foreverwingSeedBlastAnimationTicks--;
        }

        if (!IsleOfBerkProjectileState.isUsingPrimaryAbility(dragon)
                && IsleOfBerkProjectileState.projectileTier(dragon) <= 0) {
            return;
        }

        if (torroRen$foreverwingSeedBlastCooldownTicks <= 0) {
            ForeverwingAbility.pulseHeldAncientSeedBlast(dragon);
            torroRen$foreverwingSeedBlastCooldownTicks = ForeverwingAbility.HELD_SEED_BLAST_INTERVAL_TICKS;
            torroRen$foreverwingSeedBlastAnimationTicks = 10;
        }
    }

    /**
     * Advances the Foreverwing forest shelter. Warmup passes an elapsed count, while
     * tickForestShelter receives the remaining active count.
     */
    @Unique
    private void torroRen$tickForeverwingForestShelter(Entity dragon) {
        if (torroRen$foreverwingShelterCooldownTicks > 0) {
            torroRen$foreverwingShelterCooldownTicks--;
        }

        if (ForeverwingAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$foreverwingShelterCooldownTicks <= 0
                    && torroRen$foreverwingShelterWarmupTicks <= 0
                    && torroRen$foreverwingShelterActiveTicks <= 0) {
                torroRen$startForeverwingForestShelter(dragon);
            }

            ForeverwingAbility.setUsingSecondAbility(dragon, false);
        } else if (torroRen$foreverwingShelterCooldownTicks <= 0
                && torroRen$foreverwingShelterWarmupTicks <= 0
                && torroRen$foreverwingShelterActiveTicks <= 0
                && ForeverwingAbility.shouldAiStartForestShelter(dragon)) {
            torroRen$startForeverwingForestShelter(dragon);
        }

        if (torroRen$foreverwingShelterWarmupTicks > 0) {
            int elapsedWarmup = ForeverwingAbility.FOREST_SHELTER_WARMUP_TICKS - torroRen$foreverwingShelterWarmupTicks + 1;
            ForeverwingAbility.warmForestShelter(dragon, elapsedWarmup);
            torroRen$foreverwingShelterWarmupTicks--;

            if (torroRen$foreverwingShelterWarmupTicks == 0) {
                torroRen$foreverwingShelterActiveTicks = ForeverwingAbility.FOREST_SHELTER_ACTIVE_TICKS;
                torroRen$foreverwingShelterCooldownTicks = ForeverwingAbility.FOREST_SHELTER_COOLDOWN_TICKS;
            }
        }

        if (torroRen$foreverwingShelterActiveTicks > 0) {
            ForeverwingAbility.tickForestShelter(dragon, torroRen$foreverwingShelterActiveTicks);
            torroRen$foreverwingShelterActiveTicks--;
        }
    }

    /**
     * Common start for the rider and AI paths; it sets only the warmup.
     */
    @Unique
    private void torroRen$startForeverwingForestShelter(Entity dragon) {
        torroRen$foreverwingShelterWarmupTicks = ForeverwingAbility.FOREST_SHELTER_WARMUP_TICKS;
        ForeverwingAbility.beginForestShelter(dragon);
    }

    /**
     * Advances the Thunderbottom tail swing. The cooldown is set at start on both paths,
     * TAIL_SWING_COOLDOWN_TICKS for the rider and a fixed 98 for the AI, so it runs down through
     * warmup and swing.
     */
    @Unique
    private void torroRen$tickThunderbottomTailSwing(Entity dragon) {
        if (torroRen$thunderbottomTailSwingCooldownTicks > 0) {
            torroRen$thunderbottomTailSwingCooldownTicks--;
        }

        if (ThunderbottomAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$thunderbottomTailSwingCooldownTicks <= 0
                    && torroRen$thunderbottomTailSwingWarmupTicks <= 0
                    && torroRen$thunderbottomTailSwingActiveTicks <= 0) {
                torroRen$startThunderbottomTailSwing(dragon, ThunderbottomAbility.TAIL_SWING_COOLDOWN_TICKS);
            }

            ThunderbottomAbility.setUsingSecondAbility(dragon, false);
        } else if (torroRen$thunderbottomTailSwingCooldownTicks <= 0
                && torroRen$thunderbottomTailSwingWarmupTicks <= 0
                && torroRen$thunderbottomTailSwingActiveTicks <= 0
                && ThunderbottomAbility.shouldAiStartTailSwing(dragon)) {
            torroRen$startThunderbottomTailSwing(dragon, 98);
        }

        if (torroRen$thunderbottomTailSwingWarmupTicks > 0) {
            // Progress 1..7.
            int elapsedWarmup = ThunderbottomAbility.TAIL_SWING_WARMUP_TICKS - torroRen$thunderbottomTailSwingWarmupTicks + 1;
            ThunderbottomAbility.warmTailSwing(dragon, elapsedWarmup, torroRen$thunderbottomTailSwingLeft);
            torroRen$thunderbottomTailSwingWarmupTicks--;

            // Only the active phase starts here; the cooldown was already set when the swing
            // began.
            if (torroRen$thunderbottomTailSwingWarmupTicks == 0) {
                torroRen$thunderbottomTailSwingActiveTicks = ThunderbottomAbility.TAIL_SWING_ACTIVE_TICKS;
            }
        }

        // The same side flag reaches tickTailSwing on every active call, so a swing keeps one
        // direction from warmup to end.
        if (torroRen$thunderbottomTailSwingActiveTicks > 0) {
            ThunderbottomAbility.tickTailSwing(
                    dragon,
                    torroRen$thunderbottomTailSwingHits,
                    torroRen$thunderbottomTailSwingLeft
            );
            torroRen$thunderbottomTailSwingActiveTicks--;

            if (torroRen$thunderbottomTailSwingActiveTicks == 0) {
                torroRen$thunderbottomTailSwingHits.clear();
            }
        }
    }

    /**
     * Starting from the default false, the first swing gets true, the second false, and so on; the
     * flip comes before beginTailSwing so it sees the new side.
     */
    @Unique
    private void torroRen$startThunderbottomTailSwing(Entity dragon, int cooldownTicks) {
        // Alternate the swing side each time
        torroRen$thunderbottomTailSwingLeft = !torroRen$thunderbottomTailSwingLeft;
        torroRen$thunderbottomTailSwingWarmupTicks = ThunderbottomAbility.TAIL_SWING_WARMUP_TICKS;
        torroRen$thunderbottomTailSwingCooldownTicks = cooldownTicks;
        torroRen$thunderbottomTailSwingHits.clear();
        ThunderbottomAbility.beginTailSwing(dragon, torroRen$thunderbottomTailSwingLeft);
    }
}
