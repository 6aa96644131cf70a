// Stand-in for net.minecraft.world.entity.LightningBolt (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity;

public class LightningBolt extends Entity {
}
