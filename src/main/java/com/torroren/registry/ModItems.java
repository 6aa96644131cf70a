/*
 * Queues the antidote on a deferred item registry under the namespace ModEffects also uses; Forge
 * creates it only once the register joins a mod event bus.
 */
package com.torroren.registry;

import com.torroren.item.AntidoteItem;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {

    private ModItems() {
    }

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(
            ForgeRegistries.ITEMS, "noones_better_httyd_dragons");

    /**
     * The supplier builds a fresh AntidoteItem when registration runs, not when this class loads.
     */
    public static final RegistryObject<Item> ANTIDOTE = ITEMS.register("antidote",
            () -> new AntidoteItem(new Item.Properties()
                    .m_41491_(CreativeModeTab.f_40758_)
                    .m_41487_(16)));
}
