// Stand-in for net.minecraft.core.particles.SimpleParticleType (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(ResourceLocation location) { super(location); }
}
