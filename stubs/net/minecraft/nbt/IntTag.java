// Stand-in for net.minecraft.nbt.IntTag (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    public IntTag(int value) { super(value, ""); }
}
