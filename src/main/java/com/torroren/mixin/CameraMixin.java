/*
 * Changes the detached camera for riders of three large dragon kinds. A constant in m_90575_ is
 * swapped for a larger distance, and just before that method calls m_90568_ the camera position is
 * raised by a height set for each kind. Both hooks use the entity returned by m_20202_ and check
 * Foreverwing, then Purple Death, then Bewilderbeast. Any other vehicle keeps the unmodified
 * values.
 */
package com.torroren.mixin;

import com.torroren.ability.BewilderbeastAbility;
import com.torroren.ability.ForeverwingAbility;
import com.torroren.ability.PurpleDeathAbility;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Camera.class, remap = false)
public abstract class CameraMixin {
    @Shadow(remap = false)
    private Entity f_90551_;

    @Shadow(remap = false)
    private Vec3 f_90552_;

    @Shadow(remap = false)
    protected abstract void m_90581_(Vec3 pos);

    /**
     * Only the first double 4.0 in m_90575_ (ordinal 0) is replaced. For a Foreverwing vehicle it
     * becomes 28.0, seven times the original.
     */
    @ModifyConstant(
            method = "m_90575_(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/world/entity/Entity;ZZF)V",
            constant = @Constant(doubleValue = 4.0, ordinal = 0),
            remap = false
    )
    private double torroRen$giantDragonThirdPersonDistance(double original) {
        // With no shadowed entity in f_90551_, or when its m_20202_ returns null, the constant
        // passes through unchanged.
        if (f_90551_ == null) {
            return original;
        }

        Entity vehicle = f_90551_.m_20202_();
        if (vehicle == null) {
            return original;
        }

        // Push the third-person camera back farther for giant dragons.
        if (ForeverwingAbility.isForeverwing(vehicle)) {
            return 28.0;
        }

        if (PurpleDeathAbility.isPurpleDeath(vehicle)) {
            return 24.0;
        }

        if (BewilderbeastAbility.isBewilderbeast(vehicle)) {
            return 22.0;
        }

        return original;
    }

    @Inject(
            method = "m_90575_(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/world/entity/Entity;ZZF)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/Camera;m_90568_(DDD)V",
                    shift = At.Shift.BEFORE
            ),
            remap = false
    )
    private void torroRen$liftGiantDragonThirdPersonCamera(
            BlockGetter level,
            Entity cameraEntity,
            boolean detached,
            boolean mirrored,
            float partialTicks,
            CallbackInfo callbackInfo
    ) {
        // Returns early unless detached is true and both cameraEntity and f_90552_ are non-null,
        // since m_82520_ is called on f_90552_.
        if (!detached || cameraEntity == null || f_90552_ == null) {
            return;
        }

        // Unlike the distance hook, this reads the vehicle from the cameraEntity parameter rather
        // than from the f_90551_ field.
        Entity vehicle = cameraEntity.m_20202_();
        double lift = giantCameraLift(vehicle);
        // A lift of 0.0 means the vehicle is missing or is not one of the three kinds, so the
        // position is left alone.
        if (lift <= 0.0) {
            return;
        }

        // Raise the camera position before it is moved back behind the rider.
        this.m_90581_(f_90552_.m_82520_(0.0, lift, 0.0));
    }

    /**
     * Maps the vehicle to a vertical offset; for a Foreverwing, 8.0 is added to the y of f_90552_.
     * A result of 0.0, which includes a null vehicle, means no lift.
     */
    private double giantCameraLift(Entity vehicle) {
        if (vehicle == null) {
            return 0.0;
        }

        if (ForeverwingAbility.isForeverwing(vehicle)) {
            return 8.0;
        }

        if (PurpleDeathAbility.isPurpleDeath(vehicle)) {
            return 6.0;
        }

        if (BewilderbeastAbility.isBewilderbeast(vehicle)) {
            return 5.5;
        }

        return 0.0;
    }
}
