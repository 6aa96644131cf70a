// Stand-in for net.minecraft.core.Holder (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    /** unwrapKey — key of the held value if registered */
    Optional<ResourceKey<T>> m_203543_();
}
