// Stand-in for net.minecraft.world.damagesource.DamageSource (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    /** IN_FIRE ("inFire"; fire damage) */
    public static final DamageSource f_19305_ = new DamageSource("inFire").setIsFire();
    /** ON_FIRE ("onFire"; fire damage) */
    public static final DamageSource f_19307_ = new DamageSource("onFire").setIsFire();
    /** DROWN */
    public static final DamageSource f_19312_ = new DamageSource("drown");
    /** OUT_OF_WORLD (void; compared by identity) */
    public static final DamageSource f_19317_ = new DamageSource("outOfWorld");
    /** GENERIC */
    public static final DamageSource f_19318_ = new DamageSource("generic");
    /** MAGIC */
    public static final DamageSource f_19319_ = new DamageSource("magic");
    /** LAVA (not called by the project; for the stand-in's lava) */
    public static final DamageSource LAVA = new DamageSource("lava").setIsFire();

    private final String msgId;
    private final Entity entity;
    private boolean fire;

    public DamageSource(String msgId) { this(msgId, null); }

    /** a source attributed to an entity (attacker or projectile owner) */
    public DamageSource(String msgId, Entity entity) { this.msgId = msgId; this.entity = entity; }

    /** marks this source as fire damage; returns this */
    public DamageSource setIsFire() { fire = true; return this; }

    public String getMsgId() { return msgId; }

    /** mobAttack — damage attributed to a living attacker */
    public static DamageSource m_19370_(LivingEntity mob) { return new DamageSource("mob", mob); }
    /** getEntity — attacker (null for environmental sources) */
    public Entity m_7639_() { return entity; }
    /** isFire — fire-type source (IN_FIRE, ON_FIRE, LAVA, HOT_FLOOR, fireballs) */
    public boolean m_19384_() { return fire; }

    @Override public String toString() { return msgId; }
}
