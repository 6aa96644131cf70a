// Stand-in for net.minecraft.tags.FluidTags (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    /** WATER */
    public static final TagKey<Fluid> f_13131_ = TagKey.create(Registry.FLUID_REGISTRY, new ResourceLocation("water"));
    /** LAVA (not called by the project; for the stand-in's fluids) */
    public static final TagKey<Fluid> LAVA = TagKey.create(Registry.FLUID_REGISTRY, new ResourceLocation("lava"));
}
