// Stand-in for net.minecraft.world.entity.animal.Animal (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;

public abstract class Animal extends AgeableMob {
    /** spawnChildFromBreeding — DragonBaseMixin @Inject target string */
    public void m_27563_(ServerLevel level, Animal partner) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** resetLove — reflective fallback name in DragonEcologyBehavior */
    public void m_27594_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
