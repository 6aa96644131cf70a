// Stand-in for net.minecraft.world.level.material.FluidState (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    public Fluid getType() { return fluid; }
    /** isEmpty */
    public boolean m_76178_() { return fluid == Fluid.EMPTY; }
    /** is(TagKey) (1.18.2) */
    public boolean m_205070_(TagKey<Fluid> tag) { return fluid.tags().contains(tag); }

    @Override public String toString() { return "FluidState[" + fluid + "]"; }
}
