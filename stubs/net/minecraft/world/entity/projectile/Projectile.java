// Stand-in for net.minecraft.world.entity.projectile.Projectile (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;

public abstract class Projectile extends Entity {
    /** getOwner */
    public Entity m_37282_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
