// Stand-in for the Isle of Berk mod class com.GACMD.isleofberk.entity.dragons.speedstinger.SpeedStinger, written for this project.
package com.GACMD.isleofberk.entity.dragons.speedstinger;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBase;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;

/** Speed Stinger: a fast ground dragon that stings a target within reach every 20 ticks. */
public class SpeedStinger extends ADragonBase {
    public static final int ATTACK_STING = 1;
    private static final int STING_COOLDOWN = 20;
    private static final int STING_ANIMATION_TICKS = 10;
    private int stingCooldown;
    private int attackType;
    private int attackTicks;

    public SpeedStinger(EntityType<? extends SpeedStinger> type, Level level) {
        super(type, level);
        setMaxHealth(25.0F);
    }

    @Override
    protected String animationPrefix() { return "speedstinger"; }

    @Override
    protected double rideSpeed() { return 3.0; }

    /** the attack being played: 1 = sting, 0 = none */
    public int getCurrentAttackType() { return attackTicks > 0 ? attackType : 0; }

    public PlayState attackController(AnimationEvent<?> event) {
        return playStock(event, attackAnimation(getCurrentAttackType() == ATTACK_STING, "sting"));
    }

    public PlayState basicMovementController(AnimationEvent<?> event) {
        return playStock(event, movementAnimation());
    }

    /** tick: one return only, so that the end of the tick is reached every tick */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (stingCooldown > 0) stingCooldown--;
        if (attackTicks > 0) attackTicks--;
        tickSting();
    }

    /** stings a live target within reach once the sting cooldown is over */
    private void tickSting() {
        LivingEntity target = m_5448_();
        if (target == null || !target.m_6084_() || stingCooldown > 0) return;
        double reach = m_20205_() / 2.0 + target.m_20205_() / 2.0 + 1.5;
        if (m_20280_(target) > reach * reach) return;
        stingCooldown = STING_COOLDOWN;
        attackType = ATTACK_STING;
        attackTicks = STING_ANIMATION_TICKS;
        if (target.m_6469_(DamageSource.m_19370_(this), 4.0F)) initAttackEffects(target);
    }

    /** after a sting lands: the venom slows the target */
    public void initAttackEffects(Entity target) {
        if (target instanceof LivingEntity living) {
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, true, true));
        }
    }
}
