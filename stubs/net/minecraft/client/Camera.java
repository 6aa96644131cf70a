// Stand-in for net.minecraft.client.Camera (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class Camera {
    /** entity — camera entity (@Shadow in CameraMixin) — [declared as @Shadow in CameraMixin itself] CameraMixin.java (3) */
    private Entity f_90551_;
    /** position — camera position (@Shadow in CameraMixin) — [declared as @Shadow in CameraMixin itself] CameraMixin.java (3) */
    private Vec3 f_90552_;
    /** setPosition(Vec3) (@Shadow abstract in CameraMixin) — [declared as @Shadow in CameraMixin itself] CameraMixin.java (2) */
    public void m_90581_(Vec3 pos) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setup — mixin target by string "m_90575_(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/world/entity/Entity;ZZF)V"; contains the 4.0 distance constant (ordinal 0) and calls m_90568_ */
    public void m_90575_(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** move — mixin INVOKE target string "Lnet/minecraft/client/Camera;m_90568_(DDD)V" */
    public void m_90568_(double forward, double up, double side) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
