/*
 * Swaps in per-variant combat behaviour for a dragon class by hooking its primary fire, its
 * per-tick update and three animation controllers. The private counters below are per-dragon
 * state. The tick hook counts them down, and it starts second abilities when the rider's flag or
 * an AI check asks for one. The primary-fire hook reads and resets the fire cooldowns, and the
 * animation hooks read the same counters to pick a looping animation. Each hook picks at most one
 * variant through a chain of `is...` checks, and the order of that chain decides which branch
 * wins.
 */
package com.torroren.mixin;

import com.torroren.ability.ArmorwingMetalAbility;
import com.torroren.ability.BoneknapperRoarAbility;
import com.torroren.ability.DevilishDervishAbility;
import com.torroren.ability.DragonBehaviorTuning;
import com.torroren.ability.HobblegruntInvisibilityAbility;
import com.torroren.ability.PrickleboggleAbility;
import com.torroren.ability.PygmyDeathAbility;
import com.torroren.ability.SentinelAbility;
import com.torroren.ability.SingetailAbility;
import com.torroren.ability.StormcutterAbility;
import com.torroren.ability.StormingNightmareAbility;
import com.torroren.ability.TimberjackAbility;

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
 * Merged into the named target class at load time, so these fields live on each dragon instance
 * and `this` is the dragon itself; remap false keeps the target and method names exactly as
 * written.
 */
@Mixin(targets = "com.GACMD.isleofberk.entity.dragons.montrous_nightmare.MonstrousNightmare", remap = false)
public abstract class MonstrousNightmareMixin {

    /**
     * Breath-animation ticks kept after the roar fires; set on the firing tick and counted down by
     * the tick hook, so the attack controller keeps the roar pose for about 12 more ticks.
     */
    @Unique
    private static final int torroRen$ROAR_FOLLOW_THROUGH_TICKS = 12;

    /**
     * Tail-throw animation ticks kept after the metal is thrown, read by the turn controller in
     * the same way as the roar follow-through.
     */
    @Unique
    private static final int torroRen$METAL_FOLLOW_THROUGH_TICKS = 14;

    /**
     * Counts up from 0 while the roar input is held, and fires at the ability's warmup constant;
     * it is reset to 0 if the input is released early.
     */
    @Unique
    private int torroRen$roarWarmupTicks;

    /**
     * Counts down once per tick in the Boneknapper tick; while above 0, any roar request is
     * dropped.
     */
    @Unique
    private int torroRen$roarCooldownTicks;

    @Unique
    private int torroRen$roarAnimationTicks;

    /**
     * Same count-up warmup scheme as the roar, for the metal throw.
     */
    @Unique
    private int torroRen$metalWarmupTicks;

    @Unique
    private int torroRen$metalCooldownTicks;

    @Unique
    private int torroRen$metalAnimationTicks;

    /**
     * Flipped at the first warmup tick of each throw, so throws alternate between the left and
     * right tail rotation.
     */
    @Unique
    private boolean torroRen$metalThrowTailLeft;

    /**
     * The cloak cooldown and the cloak animation counter both count down in the Hobblegrunt tick;
     * the animation counter also drives the breath pose.
     */
    @Unique
    private int torroRen$hobblegruntCloakCooldownTicks;

    @Unique
    private int torroRen$hobblegruntCloakAnimationTicks;

    /**
     * Read and reset by the primary-fire hook, but counted down only in the Pygmy tick, so firing
     * depends on the tick hook running.
     */
    @Unique
    private int torroRen$pygmyFireCooldownTicks;

    /**
     * Remaining dash ticks, counted down; each tick passes the remaining count to the dash step
     * before decrementing, and the movement controller shows the dive pose while it is above 0.
     */
    @Unique
    private int torroRen$pygmyDashTicks;

    @Unique
    private int torroRen$pygmyDashCooldownTicks;

    /**
     * Sentinel primary-fire cooldown, reset whenever the flame is fired.
     */
    @Unique
    private int torroRen$sentinelFireCooldownTicks;

    /**
     * Unlike the roar, this warmup counts down from the warmup constant to 0, and the active phase
     * starts on the tick it reaches 0.
     */
    @Unique
    private int torroRen$sentinelWingblastWarmupTicks;

    @Unique
    private int torroRen$sentinelWingblastActiveTicks;

    /**
     * Set when the wingblast starts, so it runs alongside warmup and active and measures the gap
     * from one start to the next.
     */
    @Unique
    private int torroRen$sentinelWingblastCooldownTicks;

    /**
     * Singetail counters: mouth fire is set by the primary hook, tail fire by the tick hook, and
     * all four count down in the Singetail tick.
     */
    @Unique
    private int torroRen$singetailMouthFireCooldownTicks;

    @Unique
    private int torroRen$singetailMouthFireAnimationTicks;

    @Unique
    private int torroRen$singetailTailFireCooldownTicks;

    @Unique
    private int torroRen$singetailTailFireAnimationTicks;

    /**
     * Flipped before each tail fireball, so shots alternate sides, and the turn controller mirrors
     * the side.
     */
    @Unique
    private boolean torroRen$singetailTailFireLeft;

    /**
     * Besides gating the tornado flame, while above 0 this counter keeps the breath pose on for
     * the whole cooldown.
     */
    @Unique
    private int torroRen$stormcutterFireCooldownTicks;

    /**
     * Remaining directional dash ticks; the dive pose shows while above 0.
     */
    @Unique
    private int torroRen$stormcutterDashTicks;

    @Unique
    private int torroRen$stormcutterDashCooldownTicks;

    /**
     * As with the Stormcutter, the breath pose stays on while this fire cooldown is above 0.
     */
    @Unique
    private int torroRen$timberjackFireCooldownTicks;

    /**
     * Wing push uses the same warmup-then-active countdown as the Sentinel wingblast.
     */
    @Unique
    private int torroRen$timberjackWingPushWarmupTicks;

    @Unique
    private int torroRen$timberjackWingPushActiveTicks;

    @Unique
    private int torroRen$timberjackWingPushCooldownTicks;

    /**
     * Tail slash uses the same warmup-then-active countdown, plus a side flag.
     */
    @Unique
    private int torroRen$dervishTailSlashWarmupTicks;

    @Unique
    private int torroRen$dervishTailSlashActiveTicks;

    @Unique
    private int torroRen$dervishTailSlashCooldownTicks;

    /**
     * Flipped at each slash start and passed to every slash step, so one slash keeps one side
     * throughout.
     */
    @Unique
    private boolean torroRen$dervishTailSlashLeft;

    /**
     * The ice cooldown gates the icy mist; the animation counter is set by the primary hook and
     * keeps the breath pose.
     */
    @Unique
    private int torroRen$prickleboggleIceCooldownTicks;

    @Unique
    private int torroRen$prickleboggleIceAnimationTicks;

    /**
     * The healing mist uses the same warmup-then-active countdown; both phases also hold the
     * breath pose.
     */
    @Unique
    private int torroRen$prickleboggleHealingWarmupTicks;

    @Unique
    private int torroRen$prickleboggleHealingActiveTicks;

    @Unique
    private int torroRen$prickleboggleHealingCooldownTicks;

    /**
     * Gates the blue flame, which is only used while the dragon is overcharged.
     */
    @Unique
    private int torroRen$stormingNightmareBlueFireCooldownTicks;

    /**
     * Set whenever overcharge activates; while above 0, player and AI requests are ignored.
     */
    @Unique
    private int torroRen$stormingNightmareOverchargeCooldownTicks;

    /**
     * Remaining aura ticks after activation; these drive both the aura step and the breath pose.
     */
    @Unique
    private int torroRen$stormingNightmareOverchargeAnimationTicks;

    /**
     * Runs before the target's own primary fire. Each matched variant fires its own projectile
     * only when its cooldown is at or below 0, and cancels the original either way, so the base
     * breath never fires for that variant even during cooldown. Dragons matching no branch return
     * without cancelling and keep the base attack.
     */
    @Inject(method = "firePrimary", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$replaceCustomMonstrousNightmarePrimary(Vec3 direction, Vec3 origin, CallbackInfo callbackInfo) {
        // The double cast compiles because of the Object step; at runtime this object is the
        // target dragon, which is an Entity.
        Entity dragon = (Entity) (Object) this;
        // Only an overcharged Storming Nightmare is intercepted here; one that is not overcharged
        // matches none of the later checks, reaches the Pygmy test and keeps the base attack.
        if (StormingNightmareAbility.isStormingNightmare(dragon) && StormingNightmareAbility.isOvercharged(dragon)) {
            if (torroRen$stormingNightmareBlueFireCooldownTicks <= 0) {
                StormingNightmareAbility.fireBlueStormFlame(dragon, direction, origin);
                // Re-arming the cooldown right after firing limits the rate; the tick hook brings
                // it back to 0.
                torroRen$stormingNightmareBlueFireCooldownTicks = StormingNightmareAbility.BLUE_FIRE_COOLDOWN_TICKS;
            }
            callbackInfo.cancel();
            return;
        }
        // The branch order decides the winner if a dragon passes more than one variant check; the
        // first match cancels and returns.
        if (SingetailAbility.isSingetail(dragon)) {
            if (torroRen$singetailMouthFireCooldownTicks <= 0) {
                SingetailAbility.fireMouthFireball(dragon, direction, origin);
                torroRen$singetailMouthFireAnimationTicks = SingetailAbility.MOUTH_FIRE_ANIMATION_TICKS;
                torroRen$singetailMouthFireCooldownTicks = SingetailAbility.PRIMARY_COOLDOWN_TICKS;
            }
            callbackInfo.cancel();
            return;
        }
        if (SentinelAbility.isSentinel(dragon)) {
            if (torroRen$sentinelFireCooldownTicks > 0) {
                torroRen$sentinelFireCooldownTicks--;
            }
            if (torroRen$sentinelFireCooldownTicks <= 0) {
                SentinelAbility.fireSentinelFlame(dragon, direction, origin);
                torroRen$sentinelFireCooldownTicks = SentinelAbility.PRIMARY_COOLDOWN_TICKS;
            }
            callbackInfo.cancel();
            return;
        }
        // The tornado flame cooldown is also what holds the breath pose in the attack controller,
        // so the pose lasts as long as the cooldown.
        if (StormcutterAbility.isStormcutter(dragon)) {
            if (torroRen$stormcutterFireCooldownTicks <= 0) {
                StormcutterAbility.fireTornadoFlame(dragon, direction, origin);
                torroRen$stormcutterFireCooldownTicks = StormcutterAbility.PRIMARY_COOLDOWN_TICKS;
            }
            callbackInfo.cancel();
            return;
        }
        if (TimberjackAbility.isTimberjack(dragon)) {
            if (torroRen$timberjackFireCooldownTicks <= 0) {
                TimberjackAbility.fireStickyEmberBlast(dragon, direction, origin);
                torroRen$timberjackFireCooldownTicks = TimberjackAbility.PRIMARY_COOLDOWN_TICKS;
            }
            callbackInfo.cancel();
            return;
        }
        if (PrickleboggleAbility.isPrickleboggle(dragon)) {
            if (torroRen$prickleboggleIceCooldownTicks <= 0) {
                PrickleboggleAbility.fireIcyMistBlast(dragon, direction, origin);
                // Sets an 8-tick breath pose alongside the shot; the Prickleboggle tick counts it
                // down.
                torroRen$prickleboggleIceAnimationTicks = 8;
                torroRen$prickleboggleIceCooldownTicks = PrickleboggleAbility.PRIMARY_COOLDOWN_TICKS;
            }
            callbackInfo.cancel();
            return;
        }
        // Last check in the chain: dragons that are not Pygmy Death leave without cancelling, so
        // the original primary fire runs.
        if (!PygmyDeathAbility.isPygmyDeath(dragon)) {
            return;
        }

        if (torroRen$pygmyFireCooldownTicks <= 0) {
            PygmyDeathAbility.fireEmpoweredFlame(dragon, direction, origin);
            torroRen$pygmyFireCooldownTicks = PygmyDeathAbility.PRIMARY_COOLDOWN_TICKS;
        }
        callbackInfo.cancel();
    }

    /**
     * Runs before the original movement controller. Setting a return value on this cancellable
     * callback makes the original return CONTINUE with the chosen animation at once; if no branch
     * matches, nothing is set and the original picks the animation.
     */
    @Inject(method = "basicMovementController", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$playCustomMovementAnimation(AnimationEvent<? extends IAnimatable> event, CallbackInfoReturnable<PlayState> callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        // Checked first, so the water flight flap overrides every dash and wing pose below.
        if (DragonBehaviorTuning.shouldUseWaterFlightAnimation(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation("nightmare.flap", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }
        // Counter first, then variant check; the counter stays 0 for other variants because only
        // the Pygmy tick sets it.
        if (torroRen$pygmyDashTicks > 0 && PygmyDeathAbility.isPygmyDeath(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation("nightmare.dive", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }
        if (torroRen$stormcutterDashTicks > 0 && StormcutterAbility.isStormcutter(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation("nightmare.dive", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }
        // The flap plays through both the warmup and the active phase of the wingblast.
        if ((torroRen$sentinelWingblastWarmupTicks > 0 || torroRen$sentinelWingblastActiveTicks > 0)
                && SentinelAbility.isSentinel(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation("nightmare.flap", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }
        // Last branch: no return follows because the method ends here, and when it does not match
        // the original controller runs.
        if ((torroRen$timberjackWingPushWarmupTicks > 0 || torroRen$timberjackWingPushActiveTicks > 0)
                && TimberjackAbility.isTimberjack(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation("nightmare.flap", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
        }
    }

    /**
     * Chooses the looping breath pose for roars and for breath-style abilities, returning
     * CONTINUE; when nothing applies, no value is set and the original attack controller runs
     * unchanged.
     */
    @Inject(method = "attackController", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$playCustomAttackAnimation(AnimationEvent<? extends IAnimatable> event, CallbackInfoReturnable<PlayState> callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        // `&&` binds tighter than `||`, so this reads "(no roar warmup and no roar animation) or
        // not a Boneknapper"; the roar pose at the end is reached only by a Boneknapper that is
        // warming up or in follow-through.
        if (torroRen$roarWarmupTicks <= 0 && torroRen$roarAnimationTicks <= 0
                || !BoneknapperRoarAbility.isBoneknapper(dragon)) {
            if (torroRen$hobblegruntCloakAnimationTicks > 0 && HobblegruntInvisibilityAbility.isHobblegrunt(dragon)) {
                event.getController().setAnimation(new AnimationBuilder().addAnimation("nightmare.breath", ILoopType.EDefaultLoopTypes.LOOP));
                callbackInfo.setReturnValue(PlayState.CONTINUE);
                return;
            }
            // Each branch pairs a counter with its variant check and returns after the first
            // match, so the order sets the priority when counters overlap.
            if (torroRen$singetailMouthFireAnimationTicks > 0 && SingetailAbility.isSingetail(dragon)) {
                event.getController().setAnimation(new AnimationBuilder().addAnimation("nightmare.breath", ILoopType.EDefaultLoopTypes.LOOP));
                callbackInfo.setReturnValue(PlayState.CONTINUE);
                return;
            }
            // Keyed on the fire cooldown rather than a separate animation counter, so the pose
            // lasts the full cooldown after each flame.
            if (torroRen$stormcutterFireCooldownTicks > 0 && StormcutterAbility.isStormcutter(dragon)) {
                event.getController().setAnimation(new AnimationBuilder().addAnimation("nightmare.breath", ILoopType.EDefaultLoopTypes.LOOP));
                callbackInfo.setReturnValue(PlayState.CONTINUE);
                return;
            }
            if (torroRen$timberjackFireCooldownTicks > 0 && TimberjackAbility.isTimberjack(dragon)) {
                event.getController().setAnimation(new AnimationBuilder().addAnimation("nightmare.breath", ILoopType.EDefaultLoopTypes.LOOP));
                callbackInfo.setReturnValue(PlayState.CONTINUE);
                return;
            }
            // Any of the icy-mist pose, healing warmup or healing active phase holds the breath
            // pose.
            if ((torroRen$prickleboggleIceAnimationTicks > 0
                    || torroRen$prickleboggleHealingWarmupTicks > 0
                    || torroRen$prickleboggleHealingActiveTicks > 0)
                    && PrickleboggleAbility.isPrickleboggle(dragon)) {
                event.getController().setAnimation(new AnimationBuilder().addAnimation("nightmare.breath", ILoopType.EDefaultLoopTypes.LOOP));
                callbackInfo.setReturnValue(PlayState.CONTINUE);
                return;
            }
            if (torroRen$stormingNightmareOverchargeAnimationTicks > 0 && StormingNightmareAbility.isStormingNightmare(dragon)) {
                event.getController().setAnimation(new AnimationBuilder().addAnimation("nightmare.breath", ILoopType.EDefaultLoopTypes.LOOP));
                callbackInfo.setReturnValue(PlayState.CONTINUE);
            }
            // Reaching here without a match leaves the return value unset, so the original attack
            // controller decides.
            return;
        }
        // Boneknapper roar: the breath pose plays through the whole warmup and the follow-through
        // ticks.
        event.getController().setAnimation(new AnimationBuilder().addAnimation("nightmare.breath", ILoopType.EDefaultLoopTypes.LOOP));
        callbackInfo.setReturnValue(PlayState.CONTINUE);
    }

    /**
     * Same structure as the attack controller, but for the tail-rotation poses: Armorwing metal
     * throws take the final branch, while Singetail tail fire and the Devilish Dervish slash are
     * checked inside the first block.
     */
    @Inject(method = "turnController", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$playArmorwingMetalTailAnimation(AnimationEvent<? extends IAnimatable> event, CallbackInfoReturnable<PlayState> callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        // As in the attack controller, the grouping is "(no warmup and no animation) or not an
        // Armorwing", so the final branch is reached only by an Armorwing that is warming up or
        // following through.
        if (torroRen$metalWarmupTicks <= 0 && torroRen$metalAnimationTicks <= 0
                || !ArmorwingMetalAbility.isArmorwing(dragon)) {
            if (torroRen$singetailTailFireAnimationTicks > 0 && SingetailAbility.isSingetail(dragon)) {
                // The side flag was flipped just before the fireball, so the pose matches the side
                // the shot came from.
                String animation = torroRen$singetailTailFireLeft
                        ? "nightmare.tailrotleft2f"
                        : "nightmare.tailrotright2f";
                event.getController().setAnimation(new AnimationBuilder().addAnimation(animation, ILoopType.EDefaultLoopTypes.LOOP));
                callbackInfo.setReturnValue(PlayState.CONTINUE);
                return;
            }
            // Plays through both the warmup and the active phase, on the side chosen when the
            // slash started.
            if ((torroRen$dervishTailSlashWarmupTicks > 0 || torroRen$dervishTailSlashActiveTicks > 0)
                    && DevilishDervishAbility.isDevilishDervish(dragon)) {
                String animation = torroRen$dervishTailSlashLeft
                        ? "nightmare.tailrotleft2f"
                        : "nightmare.tailrotright2f";
                event.getController().setAnimation(new AnimationBuilder().addAnimation(animation, ILoopType.EDefaultLoopTypes.LOOP));
                callbackInfo.setReturnValue(PlayState.CONTINUE);
            }
            // No match leaves the turn controller's original behaviour in place.
            return;
        }

        // The side was picked on the first warmup tick, so it stays fixed for the whole warmup and
        // follow-through.
        String animation = torroRen$metalThrowTailLeft
                ? "nightmare.tailrotleft2f"
                : "nightmare.tailrotright2f";
        event.getController().setAnimation(new AnimationBuilder().addAnimation(animation, ILoopType.EDefaultLoopTypes.LOOP));
        callbackInfo.setReturnValue(PlayState.CONTINUE);
    }

    // Runs right after the base dragon tick and skips the Monstrous Nightmare's own second ability for custom variants.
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
    private void torroRen$replaceMonstrousNightmareSecondAbility(CallbackInfo callbackInfo) {
        // Each branch runs one variant's tick logic and then cancels, so the rest of the target
        // method never runs for that variant; a dragon that matches none continues into the
        // original code.
        Entity dragon = (Entity) (Object) this;
        // An else-if chain, so at most one variant's counters advance per tick, and the order
        // matches the priority if checks overlap.
        if (BoneknapperRoarAbility.isBoneknapper(dragon)) {
            torroRen$tickBoneknapperSecondAbility(dragon);
            callbackInfo.cancel();
        } else if (ArmorwingMetalAbility.isArmorwing(dragon)) {
            torroRen$tickArmorwingSecondAbility(dragon);
            callbackInfo.cancel();
        } else if (HobblegruntInvisibilityAbility.isHobblegrunt(dragon)) {
            torroRen$tickHobblegruntSecondAbility(dragon);
            callbackInfo.cancel();
        } else if (PygmyDeathAbility.isPygmyDeath(dragon)) {
            torroRen$tickPygmyDeathAbilities(dragon);
            callbackInfo.cancel();
        } else if (SentinelAbility.isSentinel(dragon)) {
            torroRen$tickSentinelAbilities(dragon);
            callbackInfo.cancel();
        } else if (SingetailAbility.isSingetail(dragon)) {
            torroRen$tickSingetailAbilities(dragon);
            callbackInfo.cancel();
        } else if (StormcutterAbility.isStormcutter(dragon)) {
            torroRen$tickStormcutterAbilities(dragon);
            callbackInfo.cancel();
        } else if (TimberjackAbility.isTimberjack(dragon)) {
            torroRen$tickTimberjackAbilities(dragon);
            callbackInfo.cancel();
        } else if (DevilishDervishAbility.isDevilishDervish(dragon)) {
            torroRen$tickDevilishDervishAbilities(dragon);
            callbackInfo.cancel();
        } else if (PrickleboggleAbility.isPrickleboggle(dragon)) {
            torroRen$tickPrickleboggleAbilities(dragon);
            callbackInfo.cancel();
        } else if (StormingNightmareAbility.isStormingNightmare(dragon)) {
            torroRen$tickStormingNightmareAbilities(dragon);
            callbackInfo.cancel();
        }
    }

    @Unique
    private void torroRen$tickBoneknapperSecondAbility(Entity dragon) {
        // Counters are decremented before the input check, so a cooldown that reaches 0 this tick
        // already allows a new roar on the same tick.
        if (torroRen$roarCooldownTicks > 0) {
            torroRen$roarCooldownTicks--;
        }
        if (torroRen$roarAnimationTicks > 0) {
            torroRen$roarAnimationTicks--;
        }

        // The input flag holds while the player keeps asking for the second ability; this method
        // clears it when it refuses or completes the roar.
        if (BoneknapperRoarAbility.isUsingSecondAbility(dragon)) {
            // A request during cooldown is dropped by clearing the flag, so it is not queued for
            // later.
            if (torroRen$roarCooldownTicks > 0) {
                BoneknapperRoarAbility.setUsingSecondAbility(dragon, false);
                return;
            }

            // Incremented before the particle call, so particles receive 1 on the first held tick
            // and the warmup constant on the firing tick.
            torroRen$roarWarmupTicks++;
            BoneknapperRoarAbility.spawnWarmupParticles(dragon, torroRen$roarWarmupTicks);
            // With a warmup of 20, for example, the roar fires on the 20th consecutive held tick;
            // then the counter resets, the follow-through starts at 12 and the cooldown is armed.
            if (torroRen$roarWarmupTicks >= BoneknapperRoarAbility.WARMUP_TICKS) {
                BoneknapperRoarAbility.executeRoar(dragon);
                BoneknapperRoarAbility.setUsingSecondAbility(dragon, false);
                torroRen$roarWarmupTicks = 0;
                torroRen$roarAnimationTicks = torroRen$ROAR_FOLLOW_THROUGH_TICKS;
                torroRen$roarCooldownTicks = BoneknapperRoarAbility.COOLDOWN_TICKS;
            }
            return;
        }

        // Releasing the input mid-warmup cancels the roar: the warmup resets without firing, and
        // the pose is cut by zeroing the animation counter.
        if (torroRen$roarWarmupTicks > 0) {
            torroRen$roarWarmupTicks = 0;
            torroRen$roarAnimationTicks = 0;
        }
    }

    /**
     * Mirrors the roar tick, but picks a new tail side at the start of each warmup and throws
     * metal when the warmup completes.
     */
    @Unique
    private void torroRen$tickArmorwingSecondAbility(Entity dragon) {
        if (torroRen$metalCooldownTicks > 0) {
            torroRen$metalCooldownTicks--;
        }
        if (torroRen$metalAnimationTicks > 0) {
            torroRen$metalAnimationTicks--;
        }

        if (ArmorwingMetalAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$metalCooldownTicks > 0) {
                ArmorwingMetalAbility.setUsingSecondAbility(dragon, false);
                return;
            }

            // Only on the first held tick (warmup still 0) is the side flipped, so holding does
            // not flicker the side each tick.
            if (torroRen$metalWarmupTicks <= 0) {
                torroRen$metalThrowTailLeft = !torroRen$metalThrowTailLeft;
            }

            torroRen$metalWarmupTicks++;
            ArmorwingMetalAbility.spawnWarmupParticles(dragon, torroRen$metalWarmupTicks);
            if (torroRen$metalWarmupTicks >= ArmorwingMetalAbility.WARMUP_TICKS) {
                ArmorwingMetalAbility.throwMetal(dragon);
                ArmorwingMetalAbility.setUsingSecondAbility(dragon, false);
                torroRen$metalWarmupTicks = 0;
                torroRen$metalAnimationTicks = torroRen$METAL_FOLLOW_THROUGH_TICKS;
                torroRen$metalCooldownTicks = ArmorwingMetalAbility.COOLDOWN_TICKS;
            }
            return;
        }

        // An early release drops the throw and ends the tail pose at once.
        if (torroRen$metalWarmupTicks > 0) {
            torroRen$metalWarmupTicks = 0;
            torroRen$metalAnimationTicks = 0;
        }
    }

    /**
     * The cloak fires once per press: the request flag is always cleared, and the cloak only
     * applies when off cooldown and not already cloaked.
     */
    @Unique
    private void torroRen$tickHobblegruntSecondAbility(Entity dragon) {
        if (torroRen$hobblegruntCloakCooldownTicks > 0) {
            torroRen$hobblegruntCloakCooldownTicks--;
        }
        // The aura step gets the remaining count before the decrement, so with 10 ticks it is
        // called with 10, 9, ... 1.
        if (torroRen$hobblegruntCloakAnimationTicks > 0) {
            HobblegruntInvisibilityAbility.tickCloakAnimation(dragon, torroRen$hobblegruntCloakAnimationTicks);
            torroRen$hobblegruntCloakAnimationTicks--;
        }

        if (HobblegruntInvisibilityAbility.isUsingSecondAbility(dragon)) {
            // Being already cloaked blocks a new cloak without using up the cooldown.
            if (torroRen$hobblegruntCloakCooldownTicks <= 0
                    && !HobblegruntInvisibilityAbility.isCloaked(dragon)) {
                HobblegruntInvisibilityAbility.cloak(dragon);
                torroRen$hobblegruntCloakAnimationTicks = HobblegruntInvisibilityAbility.CLOAK_ANIMATION_TICKS;
                torroRen$hobblegruntCloakCooldownTicks = HobblegruntInvisibilityAbility.CLOAK_COOLDOWN_TICKS;
            }
            HobblegruntInvisibilityAbility.setUsingSecondAbility(dragon, false);
        }
    }

    /**
     * Counts down the Pygmy fire and dash cooldowns, starts a dash on request, then advances any
     * running dash.
     */
    @Unique
    private void torroRen$tickPygmyDeathAbilities(Entity dragon) {
        if (torroRen$pygmyFireCooldownTicks > 0) {
            torroRen$pygmyFireCooldownTicks--;
        }
        if (torroRen$pygmyDashCooldownTicks > 0) {
            torroRen$pygmyDashCooldownTicks--;
        }

        if (PygmyDeathAbility.isUsingSecondAbility(dragon)) {
            // A dash cannot restart while one is running, even if the cooldown has ended.
            if (torroRen$pygmyDashCooldownTicks <= 0 && torroRen$pygmyDashTicks <= 0) {
                torroRen$pygmyDashTicks = PygmyDeathAbility.DASH_TICKS;
                torroRen$pygmyDashCooldownTicks = PygmyDeathAbility.DASH_COOLDOWN_TICKS;
                PygmyDeathAbility.beginDash(dragon);
            }
            // The request is always cleared, so a press during cooldown or during a dash is
            // discarded; this variant has no AI-started dash.
            PygmyDeathAbility.setUsingSecondAbility(dragon, false);
        }

        // Placed after the start block, so the first dash step runs on the same tick the dash
        // begins, receiving the full DASH_TICKS.
        if (torroRen$pygmyDashTicks > 0) {
            PygmyDeathAbility.tickDash(dragon, torroRen$pygmyDashTicks);
            torroRen$pygmyDashTicks--;
        }
    }

    /**
     * The wingblast starts from the player input or, when no input is pending, from the AI check;
     * both paths need no cooldown and no blast in progress, and they differ only in the cooldown
     * they arm.
     */
    @Unique
    private void torroRen$tickSentinelAbilities(Entity dragon) {
        if (torroRen$sentinelWingblastCooldownTicks > 0) {
            torroRen$sentinelWingblastCooldownTicks--;
        }

        if (SentinelAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$sentinelWingblastCooldownTicks <= 0
                    && torroRen$sentinelWingblastWarmupTicks <= 0
                    && torroRen$sentinelWingblastActiveTicks <= 0) {
                torroRen$startSentinelWingblast(dragon, SentinelAbility.WINGBLAST_COOLDOWN_TICKS);
            }
            SentinelAbility.setUsingSecondAbility(dragon, false);
        } else if (torroRen$sentinelWingblastCooldownTicks <= 0
                && torroRen$sentinelWingblastWarmupTicks <= 0
                && torroRen$sentinelWingblastActiveTicks <= 0
                && SentinelAbility.shouldAiStartWingblast(dragon)) {
            // The AI start passes its own fixed cooldown instead of the player constant.
            torroRen$startSentinelWingblast(dragon, 125);
        }

        if (torroRen$sentinelWingblastWarmupTicks > 0) {
            // Converts the remaining count into ticks elapsed: with a 10-tick warmup, the first
            // step gets 10 - 10 + 1 = 1 and the last gets 10 - 1 + 1 = 10.
            int elapsedWarmup = SentinelAbility.WINGBLAST_WARMUP_TICKS - torroRen$sentinelWingblastWarmupTicks + 1;
            SentinelAbility.warmWingblast(dragon, elapsedWarmup);
            torroRen$sentinelWingblastWarmupTicks--;
            // The active phase is armed on the tick the warmup ends, and the block below runs its
            // first active step on that same tick.
            if (torroRen$sentinelWingblastWarmupTicks == 0) {
                torroRen$sentinelWingblastActiveTicks = SentinelAbility.WINGBLAST_ACTIVE_TICKS;
            }
        }

        // Active steps get the remaining count, from WINGBLAST_ACTIVE_TICKS down to 1.
        if (torroRen$sentinelWingblastActiveTicks > 0) {
            SentinelAbility.tickWingblast(dragon, torroRen$sentinelWingblastActiveTicks);
            torroRen$sentinelWingblastActiveTicks--;
        }
    }

    /**
     * Shared start for player and AI: arms the warmup and the caller's cooldown, then notifies the
     * ability.
     */
    @Unique
    private void torroRen$startSentinelWingblast(Entity dragon, int cooldownTicks) {
        torroRen$sentinelWingblastWarmupTicks = SentinelAbility.WINGBLAST_WARMUP_TICKS;
        torroRen$sentinelWingblastCooldownTicks = cooldownTicks;
        SentinelAbility.beginWingblast(dragon);
    }

    /**
     * Counts down all four Singetail counters, then fires a tail fireball on request or when the
     * AI asks, if the tail cooldown has ended.
     */
    @Unique
    private void torroRen$tickSingetailAbilities(Entity dragon) {
        if (torroRen$singetailMouthFireCooldownTicks > 0) {
            torroRen$singetailMouthFireCooldownTicks--;
        }
        if (torroRen$singetailMouthFireAnimationTicks > 0) {
            torroRen$singetailMouthFireAnimationTicks--;
        }
        if (torroRen$singetailTailFireCooldownTicks > 0) {
            torroRen$singetailTailFireCooldownTicks--;
        }
        if (torroRen$singetailTailFireAnimationTicks > 0) {
            torroRen$singetailTailFireAnimationTicks--;
        }

        // A player request off cooldown fires at once with no warmup; a request during cooldown is
        // discarded.
        if (SingetailAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$singetailTailFireCooldownTicks <= 0) {
                torroRen$fireSingetailTailFireball(dragon, SingetailAbility.TAIL_FIRE_COOLDOWN_TICKS);
            }
            SingetailAbility.setUsingSecondAbility(dragon, false);
        } else if (torroRen$singetailTailFireCooldownTicks <= 0
                && SingetailAbility.shouldAiFireTailFireball(dragon)) {
            // The AI shot sets its own fixed cooldown rather than TAIL_FIRE_COOLDOWN_TICKS.
            torroRen$fireSingetailTailFireball(dragon, 60);
        }
    }

    /**
     * One tail shot: flip the side, show particles on that side, fire, then set the tail pose and
     * the caller's cooldown.
     */
    @Unique
    private void torroRen$fireSingetailTailFireball(Entity dragon, int cooldownTicks) {
        // Flipped first, so the particles, the fireball and the turn controller's pose all use the
        // new side.
        torroRen$singetailTailFireLeft = !torroRen$singetailTailFireLeft;
        SingetailAbility.spawnTailWarmupParticles(dragon, torroRen$singetailTailFireLeft);
        SingetailAbility.fireTailFireball(dragon);
        torroRen$singetailTailFireAnimationTicks = SingetailAbility.TAIL_FIRE_ANIMATION_TICKS;
        torroRen$singetailTailFireCooldownTicks = cooldownTicks;
    }

    /**
     * Counts down the flame and dash cooldowns, starts a dash from input or the AI check, then
     * advances any running dash.
     */
    @Unique
    private void torroRen$tickStormcutterAbilities(Entity dragon) {
        if (torroRen$stormcutterFireCooldownTicks > 0) {
            torroRen$stormcutterFireCooldownTicks--;
        }
        if (torroRen$stormcutterDashCooldownTicks > 0) {
            torroRen$stormcutterDashCooldownTicks--;
        }

        if (StormcutterAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$stormcutterDashCooldownTicks <= 0 && torroRen$stormcutterDashTicks <= 0) {
                torroRen$stormcutterDashTicks = StormcutterAbility.DASH_TICKS;
                torroRen$stormcutterDashCooldownTicks = StormcutterAbility.DASH_COOLDOWN_TICKS;
                StormcutterAbility.beginDash(dragon);
            }
            StormcutterAbility.setUsingSecondAbility(dragon, false);
        } else if (torroRen$stormcutterDashCooldownTicks <= 0
                && torroRen$stormcutterDashTicks <= 0
                && StormcutterAbility.shouldAiStartDash(dragon)) {
            torroRen$stormcutterDashTicks = StormcutterAbility.DASH_TICKS;
            // The AI dash arms its own fixed cooldown rather than DASH_COOLDOWN_TICKS; the dash
            // length is the same.
            torroRen$stormcutterDashCooldownTicks = 76;
            StormcutterAbility.beginDash(dragon);
        }

        // As with the Pygmy dash, the first step runs on the tick the dash starts and receives the
        // remaining count.
        if (torroRen$stormcutterDashTicks > 0) {
            StormcutterAbility.tickDirectionalDash(dragon, torroRen$stormcutterDashTicks);
            torroRen$stormcutterDashTicks--;
        }
    }

    /**
     * Same warmup-then-active scheme as the Sentinel, for the wing push; the fire cooldown is also
     * counted down here, for the primary hook and the breath pose.
     */
    @Unique
    private void torroRen$tickTimberjackAbilities(Entity dragon) {
        if (torroRen$timberjackFireCooldownTicks > 0) {
            torroRen$timberjackFireCooldownTicks--;
        }
        if (torroRen$timberjackWingPushCooldownTicks > 0) {
            torroRen$timberjackWingPushCooldownTicks--;
        }

        if (TimberjackAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$timberjackWingPushCooldownTicks <= 0
                    && torroRen$timberjackWingPushWarmupTicks <= 0
                    && torroRen$timberjackWingPushActiveTicks <= 0) {
                torroRen$startTimberjackWingPush(dragon, TimberjackAbility.WING_PUSH_COOLDOWN_TICKS);
            }
            TimberjackAbility.setUsingSecondAbility(dragon, false);
        } else if (torroRen$timberjackWingPushCooldownTicks <= 0
                && torroRen$timberjackWingPushWarmupTicks <= 0
                && torroRen$timberjackWingPushActiveTicks <= 0
                && TimberjackAbility.shouldAiStartWingPush(dragon)) {
            // The AI path arms its own fixed cooldown.
            torroRen$startTimberjackWingPush(dragon, 110);
        }

        // With a 6-tick warmup, for example, the warm step gets 1 through 6, and the active phase
        // begins on the tick the warmup reaches 0.
        if (torroRen$timberjackWingPushWarmupTicks > 0) {
            int elapsedWarmup = TimberjackAbility.WING_PUSH_WARMUP_TICKS - torroRen$timberjackWingPushWarmupTicks + 1;
            TimberjackAbility.warmWingPush(dragon, elapsedWarmup);
            torroRen$timberjackWingPushWarmupTicks--;
            if (torroRen$timberjackWingPushWarmupTicks == 0) {
                torroRen$timberjackWingPushActiveTicks = TimberjackAbility.WING_PUSH_ACTIVE_TICKS;
            }
        }

        if (torroRen$timberjackWingPushActiveTicks > 0) {
            TimberjackAbility.tickWingPush(dragon, torroRen$timberjackWingPushActiveTicks);
            torroRen$timberjackWingPushActiveTicks--;
        }
    }

    /**
     * Arms the wing push warmup and the given cooldown, then notifies the ability.
     */
    @Unique
    private void torroRen$startTimberjackWingPush(Entity dragon, int cooldownTicks) {
        torroRen$timberjackWingPushWarmupTicks = TimberjackAbility.WING_PUSH_WARMUP_TICKS;
        torroRen$timberjackWingPushCooldownTicks = cooldownTicks;
        TimberjackAbility.beginWingPush(dragon);
    }

    /**
     * Tail slash with the Sentinel-style warmup and active phases; the side chosen at start is
     * passed to every warmup and active step.
     */
    @Unique
    private void torroRen$tickDevilishDervishAbilities(Entity dragon) {
        if (torroRen$dervishTailSlashCooldownTicks > 0) {
            torroRen$dervishTailSlashCooldownTicks--;
        }

        if (DevilishDervishAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$dervishTailSlashCooldownTicks <= 0
                    && torroRen$dervishTailSlashWarmupTicks <= 0
                    && torroRen$dervishTailSlashActiveTicks <= 0) {
                torroRen$startDervishTailSlash(dragon, DevilishDervishAbility.TAIL_SLASH_COOLDOWN_TICKS);
            }
            DevilishDervishAbility.setUsingSecondAbility(dragon, false);
        } else if (torroRen$dervishTailSlashCooldownTicks <= 0
                && torroRen$dervishTailSlashWarmupTicks <= 0
                && torroRen$dervishTailSlashActiveTicks <= 0
                && DevilishDervishAbility.shouldAiStartTailSlash(dragon)) {
            torroRen$startDervishTailSlash(dragon, 78);
        }

        // elapsedWarmup runs 1 up to TAIL_SLASH_WARMUP_TICKS across the warmup, always with the
        // same side flag.
        if (torroRen$dervishTailSlashWarmupTicks > 0) {
            int elapsedWarmup = DevilishDervishAbility.TAIL_SLASH_WARMUP_TICKS - torroRen$dervishTailSlashWarmupTicks + 1;
            DevilishDervishAbility.warmTailSlash(dragon, elapsedWarmup, torroRen$dervishTailSlashLeft);
            torroRen$dervishTailSlashWarmupTicks--;
            if (torroRen$dervishTailSlashWarmupTicks == 0) {
                torroRen$dervishTailSlashActiveTicks = DevilishDervishAbility.TAIL_SLASH_ACTIVE_TICKS;
            }
        }

        // Active steps get the remaining count, down to 1, with the same side.
        if (torroRen$dervishTailSlashActiveTicks > 0) {
            DevilishDervishAbility.tickTailSlash(dragon, torroRen$dervishTailSlashActiveTicks, torroRen$dervishTailSlashLeft);
            torroRen$dervishTailSlashActiveTicks--;
        }
    }

    /**
     * Picks the next side, arms the warmup and cooldown, then starts the slash on that side.
     */
    @Unique
    private void torroRen$startDervishTailSlash(Entity dragon, int cooldownTicks) {
        // Alternates sides from one slash to the next; the turn controller reads the same flag.
        torroRen$dervishTailSlashLeft = !torroRen$dervishTailSlashLeft;
        torroRen$dervishTailSlashWarmupTicks = DevilishDervishAbility.TAIL_SLASH_WARMUP_TICKS;
        torroRen$dervishTailSlashCooldownTicks = cooldownTicks;
        DevilishDervishAbility.beginTailSlash(dragon, torroRen$dervishTailSlashLeft);
    }

    /**
     * Counts down the ice and healing counters, starts the healing mist from input or the AI
     * check, then runs the warmup and active phases.
     */
    @Unique
    private void torroRen$tickPrickleboggleAbilities(Entity dragon) {
        if (torroRen$prickleboggleIceCooldownTicks > 0) {
            torroRen$prickleboggleIceCooldownTicks--;
        }
        if (torroRen$prickleboggleIceAnimationTicks > 0) {
            torroRen$prickleboggleIceAnimationTicks--;
        }
        // The ice cooldown and the ice pose are set by the primary hook, but only this tick lowers
        // them.
        if (torroRen$prickleboggleHealingCooldownTicks > 0) {
            torroRen$prickleboggleHealingCooldownTicks--;
        }

        if (PrickleboggleAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$prickleboggleHealingCooldownTicks <= 0
                    && torroRen$prickleboggleHealingWarmupTicks <= 0
                    && torroRen$prickleboggleHealingActiveTicks <= 0) {
                torroRen$startPrickleboggleHealingMist(dragon, PrickleboggleAbility.HEALING_COOLDOWN_TICKS);
            }
            PrickleboggleAbility.setUsingSecondAbility(dragon, false);
        } else if (torroRen$prickleboggleHealingCooldownTicks <= 0
                && torroRen$prickleboggleHealingWarmupTicks <= 0
                && torroRen$prickleboggleHealingActiveTicks <= 0
                && PrickleboggleAbility.shouldAiStartHealingMist(dragon)) {
            // The AI path arms its own fixed cooldown.
            torroRen$startPrickleboggleHealingMist(dragon, 127);
        }

        // Same elapsed-warmup conversion as the other warmups: 1 on the first tick,
        // HEALING_WARMUP_TICKS on the last.
        if (torroRen$prickleboggleHealingWarmupTicks > 0) {
            int elapsedWarmup = PrickleboggleAbility.HEALING_WARMUP_TICKS - torroRen$prickleboggleHealingWarmupTicks + 1;
            PrickleboggleAbility.warmHealingMist(dragon, elapsedWarmup);
            torroRen$prickleboggleHealingWarmupTicks--;
            if (torroRen$prickleboggleHealingWarmupTicks == 0) {
                torroRen$prickleboggleHealingActiveTicks = PrickleboggleAbility.HEALING_ACTIVE_TICKS;
            }
        }

        if (torroRen$prickleboggleHealingActiveTicks > 0) {
            PrickleboggleAbility.tickHealingMist(dragon, torroRen$prickleboggleHealingActiveTicks);
            torroRen$prickleboggleHealingActiveTicks--;
        }
    }

    /**
     * Arms the healing warmup and the given cooldown, then starts the mist.
     */
    @Unique
    private void torroRen$startPrickleboggleHealingMist(Entity dragon, int cooldownTicks) {
        torroRen$prickleboggleHealingWarmupTicks = PrickleboggleAbility.HEALING_WARMUP_TICKS;
        torroRen$prickleboggleHealingCooldownTicks = cooldownTicks;
        PrickleboggleAbility.beginHealingMist(dragon);
    }

    /**
     * Runs the overcharge aura each tick and starts overcharge from the player input or the AI
     * check when off cooldown; the blue flame cooldown ticks here for the primary hook.
     */
    @Unique
    private void torroRen$tickStormingNightmareAbilities(Entity dragon) {
        if (torroRen$stormingNightmareBlueFireCooldownTicks > 0) {
            torroRen$stormingNightmareBlueFireCooldownTicks--;
        }
        if (torroRen$stormingNightmareOverchargeCooldownTicks > 0) {
            torroRen$stormingNightmareOverchargeCooldownTicks--;
        }
        // During the activation animation the aura gets the remaining count; afterwards, while the
        // dragon still counts as overcharged, it gets 0 each tick.
        if (torroRen$stormingNightmareOverchargeAnimationTicks > 0) {
            StormingNightmareAbility.tickOverchargeAura(dragon, torroRen$stormingNightmareOverchargeAnimationTicks);
            torroRen$stormingNightmareOverchargeAnimationTicks--;
        } else if (StormingNightmareAbility.isOvercharged(dragon)) {
            StormingNightmareAbility.tickOverchargeAura(dragon, 0);
        }

        // The aura call above uses this tick's count before any new activation, so the first aura
        // step with the full count comes on the next tick.
        if (StormingNightmareAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$stormingNightmareOverchargeCooldownTicks <= 0) {
                StormingNightmareAbility.activateOvercharge(dragon);
                torroRen$stormingNightmareOverchargeAnimationTicks = StormingNightmareAbility.OVERCHARGE_ANIMATION_TICKS;
                torroRen$stormingNightmareOverchargeCooldownTicks = StormingNightmareAbility.OVERCHARGE_COOLDOWN_TICKS;
            }
            StormingNightmareAbility.setUsingSecondAbility(dragon, false);
        } else if (torroRen$stormingNightmareOverchargeCooldownTicks <= 0
                && StormingNightmareAbility.shouldAiStartOvercharge(dragon)) {
            StormingNightmareAbility.activateOvercharge(dragon);
            torroRen$stormingNightmareOverchargeAnimationTicks = StormingNightmareAbility.OVERCHARGE_ANIMATION_TICKS;
            // The AI activation arms its own fixed cooldown rather than OVERCHARGE_COOLDOWN_TICKS.
            torroRen$stormingNightmareOverchargeCooldownTicks = 1015;
        }
    }
}
