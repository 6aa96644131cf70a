// Stand-in for net.minecraft.server.MinecraftServer (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.server;

public class MinecraftServer {
    /** isSingleplayer */
    public boolean m_129792_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
