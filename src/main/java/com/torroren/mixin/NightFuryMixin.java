/*
 * Replaces parts of the isleofberk Night Fury's behaviour for several variant dragons identified
 * through the ability helpers. The projectile hooks swap the normal shot for a variant attack, and
 * the animation hook forces a looping dive animation. The hook placed before performInCapacitate
 * drives per-call state machines for the Songwing sonic boom, the Snow Wraith burrow and the
 * Silver Phantom dash. Those machines keep their counters in fields added to each dragon instance,
 * and the animation hook reads the dash and burrow counters they write, so the visuals follow the
 * abilities without any other signalling.
 */
package com.torroren.mixin;

import com.torroren.ability.AlphaNightFuryAbility;
import com.torroren.ability.DragonBehaviorTuning;
import com.torroren.ability.SilverPhantomAbility;
import com.torroren.ability.SnowWraithAbility;
import com.torroren.ability.SongwingAbility;
import com.torroren.ability.WoollyHowlAbility;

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

@Mixin(targets = "com.GACMD.isleofberk.entity.dragons.nightfury.NightFury", remap = false)
public abstract class NightFuryMixin {
    /**
     * Calls left in the active dash; tickDash runs while this is positive, and the animation hook
     * shows the dive loop for as long as it is.
     */
    @Unique
    private int torroRen$silverPhantomDashTicks;

    /**
     * Calls left before another dash may start; it counts down from the moment a dash begins, so
     * it overlaps the dash itself.
     */
    @Unique
    private int torroRen$silverPhantomDashCooldownTicks;

    /**
     * Keeps the dive animation playing while positive; each burrowing call resets it to
     * BURROW_ANIMATION_TICKS, so it outlasts the burrow by that many calls.
     */
    @Unique
    private int torroRen$snowWraithBurrowAnimationTicks;

    /**
     * Number of calls the current burrow has lasted; zero means no burrow is in progress, which is
     * what keeps beginBurrow and endBurrow paired.
     */
    @Unique
    private int torroRen$snowWraithBurrowActiveTicks;

    /**
     * Starts full so a new dragon instance can burrow at once; it drops by one per burrowing call
     * and refills only while not burrowing.
     */
    @Unique
    private int torroRen$snowWraithBurrowStaminaTicks = SnowWraithAbility.BURROW_MAX_STAMINA_TICKS;

    /**
     * Shared by player-started and AI-started booms; neither can fire while it is positive.
     */
    @Unique
    private int torroRen$songwingSonicBoomCooldownTicks;

    /**
     * Player-side shot: each variant attack receives true, and cancelling skips the original
     * projectile. The Alpha Night Fury branch returns without cancelling, so its crosshair strike
     * runs in addition to the normal shot. The checks are ordered, so a dragon matching several
     * variants gets only the first.
     */
    @Inject(
            method = "playerFireProjectile",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void torroRen$replaceSnowWraithPlayerProjectile(Vec3 direction, Vec3 origin, CallbackInfo callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        if (AlphaNightFuryAbility.isAlphaNightFury(dragon)) {
            AlphaNightFuryAbility.strikeCrosshair(dragon, direction, origin);
            return;
        }

        if (SnowWraithAbility.isSnowWraith(dragon)) {
            SnowWraithAbility.fireFrostFusillade(dragon, direction, origin, true);
            callbackInfo.cancel();
            return;
        }

        if (WoollyHowlAbility.isWoollyHowl(dragon)) {
            WoollyHowlAbility.fireHailSpiralBlast(dragon, direction, origin, true);
            callbackInfo.cancel();
            return;
        }

        if (SongwingAbility.isSongwing(dragon)) {
            SongwingAbility.fireSoundBlast(dragon, direction, origin, true);
            callbackInfo.cancel();
        }
    }

    /**
     * Same dispatch as the player hook but passing false to the variant attacks; the Alpha strike
     * again leaves the original projectile in place.
     */
    @Inject(
            method = "dragonShootProjectile",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void torroRen$replaceSnowWraithDragonProjectile(Vec3 direction, Vec3 origin, CallbackInfo callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        if (AlphaNightFuryAbility.isAlphaNightFury(dragon)) {
            AlphaNightFuryAbility.strikeCrosshair(dragon, direction, origin);
            return;
        }

        if (SnowWraithAbility.isSnowWraith(dragon)) {
            SnowWraithAbility.fireFrostFusillade(dragon, direction, origin, false);
            callbackInfo.cancel();
            return;
        }

        if (WoollyHowlAbility.isWoollyHowl(dragon)) {
            WoollyHowlAbility.fireHailSpiralBlast(dragon, direction, origin, false);
            callbackInfo.cancel();
            return;
        }

        if (SongwingAbility.isSongwing(dragon)) {
            SongwingAbility.fireSoundBlast(dragon, direction, origin, false);
            callbackInfo.cancel();
        }
    }

    /**
     * Uses the looping dive animation when flying in water, while a Silver Phantom is dashing, or
     * within the burrow animation window of a Snow Wraith. Setting a return value ends the
     * controller early with CONTINUE; when none of these applies, the original controller runs.
     */
    @Inject(
            method = "basicMovementController",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void torroRen$playSilverPhantomDashAnimation(AnimationEvent<? extends IAnimatable> event, CallbackInfoReturnable<PlayState> callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        if (DragonBehaviorTuning.shouldUseWaterFlightAnimation(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation("nightfury.dive", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }

        if (this.torroRen$silverPhantomDashTicks > 0 && SilverPhantomAbility.isSilverPhantom(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation("nightfury.dive", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }

        if (this.torroRen$snowWraithBurrowAnimationTicks > 0 && SnowWraithAbility.isSnowWraith(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation("nightfury.dive", ILoopType.EDefaultLoopTypes.LOOP));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
        }
    }

    /**
     * Placed right before the call to performInCapacitate; cancelling here returns from the target
     * method, skipping that call and everything after it for the three variants handled here.
     * Other dragons fall through and run the original code.
     */
    @Inject(
            method = "m_8119_",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/GACMD/isleofberk/entity/dragons/nightfury/NightFury;performInCapacitate()V",
                    shift = At.Shift.BEFORE,
                    remap = false
            ),
            cancellable = true,
            remap = false
    )
    private void torroRen$replaceSilverPhantomSecondAbility(CallbackInfo callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        if (SongwingAbility.isSongwing(dragon)) {
            this.torroRen$tickSongwingSonicBoom(dragon);
            callbackInfo.cancel();
            return;
        }

        if (SnowWraithAbility.isSnowWraith(dragon)) {
            this.torroRen$tickSnowWraithBurrow(dragon);
            callbackInfo.cancel();
            return;
        }

        if (!SilverPhantomAbility.isSilverPhantom(dragon)) {
            return;
        }

        this.torroRen$tickSilverPhantomDash(dragon);
        callbackInfo.cancel();
    }

    @Unique
    private void torroRen$tickSongwingSonicBoom(Entity dragon) {
        // The cooldown drops by one on every call, whether or not a boom is requested, and never
        // goes below zero.
        if (this.torroRen$songwingSonicBoomCooldownTicks > 0) {
            this.torroRen$songwingSonicBoomCooldownTicks--;
        }

        // A player request is consumed in the same call: the flag is cleared even when the
        // cooldown blocks the boom, so holding the request does not queue a shot.
        if (SongwingAbility.isUsingSecondAbility(dragon)) {
            if (this.torroRen$songwingSonicBoomCooldownTicks <= 0) {
                SongwingAbility.fireSonicBoom(dragon);
                this.torroRen$songwingSonicBoomCooldownTicks = SongwingAbility.SONIC_BOOM_COOLDOWN_TICKS;
            }
            SongwingAbility.setUsingSecondAbility(dragon, false);
            return;
        }

        // The AI path is checked only when no request is pending, and it resets the cooldown to a
        // fixed 125 rather than SONIC_BOOM_COOLDOWN_TICKS.
        if (this.torroRen$songwingSonicBoomCooldownTicks <= 0 && SongwingAbility.shouldAiStartSonicBoom(dragon)) {
            SongwingAbility.fireSonicBoom(dragon);
            this.torroRen$songwingSonicBoomCooldownTicks = 125;
        }
    }

    @Unique
    private void torroRen$tickSnowWraithBurrow(Entity dragon) {
        if (this.torroRen$snowWraithBurrowAnimationTicks > 0) {
            this.torroRen$snowWraithBurrowAnimationTicks--;
        }

        // The request flag is cleared at the end of every held call, so burrowing continues only
        // while something sets it again on each call.
        if (SnowWraithAbility.isUsingSecondAbility(dragon)) {
            // Exhausted stamina ends any burrow in progress and refuses a new one. For example,
            // with 3 stamina three held calls drain it, the third ends the burrow, and a fourth
            // only clears the flag.
            if (this.torroRen$snowWraithBurrowStaminaTicks <= 0) {
                if (this.torroRen$snowWraithBurrowActiveTicks > 0) {
                    SnowWraithAbility.endBurrow(dragon);
                }
                this.torroRen$snowWraithBurrowActiveTicks = 0;
                SnowWraithAbility.setUsingSecondAbility(dragon, false);
                return;
            }

            // beginBurrow runs only on the first call of a burrow, while the active count is still
            // zero.
            if (this.torroRen$snowWraithBurrowActiveTicks <= 0) {
                SnowWraithAbility.beginBurrow(dragon);
            }

            this.torroRen$snowWraithBurrowActiveTicks++;
            this.torroRen$snowWraithBurrowStaminaTicks--;
            this.torroRen$snowWraithBurrowAnimationTicks = SnowWraithAbility.BURROW_ANIMATION_TICKS;
            // tickBurrow gets the 1-based call count of this burrow and returns whether it should
            // go on. A false result or empty stamina ends the burrow and resets the count, so the
            // next held call starts a new burrow.
            boolean stillBurrowing = SnowWraithAbility.tickBurrow(dragon, this.torroRen$snowWraithBurrowActiveTicks);
            if (!stillBurrowing || this.torroRen$snowWraithBurrowStaminaTicks <= 0) {
                SnowWraithAbility.endBurrow(dragon);
                this.torroRen$snowWraithBurrowActiveTicks = 0;
            }
            SnowWraithAbility.setUsingSecondAbility(dragon, false);
            return;
        }

        // Releasing the request ends a running burrow on that call. Stamina regenerates only on
        // later idle calls, by BURROW_STAMINA_REGEN_TICKS each time, capped at the maximum.
        if (this.torroRen$snowWraithBurrowActiveTicks > 0) {
            SnowWraithAbility.endBurrow(dragon);
            this.torroRen$snowWraithBurrowActiveTicks = 0;
        } else if (this.torroRen$snowWraithBurrowStaminaTicks < SnowWraithAbility.BURROW_MAX_STAMINA_TICKS) {
            this.torroRen$snowWraithBurrowStaminaTicks = Math.min(SnowWraithAbility.BURROW_MAX_STAMINA_TICKS, this.torroRen$snowWraithBurrowStaminaTicks + SnowWraithAbility.BURROW_STAMINA_REGEN_TICKS);
        }
    }

    @Unique
    private void torroRen$tickSilverPhantomDash(Entity dragon) {
        if (this.torroRen$silverPhantomDashCooldownTicks > 0) {
            this.torroRen$silverPhantomDashCooldownTicks--;
        }

        // A dash starts only when both the cooldown and any current dash have run out; the request
        // is cleared either way, so a blocked press is dropped.
        if (SilverPhantomAbility.isUsingSecondAbility(dragon)) {
            if (this.torroRen$silverPhantomDashCooldownTicks <= 0 && this.torroRen$silverPhantomDashTicks <= 0) {
                this.torroRen$silverPhantomDashTicks = SilverPhantomAbility.DASH_TICKS;
                this.torroRen$silverPhantomDashCooldownTicks = SilverPhantomAbility.DASH_COOLDOWN_TICKS;
                SilverPhantomAbility.beginDash(dragon);
            }
            SilverPhantomAbility.setUsingSecondAbility(dragon, false);
        } else if (this.torroRen$silverPhantomDashCooldownTicks <= 0
                && this.torroRen$silverPhantomDashTicks <= 0
                && SilverPhantomAbility.shouldAiStartDash(dragon)) {
            // AI-started dashes use a fixed cooldown of 72 instead of DASH_COOLDOWN_TICKS.
            this.torroRen$silverPhantomDashTicks = SilverPhantomAbility.DASH_TICKS;
            this.torroRen$silverPhantomDashCooldownTicks = 72;
            SilverPhantomAbility.beginDash(dragon);
        }

        // tickDash also runs on the call that starts the dash, and it receives the remaining count
        // before that count is lowered, so with a DASH_TICKS of 3 it sees 3, then 2, then 1.
        if (this.torroRen$silverPhantomDashTicks > 0) {
            SilverPhantomAbility.tickDash(dragon, this.torroRen$silverPhantomDashTicks);
            this.torroRen$silverPhantomDashTicks--;
        }
    }
}
