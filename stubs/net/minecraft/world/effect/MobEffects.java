// Stand-in for net.minecraft.world.effect.MobEffects (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.effect;

public class MobEffects {
    /** SLOW_FALLING */
    public static final MobEffect f_19591_ = null; // TODO-STANDIN
    /** DOLPHINS_GRACE */
    public static final MobEffect f_19593_ = null; // TODO-STANDIN
    /** MOVEMENT_SPEED (speed) */
    public static final MobEffect f_19596_ = null; // TODO-STANDIN
    /** MOVEMENT_SLOWDOWN (slowness) */
    public static final MobEffect f_19597_ = null; // TODO-STANDIN
    /** DIG_SLOWDOWN (mining fatigue) */
    public static final MobEffect f_19599_ = null; // TODO-STANDIN
    /** DAMAGE_BOOST (strength) */
    public static final MobEffect f_19600_ = null; // TODO-STANDIN
    /** CONFUSION (nausea) */
    public static final MobEffect f_19604_ = null; // TODO-STANDIN
    /** REGENERATION */
    public static final MobEffect f_19605_ = null; // TODO-STANDIN
    /** DAMAGE_RESISTANCE */
    public static final MobEffect f_19606_ = null; // TODO-STANDIN
    /** FIRE_RESISTANCE */
    public static final MobEffect f_19607_ = null; // TODO-STANDIN
    /** WATER_BREATHING */
    public static final MobEffect f_19608_ = null; // TODO-STANDIN
    /** INVISIBILITY */
    public static final MobEffect f_19609_ = null; // TODO-STANDIN
    /** BLINDNESS */
    public static final MobEffect f_19610_ = null; // TODO-STANDIN
    /** NIGHT_VISION */
    public static final MobEffect f_19611_ = null; // TODO-STANDIN
    /** WEAKNESS */
    public static final MobEffect f_19613_ = null; // TODO-STANDIN
    /** POISON */
    public static final MobEffect f_19614_ = null; // TODO-STANDIN
    /** WITHER */
    public static final MobEffect f_19615_ = null; // TODO-STANDIN
    /** GLOWING */
    public static final MobEffect f_19619_ = null; // TODO-STANDIN
}
