// Stand-in for net.minecraft.sounds.SoundEvent (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    public SoundEvent(ResourceLocation location) { this.location = location; }

    public ResourceLocation getLocation() { return location; }
    @Override public String toString() { return location.toString(); }
}
