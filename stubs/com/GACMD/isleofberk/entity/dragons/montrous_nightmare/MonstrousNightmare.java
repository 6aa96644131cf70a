// Stand-in for the Isle of Berk mod class com.GACMD.isleofberk.entity.dragons.montrous_nightmare.MonstrousNightmare, written for this project.
package com.GACMD.isleofberk.entity.dragons.montrous_nightmare;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBaseFlyingRideableBreathUser;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;

/** Monstrous Nightmare: a big fire breather. */
public class MonstrousNightmare extends ADragonBaseFlyingRideableBreathUser {
    private float lastYaw, yawTurn;

    public MonstrousNightmare(EntityType<? extends MonstrousNightmare> type, Level level) {
        super(type, level);
        setMaxHealth(80.0F);
    }

    @Override
    protected String animationPrefix() { return "nightmare"; }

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

    /** the tail swings against a turn of more than 5 degrees in the last tick */
    public PlayState turnController(AnimationEvent<?> event) {
        if (yawTurn > 5.0F) return playStock(event, "nightmare.tailrotleft");
        if (yawTurn < -5.0F) return playStock(event, "nightmare.tailrotright");
        return PlayState.STOP;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        yawTurn = m_146908_() - lastYaw;
        lastYaw = m_146908_();
    }
}
