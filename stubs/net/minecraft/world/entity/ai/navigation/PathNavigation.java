// Stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;

public abstract class PathNavigation {
    /** moveTo(x,y,z,speed) — true if a path was found */
    public boolean m_26519_(double x, double y, double z, double speed) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** moveTo(entity,speed) */
    public boolean m_5624_(Entity target, double speed) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** isDone — no current path */
    public boolean m_26571_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** stop */
    public void m_26573_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
