// Stand-in for net.minecraft.world.entity.decoration.ArmorStand (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.LivingEntity;

public class ArmorStand extends LivingEntity {
}
