// Stand-in for net.minecraft.core.particles.BlockParticleOption (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    /** always ParticleTypes.f_123794_ (BLOCK) here */
    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) { this.type = type; this.state = state; }

    public BlockState getState() { return state; }
    @Override public String id() { return type.id(); }
    @Override public String toString() { return id() + " " + state; }
}
