// Stand-in for net.minecraft.sounds.SoundEvents (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /**
     * Builds each sound without registering it anywhere, unlike Minecraft, whose SoundEvents puts
     * every sound it creates into the sound-event registry.
     */
    private static SoundEvent sound(String path) { return new SoundEvent(new ResourceLocation(path)); }

    /** ANVIL_HIT */
    public static final SoundEvent f_11667_ = sound("block.anvil.hit");
    /** ANVIL_LAND */
    public static final SoundEvent f_11668_ = sound("block.anvil.land");
    /** ARROW_SHOOT */
    public static final SoundEvent f_11687_ = sound("entity.arrow.shoot");
    /** BLAZE_AMBIENT */
    public static final SoundEvent f_11701_ = sound("entity.blaze.ambient");
    /** BLAZE_SHOOT */
    public static final SoundEvent f_11705_ = sound("entity.blaze.shoot");
    /** BEACON_ACTIVATE */
    public static final SoundEvent f_11736_ = sound("block.beacon.activate");
    /** BEACON_AMBIENT */
    public static final SoundEvent f_11737_ = sound("block.beacon.ambient");
    /** BEACON_DEACTIVATE */
    public static final SoundEvent f_11738_ = sound("block.beacon.deactivate");
    /** BEACON_POWER_SELECT */
    public static final SoundEvent f_11739_ = sound("block.beacon.power_select");
    /** CHICKEN_AMBIENT */
    public static final SoundEvent f_11750_ = sound("entity.chicken.ambient");
    /** BREWING_STAND_BREW */
    public static final SoundEvent f_11772_ = sound("block.brewing_stand.brew");
    /** BUBBLE_COLUMN_BUBBLE_POP */
    public static final SoundEvent f_11773_ = sound("block.bubble_column.bubble_pop");
    /** BUCKET_EMPTY */
    public static final SoundEvent f_11778_ = sound("item.bucket.empty");
    /** BUCKET_EMPTY_LAVA */
    public static final SoundEvent f_11780_ = sound("item.bucket.empty_lava");
    /** CAT_AMBIENT */
    public static final SoundEvent f_11785_ = sound("entity.cat.ambient");
    /** DOLPHIN_AMBIENT_WATER */
    public static final SoundEvent f_11800_ = sound("entity.dolphin.ambient_water");
    /** DOLPHIN_SWIM */
    public static final SoundEvent f_11808_ = sound("entity.dolphin.swim");
    /** COW_AMBIENT */
    public static final SoundEvent f_11830_ = sound("entity.cow.ambient");
    /** CREEPER_PRIMED */
    public static final SoundEvent f_11837_ = sound("entity.creeper.primed");
    /** FIRECHARGE_USE */
    public static final SoundEvent f_11874_ = sound("item.firecharge.use");
    /** ENCHANTMENT_TABLE_USE */
    public static final SoundEvent f_11887_ = sound("block.enchantment_table.use");
    /** ENDER_DRAGON_GROWL */
    public static final SoundEvent f_11894_ = sound("entity.ender_dragon.growl");
    /** ENDERMAN_AMBIENT */
    public static final SoundEvent f_11899_ = sound("entity.enderman.ambient");
    /** GENERIC_EAT */
    public static final SoundEvent f_11912_ = sound("entity.generic.eat");
    /** GENERIC_EXPLODE */
    public static final SoundEvent f_11913_ = sound("entity.generic.explode");
    /** GENERIC_SPLASH */
    public static final SoundEvent f_11917_ = sound("entity.generic.splash");
    /** FIRE_EXTINGUISH */
    public static final SoundEvent f_11937_ = sound("block.fire.extinguish");
    /** HORSE_AMBIENT */
    public static final SoundEvent f_11971_ = sound("entity.horse.ambient");
    /** GLASS_BREAK */
    public static final SoundEvent f_11983_ = sound("block.glass.break");
    /** GLASS_HIT */
    public static final SoundEvent f_11985_ = sound("block.glass.hit");
    /** GRASS_BREAK */
    public static final SoundEvent f_11988_ = sound("block.grass.break");
    /** GRAVEL_BREAK */
    public static final SoundEvent f_11993_ = sound("block.gravel.break");
    /** GRAVEL_HIT */
    public static final SoundEvent f_11995_ = sound("block.gravel.hit");
    /** IRON_GOLEM_REPAIR */
    public static final SoundEvent f_12009_ = sound("entity.iron_golem.repair");
    /** LAVA_EXTINGUISH */
    public static final SoundEvent f_12031_ = sound("block.lava.extinguish");
    /** LAVA_POP */
    public static final SoundEvent f_12032_ = sound("block.lava.pop");
    /** ILLUSIONER_CAST_SPELL */
    public static final SoundEvent f_12049_ = sound("entity.illusioner.cast_spell");
    /** LIGHTNING_BOLT_IMPACT */
    public static final SoundEvent f_12089_ = sound("entity.lightning_bolt.impact");
    /** LIGHTNING_BOLT_THUNDER */
    public static final SoundEvent f_12090_ = sound("entity.lightning_bolt.thunder");
    /** LLAMA_SPIT */
    public static final SoundEvent f_12098_ = sound("entity.llama.spit");
    /** PARROT_AMBIENT */
    public static final SoundEvent f_12188_ = sound("entity.parrot.ambient");
    /** PHANTOM_AMBIENT */
    public static final SoundEvent f_12227_ = sound("entity.phantom.ambient");
    /** PHANTOM_FLAP */
    public static final SoundEvent f_12230_ = sound("entity.phantom.flap");
    /** PIG_AMBIENT */
    public static final SoundEvent f_12233_ = sound("entity.pig.ambient");
    /** PUFFER_FISH_STING */
    public static final SoundEvent f_12295_ = sound("entity.puffer_fish.sting");
    /** PLAYER_ATTACK_SWEEP */
    public static final SoundEvent f_12317_ = sound("entity.player.attack.sweep");
    /** SAND_BREAK */
    public static final SoundEvent f_12331_ = sound("block.sand.break");
    /** SAND_PLACE */
    public static final SoundEvent f_12334_ = sound("block.sand.place");
    /** SHEEP_AMBIENT */
    public static final SoundEvent f_12341_ = sound("entity.sheep.ambient");
    /** RAVAGER_ATTACK */
    public static final SoundEvent f_12357_ = sound("entity.ravager.attack");
    /** RAVAGER_STUNNED */
    public static final SoundEvent f_12362_ = sound("entity.ravager.stunned");
    /** RAVAGER_ROAR */
    public static final SoundEvent f_12363_ = sound("entity.ravager.roar");
    /** SLIME_SQUISH */
    public static final SoundEvent f_12388_ = sound("entity.slime.squish");
    /** SLIME_BLOCK_BREAK */
    public static final SoundEvent f_12389_ = sound("block.slime_block.break");
    /** SLIME_BLOCK_HIT */
    public static final SoundEvent f_12391_ = sound("block.slime_block.hit");
    /** SOUL_ESCAPE */
    public static final SoundEvent f_12404_ = sound("particle.soul_escape");
    /** SKELETON_AMBIENT */
    public static final SoundEvent f_12423_ = sound("entity.skeleton.ambient");
    /** SPIDER_AMBIENT */
    public static final SoundEvent f_12432_ = sound("entity.spider.ambient");
    /** SPLASH_POTION_THROW */
    public static final SoundEvent f_12437_ = sound("entity.splash_potion.throw");
    /** STONE_BREAK */
    public static final SoundEvent f_12442_ = sound("block.stone.break");
    /** STONE_HIT */
    public static final SoundEvent f_12446_ = sound("block.stone.hit");
    /** SNOW_BREAK */
    public static final SoundEvent f_12474_ = sound("block.snow.break");
    /** TURTLE_LAY_EGG */
    public static final SoundEvent f_12486_ = sound("entity.turtle.lay_egg");
    /** VILLAGER_AMBIENT */
    public static final SoundEvent f_12503_ = sound("entity.villager.ambient");
    /** VILLAGER_NO */
    public static final SoundEvent f_12507_ = sound("entity.villager.no");
    /** TRIDENT_RIPTIDE_1 */
    public static final SoundEvent f_12517_ = sound("item.trident.riptide_1");
    /** TRIDENT_RIPTIDE_2 */
    public static final SoundEvent f_12518_ = sound("item.trident.riptide_2");
    /** TRIDENT_THUNDER */
    public static final SoundEvent f_12521_ = sound("item.trident.thunder");
    /** WITCH_AMBIENT */
    public static final SoundEvent f_12548_ = sound("entity.witch.ambient");
    /** WITHER_AMBIENT */
    public static final SoundEvent f_12554_ = sound("entity.wither.ambient");
    /** ZOMBIE_AMBIENT */
    public static final SoundEvent f_12598_ = sound("entity.zombie.ambient");
    /** WOLF_AMBIENT */
    public static final SoundEvent f_12617_ = sound("entity.wolf.ambient");
    /** WOLF_GROWL */
    public static final SoundEvent f_12619_ = sound("entity.wolf.growl");
    /** WOOD_BREAK */
    public static final SoundEvent f_12630_ = sound("block.wood.break");
    /** GOAT_PREPARE_RAM (1.17 id; vanilla GoatAi) */
    public static final SoundEvent f_144169_ = sound("entity.goat.prepare_ram");
    /** GOAT_RAM_IMPACT (1.17 id; vanilla GoatAi) */
    public static final SoundEvent f_144170_ = sound("entity.goat.ram_impact");
    /** ? a 1.17 block sound (MOSS_BREAK-like; one other mod plays it with mossy-cobblestone particles); used for Foreverwing root waves */
    public static final SoundEvent f_144206_ = sound("block.moss.break");
    /** AMETHYST_BLOCK_CHIME (1.17 id; vanilla AmethystBlock) */
    public static final SoundEvent f_144243_ = sound("block.amethyst_block.chime");
}
