// Stand-in for net.minecraft.world.InteractionResult (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;

}
