// Stand-in for net.minecraft.world.level.material.Fluid (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level.material;

public abstract class Fluid {
}
