// Stand-in for the Isle of Berk mod class com.GACMD.isleofberk.entity.dragons.triple_stryke.TripleStryke, written for this project.
package com.GACMD.isleofberk.entity.dragons.triple_stryke;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBaseFlyingRideableProjUser;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;

/** Triple Stryke: a shooting dragon with a sting tail and seats for more than one rider. */
public class TripleStryke extends ADragonBaseFlyingRideableProjUser {
    public TripleStryke(EntityType<? extends TripleStryke> type, Level level) {
        super(type, level);
        setMaxHealth(80.0F);
    }

    @Override
    protected String animationPrefix() { return "triple_stryke"; }

    public PlayState stingAttackController(AnimationEvent<?> event) {
        return playStock(event, attackAnimation(isUsingSECONDAbility(), "sting"));
    }

    public PlayState basicMovementController(AnimationEvent<?> event) {
        return playStock(event, movementAnimation());
    }

    /** seat height of the first rider above the feet */
    public double rider1YOffSet() { return 1.45D; }

    /** seat height of the other riders above the feet */
    public double extraRidersYOffset() { return 1.6D; }

    /** the first rider sits at rider1YOffSet, the others one block further back at extraRidersYOffset */
    @Override
    public void positionRider(Entity passenger) {
        List<Entity> riders = m_20197_();
        int seat = riders.indexOf(passenger);
        if (seat <= 0) {
            passenger.setPos(m_20185_(), m_20186_() + rider1YOffSet(), m_20189_());
            return;
        }
        Vec3 back = m_20154_().m_82542_(1.0, 0.0, 1.0).m_82541_().m_82490_(-1.0 * seat);
        passenger.setPos(m_20185_() + back.f_82479_, m_20186_() + extraRidersYOffset(), m_20189_() + back.f_82481_);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
    }
}
