// Stand-in for net.minecraft.world.level.material.FluidState (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    /** isEmpty */
    public boolean m_76178_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** is(TagKey) (1.18.2) */
    public boolean m_205070_(TagKey<Fluid> tag) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
