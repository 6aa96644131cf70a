// Stand-in for net.minecraft.core.NonNullList (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.core;

import java.util.AbstractList;

public class NonNullList<E> extends AbstractList<E> {
    /** list access */
    public E get(int index) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** list size */
    public int size() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
