/*
 * Sets up the mod when Forge constructs it. It registers the effect and item deferred registers on
 * the mod event bus, registers a server-type config spec, and subscribes one ability event handler
 * object and one command object to the global Forge event bus.
 */
package com.torroren;

import com.torroren.command.ArchipelagoAbilityCommands;
import com.torroren.config.DragonAbilityConfig;
import com.torroren.event.DragonAbilityEvents;
import com.torroren.registry.ModEffects;
import com.torroren.registry.ModItems;
import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(TorroRen.MOD_ID)
public class TorroRen {
    public static final String MOD_ID = "noones_better_httyd_dragons";
    public static final Logger LOGGER = LogUtils.getLogger();

    public TorroRen() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModEffects.MOB_EFFECTS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, DragonAbilityConfig.SPEC);

        MinecraftForge.EVENT_BUS.register(new DragonAbilityEvents());
        MinecraftForge.EVENT_BUS.register(new ArchipelagoAbilityCommands());
    }
}
