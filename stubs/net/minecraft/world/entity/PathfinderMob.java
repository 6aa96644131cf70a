// Stand-in for net.minecraft.world.entity.PathfinderMob (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity;

public abstract class PathfinderMob extends Mob {
}
