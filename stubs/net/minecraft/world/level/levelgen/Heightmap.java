// Stand-in for net.minecraft.world.level.levelgen.Heightmap (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level.levelgen;

public class Heightmap {

    public enum Types {
        MOTION_BLOCKING_NO_LEAVES;
    }
}
