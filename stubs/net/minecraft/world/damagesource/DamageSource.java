// Stand-in for net.minecraft.world.damagesource.DamageSource (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    /** IN_FIRE ("inFire"; fire damage) */
    public static final DamageSource f_19305_ = null; // TODO-STANDIN
    /** ON_FIRE ("onFire"; fire damage) */
    public static final DamageSource f_19307_ = null; // TODO-STANDIN
    /** DROWN */
    public static final DamageSource f_19312_ = null; // TODO-STANDIN
    /** OUT_OF_WORLD (void; compared by identity) */
    public static final DamageSource f_19317_ = null; // TODO-STANDIN
    /** GENERIC */
    public static final DamageSource f_19318_ = null; // TODO-STANDIN
    /** MAGIC */
    public static final DamageSource f_19319_ = null; // TODO-STANDIN
    /** mobAttack — damage attributed to a living attacker */
    public static DamageSource m_19370_(LivingEntity mob) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getEntity — attacker (null for environmental sources) */
    public Entity m_7639_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** isFire — fire-type source (IN_FIRE, ON_FIRE, LAVA, HOT_FLOOR, fireballs) */
    public boolean m_19384_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
