// Stand-in for net.minecraft.core.particles.ParticleType (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}
