// Stand-in for net.minecraft.tags.BlockTags (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /** LEAVES */
    public static final TagKey<Block> f_13035_ = null; // TODO-STANDIN
    /** PLANKS */
    public static final TagKey<Block> f_13090_ = null; // TODO-STANDIN
    /** LOGS */
    public static final TagKey<Block> f_13106_ = null; // TODO-STANDIN
    /** DIRT (#minecraft:dirt, 1.17 id) */
    public static final TagKey<Block> f_144274_ = null; // TODO-STANDIN
    /** MINEABLE_WITH_AXE (#minecraft:mineable/axe, 1.17 id; vanilla AxeItem uses it) */
    public static final TagKey<Block> f_144280_ = null; // TODO-STANDIN
}
