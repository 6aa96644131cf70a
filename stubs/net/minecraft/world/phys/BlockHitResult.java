// Stand-in for net.minecraft.world.phys.BlockHitResult (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
    public HitResult.Type m_6662_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
