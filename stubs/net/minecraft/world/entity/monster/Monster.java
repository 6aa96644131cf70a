// Stand-in for net.minecraft.world.entity.monster.Monster (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.PathfinderMob;

public abstract class Monster extends PathfinderMob {
}
