// Stand-in for net.minecraft.core.Registry (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public abstract class Registry<T> {
    /** BIOME_REGISTRY — key of the biome registry (its location is what ResourceKey.m_211136_() gives for a biome key) */
    public static final ResourceKey<Registry<Biome>> f_122885_ = ResourceKey.createRegistryKey(new ResourceLocation("worldgen/biome"));
    /** key of the dimension registry (for ResourceKey<Level>) */
    public static final ResourceKey<Registry<Level>> DIMENSION_REGISTRY = ResourceKey.createRegistryKey(new ResourceLocation("dimension"));
    /** key of the block registry (for block tags) */
    public static final ResourceKey<Registry<Block>> BLOCK_REGISTRY = ResourceKey.createRegistryKey(new ResourceLocation("block"));
    /** key of the fluid registry (for fluid tags) */
    public static final ResourceKey<Registry<Fluid>> FLUID_REGISTRY = ResourceKey.createRegistryKey(new ResourceLocation("fluid"));
}
