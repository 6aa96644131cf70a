// Stand-in for net.minecraft.world.entity.EntityType (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** LIGHTNING_BOLT */
    public static final EntityType<LightningBolt> f_20465_ = null; // TODO-STANDIN
    /** ARMOR_STAND */
    public static final EntityType<ArmorStand> f_20529_ = null; // TODO-STANDIN
    /** create — new unspawned entity (may be null) */
    public T m_20615_(Level level) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
