// Stand-in for net.minecraft.nbt.Tag (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.nbt;

public interface Tag {
    /** getAsString — string form of the element (SNBT; the raw text for a string tag) */
    String m_7916_();

    /** deep copy */
    Tag copy();
}
