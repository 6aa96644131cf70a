// Stand-in for net.minecraft.core.particles.ParticleOptions (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** id of the particle type, e.g. minecraft:flame (for the journal) */
    String id();
}
