// Stand-in for net.minecraft.nbt.DoubleTag (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    public DoubleTag(double value) { super(value, "d"); }
}
