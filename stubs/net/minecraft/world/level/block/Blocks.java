// Stand-in for net.minecraft.world.level.block.Blocks (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Material;
import net.minecraftforge.registries.ForgeRegistries;

/** Vanilla blocks, each registered into ForgeRegistries.BLOCKS under its vanilla id. */
public class Blocks {
    /** AIR */
    public static final Block f_50016_ = reg("air", new Block(Material.AIR, 0F).noCollision());
    /** LAVA */
    public static final Block f_49991_ = reg("lava", new Block(Material.LAVA, 100F).noCollision().fluid(Fluid.LAVA));
    /** SAND */
    public static final Block f_49992_ = reg("sand", new Block(Material.SAND, 0.5F));
    /** RED_SAND */
    public static final Block f_49993_ = reg("red_sand", new Block(Material.SAND, 0.5F));
    /** GOLD_ORE */
    public static final Block f_49995_ = reg("gold_ore", new Block(Material.STONE, 3F));
    /** NETHER_GOLD_ORE */
    public static final Block f_49998_ = reg("nether_gold_ore", new Block(Material.STONE, 3F));
    /** JUNGLE_LOG */
    public static final Block f_50002_ = reg("jungle_log", new Block(Material.WOOD, 2F).tags(BlockTags.f_13106_, BlockTags.f_144280_));
    /** OAK_LEAVES */
    public static final Block f_50050_ = reg("oak_leaves", new Block(Material.LEAVES, 0.2F).tags(BlockTags.f_13035_));
    /** JUNGLE_LEAVES */
    public static final Block f_50053_ = reg("jungle_leaves", new Block(Material.LEAVES, 0.2F).tags(BlockTags.f_13035_));
    /** SANDSTONE */
    public static final Block f_50062_ = reg("sandstone", new Block(Material.STONE, 0.8F));
    /** CHISELED_SANDSTONE */
    public static final Block f_50063_ = reg("chiseled_sandstone", new Block(Material.STONE, 0.8F));
    /** CUT_SANDSTONE */
    public static final Block f_50064_ = reg("cut_sandstone", new Block(Material.STONE, 0.8F));
    /** STONE */
    public static final Block f_50069_ = reg("stone", new Block(Material.STONE, 1.5F).resistance(6));
    /** GOLD_BLOCK */
    public static final Block f_50074_ = reg("gold_block", new Block(Material.METAL, 3F));
    /** IRON_BLOCK */
    public static final Block f_50075_ = reg("iron_block", new Block(Material.METAL, 5F));
    /** OBSIDIAN */
    public static final Block f_50080_ = reg("obsidian", new Block(Material.STONE, 50F).resistance(1200));
    /** FIRE */
    public static final Block f_50083_ = reg("fire", ((Block) new BaseFireBlock(Material.FIRE, 0F) {}).noCollision().needsSupport());
    /** DIAMOND_ORE */
    public static final Block f_50089_ = reg("diamond_ore", new Block(Material.STONE, 3F));
    /** DIAMOND_BLOCK */
    public static final Block f_50090_ = reg("diamond_block", new Block(Material.METAL, 5F));
    /** SNOW (layer) */
    public static final Block f_50125_ = reg("snow", new Block(Material.TOP_SNOW, 0.1F).noCollision().needsSupport());
    /** ICE */
    public static final Block f_50126_ = reg("ice", new Block(Material.ICE, 0.5F));
    /** SNOW_BLOCK */
    public static final Block f_50127_ = reg("snow_block", new Block(Material.SNOW, 0.2F));
    /** IRON_DOOR */
    public static final Block f_50166_ = reg("iron_door", new Block(Material.METAL, 5F));
    /** IRON_BARS */
    public static final Block f_50183_ = reg("iron_bars", new Block(Material.METAL, 5F));
    /** CHAIN */
    public static final Block f_50184_ = reg("chain", new Block(Material.METAL, 5F));
    /** MELON */
    public static final Block f_50186_ = reg("melon", new Block(Material.VEGETABLE, 1F).tags(BlockTags.f_144280_));
    /** CAULDRON */
    public static final Block f_50256_ = reg("cauldron", new Block(Material.METAL, 2F));
    /** EMERALD_ORE */
    public static final Block f_50264_ = reg("emerald_ore", new Block(Material.STONE, 3F));
    /** EMERALD_BLOCK */
    public static final Block f_50268_ = reg("emerald_block", new Block(Material.METAL, 5F));
    /** ANVIL */
    public static final Block f_50322_ = reg("anvil", new Block(Material.HEAVY_METAL, 5F).resistance(1200));
    /** CHIPPED_ANVIL */
    public static final Block f_50323_ = reg("chipped_anvil", new Block(Material.HEAVY_METAL, 5F).resistance(1200));
    /** DAMAGED_ANVIL */
    public static final Block f_50324_ = reg("damaged_anvil", new Block(Material.HEAVY_METAL, 5F).resistance(1200));
    /** HOPPER */
    public static final Block f_50332_ = reg("hopper", new Block(Material.METAL, 3F).withBlockEntity());
    /** PACKED_ICE */
    public static final Block f_50354_ = reg("packed_ice", new Block(Material.ICE_SOLID, 0.5F));
    /** LIME_STAINED_GLASS_PANE */
    public static final Block f_50361_ = reg("lime_stained_glass_pane", new Block(Material.GLASS, 0.3F));
    /** IRON_TRAPDOOR */
    public static final Block f_50376_ = reg("iron_trapdoor", new Block(Material.METAL, 5F));
    /** RED_SANDSTONE */
    public static final Block f_50394_ = reg("red_sandstone", new Block(Material.STONE, 0.8F));
    /** CHISELED_RED_SANDSTONE */
    public static final Block f_50395_ = reg("chiseled_red_sandstone", new Block(Material.STONE, 0.8F));
    /** CUT_RED_SANDSTONE */
    public static final Block f_50396_ = reg("cut_red_sandstone", new Block(Material.STONE, 0.8F));
    /** FROSTED_ICE */
    public static final Block f_50449_ = reg("frosted_ice", new Block(Material.ICE, 0.5F));
    /** SMOOTH_SANDSTONE */
    public static final Block f_50471_ = reg("smooth_sandstone", new Block(Material.STONE, 2F).resistance(6));
    /** SMOOTH_RED_SANDSTONE */
    public static final Block f_50473_ = reg("smooth_red_sandstone", new Block(Material.STONE, 2F).resistance(6));
    /** COARSE_DIRT */
    public static final Block f_50546_ = reg("coarse_dirt", new Block(Material.DIRT, 0.5F).tags(BlockTags.f_144274_));
    /** BLUE_ICE */
    public static final Block f_50568_ = reg("blue_ice", new Block(Material.ICE_SOLID, 2.8F));
    /** PODZOL */
    public static final Block f_50599_ = reg("podzol", new Block(Material.DIRT, 0.5F).tags(BlockTags.f_144274_));
    /** NETHERITE_BLOCK */
    public static final Block f_50721_ = reg("netherite_block", new Block(Material.METAL, 50F).resistance(1200));
    /** ANCIENT_DEBRIS */
    public static final Block f_50722_ = reg("ancient_debris", new Block(Material.METAL, 30F).resistance(1200));
    /** CRYING_OBSIDIAN */
    public static final Block f_50723_ = reg("crying_obsidian", new Block(Material.STONE, 50F).resistance(1200));
    /** BEDROCK */
    public static final Block f_50752_ = reg("bedrock", new Block(Material.STONE, -1F).resistance(3600000));
    /** DEEPSLATE_GOLD_ORE (1.17 id) */
    public static final Block f_152467_ = reg("deepslate_gold_ore", new Block(Material.STONE, 4.5F));
    /** DEEPSLATE_DIAMOND_ORE (1.17 id) */
    public static final Block f_152474_ = reg("deepslate_diamond_ore", new Block(Material.STONE, 4.5F));
    /** DEEPSLATE_EMERALD_ORE (1.17 id; from ore lists in other code, not directly confirmed) */
    public static final Block f_152479_ = reg("deepslate_emerald_ore", new Block(Material.STONE, 4.5F));
    /** POWDER_SNOW (1.17 id; vanilla path-type code maps it to BlockPathTypes.POWDER_SNOW) */
    public static final Block f_152499_ = reg("powder_snow", new Block(Material.POWDER_SNOW, 0.25F).noCollision());
    /** OXIDIZED_COPPER (1.17 id; last step of the vanilla weathering chain 504→503→502→501) */
    public static final Block f_152501_ = reg("oxidized_copper", new Block(Material.METAL, 3F).resistance(6));
    /** WEATHERED_COPPER (1.17 id) */
    public static final Block f_152502_ = reg("weathered_copper", new Block(Material.METAL, 3F).resistance(6));
    /** EXPOSED_COPPER (1.17 id) */
    public static final Block f_152503_ = reg("exposed_copper", new Block(Material.METAL, 3F).resistance(6));
    /** COPPER_BLOCK (1.17 id; Forge tag storage_blocks/copper) */
    public static final Block f_152504_ = reg("copper_block", new Block(Material.METAL, 3F).resistance(6));
    /** OXIDIZED_CUT_COPPER (1.17 id) */
    public static final Block f_152507_ = reg("oxidized_cut_copper", new Block(Material.METAL, 3F).resistance(6));
    /** WEATHERED_CUT_COPPER (1.17 id) */
    public static final Block f_152508_ = reg("weathered_cut_copper", new Block(Material.METAL, 3F).resistance(6));
    /** EXPOSED_CUT_COPPER (1.17 id) */
    public static final Block f_152509_ = reg("exposed_cut_copper", new Block(Material.METAL, 3F).resistance(6));
    /** CUT_COPPER (1.17 id; head of the cut-copper weathering chain 510→509→508→507) */
    public static final Block f_152510_ = reg("cut_copper", new Block(Material.METAL, 3F).resistance(6));
    /** ROOTED_DIRT (1.17 id; vanilla HoeItem/ShovelItem tables) */
    public static final Block f_152549_ = reg("rooted_dirt", new Block(Material.DIRT, 0.5F).tags(BlockTags.f_144274_));
    /** RAW_GOLD_BLOCK (1.17 id; Forge tag storage_blocks/raw_gold) */
    public static final Block f_152600_ = reg("raw_gold_block", new Block(Material.STONE, 5F).resistance(6));
    // not named by the project; the default ground and the example need them
    public static final Block WATER = reg("water", new Block(Material.WATER, 100F).noCollision().fluid(Fluid.WATER));
    /**
     * Tags are fixed on each block in code here, so they stay as written; in the game, block tags
     * are loaded from data packs at runtime, and a data pack can add or remove blocks from a tag.
     */
    public static final Block GRASS_BLOCK = reg("grass_block", new Block(Material.GRASS, 0.6F).tags(BlockTags.f_144274_));
    public static final Block DIRT = reg("dirt", new Block(Material.DIRT, 0.5F).tags(BlockTags.f_144274_));
    public static final Block GRASS = reg("grass", new Block(Material.REPLACEABLE_PLANT, 0F).noCollision().needsSupport());
    public static final Block OAK_LOG = reg("oak_log", new Block(Material.WOOD, 2F).tags(BlockTags.f_13106_, BlockTags.f_144280_));
    public static final Block OAK_PLANKS = reg("oak_planks", new Block(Material.WOOD, 2F).resistance(3).tags(BlockTags.f_13090_, BlockTags.f_144280_));
    public static final Block CHEST = reg("chest", new Block(Material.WOOD, 2.5F).withBlockEntity().tags(BlockTags.f_144280_));

    private static Block reg(String id, Block block) {
        block.id("minecraft:" + id);
        ForgeRegistries.BLOCKS.register(block.id(), block);
        return block;
    }

    /** a block by id ("stone" or "minecraft:stone"); air when unknown */
    public static Block byId(String id) {
        // Vanilla Blocks has no lookup by id like this. Air is returned here only when the parse
        // yields null; any other id is passed to the registry's getValue, so what a well-formed
        // but unregistered id gives depends on that registry.
        ResourceLocation loc = ResourceLocation.m_135820_(id);
        return loc == null ? f_50016_ : ForgeRegistries.BLOCKS.getValue(loc);
    }
}
