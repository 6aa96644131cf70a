// Stand-in for net.minecraft.world.phys.shapes.VoxelShape (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
    /** isEmpty */
    public boolean m_83281_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
