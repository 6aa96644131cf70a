// Stand-in for net.minecraft.world.item.ItemStack (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.item;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item, int count) { this.item = item; this.count = count; }
    public ItemStack(Item item) { this(item, 1); }

    public int getCount() { return count; }
    public void grow(int amount) { count += amount; }

    /** isEmpty */
    public boolean m_41619_() { return item == null || count <= 0; }
    /** getItem (null for an empty stack, where the game answers air) */
    public Item m_41720_() { return m_41619_() ? null : item; }
    /** shrink */
    public void m_41774_(int amount) { count -= amount; }
    /** copy */
    public ItemStack m_41777_() { return m_41619_() ? f_41583_ : new ItemStack(item, count); }

    /** e.g. "2 noones_better_httyd_dragons:antidote" */
    @Override public String toString() { return m_41619_() ? "empty" : count + " " + item; }
}
