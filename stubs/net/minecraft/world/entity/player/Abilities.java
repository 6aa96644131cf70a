// Stand-in for net.minecraft.world.entity.player.Abilities (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.player;

public class Abilities {
    /** instabuild — creative mode (no item cost) */
    public boolean f_35937_;
}
