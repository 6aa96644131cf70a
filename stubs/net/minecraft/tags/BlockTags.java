// Stand-in for net.minecraft.tags.BlockTags (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private static TagKey<Block> tag(String path) { return TagKey.create(Registry.BLOCK_REGISTRY, new ResourceLocation(path)); }

    /** LEAVES */
    public static final TagKey<Block> f_13035_ = tag("leaves");
    /** PLANKS */
    public static final TagKey<Block> f_13090_ = tag("planks");
    /** LOGS */
    public static final TagKey<Block> f_13106_ = tag("logs");
    /** DIRT (#minecraft:dirt, 1.17 id) */
    public static final TagKey<Block> f_144274_ = tag("dirt");
    /** MINEABLE_WITH_AXE (#minecraft:mineable/axe, 1.17 id; vanilla AxeItem uses it) */
    public static final TagKey<Block> f_144280_ = tag("mineable/axe");
}
