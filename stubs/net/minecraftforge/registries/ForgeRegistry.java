// Stand-in for net.minecraftforge.registries.ForgeRegistry (Forge 40), written for this project: a plain id <-> value map.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

/**
 * Keeps ids and values in two maps, one from id to value in registration order and one back from
 * value to id by object identity. Every read first calls ForgeRegistries.loadVanilla, and
 * registering an id twice throws.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Supplier<V> defaultValue;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    /** defaultValue answers getValue for an unknown id (null supplier: answer null) */
    public ForgeRegistry(ResourceLocation name, Supplier<V> defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate registration of " + key + " in " + name);
        byKey.put(key, value);
        keys.put(value, key);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        ForgeRegistries.loadVanilla();
        return keys.get(value);
    }

    @Override
    public synchronized V getValue(ResourceLocation key) {
        ForgeRegistries.loadVanilla();
        V v = byKey.get(key);
        return v != null || defaultValue == null ? v : defaultValue.get();
    }

    @Override
    public synchronized Collection<V> getValues() {
        ForgeRegistries.loadVanilla();
        return Collections.unmodifiableCollection(byKey.values());
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation key) {
        ForgeRegistries.loadVanilla();
        return byKey.containsKey(key);
    }

    @Override
    public ResourceLocation getRegistryName() { return name; }

    @Override
    public String toString() { return "Registry[" + name + "]"; }
}
