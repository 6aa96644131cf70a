// Stand-in for net.minecraftforge.event.entity.EntityJoinWorldEvent (Forge 40), written for this project: only the members its code calls.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Cancelable: a canceled entity is not added to the world. */
public class EntityJoinWorldEvent extends EntityEvent {
    private final Level world;
    private final boolean loadedFromDisk;

    public EntityJoinWorldEvent(Entity entity, Level world, boolean loadedFromDisk) {
        super(entity);
        this.world = world;
        this.loadedFromDisk = loadedFromDisk;
    }

    @Override
    public boolean isCancelable() { return true; }
    /** the world */
    public Level getWorld() { return world; }
    /** true when loaded from a save rather than freshly spawned */
    public boolean loadedFromDisk() { return loadedFromDisk; }
}
