// Stand-in for net.minecraft.world.entity.projectile.Fireball (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Fireball extends AbstractHurtingProjectile {
    protected Fireball(EntityType<? extends Fireball> type, Level level) {
        super(type, level);
    }

    protected Fireball(EntityType<? extends Fireball> type, LivingEntity owner, double dx, double dy, double dz, Level level) {
        super(type, owner, dx, dy, dz, level);
    }
}
