// Stand-in for net.minecraft.world.phys.HitResult (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }

    /** getType (BlockHitResult overrides it; all receivers are BlockHitResult) (receivers: BlockHitResult) */
    public abstract HitResult.Type m_6662_();
    /** getLocation — hit point (receivers: BlockHitResult) */
    public Vec3 m_82450_() { return location; }

    public enum Type {
        BLOCK, MISS, ENTITY;
    }
}
