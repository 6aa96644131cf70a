// Stand-in for net.minecraft.world.InteractionHand (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND;
}
