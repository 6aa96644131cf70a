// Stand-in for net.minecraft.world.level.ClipContext (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final ClipContext.Block block;
    private final ClipContext.Fluid fluid;
    private final Entity entity;

    /** constructor */
    public ClipContext(Vec3 from, Vec3 to, ClipContext.Block block, ClipContext.Fluid fluid, Entity entity) {
        this.from = from; this.to = to; this.block = block; this.fluid = fluid; this.entity = entity;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }
    public ClipContext.Block block() { return block; }
    public ClipContext.Fluid fluid() { return fluid; }
    public Entity entity() { return entity; }

    /** which block shapes stop the ray: COLLIDER = collision shapes */
    public enum Block {
        COLLIDER;
    }

    /** which fluids stop the ray: NONE = fluids never do */
    public enum Fluid {
        NONE;
    }
}
