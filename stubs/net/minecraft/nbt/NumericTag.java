// Stand-in for net.minecraft.nbt.NumericTag (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.nbt;

/** a number element; its SNBT form is the value followed by the type suffix */
public abstract class NumericTag implements Tag {
    private final Number value;
    private final String suffix;

    protected NumericTag(Number value, String suffix) { this.value = value; this.suffix = suffix; }

    public Number getAsNumber() { return value; }
    @Override public String m_7916_() { return value + suffix; }
    @Override public Tag copy() { return this; }
    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((NumericTag) o).value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    @Override public String toString() { return m_7916_(); }
}
