// Stand-in for net.minecraft.world.level.material.Fluid (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level.material;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public abstract class Fluid {
    public static final Fluid EMPTY = new Fluid("empty") {};
    public static final Fluid WATER = new Fluid("water") {};
    public static final Fluid LAVA = new Fluid("lava") {};

    private final ResourceLocation id;
    private final FluidState state;

    protected Fluid(String path) { this.id = new ResourceLocation(path); this.state = new FluidState(this); }

    public ResourceLocation id() { return id; }
    /** the one fluid state of this fluid (source block) */
    public FluidState defaultState() { return state; }
    /** the fluid tags this fluid belongs to */
    public Set<TagKey<Fluid>> tags() { return this == WATER ? Set.of(FluidTags.f_13131_) : this == LAVA ? Set.of(FluidTags.LAVA) : Set.of(); }

    @Override public String toString() { return id.toString(); }
}
