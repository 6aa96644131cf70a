// Stand-in for net.minecraft.world.entity.ai.control.LookControl (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;

public class LookControl {
    /** setLookAt(x,y,z) */
    public void m_24946_(double x, double y, double z) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setLookAt(x,y,z,yMax,xMax) */
    public void m_24950_(double x, double y, double z, float yMaxRot, float xMaxRot) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setLookAt(entity,yMax,xMax) */
    public void m_24960_(Entity target, float yMaxRot, float xMaxRot) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
