// Stand-in for net.minecraft.tags.TagKey (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.tags;

public final class TagKey<T> {
}
