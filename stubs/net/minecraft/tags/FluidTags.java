// Stand-in for net.minecraft.tags.FluidTags (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.tags;

import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    /** WATER */
    public static final TagKey<Fluid> f_13131_ = null; // TODO-STANDIN
}
