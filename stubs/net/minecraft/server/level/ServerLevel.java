// Stand-in for net.minecraft.server.level.ServerLevel (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private boolean raining;
    private boolean thundering;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, false, seed);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    /** sendParticles — records "particles <id> x<count> at x y z"; returns the number of players within 32 blocks */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        record("particles " + particle.id() + " x" + count + " at " + at(x, y, z));
        int sent = 0;
        for (Player p : m_6907_()) {
            if (p.m_20275_(x, y, z) < 32 * 32) sent++;
        }
        return sent;
    }

    /** setWeatherParameters; records "weather clear|rain|thunder for <t>t" */
    public void m_8606_(int clearTime, int rainTime, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
        record("weather " + (thundering ? "thunder" : raining ? "rain" : "clear") + " for " + (raining ? rainTime : clearTime) + "t");
    }

    public boolean isThundering() { return thundering; }

    /** getEntity(UUID) — loaded entity by UUID or null */
    public Entity m_8791_(UUID id) { return getEntity(id); }
}
