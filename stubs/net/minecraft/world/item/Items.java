// Stand-in for net.minecraft.world.item.Items (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.item;

public class Items {
    /** IRON_BLOCK (block item) */
    public static final Item f_41913_ = null; // TODO-STANDIN
    /** IRON_SWORD */
    public static final Item f_42383_ = null; // TODO-STANDIN
    /** IRON_SHOVEL */
    public static final Item f_42384_ = null; // TODO-STANDIN
    /** IRON_PICKAXE */
    public static final Item f_42385_ = null; // TODO-STANDIN
    /** IRON_AXE */
    public static final Item f_42386_ = null; // TODO-STANDIN
    /** IRON_HOE */
    public static final Item f_42387_ = null; // TODO-STANDIN
    /** IRON_INGOT */
    public static final Item f_42416_ = null; // TODO-STANDIN
    /** IRON_HELMET */
    public static final Item f_42468_ = null; // TODO-STANDIN
    /** IRON_CHESTPLATE */
    public static final Item f_42469_ = null; // TODO-STANDIN
    /** IRON_LEGGINGS */
    public static final Item f_42470_ = null; // TODO-STANDIN
    /** IRON_BOOTS */
    public static final Item f_42471_ = null; // TODO-STANDIN
    /** IRON_NUGGET */
    public static final Item f_42749_ = null; // TODO-STANDIN
    /** RAW_IRON_BLOCK (1.17 id; confirmed by vanilla recipe code that packs f_151050_ into it) */
    public static final Item f_150995_ = null; // TODO-STANDIN
    /** RAW_IRON (1.17 id; confirmed by Forge tag data raw_materials/iron) */
    public static final Item f_151050_ = null; // TODO-STANDIN
}
