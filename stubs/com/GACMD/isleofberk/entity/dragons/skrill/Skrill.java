// Stand-in for the Isle of Berk mod class com.GACMD.isleofberk.entity.dragons.skrill.Skrill, written for this project.
package com.GACMD.isleofberk.entity.dragons.skrill;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBaseFlyingRideableBreathUser;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;

/** Skrill: a lightning breather (a plain fire breath here). */
public class Skrill extends ADragonBaseFlyingRideableBreathUser {
    public Skrill(EntityType<? extends Skrill> type, Level level) {
        super(type, level);
        setMaxHealth(70.0F);
    }

    @Override
    protected String animationPrefix() { return "Skrill"; }

    @Override
    public void firePrimary(Vec3 direction, Vec3 origin) {
        super.firePrimary(direction, origin);
    }

    public PlayState attackController(AnimationEvent<?> event) {
        return playStock(event, attackAnimation(isBreathing(), "Breath"));
    }

    public PlayState basicMovementController(AnimationEvent<?> event) {
        return playStock(event, movementAnimation());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
    }
}
