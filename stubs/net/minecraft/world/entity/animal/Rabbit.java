// Stand-in for net.minecraft.world.entity.animal.Rabbit (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.animal;

public class Rabbit extends Animal {
}
