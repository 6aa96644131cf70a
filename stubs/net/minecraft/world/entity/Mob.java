// Stand-in for net.minecraft.world.entity.Mob (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation = new GroundPathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private LivingEntity target;
    private boolean aggressive, leashed;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** AI step before moving: the look control turns the head, the navigation sets the motion */
    @Override
    protected void moveStep() {
        if (target != null && !target.m_6084_()) target = null;
        lookControl.tick();
        navigation.tick();
        super.moveStep();
    }

    /** getTarget — attack target or null */
    public LivingEntity m_5448_() { return target; }
    /** setTarget */
    public void m_6710_(LivingEntity target) { this.target = target; }
    /** getNavigation */
    public PathNavigation m_21573_() { return navigation; }
    /** getLookControl */
    public LookControl m_21563_() { return lookControl; }
    /** setAggressive */
    public void m_21561_(boolean aggressive) { this.aggressive = aggressive; }
    public boolean isAggressive() { return aggressive; }
    /** isLeashed */
    public boolean m_21523_() { return leashed; }
    /** setBaby: a plain mob has no baby form (AgeableMob has) */
    public void m_6863_(boolean baby) { }
}
