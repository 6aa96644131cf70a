// Stand-in for net.minecraft.world.entity.TamableAnimal (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.entity.animal.Animal;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    /** isTame */
    public boolean m_21824_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getOwnerUUID — null if untamed (MC declares it in OwnableEntity) */
    public UUID m_142504_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
