// Stand-in for net.minecraftforge.event.entity.EntityEvent (Forge 40), written for this project: only the members its code calls.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

public class EntityEvent extends Event {
    private final Entity entity;

    public EntityEvent(Entity entity) { this.entity = entity; }

    /** the entity (receivers: EntityJoinWorldEvent) */
    public Entity getEntity() { return entity; }
}
