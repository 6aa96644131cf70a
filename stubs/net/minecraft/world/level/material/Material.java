// Stand-in for net.minecraft.world.level.material.Material (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level.material;

public final class Material {
    /** isReplaceable */
    public boolean m_76336_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
