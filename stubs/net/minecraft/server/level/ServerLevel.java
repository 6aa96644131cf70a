// Stand-in for net.minecraft.server.level.ServerLevel (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    /** sendParticles — spawn particles for nearby clients; returns number of players sent to */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setWeatherParameters */
    public void m_8606_(int clearTime, int rainTime, boolean raining, boolean thundering) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getEntity(UUID) — loaded entity by UUID or null */
    public Entity m_8791_(UUID id) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
