// Stand-in for net.minecraftforge.registries.RegistryObject (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraftforge.registries;

import java.util.function.Supplier;

public final class RegistryObject<T> implements Supplier<T> {
    /** the registered value (throws before registration) */
    public T get() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
