// Stand-in for net.minecraftforge.fml.common.Mod (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraftforge.fml.common;

public @interface Mod {
    String value();
}
