/*
 * Replaces the Zippleback's breath abilities with Snaptrapper ones when
 * SnaptrapperAbility.isSnaptrapper matches, and leaves other skins on the original behavior. The
 * primary-fire injection breathes methane mist. A replacement of the rest of m_8119_ counts down
 * the mist and acid timers and handles the second ability. Two animation-controller injections
 * show breath animations while their timers run. The four counters are fields added to the dragon,
 * and they are decremented only on the m_8119_ path.
 */
package com.torroren.mixin;

import com.torroren.ability.SnaptrapperAbility;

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

@Mixin(targets = "com.GACMD.isleofberk.entity.dragons.zippleback.ZippleBack", remap = false)
public abstract class ZippleBackMixin {
    /**
     * Mist and acid each have a cooldown that gates the effect and an animation counter that the
     * controllers read.
     */
    @Unique
    private int torroRen$snaptrapperMistCooldownTicks;
    @Unique
    private int torroRen$snaptrapperMistAnimationTicks;
    @Unique
    private int torroRen$snaptrapperAcidCooldownTicks;
    @Unique
    private int torroRen$snaptrapperAcidAnimationTicks;

    /**
     * For a Snaptrapper the original firePrimary is cancelled on every call, even during cooldown,
     * so the original breath never fires; mist comes out only when the cooldown is zero.
     */
    @Inject(method = "firePrimary", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$replaceSnaptrapperPrimary(Vec3 direction, Vec3 origin, CallbackInfo callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        if (!SnaptrapperAbility.isSnaptrapper(dragon)) {
            return;
        }
        if (this.torroRen$snaptrapperMistCooldownTicks <= 0) {
            SnaptrapperAbility.breatheMethaneMist(dragon, direction, origin);
            this.torroRen$snaptrapperMistAnimationTicks = SnaptrapperAbility.MIST_ANIMATION_TICKS;
            this.torroRen$snaptrapperMistCooldownTicks = SnaptrapperAbility.MIST_COOLDOWN_TICKS;
        }
        callbackInfo.cancel();
    }

    /**
     * While mist animation calls remain, the attack animation is replaced with a looping breath;
     * otherwise the original controller runs.
     */
    @Inject(method = "attackController", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$playSnaptrapperMistAnimation(AnimationEvent<? extends IAnimatable> event,
            CallbackInfoReturnable<PlayState> callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        if (this.torroRen$snaptrapperMistAnimationTicks <= 0 || !SnaptrapperAbility.isSnaptrapper(dragon)) {
            return;
        }
        event.getController().setAnimation(new AnimationBuilder()
                .addAnimation("zippleback.breath", ILoopType.EDefaultLoopTypes.LOOP));
        callbackInfo.setReturnValue(PlayState.CONTINUE);
    }

    /**
     * The left controller shows breath_ignite while the acid animation counter runs.
     */
    @Inject(method = "attackControllerLeft", at = @At("HEAD"), cancellable = true, remap = false)
    private void torroRen$playSnaptrapperAcidAnimation(AnimationEvent<? extends IAnimatable> event,
            CallbackInfoReturnable<PlayState> callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        if (this.torroRen$snaptrapperAcidAnimationTicks <= 0 || !SnaptrapperAbility.isSnaptrapper(dragon)) {
            return;
        }
        event.getController().setAnimation(new AnimationBuilder()
                .addAnimation("zippleback.breath_ignite", ILoopType.EDefaultLoopTypes.LOOP));
        callbackInfo.setReturnValue(PlayState.CONTINUE);
    }

    /**
     * Injects right after the superclass m_8119_ call and, for a Snaptrapper, cancels the rest of
     * the ZippleBack method, so its own breath handling is skipped and the Snaptrapper tick runs
     * instead.
     */
    @Inject(method = "m_8119_",
            at = @At(value = "INVOKE",
                    target = "Lcom/GACMD/isleofberk/entity/base/dragon/ADragonBaseFlyingRideableBreathUser;m_8119_()V",
                    shift = At.Shift.AFTER,
                    remap = false),
            cancellable = true,
            remap = false)
    private void torroRen$replaceSnaptrapperSecondAbility(CallbackInfo callbackInfo) {
        Entity dragon = (Entity) (Object) this;
        if (!SnaptrapperAbility.isSnaptrapper(dragon)) {
            // Preserve Zippleback's original primary/secondary breath abilities for every other skin.
            return;
        }
        this.torroRen$tickSnaptrapperAbilities(dragon);
        callbackInfo.cancel();
    }

    @Unique
    private void torroRen$tickSnaptrapperAbilities(Entity dragon) {
        // Every timer drops by one before any request is checked.
        if (this.torroRen$snaptrapperMistCooldownTicks > 0) {
            this.torroRen$snaptrapperMistCooldownTicks--;
        }
        if (this.torroRen$snaptrapperMistAnimationTicks > 0) {
            this.torroRen$snaptrapperMistAnimationTicks--;
        }
        if (this.torroRen$snaptrapperAcidCooldownTicks > 0) {
            this.torroRen$snaptrapperAcidCooldownTicks--;
        }
        if (this.torroRen$snaptrapperAcidAnimationTicks > 0) {
            this.torroRen$snaptrapperAcidAnimationTicks--;
        }

        // A rider request is consumed and returns early, so the AI check is skipped on that call
        // even when the acid was still on cooldown.
        if (SnaptrapperAbility.isUsingSecondAbility(dragon)) {
            if (this.torroRen$snaptrapperAcidCooldownTicks <= 0) {
                SnaptrapperAbility.spitAcid(dragon);
                this.torroRen$snaptrapperAcidAnimationTicks = SnaptrapperAbility.ACID_ANIMATION_TICKS;
                this.torroRen$snaptrapperAcidCooldownTicks = SnaptrapperAbility.ACID_COOLDOWN_TICKS;
            }
            SnaptrapperAbility.setUsingSecondAbility(dragon, false);
            return;
        }

        // Without a rider request the AI may spit once off cooldown, and this path sets a fixed
        // cooldown of 66 calls rather than ACID_COOLDOWN_TICKS.
        if (this.torroRen$snaptrapperAcidCooldownTicks <= 0 && SnaptrapperAbility.shouldAiSpitAcid(dragon)) {
            SnaptrapperAbility.spitAcid(dragon);
            this.torroRen$snaptrapperAcidAnimationTicks = SnaptrapperAbility.ACID_ANIMATION_TICKS;
            this.torroRen$snaptrapperAcidCooldownTicks = 66;
        }
    }
}
