// Stand-in for net.minecraft.core.Holder (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    /** unwrapKey — key of the held value if registered */
    Optional<ResourceKey<T>> m_203543_();

    /** the held value */
    T value();

    /** a holder of a value under its key (key may be null = unregistered) */
    static <T> Holder<T> of(ResourceKey<T> key, T value) {
        return new Holder<>() {
            public Optional<ResourceKey<T>> m_203543_() { return Optional.ofNullable(key); }
            public T value() { return value; }
            public String toString() { return "Holder[" + key + "]"; }
        };
    }
}
