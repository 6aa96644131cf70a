// Stand-in for net.minecraft.world.effect.MobEffect (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    /** super-constructor used by SlitherwingVenomEffect [called via super(...)] */
    public MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }

    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }

    /** id in ForgeRegistries.MOB_EFFECTS, null if unregistered */
    public ResourceLocation getRegistryName() { return ForgeRegistries.MOB_EFFECTS.getKey(this); }

    @Override public String toString() { ResourceLocation id = getRegistryName(); return id == null ? "<unregistered effect>" : id.toString(); }
}
