// Stand-in for net.minecraft.core.NonNullList (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> items;

    private NonNullList(List<E> items) { this.items = items; }

    /** fixed-size list filled with the default value */
    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, Objects.requireNonNull(defaultValue))));
    }

    /** list access */
    public E get(int index) { return items.get(index); }
    /** list size */
    public int size() { return items.size(); }
    @Override public E set(int index, E value) { return items.set(index, Objects.requireNonNull(value)); }
}
