// Stand-in for net.minecraft.core.particles.ParticleType (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleType<T extends ParticleOptions> {
    private final ResourceLocation location;

    public ParticleType(ResourceLocation location) { this.location = location; }

    public ResourceLocation getLocation() { return location; }
    public String id() { return location.toString(); }
    @Override public String toString() { return id(); }
}
