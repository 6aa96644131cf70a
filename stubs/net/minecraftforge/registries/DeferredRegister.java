// Stand-in for net.minecraftforge.registries.DeferredRegister (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    /** factory */
    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modId) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** queue an entry */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** attach to the mod bus */
    public void register(IEventBus bus) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
