// Stand-in for net.minecraft.core.particles.SimpleParticleType (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
