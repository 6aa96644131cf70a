// Stand-in for net.minecraftforge.registries.ForgeRegistries (Forge 40), written for this project: only the members its code calls.
package net.minecraftforge.registries;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class ForgeRegistries {
    /** blocks */
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(new ResourceLocation("block"), () -> Blocks.f_50016_);
    /** items */
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(new ResourceLocation("item"), null);
    /** mob effects */
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>(new ResourceLocation("mob_effect"), null);
    /** entity types (1.18 name) */
    public static final IForgeRegistry<EntityType<?>> ENTITIES = new ForgeRegistry<>(new ResourceLocation("entity_type"), null);

    /** the order the loader fires registration in */
    public static final List<IForgeRegistry<?>> ALL = List.of(BLOCKS, ITEMS, MOB_EFFECTS, ENTITIES);

    private static final String[] VANILLA = {
            "net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
            "net.minecraft.world.effect.MobEffects", "net.minecraft.world.entity.EntityType"};
    private static boolean vanillaLoaded;

    /**
     * Initialises the classes whose static init registers the vanilla entries. Runs once, before the first
     * look-up (not from this class's own init, so that e.g. Blocks being initialised first, which registers
     * here, does not start Items while Blocks' constants are still null).
     */
    static void loadVanilla() {
        if (vanillaLoaded) return;
        vanillaLoaded = true;
        for (String name : VANILLA) {
            try {
                Class.forName(name, true, ForgeRegistries.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
