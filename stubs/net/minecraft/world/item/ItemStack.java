// Stand-in for net.minecraft.world.item.ItemStack (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.item;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = null; // TODO-STANDIN
    /** isEmpty */
    public boolean m_41619_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getItem */
    public Item m_41720_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** shrink */
    public void m_41774_(int amount) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** copy */
    public ItemStack m_41777_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
