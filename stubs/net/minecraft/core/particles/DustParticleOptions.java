// Stand-in for net.minecraft.core.particles.DustParticleOptions (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.core.particles;

import com.mojang.math.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    /** RGB colour + size */
    public DustParticleOptions(Vector3f color, float scale) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
