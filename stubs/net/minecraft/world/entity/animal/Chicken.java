// Stand-in for net.minecraft.world.entity.animal.Chicken (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Chicken extends Animal {
    public Chicken(EntityType<? extends Chicken> type, Level level) {
        super(type, level);
        setMaxHealth(4.0F);
    }
}
