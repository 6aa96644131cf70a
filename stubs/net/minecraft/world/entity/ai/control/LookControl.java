// Stand-in for net.minecraft.world.entity.ai.control.LookControl (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Turns the mob toward a wanted point by at most yMaxRot / xMaxRot degrees per tick, for two ticks after each request. */
public class LookControl {
    protected final Mob mob;
    private Vec3 wanted;
    private Entity wantedEntity;
    private float yMaxRot, xMaxRot;
    private int cooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** setLookAt(x,y,z) */
    public void m_24946_(double x, double y, double z) { m_24950_(x, y, z, 10.0F, 40.0F); }
    /** setLookAt(x,y,z,yMax,xMax) */
    public void m_24950_(double x, double y, double z, float yMaxRot, float xMaxRot) {
        set(new Vec3(x, y, z), null, yMaxRot, xMaxRot);
    }
    /** setLookAt(entity,yMax,xMax) */
    public void m_24960_(Entity target, float yMaxRot, float xMaxRot) {
        set(null, target, yMaxRot, xMaxRot);
    }

    private void set(Vec3 point, Entity entity, float yMaxRot, float xMaxRot) {
        wanted = point;
        wantedEntity = entity;
        this.yMaxRot = yMaxRot;
        this.xMaxRot = xMaxRot;
        cooldown = 2;
    }

    public void tick() {
        // With no cooldown left this stub does nothing, while Minecraft turns the head back toward
        // the body.
        if (cooldown <= 0) return;
        cooldown--;
        // The entity's eye point is read anew each tick here; Minecraft stores its position once,
        // when the look is set.
        Vec3 target = wantedEntity != null ? wantedEntity.m_146892_() : wanted;
        if (target == null) return;
        Vec3 d = target.m_82546_(mob.m_146892_());
        double horizontal = Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_);
        if (horizontal > 1.0E-5) {
            float yaw = turn(mob.m_146908_(), (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)), yMaxRot);
            // Here the body yaw turns with the head; Minecraft turns only the head.
            mob.m_146922_(yaw);
            mob.f_20885_ = yaw;
        }
        float pitch = (float) -Math.toDegrees(Math.atan2(d.f_82480_, horizontal));
        mob.m_146926_(turn(mob.m_146909_(), pitch, xMaxRot));
    }

    private static float turn(float from, float to, float max) {
        float diff = (to - from) % 360.0F;
        if (diff >= 180.0F) diff -= 360.0F;
        if (diff < -180.0F) diff += 360.0F;
        return from + Math.max(-max, Math.min(max, diff));
    }
}
