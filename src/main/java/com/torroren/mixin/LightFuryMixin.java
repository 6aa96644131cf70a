/*
 * Replaces parts of a LightFury-based dragon's behaviour for three variants, chosen by the
 * isChangewing, isSandwraith and isDramillion checks and tested in that order. Both projectile
 * hooks cancel the original shot and fire the variant's own blast, passing true from
 * playerFireProjectile and false from dragonShootProjectile. Per-entity tick counters added with
 * @Unique are set when an ability fires and counted down in the tick hooks. While one of them is
 * positive, attackController is short-circuited to play the breath animation. A hook placed after
 * the NightFury m_8119_ call runs the Dramillion or Sandwraith second ability and cancels the rest
 * of the tick, and the TAIL hook handles the Changewing acid spray.
 */
package com.torroren.mixin;

import com.torroren.ability.ChangewingAcidAbility;
import com.torroren.ability.DramillionMimicAbility;
import com.torroren.ability.IsleOfBerkAbilityState;
import com.torroren.ability.IsleOfBerkProjectileState;
import com.torroren.ability.SandwraithAbility;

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
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;

@Mixin(targets = "com.GACMD.isleofberk.entity.dragons.lightfury.LightFury", remap = false)
public abstract class LightFuryMixin {
    /**
     * Holds the result of the last successful copyLookedAtAbility call; starts as FIRE.
     */
    @Unique
    private DramillionMimicAbility.MimicType torroRen$dramillionCopiedType = DramillionMimicAbility.MimicType.FIRE;

    /**
     * Counts down once per Dramillion tick; a copy is allowed only once it reaches 0, and the copy
     * then resets it to COPY_COOLDOWN_TICKS.
     */
    @Unique
    private int torroRen$dramillionCopyCooldownTicks;

    /**
     * Set to 10 on each copy; while it is above 0, attackController keeps the breath animation
     * playing for the Dramillion.
     */
    @Unique
    private int torroRen$dramillionCopyAnimationTicks;

    /**
     * Cooldown between acid sprays for a Changewing, in ticks.
     */
    @Unique
    private int torroRen$changewingSprayCooldownTicks;

    @Unique
    private int torroRen$sandwraithSandBlastAnimationTicks;

    /**
     * Set only after a burrow toggle succeeds, so a failed toggle can be retried on the next
     * press.
     */
    @Unique
    private int torroRen$sandwraithBurrowToggleCooldownTicks;

    @Inject(method = "playerFireProjectile", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$replaceChangewingPlayerProjectile(Vec3 direction, Vec3 origin, CallbackInfo callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        // Changewing takes precedence because it is checked first and returns; a dragon matching
        // none of the three falls through, and the original method runs.
        if (ChangewingAcidAbility.isChangewing(dragon)) {
            ChangewingAcidAbility.fireAcidBlast(dragon, direction, origin, true);
            callbackInfo.cancel();
            return;
        }
        if (SandwraithAbility.isSandwraith(dragon)) {
            SandwraithAbility.fireSandBlast(dragon, direction, origin, true);
            // Eight ticks of breath animation, counted down in the Sandwraith tick below.
            torroRen$sandwraithSandBlastAnimationTicks = SandwraithAbility.SAND_BLAST_ANIMATION_TICKS;
            callbackInfo.cancel();
            return;
        }
        if (DramillionMimicAbility.isDramillion(dragon)) {
            DramillionMimicAbility.firePrimaryFlame(dragon, direction, origin, true, DramillionMimicAbility.currentCopiedType(dragon));
            callbackInfo.cancel();
        }
    }

    @Inject(method = "dragonShootProjectile", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$replaceChangewingDragonProjectile(Vec3 direction, Vec3 origin, CallbackInfo callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        if (ChangewingAcidAbility.isChangewing(dragon)) {
            // Same branching as the player hook, but with false as the fourth argument to each
            // fire call.
            ChangewingAcidAbility.fireAcidBlast(dragon, direction, origin, false);
            callbackInfo.cancel();
            return;
        }
        if (SandwraithAbility.isSandwraith(dragon)) {
            SandwraithAbility.fireSandBlast(dragon, direction, origin, false);
            torroRen$sandwraithSandBlastAnimationTicks = SandwraithAbility.SAND_BLAST_ANIMATION_TICKS;
            callbackInfo.cancel();
            return;
        }
        if (DramillionMimicAbility.isDramillion(dragon)) {
            DramillionMimicAbility.firePrimaryFlame(dragon, direction, origin, false, DramillionMimicAbility.currentCopiedType(dragon));
            callbackInfo.cancel();
        }
    }

    @Inject(method = "attackController", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$playDramillionCopyAnimation(AnimationEvent<? extends IAnimatable> event, CallbackInfoReturnable<PlayState> callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        // Sandwraith is checked first; returning CONTINUE through setReturnValue cancels the
        // original controller for that call, and when no counter is positive the original runs
        // unchanged.
        if (torroRen$sandwraithSandBlastAnimationTicks > 0 && SandwraithAbility.isSandwraith(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation("lightfury.breath"));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
            return;
        }
        if (torroRen$dramillionCopyAnimationTicks > 0 && DramillionMimicAbility.isDramillion(dragon)) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation("lightfury.breath"));
            callbackInfo.setReturnValue(PlayState.CONTINUE);
        }
    }

    /**
     * Runs right after the NightFury m_8119_ call inside this tick. Cancelling here skips the rest
     * of the LightFury tick, including the TAIL hook below, so each variant's counters are ticked
     * in its own helper.
     */
    @Inject(method = "m_8119_", at = @At(
            value = "INVOKE",
            target = "Lcom/GACMD/isleofberk/entity/dragons/nightfury/NightFury;m_8119_()V",
            shift = At.Shift.AFTER,
            remap = false
    ), cancellable = true, remap = false)
    private void torroRen$replaceDramillionSecondAbility(CallbackInfo callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        if (DramillionMimicAbility.isDramillion(dragon)) {
            torroRen$tickDramillionCopyAbility(dragon);
            callbackInfo.cancel();
            return;
        }
        if (SandwraithAbility.isSandwraith(dragon)) {
            torroRen$tickSandwraithBurrowAbility(dragon);
            callbackInfo.cancel();
        }
    }

    @Inject(method = "m_8119_", at = @At("TAIL"), remap = false)
    private void torroRen$tickChangewingAcidSpray(CallbackInfo callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        if (!ChangewingAcidAbility.isChangewing(dragon)) {
            return;
        }

        // Decrement first, then test: from 4 it takes four ticks to reach 0, so a held primary
        // ability sprays on ticks 0, 4, 8 and so on.
        if (torroRen$changewingSprayCooldownTicks > 0) {
            torroRen$changewingSprayCooldownTicks--;
        }
        if (IsleOfBerkProjectileState.isUsingPrimaryAbility(dragon) && torroRen$changewingSprayCooldownTicks <= 0) {
            ChangewingAcidAbility.sprayAcid(dragon);
            torroRen$changewingSprayCooldownTicks = 4;
        }
    }

    @Unique
    private void torroRen$tickDramillionCopyAbility(Entity dragon) {
        if (torroRen$dramillionCopyCooldownTicks > 0) {
            torroRen$dramillionCopyCooldownTicks--;
        }
        if (torroRen$dramillionCopyAnimationTicks > 0) {
            torroRen$dramillionCopyAnimationTicks--;
        }
        // The second-ability flag is cleared whether or not a copy happened, so a press during
        // cooldown is dropped rather than held until the cooldown ends.
        if (IsleOfBerkAbilityState.isUsingSecondAbility(dragon)) {
            if (torroRen$dramillionCopyCooldownTicks <= 0) {
                torroRen$dramillionCopiedType = DramillionMimicAbility.copyLookedAtAbility(dragon);
                torroRen$dramillionCopyAnimationTicks = 10;
                torroRen$dramillionCopyCooldownTicks = DramillionMimicAbility.COPY_COOLDOWN_TICKS;
            }
            IsleOfBerkAbilityState.setUsingSecondAbility(dragon, false);
        }
    }

    @Unique
    private void torroRen$tickSandwraithBurrowAbility(Entity dragon) {
        // The blast animation counts down here: the TAIL hook is never reached by a Sandwraith.
        if (torroRen$sandwraithSandBlastAnimationTicks > 0) {
            torroRen$sandwraithSandBlastAnimationTicks--;
        }
        if (torroRen$sandwraithBurrowToggleCooldownTicks > 0) {
            torroRen$sandwraithBurrowToggleCooldownTicks--;
        }
        // As with the Dramillion copy, the press is consumed even when the cooldown blocks the
        // toggle.
        if (SandwraithAbility.isUsingSecondAbility(dragon)) {
            if (torroRen$sandwraithBurrowToggleCooldownTicks <= 0 && SandwraithAbility.tryToggleBurrow(dragon)) {
                torroRen$sandwraithBurrowToggleCooldownTicks = SandwraithAbility.BURROW_TOGGLE_COOLDOWN_TICKS;
            }
            SandwraithAbility.setUsingSecondAbility(dragon, false);
        }
        // Runs on every Sandwraith tick, whether or not the ability was pressed.
        SandwraithAbility.tickBurrowState(dragon);
    }
}
