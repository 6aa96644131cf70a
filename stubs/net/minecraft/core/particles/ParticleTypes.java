// Stand-in for net.minecraft.core.particles.ParticleTypes (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    /**
     * Makes a type in the minecraft namespace without putting it in any registry, whereas
     * Minecraft's ParticleTypes registers each type it declares into the particle type registry.
     */
    private static SimpleParticleType simple(String path) { return new SimpleParticleType(new ResourceLocation(path)); }

    /** FLAME (minecraft:flame) */
    public static final SimpleParticleType f_123744_ = simple("flame");
    /** SOUL_FIRE_FLAME */
    public static final SimpleParticleType f_123745_ = simple("soul_fire_flame");
    /** SOUL */
    public static final SimpleParticleType f_123746_ = simple("soul");
    /** HAPPY_VILLAGER */
    public static final SimpleParticleType f_123748_ = simple("happy_villager");
    /** COMPOSTER */
    public static final SimpleParticleType f_123749_ = simple("composter");
    /** HEART */
    public static final SimpleParticleType f_123750_ = simple("heart");
    /** ITEM_SLIME */
    public static final SimpleParticleType f_123753_ = simple("item_slime");
    /** ITEM_SNOWBALL */
    public static final SimpleParticleType f_123754_ = simple("item_snowball");
    /** LARGE_SMOKE */
    public static final SimpleParticleType f_123755_ = simple("large_smoke");
    /** LAVA */
    public static final SimpleParticleType f_123756_ = simple("lava");
    /** NOTE */
    public static final SimpleParticleType f_123758_ = simple("note");
    /** POOF */
    public static final SimpleParticleType f_123759_ = simple("poof");
    /** PORTAL */
    public static final SimpleParticleType f_123760_ = simple("portal");
    /** SMOKE */
    public static final SimpleParticleType f_123762_ = simple("smoke");
    /** SNEEZE */
    public static final SimpleParticleType f_123763_ = simple("sneeze");
    /** SWEEP_ATTACK */
    public static final SimpleParticleType f_123766_ = simple("sweep_attack");
    /** SPLASH */
    public static final SimpleParticleType f_123769_ = simple("splash");
    /** WITCH */
    public static final SimpleParticleType f_123771_ = simple("witch");
    /** NAUTILUS */
    public static final SimpleParticleType f_123775_ = simple("nautilus");
    /** ASH */
    public static final SimpleParticleType f_123783_ = simple("ash");
    /** REVERSE_PORTAL */
    public static final SimpleParticleType f_123789_ = simple("reverse_portal");
    /** ANGRY_VILLAGER */
    public static final SimpleParticleType f_123792_ = simple("angry_villager");
    /** BLOCK (only used inside new BlockParticleOption(...)) */
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>(new ResourceLocation("block"));
    /** BUBBLE */
    public static final SimpleParticleType f_123795_ = simple("bubble");
    /** CLOUD */
    public static final SimpleParticleType f_123796_ = simple("cloud");
    /** CRIT */
    public static final SimpleParticleType f_123797_ = simple("crit");
    /** DAMAGE_INDICATOR */
    public static final SimpleParticleType f_123798_ = simple("damage_indicator");
    /** DRAGON_BREATH */
    public static final SimpleParticleType f_123799_ = simple("dragon_breath");
    /** ENCHANT */
    public static final SimpleParticleType f_123809_ = simple("enchant");
    /** END_ROD */
    public static final SimpleParticleType f_123810_ = simple("end_rod");
    /** EXPLOSION */
    public static final SimpleParticleType f_123813_ = simple("explosion");
    /** SNOWFLAKE */
    public static final SimpleParticleType f_175821_ = simple("snowflake");
    /** ELECTRIC_SPARK */
    public static final SimpleParticleType f_175830_ = simple("electric_spark");
}
