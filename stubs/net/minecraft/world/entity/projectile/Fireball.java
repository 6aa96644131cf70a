// Stand-in for net.minecraft.world.entity.projectile.Fireball (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.projectile;

public abstract class Fireball extends AbstractHurtingProjectile {
}
