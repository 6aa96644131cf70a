// Stand-in for net.minecraft.nbt.IntArrayTag (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.stream.Collectors;

public class IntArrayTag implements Tag {
    private final int[] values;

    public IntArrayTag(int[] values) { this.values = values.clone(); }

    /**
     * A copy here; Minecraft returns the tag's own array, so writes change it.
     */
    public int[] getAsIntArray() { return values.clone(); }
    @Override public String m_7916_() { return "[I;" + Arrays.stream(values).mapToObj(Integer::toString).collect(Collectors.joining(",")) + "]"; }
    @Override public Tag copy() { return new IntArrayTag(values); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag a && Arrays.equals(a.values, values); }
    @Override public int hashCode() { return Arrays.hashCode(values); }
    @Override public String toString() { return m_7916_(); }
}
