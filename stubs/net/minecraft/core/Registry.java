// Stand-in for net.minecraft.core.Registry (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public abstract class Registry<T> {
    /** BIOME_REGISTRY — key of the biome registry (compared with ResourceKey.m_211136_(), which returns a ResourceLocation: never equal in real MC) */
    public static final ResourceKey<Registry<Biome>> f_122885_ = null; // TODO-STANDIN
}
