// Stand-in for net.minecraft.nbt.ByteTag (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    public ByteTag(byte value) { super(value, "b"); }
}
