// Stand-in for net.minecraft.world.item.UseAnim (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.item;

public enum UseAnim {
    NONE, EAT, DRINK;
}
