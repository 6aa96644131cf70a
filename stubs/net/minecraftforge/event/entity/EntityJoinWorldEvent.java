// Stand-in for net.minecraftforge.event.entity.EntityJoinWorldEvent (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraftforge.event.entity;

import net.minecraft.world.level.Level;

public class EntityJoinWorldEvent extends EntityEvent {
    /** the world */
    public Level getWorld() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** true when loaded from a save rather than freshly spawned */
    public boolean loadedFromDisk() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
