// Stand-in for net.minecraft.nbt.FloatTag (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    public FloatTag(float value) { super(value, "f"); }
}
