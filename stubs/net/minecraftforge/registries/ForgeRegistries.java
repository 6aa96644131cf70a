// Stand-in for net.minecraftforge.registries.ForgeRegistries (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraftforge.registries;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ForgeRegistries {
    /** blocks */
    public static final IForgeRegistry<Block> BLOCKS = null; // TODO-STANDIN
    /** items */
    public static final IForgeRegistry<Item> ITEMS = null; // TODO-STANDIN
    /** mob effects */
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = null; // TODO-STANDIN
    /** entity types (1.18 name) */
    public static final IForgeRegistry<EntityType<?>> ENTITIES = null; // TODO-STANDIN
}
