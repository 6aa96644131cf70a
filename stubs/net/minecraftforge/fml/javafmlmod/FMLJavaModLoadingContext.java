// Stand-in for net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    /** current context */
    public static FMLJavaModLoadingContext get() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** the mod's own event bus */
    public IEventBus getModEventBus() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
