// Stand-in for net.minecraft.world.entity.projectile.SmallFireball (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SmallFireball extends Fireball {
    /** constructor: owner + direction */
    public SmallFireball(Level level, LivingEntity owner, double dx, double dy, double dz) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
