/*
 * Extends the Isle of Berk Skrill entity with per-instance countdowns that let five custom dragon
 * variants replace parts of its behaviour. Flightmare, Shockjaw, Scauldron and Skrillknapper
 * replace its primary breath with their own shots, and all five, Skrillcutter included, replace
 * its second ability. The firePrimary hook fires a variant's shot and starts its cooldown. The
 * hook after the parent's m_8119_ call counts timers down and steps each second ability through
 * warmup, active and cooldown phases. The attack and movement animation controllers read the same
 * counters to pick a looping clip, and a dragon matching no variant check keeps the original
 * behaviour throughout.
 */
package com.torroren.mixin;

import com.torroren.ability.DragonBehaviorTuning;
import com.torroren.ability.FlightmareAbility;
import com.torroren.ability.IsleOfBerkAbilityState;
import com.torroren.ability.ScauldronAbility;
import com.torroren.ability.ShockjawAbility;
import com.torroren.ability.SkrillcutterAbility;
import com.torroren.ability.SkrillknapperAbility;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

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

/**
 * The target is named by string with remap off, so it must match the Skrill class name exactly as
 * it exists at runtime.
 */
@Mixin(targets = "com.GACMD.isleofberk.entity.dragons.skrill.Skrill", remap = false)
public abstract class SkrillMixin {
    /**
     * Calls left before the Flightmare paralysis stream may fire again; it is decremented only
     * inside firePrimary, so it counts primary-fire calls, not hook calls.
     */
    @Unique
    private int torroRen$flightmareStreamCooldownTicks;

    /**
     * Flightmare flash phases: warmup counts down to executeFlash, active drives tickFlashGlow,
     * and cooldown blocks a new flash; cooldown is set when the flash executes, not when it is
     * requested.
     */
    @Unique
    private int torroRen$flightmareFlashWarmupTicks;

    @Unique
    private int torroRen$flightmareFlashActiveTicks;

    @Unique
    private int torroRen$flightmareFlashCooldownTicks;

    @Unique
    private int torroRen$scauldronWaterBlastCooldownTicks;

    /**
     * Remaining Scauldron dash ticks; while above zero the attack controller shows the dive clip
     * instead of the water Fly clip.
     */
    @Unique
    private int torroRen$scauldronSwimDashTicks;

    @Unique
    private int torroRen$scauldronSwimDashCooldownTicks;

    @Unique
    private int torroRen$shockjawBlastCooldownTicks;

    /**
     * Remaining Shockjaw surge ticks; like the dash counter, a nonzero value switches the attack
     * clip to dive.
     */
    @Unique
    private int torroRen$shockjawSpeedSurgeTicks;

    @Unique
    private int torroRen$shockjawSpeedSurgeCooldownTicks;

    @Unique
    private int torroRen$skrillknapperBlastCooldownTicks;

    /**
     * Ticks the breath clip stays on after a Skrillknapper blast; set in firePrimary and counted
     * down only in the Skrillknapper hook.
     */
    @Unique
    private int torroRen$skrillknapperBlastAnimationTicks;

    /**
     * Skrillknapper roar phases: warmup leads to executeElectricRoar, active drives
     * tickElectricCoat, and cooldown starts together with warmup.
     */
    @Unique
    private int torroRen$skrillknapperRoarWarmupTicks;

    @Unique
    private int torroRen$skrillknapperRoarActiveTicks;

    @Unique
    private int torroRen$skrillknapperRoarCooldownTicks;

    /**
     * Skrillcutter roar phases, laid out the same way as the Skrillknapper ones.
     */
    @Unique
    private int torroRen$skrillcutterRoarWarmupTicks;

    @Unique
    private int torroRen$skrillcutterRoarActiveTicks;

    @Unique
    private int torroRen$skrillcutterRoarCooldownTicks;

    /**
     * Runs before Skrill's firePrimary; cancelling skips its default breath for the four variants
     * handled here.
     */
    @Inject(method = "firePrimary", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$replaceCustomSkrillPrimary(Vec3 deltaMovement, Vec3 position, CallbackInfo callbackInfo) {
        // The double cast is needed because the compiler sees the mixin type, while at runtime
        // this is the Skrill entity.
        Entity dragon = (Entity) (Object) this;
        if (SkrillknapperAbility.isSkrillknapper(dragon)) {
            // This cooldown is not decremented here, so its length is measured in hook calls; a
            // call during cooldown still cancels, which suppresses the default breath.
            if (torroRen$skrillknapperBlastCooldownTicks <= 0) {
                SkrillknapperAbility.fireElectricFireBlast(dragon, deltaMovement, position);
                torroRen$skrillknapperBlastAnimationTicks = SkrillknapperAbility.PRIMARY_ANIMATION_TICKS;
                torroRen$skrillknapperBlastCooldownTicks = SkrillknapperAbility.PRIMARY_COOLDOWN_TICKS;
            }
            callbackInfo.cancel();
            return;
        }
        if (ShockjawAbility.isShockjaw(dragon)) {
            if (torroRen$shockjawBlastCooldownTicks <= 0) {
                ShockjawAbility.fireBioElectricBlast(dragon, deltaMovement, position);
                torroRen$shockjawBlastCooldownTicks = ShockjawAbility.PRIMARY_COOLDOWN_TICKS;
            } else {
                // Shockjaw's blast cooldown is also decremented in
                // torroRen$tickShockjawSpeedSurge, so both primary-fire calls and hook calls
                // shorten it.
                torroRen$shockjawBlastCooldownTicks--;
            }
            callbackInfo.cancel();
            return;
        }
        if (FlightmareAbility.isFlightmare(dragon)) {
            if (torroRen$flightmareStreamCooldownTicks <= 0) {
                FlightmareAbility.fireParalysisStream(dragon, deltaMovement, position);
                // The fixed value 3 means the next three calls only count down (3, 2, 1, 0) and
                // the fourth call fires again.
                torroRen$flightmareStreamCooldownTicks = 3;
            } else {
                torroRen$flightmareStreamCooldownTicks--;
            }
            callbackInfo.cancel();
            return;
        }
        // Dragons reaching past this branch, Skrillcutter included, are not cancelled and get
        // Skrill's own firePrimary.
        if (ScauldronAbility.isScauldron(dragon)) {
            if (torroRen$scauldronWaterBlastCooldownTicks <= 0) {
                ScauldronAbility.fireBoilingWaterBlast(dragon, deltaMovement, position);
                torroRen$scauldronWaterBlastCooldownTicks = ScauldronAbility.WATER_BLAST_COOLDOWN_TICKS;
            } else {
                torroRen$scauldronWaterBlastCooldownTicks--;
            }
            callbackInfo.cancel();
        }
    }

    /**
     * Returning without a value lets the original controller choose the clip; setReturnValue on
     * this cancellable callback skips it and returns CONTINUE.
     */
    @Inject(method = "attackController", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$playCustomSkrillAnimation(AnimationEvent<? extends IAnimatable> event,
                                                                CallbackInfoReturnable<PlayState> callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        // Only the five variants are handled; any other Skrill keeps its original attack
        // animation.
        if (!(FlightmareAbility.isFlightmare(dragon)
                || ScauldronAbility.isScauldron(dragon)
                || ShockjawAbility.isShockjaw(dragon)
                || SkrillknapperAbility.isSkrillknapper(dragon)
                || SkrillcutterAbility.isSkrillcutter(dragon))) {
            return;
        }

        // Skrillcutter overrides only while its roar is warming up or active; otherwise the
        // original controller runs.
        if (SkrillcutterAbility.isSkrillcutter(dragon)) {
            if (torroRen$skrillcutterRoarWarmupTicks > 0 || torroRen$skrillcutterRoarActiveTicks > 0) {
                event.getController().setAnimation(new AnimationBuilder().addAnimation("skrill.roar", ILoopType.EDefaultLoopTypes.LOOP));
                callbackInfo.setReturnValue(PlayState.CONTINUE);
            }
            return;
        }

        if (SkrillknapperAbility.isSkrillknapper(dragon)) {
            // The roar takes priority, so a blast fired during warmup or active roar still shows
            // the roar clip.
            if (torroRen$skrillknapperRoarWarmupTicks > 0 || torroRen$skrillknapperRoarActiveTicks > 0) {
                event.getController().setAnimation(new AnimationBuilder().addAnimation("skrill.roar", ILoopType.EDefaultLoopTypes.LOOP));
                callbackInfo.setReturnValue(PlayState.CONTINUE);
            } else if (torroRen$skrillknapperBlastAnimationTicks > 0) {
                event.getController().setAnimation(new AnimationBuilder().addAnimation("Skrill.Breath", ILoopType.EDefaultLoopTypes.LOOP));
                callbackInfo.setReturnValue(PlayState.CONTINUE);
            }
            return;
        }

        // In the water-flight case, Scauldron and Shockjaw show Fly unless dashing or surging;
        // both counters are tested whichever of the two the dragon is.
        if ((ScauldronAbility.isScauldron(dragon) || ShockjawAbility.isShockjaw(dragon))
                && DragonBehaviorTuning.shouldUseWaterFlightAnimation(dragon)
                && torroRen$scauldronSwimDashTicks <= 0
                && torroRen$shockjawSpeedSurgeTicks <= 0) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation("Skrill.Fly", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }

        // This and the next two checks hand control back to the original controller when the
        // variant's ability is idle, so only active phases reach the code at the end.
        if (ShockjawAbility.isShockjaw(dragon) && torroRen$shockjawSpeedSurgeTicks <= 0) {
            return;
        }

        if (FlightmareAbility.isFlightmare(dragon)
                && torroRen$flightmareFlashWarmupTicks <= 0
                && torroRen$flightmareFlashActiveTicks <= 0) {
            return;
        }

        if (ScauldronAbility.isScauldron(dragon) && torroRen$scauldronSwimDashTicks <= 0) {
            return;
        }

        // Reaching here means a Scauldron dash or Shockjaw surge (dive clip) or a Flightmare flash
        // in warmup or active phase (breath clip).
        String animation = (ScauldronAbility.isScauldron(dragon) || ShockjawAbility.isShockjaw(dragon)) ? "Skrill.dive" : "Skrill.Breath";
        event.getController().setAnimation(new AnimationBuilder().addAnimation(animation, ILoopType.EDefaultLoopTypes.LOOP));
        callbackInfo.setReturnValue(PlayState.CONTINUE);
    }

    /**
     * require = 0 makes this injection optional, so the mixin still applies if
     * basicMovementController is absent from the target.
     */
    @Inject(method = "basicMovementController", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void torroRen$playWaterMovementAnimation(AnimationEvent<? extends IAnimatable> event,
                                                                 CallbackInfoReturnable<PlayState> callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        if (DragonBehaviorTuning.shouldUseWaterFlightAnimation(dragon)) {
            // Water movement uses Fly for Scauldron and Shockjaw and dive for every other Skrill,
            // including ones that match no variant.
            String animation = (ScauldronAbility.isScauldron(dragon) || ShockjawAbility.isShockjaw(dragon)) ? "Skrill.Fly" : "Skrill.dive";
            event.getController().setAnimation(new AnimationBuilder().addAnimation(animation, ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
        }
    }

    /**
     * Injecting just after the parent's m_8119_ call lets the parent's logic run first; cancelling
     * then skips the rest of Skrill's own m_8119_ body for the handled variants.
     */
    @Inject(method = "m_8119_",
            at = @At(value = "INVOKE",
                    target = "Lcom/GACMD/isleofberk/entity/base/dragon/ADragonBaseFlyingRideableBreathUser;m_8119_()V",
                    shift = At.Shift.AFTER,
                    remap = false),
            cancellable = true,
            remap = false)
    private void torroRen$replaceFlightmareSecondAbility(CallbackInfo callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        // The first matching check wins, so the order decides which routine runs for a dragon that
        // passes more than one check.
        if (SkrillknapperAbility.isSkrillknapper(dragon)) {
            torroRen$tickSkrillknapperAbilities(dragon);
            callbackInfo.cancel();
            return;
        }

        if (SkrillcutterAbility.isSkrillcutter(dragon)) {
            torroRen$tickSkrillcutterAbilities(dragon);
            callbackInfo.cancel();
            return;
        }

        if (ShockjawAbility.isShockjaw(dragon)) {
            torroRen$tickShockjawSpeedSurge(dragon);
            callbackInfo.cancel();
            return;
        }

        if (FlightmareAbility.isFlightmare(dragon)) {
            torroRen$tickFlightmareFlash(dragon);
            callbackInfo.cancel();
            return;
        }

        // A dragon matching none of the checks is not cancelled and keeps Skrill's own
        // second-ability logic.
        if (!ScauldronAbility.isScauldron(dragon)) {
            return;
        }

        torroRen$tickScauldronSwimDash(dragon);
        callbackInfo.cancel();
    }

    @Unique
    private void torroRen$tickFlightmareFlash(Entity dragon) {
        // Decrementing before the request check means a cooldown of C set at execution allows a
        // new flash on the C-th hook call after it.
        if (torroRen$flightmareFlashCooldownTicks > 0) {
            torroRen$flightmareFlashCooldownTicks--;
        }

        // The request flag is cleared whether or not a flash starts, so a press during warmup,
        // glow or cooldown is dropped, not queued.
        if (IsleOfBerkAbilityState.isUsingSecondAbility(dragon)) {
            if (torroRen$flightmareFlashCooldownTicks <= 0
                    && torroRen$flightmareFlashWarmupTicks <= 0
                    && torroRen$flightmareFlashActiveTicks <= 0
                    && FlightmareAbility.beginFlash(dragon)) {
                // beginFlash is tested last, so it is called only when every timer is idle, and a
                // false result leaves all timers unchanged.
                torroRen$flightmareFlashWarmupTicks = FlightmareAbility.FLASH_WARMUP_TICKS;
            }
            IsleOfBerkAbilityState.setUsingSecondAbility(dragon, false);
        }

        if (torroRen$flightmareFlashWarmupTicks > 0) {
            // elapsedTicks runs from 1 up to the full warmup; with a warmup of 20, the first call
            // passes 1 and the twentieth passes 20, then the flash executes.
            int elapsedTicks = FlightmareAbility.FLASH_WARMUP_TICKS - torroRen$flightmareFlashWarmupTicks + 1;
            FlightmareAbility.chargeFlash(dragon, elapsedTicks);
            torroRen$flightmareFlashWarmupTicks--;
            if (torroRen$flightmareFlashWarmupTicks == 0) {
                FlightmareAbility.executeFlash(dragon);
                // The active block below runs in this same call, so tickFlashGlow first receives
                // FLASH_ACTIVE_TICKS and last receives 1.
                torroRen$flightmareFlashActiveTicks = FlightmareAbility.FLASH_ACTIVE_TICKS;
                torroRen$flightmareFlashCooldownTicks = FlightmareAbility.FLASH_COOLDOWN_TICKS;
            }
        }

        if (torroRen$flightmareFlashActiveTicks > 0) {
            FlightmareAbility.tickFlashGlow(dragon, torroRen$flightmareFlashActiveTicks);
            torroRen$flightmareFlashActiveTicks--;
        }
    }

    @Unique
    private void torroRen$tickScauldronSwimDash(Entity dragon) {
        // The water-blast cooldown is counted here and also in firePrimary's else branch.
        if (torroRen$scauldronWaterBlastCooldownTicks > 0) {
            torroRen$scauldronWaterBlastCooldownTicks--;
        }

        if (torroRen$scauldronSwimDashCooldownTicks > 0) {
            torroRen$scauldronSwimDashCooldownTicks--;
        }

        // Unlike Flightmare, Scauldron and the three variants after it have an AI path: if no
        // request is pending and the timers are idle, shouldAiStartDash may start the dash on its
        // own.
        if (ScauldronAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$scauldronSwimDashCooldownTicks <= 0
                    && torroRen$scauldronSwimDashTicks <= 0
                    && ScauldronAbility.beginSwimDash(dragon)) {
                // The dash starts only if beginSwimDash returns true; a refused start leaves both
                // dash counters at zero.
                torroRen$scauldronSwimDashTicks = ScauldronAbility.SWIM_DASH_TICKS;
                torroRen$scauldronSwimDashCooldownTicks = ScauldronAbility.SWIM_DASH_COOLDOWN_TICKS;
            }
            ScauldronAbility.setUsingSecondAbility(dragon, false);
        } else if (torroRen$scauldronSwimDashCooldownTicks <= 0
                && torroRen$scauldronSwimDashTicks <= 0
                && ScauldronAbility.shouldAiStartDash(dragon)
                && ScauldronAbility.beginSwimDash(dragon)) {
            // shouldAiStartDash is checked before beginSwimDash, so the dash is begun only when
            // the AI asks for it.
            torroRen$scauldronSwimDashTicks = ScauldronAbility.SWIM_DASH_TICKS;
            torroRen$scauldronSwimDashCooldownTicks = ScauldronAbility.SWIM_DASH_COOLDOWN_TICKS;
        }

        if (torroRen$scauldronSwimDashTicks > 0) {
            // tickSwimDash receives the remaining ticks, counting down from SWIM_DASH_TICKS to 1.
            ScauldronAbility.tickSwimDash(dragon, torroRen$scauldronSwimDashTicks);
            torroRen$scauldronSwimDashTicks--;
        }
    }

    @Unique
    private void torroRen$tickShockjawSpeedSurge(Entity dragon) {
        if (torroRen$shockjawBlastCooldownTicks > 0) {
            torroRen$shockjawBlastCooldownTicks--;
        }

        if (torroRen$shockjawSpeedSurgeCooldownTicks > 0) {
            torroRen$shockjawSpeedSurgeCooldownTicks--;
        }

        if (ShockjawAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$shockjawSpeedSurgeCooldownTicks <= 0
                    && torroRen$shockjawSpeedSurgeTicks <= 0) {
                // The counters are set before beginSpeedSurge, and its result is not checked, so
                // the surge timer runs whatever that call returns.
                torroRen$shockjawSpeedSurgeTicks = ShockjawAbility.SPEED_SURGE_TICKS;
                torroRen$shockjawSpeedSurgeCooldownTicks = ShockjawAbility.SPEED_SURGE_COOLDOWN_TICKS;
                ShockjawAbility.beginSpeedSurge(dragon);
            }
            ShockjawAbility.setUsingSecondAbility(dragon, false);
        } else if (torroRen$shockjawSpeedSurgeCooldownTicks <= 0
                && torroRen$shockjawSpeedSurgeTicks <= 0
                && ShockjawAbility.shouldAiStartSpeedSurge(dragon)) {
            torroRen$shockjawSpeedSurgeTicks = ShockjawAbility.SPEED_SURGE_TICKS;
            // An AI-started surge uses a fixed cooldown of 74 rather than
            // SPEED_SURGE_COOLDOWN_TICKS.
            torroRen$shockjawSpeedSurgeCooldownTicks = 74;
            ShockjawAbility.beginSpeedSurge(dragon);
        }

        if (torroRen$shockjawSpeedSurgeTicks > 0) {
            ShockjawAbility.tickSpeedSurge(dragon, torroRen$shockjawSpeedSurgeTicks);
            torroRen$shockjawSpeedSurgeTicks--;
        }
    }

    @Unique
    private void torroRen$tickSkrillknapperAbilities(Entity dragon) {
        // The blast cooldown and blast clip timer, both set in firePrimary, are counted down only
        // here.
        if (torroRen$skrillknapperBlastCooldownTicks > 0) {
            torroRen$skrillknapperBlastCooldownTicks--;
        }
        if (torroRen$skrillknapperBlastAnimationTicks > 0) {
            torroRen$skrillknapperBlastAnimationTicks--;
        }
        if (torroRen$skrillknapperRoarCooldownTicks > 0) {
            torroRen$skrillknapperRoarCooldownTicks--;
        }

        if (SkrillknapperAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$skrillknapperRoarCooldownTicks <= 0
                    && torroRen$skrillknapperRoarWarmupTicks <= 0
                    && torroRen$skrillknapperRoarActiveTicks <= 0) {
                // The cooldown starts with the warmup, so it runs through the warmup and active
                // phases; player starts use ROAR_COOLDOWN_TICKS, while AI starts use 113.
                torroRen$startSkrillknapperRoar(SkrillknapperAbility.ROAR_COOLDOWN_TICKS);
            }
            SkrillknapperAbility.setUsingSecondAbility(dragon, false);
        } else if (torroRen$skrillknapperRoarCooldownTicks <= 0
                && torroRen$skrillknapperRoarWarmupTicks <= 0
                && torroRen$skrillknapperRoarActiveTicks <= 0
                && SkrillknapperAbility.shouldAiStartRoar(dragon)) {
            torroRen$startSkrillknapperRoar(113);
        }

        if (torroRen$skrillknapperRoarWarmupTicks > 0) {
            // elapsedTicks goes 1, 2, … up to ROAR_WARMUP_TICKS across the warmup calls, and the
            // roar executes on the last one.
            int elapsedTicks = SkrillknapperAbility.ROAR_WARMUP_TICKS - torroRen$skrillknapperRoarWarmupTicks + 1;
            SkrillknapperAbility.warmElectricRoar(dragon, elapsedTicks);
            torroRen$skrillknapperRoarWarmupTicks--;
            if (torroRen$skrillknapperRoarWarmupTicks == 0) {
                SkrillknapperAbility.executeElectricRoar(dragon);
                // Setting active here lets the block below call tickElectricCoat in the same call,
                // starting with ROAR_ACTIVE_TICKS.
                torroRen$skrillknapperRoarActiveTicks = SkrillknapperAbility.ROAR_ACTIVE_TICKS;
            }
        }

        if (torroRen$skrillknapperRoarActiveTicks > 0) {
            SkrillknapperAbility.tickElectricCoat(dragon, torroRen$skrillknapperRoarActiveTicks);
            torroRen$skrillknapperRoarActiveTicks--;
        }
    }

    @Unique
    private void torroRen$startSkrillknapperRoar(int cooldownTicks) {
        torroRen$skrillknapperRoarWarmupTicks = SkrillknapperAbility.ROAR_WARMUP_TICKS;
        torroRen$skrillknapperRoarCooldownTicks = cooldownTicks;
    }

    /**
     * Same warmup, active and cooldown scheme as the Skrillknapper roar, but without a primary
     * blast timer; AI starts use a fixed cooldown of 165.
     */
    @Unique
    private void torroRen$tickSkrillcutterAbilities(Entity dragon) {
        if (torroRen$skrillcutterRoarCooldownTicks > 0) {
            torroRen$skrillcutterRoarCooldownTicks--;
        }

        if (SkrillcutterAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$skrillcutterRoarCooldownTicks <= 0
                    && torroRen$skrillcutterRoarWarmupTicks <= 0
                    && torroRen$skrillcutterRoarActiveTicks <= 0) {
                torroRen$startSkrillcutterRoar(SkrillcutterAbility.ROAR_COOLDOWN_TICKS);
            }
            SkrillcutterAbility.setUsingSecondAbility(dragon, false);
        } else if (torroRen$skrillcutterRoarCooldownTicks <= 0
                && torroRen$skrillcutterRoarWarmupTicks <= 0
                && torroRen$skrillcutterRoarActiveTicks <= 0
                && SkrillcutterAbility.shouldAiStartRoar(dragon)) {
            torroRen$startSkrillcutterRoar(165);
        }

        if (torroRen$skrillcutterRoarWarmupTicks > 0) {
            // With a warmup of W, warmSkyRoar sees 1 on the first call and W on the last, after
            // which executeSkyRoar runs.
            int elapsedTicks = SkrillcutterAbility.ROAR_WARMUP_TICKS - torroRen$skrillcutterRoarWarmupTicks + 1;
            SkrillcutterAbility.warmSkyRoar(dragon, elapsedTicks);
            torroRen$skrillcutterRoarWarmupTicks--;
            if (torroRen$skrillcutterRoarWarmupTicks == 0) {
                SkrillcutterAbility.executeSkyRoar(dragon);
                // tickStormCharge runs in this same call, first with ROAR_ACTIVE_TICKS and finally
                // with 1.
                torroRen$skrillcutterRoarActiveTicks = SkrillcutterAbility.ROAR_ACTIVE_TICKS;
            }
        }

        if (torroRen$skrillcutterRoarActiveTicks > 0) {
            SkrillcutterAbility.tickStormCharge(dragon, torroRen$skrillcutterRoarActiveTicks);
            torroRen$skrillcutterRoarActiveTicks--;
        }
    }

    @Unique
    private void torroRen$startSkrillcutterRoar(int cooldownTicks) {
        torroRen$skrillcutterRoarWarmupTicks = SkrillcutterAbility.ROAR_WARMUP_TICKS;
        torroRen$skrillcutterRoarCooldownTicks = cooldownTicks;
    }
}
