// Stand-in for the Isle of Berk mod class com.GACMD.isleofberk.entity.dragons.zippleback.ZippleBack, written for this project.
package com.GACMD.isleofberk.entity.dragons.zippleback;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBaseFlyingRideableBreathUser;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;

/** Zippleback: two heads; the right one breathes gas, the left one sparks it. */
public class ZippleBack extends ADragonBaseFlyingRideableBreathUser {
    public ZippleBack(EntityType<? extends ZippleBack> type, Level level) {
        super(type, level);
        setMaxHealth(70.0F);
    }

    @Override
    protected String animationPrefix() { return "zippleback"; }

    @Override
    public void firePrimary(Vec3 direction, Vec3 origin) {
        super.firePrimary(direction, origin);
    }

    public PlayState basicMovementController(AnimationEvent<?> event) {
        return playStock(event, movementAnimation());
    }

    public PlayState attackController(AnimationEvent<?> event) {
        return playStock(event, attackAnimation(isBreathing(), "breath"));
    }

    public PlayState attackControllerLeft(AnimationEvent<?> event) {
        return playStock(event, attackAnimation(isUsingSECONDAbility(), "breath_ignite"));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
    }
}
