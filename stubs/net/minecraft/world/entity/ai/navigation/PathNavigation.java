// Stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** A straight-line navigation: each mob tick moves the mob toward its goal at speed * 0.25 blocks/tick. */
public abstract class PathNavigation {
    protected final Mob mob;
    private Vec3 goalPos;
    private Entity goalEntity;
    private double speed;

    protected PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /** moveTo(x,y,z,speed) — true if a path was found */
    public boolean m_26519_(double x, double y, double z, double speed) {
        goalEntity = null;
        goalPos = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }
    /** moveTo(entity,speed) */
    public boolean m_5624_(Entity target, double speed) {
        if (target == null || target.m_146910_()) return false;
        goalPos = null;
        goalEntity = target;
        this.speed = speed;
        return true;
    }
    /** isDone — no current goal, or within 1 block of it */
    public boolean m_26571_() {
        Vec3 goal = goal();
        return goal == null || offset(goal).m_82553_() < 1.0;
    }
    /** stop */
    public void m_26573_() {
        goalPos = null;
        goalEntity = null;
    }

    /** the current goal point (an entity goal follows that entity), or null */
    public Vec3 goal() {
        if (goalEntity != null && goalEntity.m_146910_()) goalEntity = null;
        return goalEntity != null ? goalEntity.m_20182_() : goalPos;
    }

    /** from the mob to the goal; only horizontal unless the mob flies (no gravity) */
    private Vec3 offset(Vec3 goal) {
        Vec3 d = goal.m_82546_(mob.m_20182_());
        return mob.isNoGravity() ? d : new Vec3(d.f_82479_, 0.0, d.f_82481_);
    }

    /** one step toward the goal, facing it; the goal is dropped once reached */
    public void tick() {
        Vec3 goal = goal();
        if (goal == null) return;
        Vec3 d = offset(goal);
        if (d.m_82553_() < 1.0) {
            m_26573_();
            return;
        }
        Vec3 step = d.m_82541_().m_82490_(speed * 0.25);
        Vec3 old = mob.m_20184_();
        mob.m_20334_(step.f_82479_, mob.isNoGravity() ? step.f_82480_ : old.f_82480_, step.f_82481_);
        float yaw = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
        mob.m_146922_(yaw);
        mob.f_20883_ = yaw;
    }
}
