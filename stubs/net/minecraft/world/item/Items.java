// Stand-in for net.minecraft.world.item.Items (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    private static Item register(String path, int maxStackSize) {
        Item item = new Item(new Item.Properties().m_41487_(maxStackSize));
        ForgeRegistries.ITEMS.register(new ResourceLocation(path), item);
        return item;
    }

    /** IRON_BLOCK (block item) */
    public static final Item f_41913_ = register("iron_block", 64);
    /** IRON_SWORD */
    public static final Item f_42383_ = register("iron_sword", 1);
    /** IRON_SHOVEL */
    public static final Item f_42384_ = register("iron_shovel", 1);
    /** IRON_PICKAXE */
    public static final Item f_42385_ = register("iron_pickaxe", 1);
    /** IRON_AXE */
    public static final Item f_42386_ = register("iron_axe", 1);
    /** IRON_HOE */
    public static final Item f_42387_ = register("iron_hoe", 1);
    /** IRON_INGOT */
    public static final Item f_42416_ = register("iron_ingot", 64);
    /** IRON_HELMET */
    public static final Item f_42468_ = register("iron_helmet", 1);
    /** IRON_CHESTPLATE */
    public static final Item f_42469_ = register("iron_chestplate", 1);
    /** IRON_LEGGINGS */
    public static final Item f_42470_ = register("iron_leggings", 1);
    /** IRON_BOOTS */
    public static final Item f_42471_ = register("iron_boots", 1);
    /** IRON_NUGGET */
    public static final Item f_42749_ = register("iron_nugget", 64);
    /** RAW_IRON_BLOCK (1.17 id; confirmed by vanilla recipe code that packs f_151050_ into it) */
    public static final Item f_150995_ = register("raw_iron_block", 64);
    /** RAW_IRON (1.17 id; confirmed by Forge tag data raw_materials/iron) */
    public static final Item f_151050_ = register("raw_iron", 64);
}
