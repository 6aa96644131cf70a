// Stand-in for net.minecraftforge.eventbus.api.Event (Forge 40), written for this project: only the members its code calls.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;
    private Result result = Result.DEFAULT;

    /** Forge marks some events @Cancelable; the others never report being canceled. */
    public boolean isCancelable() { return false; }
    public boolean isCanceled() { return canceled; }
    /** cancel (only on @Cancelable events: LivingAttackEvent) (receivers: LivingAttackEvent) */
    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException("Attempted to cancel a non-cancelable event " + getClass().getName());
        canceled = cancel;
    }
    public Result getResult() { return result; }
    /** set ALLOW/DEFAULT/DENY (CheckSpawn has a result) (receivers: LivingSpawnEvent.CheckSpawn) */
    public void setResult(Event.Result value) { result = value; }

    public enum Result {
        DENY, DEFAULT, ALLOW;
    }
}
