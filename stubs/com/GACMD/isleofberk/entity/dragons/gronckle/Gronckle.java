// Stand-in for the Isle of Berk mod class com.GACMD.isleofberk.entity.dragons.gronckle.Gronckle, written for this project.
package com.GACMD.isleofberk.entity.dragons.gronckle;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBaseFlyingRideableProjUser;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;

/** Gronckle: a heavy shooting dragon (lava blasts in Isle of Berk; fireballs here). */
public class Gronckle extends ADragonBaseFlyingRideableProjUser {
    public Gronckle(EntityType<? extends Gronckle> type, Level level) {
        super(type, level);
        setMaxHealth(70.0F);
    }

    @Override
    protected String animationPrefix() { return "Gronckle"; }

    public PlayState attackController(AnimationEvent<?> event) {
        return playStock(event, attackAnimation(getChargeTicks() > 0, "Charge"));
    }

    public PlayState basicMovementController(AnimationEvent<?> event) {
        return playStock(event, movementAnimation());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
    }
}
