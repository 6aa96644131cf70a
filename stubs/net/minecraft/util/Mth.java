// Stand-in for net.minecraft.util.Mth (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.util;

public class Mth {
    /** clamp(int) */
    public static int m_14045_(int value, int min, int max) { return value < min ? min : Math.min(value, max); }
}
