// Stand-in for net.minecraft.world.entity.animal.Cod (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Cod extends AbstractFish {
    public Cod(EntityType<? extends Cod> type, Level level) {
        super(type, level);
        setMaxHealth(3.0F);
    }
}
