// Stand-in for net.minecraft.world.entity.Mob (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;

public abstract class Mob extends LivingEntity {
    /** getTarget — attack target or null */
    public LivingEntity m_5448_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setTarget */
    public void m_6710_(LivingEntity target) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getNavigation */
    public PathNavigation m_21573_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getLookControl */
    public LookControl m_21563_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setAggressive */
    public void m_21561_(boolean aggressive) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** isLeashed */
    public boolean m_21523_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setBaby — looked up by reflection on dragon eggs (DragonEcologyBehavior) */
    public void m_6863_(boolean baby) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
