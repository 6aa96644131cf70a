// Stand-in for net.minecraft.world.level.ClipContext (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    /** constructor */
    public ClipContext(Vec3 from, Vec3 to, ClipContext.Block block, ClipContext.Fluid fluid, Entity entity) { throw new UnsupportedOperationException("TODO-STANDIN"); }

    public enum Block {
        COLLIDER;
    }

    public enum Fluid {
        NONE;
    }
}
