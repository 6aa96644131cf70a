// Stand-in for net.minecraft.sounds.SoundEvents (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.sounds;

public class SoundEvents {
    /** ANVIL_HIT */
    public static final SoundEvent f_11667_ = null; // TODO-STANDIN
    /** ANVIL_LAND */
    public static final SoundEvent f_11668_ = null; // TODO-STANDIN
    /** ARROW_SHOOT */
    public static final SoundEvent f_11687_ = null; // TODO-STANDIN
    /** BLAZE_AMBIENT */
    public static final SoundEvent f_11701_ = null; // TODO-STANDIN
    /** BLAZE_SHOOT */
    public static final SoundEvent f_11705_ = null; // TODO-STANDIN
    /** BEACON_ACTIVATE */
    public static final SoundEvent f_11736_ = null; // TODO-STANDIN
    /** BEACON_AMBIENT */
    public static final SoundEvent f_11737_ = null; // TODO-STANDIN
    /** BEACON_DEACTIVATE */
    public static final SoundEvent f_11738_ = null; // TODO-STANDIN
    /** BEACON_POWER_SELECT */
    public static final SoundEvent f_11739_ = null; // TODO-STANDIN
    /** CHICKEN_AMBIENT */
    public static final SoundEvent f_11750_ = null; // TODO-STANDIN
    /** BREWING_STAND_BREW */
    public static final SoundEvent f_11772_ = null; // TODO-STANDIN
    /** BUBBLE_COLUMN_BUBBLE_POP */
    public static final SoundEvent f_11773_ = null; // TODO-STANDIN
    /** BUCKET_EMPTY */
    public static final SoundEvent f_11778_ = null; // TODO-STANDIN
    /** BUCKET_EMPTY_LAVA */
    public static final SoundEvent f_11780_ = null; // TODO-STANDIN
    /** CAT_AMBIENT */
    public static final SoundEvent f_11785_ = null; // TODO-STANDIN
    /** DOLPHIN_AMBIENT_WATER */
    public static final SoundEvent f_11800_ = null; // TODO-STANDIN
    /** DOLPHIN_SWIM */
    public static final SoundEvent f_11808_ = null; // TODO-STANDIN
    /** COW_AMBIENT */
    public static final SoundEvent f_11830_ = null; // TODO-STANDIN
    /** CREEPER_PRIMED */
    public static final SoundEvent f_11837_ = null; // TODO-STANDIN
    /** FIRECHARGE_USE */
    public static final SoundEvent f_11874_ = null; // TODO-STANDIN
    /** ENCHANTMENT_TABLE_USE */
    public static final SoundEvent f_11887_ = null; // TODO-STANDIN
    /** ENDER_DRAGON_GROWL */
    public static final SoundEvent f_11894_ = null; // TODO-STANDIN
    /** ENDERMAN_AMBIENT */
    public static final SoundEvent f_11899_ = null; // TODO-STANDIN
    /** GENERIC_EAT */
    public static final SoundEvent f_11912_ = null; // TODO-STANDIN
    /** GENERIC_EXPLODE */
    public static final SoundEvent f_11913_ = null; // TODO-STANDIN
    /** GENERIC_SPLASH */
    public static final SoundEvent f_11917_ = null; // TODO-STANDIN
    /** FIRE_EXTINGUISH */
    public static final SoundEvent f_11937_ = null; // TODO-STANDIN
    /** HORSE_AMBIENT */
    public static final SoundEvent f_11971_ = null; // TODO-STANDIN
    /** GLASS_BREAK */
    public static final SoundEvent f_11983_ = null; // TODO-STANDIN
    /** GLASS_HIT */
    public static final SoundEvent f_11985_ = null; // TODO-STANDIN
    /** GRASS_BREAK */
    public static final SoundEvent f_11988_ = null; // TODO-STANDIN
    /** GRAVEL_BREAK */
    public static final SoundEvent f_11993_ = null; // TODO-STANDIN
    /** GRAVEL_HIT */
    public static final SoundEvent f_11995_ = null; // TODO-STANDIN
    /** IRON_GOLEM_REPAIR */
    public static final SoundEvent f_12009_ = null; // TODO-STANDIN
    /** LAVA_EXTINGUISH */
    public static final SoundEvent f_12031_ = null; // TODO-STANDIN
    /** LAVA_POP */
    public static final SoundEvent f_12032_ = null; // TODO-STANDIN
    /** ILLUSIONER_CAST_SPELL */
    public static final SoundEvent f_12049_ = null; // TODO-STANDIN
    /** LIGHTNING_BOLT_IMPACT */
    public static final SoundEvent f_12089_ = null; // TODO-STANDIN
    /** LIGHTNING_BOLT_THUNDER */
    public static final SoundEvent f_12090_ = null; // TODO-STANDIN
    /** LLAMA_SPIT */
    public static final SoundEvent f_12098_ = null; // TODO-STANDIN
    /** PARROT_AMBIENT */
    public static final SoundEvent f_12188_ = null; // TODO-STANDIN
    /** PHANTOM_AMBIENT */
    public static final SoundEvent f_12227_ = null; // TODO-STANDIN
    /** PHANTOM_FLAP */
    public static final SoundEvent f_12230_ = null; // TODO-STANDIN
    /** PIG_AMBIENT */
    public static final SoundEvent f_12233_ = null; // TODO-STANDIN
    /** PUFFER_FISH_STING */
    public static final SoundEvent f_12295_ = null; // TODO-STANDIN
    /** PLAYER_ATTACK_SWEEP */
    public static final SoundEvent f_12317_ = null; // TODO-STANDIN
    /** SAND_BREAK */
    public static final SoundEvent f_12331_ = null; // TODO-STANDIN
    /** SAND_PLACE */
    public static final SoundEvent f_12334_ = null; // TODO-STANDIN
    /** SHEEP_AMBIENT */
    public static final SoundEvent f_12341_ = null; // TODO-STANDIN
    /** RAVAGER_ATTACK */
    public static final SoundEvent f_12357_ = null; // TODO-STANDIN
    /** RAVAGER_STUNNED */
    public static final SoundEvent f_12362_ = null; // TODO-STANDIN
    /** RAVAGER_ROAR */
    public static final SoundEvent f_12363_ = null; // TODO-STANDIN
    /** SLIME_SQUISH */
    public static final SoundEvent f_12388_ = null; // TODO-STANDIN
    /** SLIME_BLOCK_BREAK */
    public static final SoundEvent f_12389_ = null; // TODO-STANDIN
    /** SLIME_BLOCK_HIT */
    public static final SoundEvent f_12391_ = null; // TODO-STANDIN
    /** SOUL_ESCAPE */
    public static final SoundEvent f_12404_ = null; // TODO-STANDIN
    /** SKELETON_AMBIENT */
    public static final SoundEvent f_12423_ = null; // TODO-STANDIN
    /** SPIDER_AMBIENT */
    public static final SoundEvent f_12432_ = null; // TODO-STANDIN
    /** SPLASH_POTION_THROW */
    public static final SoundEvent f_12437_ = null; // TODO-STANDIN
    /** STONE_BREAK */
    public static final SoundEvent f_12442_ = null; // TODO-STANDIN
    /** STONE_HIT */
    public static final SoundEvent f_12446_ = null; // TODO-STANDIN
    /** SNOW_BREAK */
    public static final SoundEvent f_12474_ = null; // TODO-STANDIN
    /** TURTLE_LAY_EGG */
    public static final SoundEvent f_12486_ = null; // TODO-STANDIN
    /** VILLAGER_AMBIENT */
    public static final SoundEvent f_12503_ = null; // TODO-STANDIN
    /** VILLAGER_NO */
    public static final SoundEvent f_12507_ = null; // TODO-STANDIN
    /** TRIDENT_RIPTIDE_1 */
    public static final SoundEvent f_12517_ = null; // TODO-STANDIN
    /** TRIDENT_RIPTIDE_2 */
    public static final SoundEvent f_12518_ = null; // TODO-STANDIN
    /** TRIDENT_THUNDER */
    public static final SoundEvent f_12521_ = null; // TODO-STANDIN
    /** WITCH_AMBIENT */
    public static final SoundEvent f_12548_ = null; // TODO-STANDIN
    /** WITHER_AMBIENT */
    public static final SoundEvent f_12554_ = null; // TODO-STANDIN
    /** ZOMBIE_AMBIENT */
    public static final SoundEvent f_12598_ = null; // TODO-STANDIN
    /** WOLF_AMBIENT */
    public static final SoundEvent f_12617_ = null; // TODO-STANDIN
    /** WOLF_GROWL */
    public static final SoundEvent f_12619_ = null; // TODO-STANDIN
    /** WOOD_BREAK */
    public static final SoundEvent f_12630_ = null; // TODO-STANDIN
    /** GOAT_PREPARE_RAM (1.17 id; vanilla GoatAi) */
    public static final SoundEvent f_144169_ = null; // TODO-STANDIN
    /** GOAT_RAM_IMPACT (1.17 id; vanilla GoatAi) */
    public static final SoundEvent f_144170_ = null; // TODO-STANDIN
    /** ? a 1.17 block sound (MOSS_BREAK-like; one other mod plays it with mossy-cobblestone particles); used for Foreverwing root waves */
    public static final SoundEvent f_144206_ = null; // TODO-STANDIN
    /** AMETHYST_BLOCK_CHIME (1.17 id; vanilla AmethystBlock) */
    public static final SoundEvent f_144243_ = null; // TODO-STANDIN
}
