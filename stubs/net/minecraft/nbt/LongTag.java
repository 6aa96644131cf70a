// Stand-in for net.minecraft.nbt.LongTag (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    public LongTag(long value) { super(value, "L"); }
}
