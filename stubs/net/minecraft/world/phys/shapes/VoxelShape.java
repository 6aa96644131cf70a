// Stand-in for net.minecraft.world.phys.shapes.VoxelShape (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    /** no shape */
    public static final VoxelShape EMPTY = new VoxelShape(null);
    /** full block 0..1 on each axis */
    public static final VoxelShape BLOCK = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));

    private final AABB box;

    /** one box in block-local coordinates, or null for empty */
    public VoxelShape(AABB box) { this.box = box; }

    /** the box in block-local coordinates, null when empty */
    public AABB bounds() { return box; }

    /** isEmpty */
    public boolean m_83281_() { return box == null; }
}
