// Stand-in for net.minecraftforge.registries.IForgeRegistry (Forge 40), written for this project: only the members its code calls.
package net.minecraftforge.registries;

import java.util.Collection;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /** id of a registered value, null if unregistered */
    ResourceLocation getKey(V value);
    /** value by id (null / default if absent) */
    V getValue(ResourceLocation key);
    void register(ResourceLocation key, V value);
    Collection<V> getValues();
    boolean containsKey(ResourceLocation key);
    /** the registry's own id, e.g. minecraft:block */
    ResourceLocation getRegistryName();
}
