// Stand-in for net.minecraft.world.level.block.Blocks (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level.block;

public class Blocks {
    /** LAVA */
    public static final Block f_49991_ = null; // TODO-STANDIN
    /** SAND */
    public static final Block f_49992_ = null; // TODO-STANDIN
    /** RED_SAND */
    public static final Block f_49993_ = null; // TODO-STANDIN
    /** GOLD_ORE */
    public static final Block f_49995_ = null; // TODO-STANDIN
    /** NETHER_GOLD_ORE */
    public static final Block f_49998_ = null; // TODO-STANDIN
    /** JUNGLE_LOG */
    public static final Block f_50002_ = null; // TODO-STANDIN
    /** AIR */
    public static final Block f_50016_ = null; // TODO-STANDIN
    /** OAK_LEAVES */
    public static final Block f_50050_ = null; // TODO-STANDIN
    /** JUNGLE_LEAVES */
    public static final Block f_50053_ = null; // TODO-STANDIN
    /** SANDSTONE */
    public static final Block f_50062_ = null; // TODO-STANDIN
    /** CHISELED_SANDSTONE */
    public static final Block f_50063_ = null; // TODO-STANDIN
    /** CUT_SANDSTONE */
    public static final Block f_50064_ = null; // TODO-STANDIN
    /** STONE */
    public static final Block f_50069_ = null; // TODO-STANDIN
    /** GOLD_BLOCK */
    public static final Block f_50074_ = null; // TODO-STANDIN
    /** IRON_BLOCK */
    public static final Block f_50075_ = null; // TODO-STANDIN
    /** OBSIDIAN */
    public static final Block f_50080_ = null; // TODO-STANDIN
    /** FIRE */
    public static final Block f_50083_ = null; // TODO-STANDIN
    /** DIAMOND_ORE */
    public static final Block f_50089_ = null; // TODO-STANDIN
    /** DIAMOND_BLOCK */
    public static final Block f_50090_ = null; // TODO-STANDIN
    /** SNOW (layer) */
    public static final Block f_50125_ = null; // TODO-STANDIN
    /** ICE */
    public static final Block f_50126_ = null; // TODO-STANDIN
    /** SNOW_BLOCK */
    public static final Block f_50127_ = null; // TODO-STANDIN
    /** IRON_DOOR */
    public static final Block f_50166_ = null; // TODO-STANDIN
    /** IRON_BARS */
    public static final Block f_50183_ = null; // TODO-STANDIN
    /** CHAIN */
    public static final Block f_50184_ = null; // TODO-STANDIN
    /** MELON */
    public static final Block f_50186_ = null; // TODO-STANDIN
    /** CAULDRON */
    public static final Block f_50256_ = null; // TODO-STANDIN
    /** EMERALD_ORE */
    public static final Block f_50264_ = null; // TODO-STANDIN
    /** EMERALD_BLOCK */
    public static final Block f_50268_ = null; // TODO-STANDIN
    /** ANVIL */
    public static final Block f_50322_ = null; // TODO-STANDIN
    /** CHIPPED_ANVIL */
    public static final Block f_50323_ = null; // TODO-STANDIN
    /** DAMAGED_ANVIL */
    public static final Block f_50324_ = null; // TODO-STANDIN
    /** HOPPER */
    public static final Block f_50332_ = null; // TODO-STANDIN
    /** PACKED_ICE */
    public static final Block f_50354_ = null; // TODO-STANDIN
    /** LIME_STAINED_GLASS_PANE */
    public static final Block f_50361_ = null; // TODO-STANDIN
    /** IRON_TRAPDOOR */
    public static final Block f_50376_ = null; // TODO-STANDIN
    /** RED_SANDSTONE */
    public static final Block f_50394_ = null; // TODO-STANDIN
    /** CHISELED_RED_SANDSTONE */
    public static final Block f_50395_ = null; // TODO-STANDIN
    /** CUT_RED_SANDSTONE */
    public static final Block f_50396_ = null; // TODO-STANDIN
    /** FROSTED_ICE */
    public static final Block f_50449_ = null; // TODO-STANDIN
    /** SMOOTH_SANDSTONE */
    public static final Block f_50471_ = null; // TODO-STANDIN
    /** SMOOTH_RED_SANDSTONE */
    public static final Block f_50473_ = null; // TODO-STANDIN
    /** COARSE_DIRT */
    public static final Block f_50546_ = null; // TODO-STANDIN
    /** BLUE_ICE */
    public static final Block f_50568_ = null; // TODO-STANDIN
    /** PODZOL */
    public static final Block f_50599_ = null; // TODO-STANDIN
    /** NETHERITE_BLOCK */
    public static final Block f_50721_ = null; // TODO-STANDIN
    /** ANCIENT_DEBRIS */
    public static final Block f_50722_ = null; // TODO-STANDIN
    /** CRYING_OBSIDIAN */
    public static final Block f_50723_ = null; // TODO-STANDIN
    /** BEDROCK */
    public static final Block f_50752_ = null; // TODO-STANDIN
    /** DEEPSLATE_GOLD_ORE (1.17 id) */
    public static final Block f_152467_ = null; // TODO-STANDIN
    /** DEEPSLATE_DIAMOND_ORE (1.17 id) */
    public static final Block f_152474_ = null; // TODO-STANDIN
    /** DEEPSLATE_EMERALD_ORE (1.17 id; from ore lists in other code, not directly confirmed) */
    public static final Block f_152479_ = null; // TODO-STANDIN
    /** POWDER_SNOW (1.17 id; vanilla path-type code maps it to BlockPathTypes.POWDER_SNOW) */
    public static final Block f_152499_ = null; // TODO-STANDIN
    /** OXIDIZED_COPPER (1.17 id; last step of the vanilla weathering chain 504→503→502→501) */
    public static final Block f_152501_ = null; // TODO-STANDIN
    /** WEATHERED_COPPER (1.17 id) */
    public static final Block f_152502_ = null; // TODO-STANDIN
    /** EXPOSED_COPPER (1.17 id) */
    public static final Block f_152503_ = null; // TODO-STANDIN
    /** COPPER_BLOCK (1.17 id; Forge tag storage_blocks/copper) */
    public static final Block f_152504_ = null; // TODO-STANDIN
    /** OXIDIZED_CUT_COPPER (1.17 id) */
    public static final Block f_152507_ = null; // TODO-STANDIN
    /** WEATHERED_CUT_COPPER (1.17 id) */
    public static final Block f_152508_ = null; // TODO-STANDIN
    /** EXPOSED_CUT_COPPER (1.17 id) */
    public static final Block f_152509_ = null; // TODO-STANDIN
    /** CUT_COPPER (1.17 id; head of the cut-copper weathering chain 510→509→508→507) */
    public static final Block f_152510_ = null; // TODO-STANDIN
    /** ROOTED_DIRT (1.17 id; vanilla HoeItem/ShovelItem tables) */
    public static final Block f_152549_ = null; // TODO-STANDIN
    /** RAW_GOLD_BLOCK (1.17 id; Forge tag storage_blocks/raw_gold) */
    public static final Block f_152600_ = null; // TODO-STANDIN
}
