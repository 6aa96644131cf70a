// Stand-in for net.minecraft.world.level.BlockGetter (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level;

public interface BlockGetter {
}
