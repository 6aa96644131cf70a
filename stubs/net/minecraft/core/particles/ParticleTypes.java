// Stand-in for net.minecraft.core.particles.ParticleTypes (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.core.particles;

public class ParticleTypes {
    /** FLAME (minecraft:flame) */
    public static final SimpleParticleType f_123744_ = null; // TODO-STANDIN
    /** SOUL_FIRE_FLAME */
    public static final SimpleParticleType f_123745_ = null; // TODO-STANDIN
    /** SOUL */
    public static final SimpleParticleType f_123746_ = null; // TODO-STANDIN
    /** HAPPY_VILLAGER */
    public static final SimpleParticleType f_123748_ = null; // TODO-STANDIN
    /** COMPOSTER */
    public static final SimpleParticleType f_123749_ = null; // TODO-STANDIN
    /** HEART */
    public static final SimpleParticleType f_123750_ = null; // TODO-STANDIN
    /** ITEM_SLIME */
    public static final SimpleParticleType f_123753_ = null; // TODO-STANDIN
    /** ITEM_SNOWBALL */
    public static final SimpleParticleType f_123754_ = null; // TODO-STANDIN
    /** LARGE_SMOKE */
    public static final SimpleParticleType f_123755_ = null; // TODO-STANDIN
    /** LAVA */
    public static final SimpleParticleType f_123756_ = null; // TODO-STANDIN
    /** NOTE */
    public static final SimpleParticleType f_123758_ = null; // TODO-STANDIN
    /** POOF */
    public static final SimpleParticleType f_123759_ = null; // TODO-STANDIN
    /** PORTAL */
    public static final SimpleParticleType f_123760_ = null; // TODO-STANDIN
    /** SMOKE */
    public static final SimpleParticleType f_123762_ = null; // TODO-STANDIN
    /** SNEEZE */
    public static final SimpleParticleType f_123763_ = null; // TODO-STANDIN
    /** SWEEP_ATTACK */
    public static final SimpleParticleType f_123766_ = null; // TODO-STANDIN
    /** SPLASH */
    public static final SimpleParticleType f_123769_ = null; // TODO-STANDIN
    /** WITCH */
    public static final SimpleParticleType f_123771_ = null; // TODO-STANDIN
    /** NAUTILUS */
    public static final SimpleParticleType f_123775_ = null; // TODO-STANDIN
    /** ASH */
    public static final SimpleParticleType f_123783_ = null; // TODO-STANDIN
    /** REVERSE_PORTAL */
    public static final SimpleParticleType f_123789_ = null; // TODO-STANDIN
    /** ANGRY_VILLAGER */
    public static final SimpleParticleType f_123792_ = null; // TODO-STANDIN
    /** BLOCK (only used inside new BlockParticleOption(...)) */
    public static final ParticleType<BlockParticleOption> f_123794_ = null; // TODO-STANDIN
    /** BUBBLE */
    public static final SimpleParticleType f_123795_ = null; // TODO-STANDIN
    /** CLOUD */
    public static final SimpleParticleType f_123796_ = null; // TODO-STANDIN
    /** CRIT */
    public static final SimpleParticleType f_123797_ = null; // TODO-STANDIN
    /** DAMAGE_INDICATOR */
    public static final SimpleParticleType f_123798_ = null; // TODO-STANDIN
    /** DRAGON_BREATH */
    public static final SimpleParticleType f_123799_ = null; // TODO-STANDIN
    /** ENCHANT */
    public static final SimpleParticleType f_123809_ = null; // TODO-STANDIN
    /** END_ROD */
    public static final SimpleParticleType f_123810_ = null; // TODO-STANDIN
    /** EXPLOSION */
    public static final SimpleParticleType f_123813_ = null; // TODO-STANDIN
    /** SNOWFLAKE */
    public static final SimpleParticleType f_175821_ = null; // TODO-STANDIN
    /** ELECTRIC_SPARK */
    public static final SimpleParticleType f_175830_ = null; // TODO-STANDIN
}
