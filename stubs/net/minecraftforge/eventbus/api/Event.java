// Stand-in for net.minecraftforge.eventbus.api.Event (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraftforge.eventbus.api;

import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;

public class Event {
    /** cancel (only on @Cancelable events: LivingAttackEvent) (receivers: LivingAttackEvent) */
    public void setCanceled(boolean cancel) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** set ALLOW/DEFAULT/DENY (CheckSpawn has a result) (receivers: LivingSpawnEvent.CheckSpawn) */
    public void setResult(Event.Result value) { throw new UnsupportedOperationException("TODO-STANDIN"); }

    public enum Result {
        DENY, DEFAULT, ALLOW;
    }
}
