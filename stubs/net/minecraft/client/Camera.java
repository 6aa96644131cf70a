// Stand-in for net.minecraft.client.Camera (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Camera {
    /** entity — camera entity (@Shadow in CameraMixin) */
    private Entity f_90551_;
    /** position — camera position (@Shadow in CameraMixin) */
    private Vec3 f_90552_ = new Vec3(0.0D, 0.0D, 0.0D);
    private float xRot;
    private float yRot;
    private boolean detached;
    private double distance;

    /** setPosition(Vec3) (@Shadow abstract in CameraMixin) */
    protected void m_90581_(Vec3 pos) { f_90552_ = pos; }

    /** setup: at the entity's eyes looking its way; detached (third person) moves back by the zoom distance */
    public void m_90575_(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.f_90551_ = entity;
        this.detached = detached;
        setRotation(entity.m_146908_(), entity.m_146909_());
        this.m_90581_(entity.m_146892_());
        this.distance = 0.0D;
        if (detached) {
            if (mirrored) setRotation(yRot + 180.0F, -xRot);
            this.distance = maxZoom(level, 4.0D);
            this.m_90568_(-this.distance, 0.0D, 0.0D);
        }
    }

    /** move along the camera's own axes: forward (look direction), up, and to the left */
    protected void m_90568_(double forward, double up, double side) {
        Vec3 f = forwardVector();
        double yaw = Math.toRadians(yRot);
        double lx = Math.cos(yaw), lz = Math.sin(yaw);
        // up = forward x left
        double ux = f.f_82480_ * lz, uy = f.f_82481_ * lx - f.f_82479_ * lz, uz = -f.f_82480_ * lx;
        m_90581_(new Vec3(f_90552_.f_82479_ + f.f_82479_ * forward + ux * up + lx * side,
                f_90552_.f_82480_ + f.f_82480_ * forward + uy * up,
                f_90552_.f_82481_ + f.f_82481_ * forward + uz * up + lz * side));
    }

    /** the wanted distance behind the eyes, shortened where a block is in the way */
    private double maxZoom(BlockGetter level, double wanted) {
        if (!(level instanceof Level world)) return wanted;
        Vec3 f = forwardVector();
        Vec3 to = new Vec3(f_90552_.f_82479_ - f.f_82479_ * wanted, f_90552_.f_82480_ - f.f_82480_ * wanted, f_90552_.f_82481_ - f.f_82481_ * wanted);
        HitResult hit = world.m_45547_(new ClipContext(f_90552_, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, f_90551_));
        if (hit.m_6662_() == HitResult.Type.MISS) return wanted;
        return Math.min(wanted, Math.max(0.0D, Math.sqrt(hit.m_82450_().m_82557_(f_90552_)) - 0.1D));
    }

    private void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    private Vec3 forwardVector() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 getPosition() { return f_90552_; }
    /** the zoom distance of the last third-person setup (0 in first person) */
    public double getDistance() { return distance; }
    public Entity getEntity() { return f_90551_; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
}
