// Stand-in for net.minecraft.world.level.biome.Biome (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level.biome;

import net.minecraft.resources.ResourceLocation;

/** A biome, known here only by its id. */
public final class Biome {
    private final ResourceLocation id;

    public Biome(ResourceLocation id) { this.id = id; }

    public ResourceLocation id() { return id; }
    @Override public String toString() { return id.toString(); }
}
