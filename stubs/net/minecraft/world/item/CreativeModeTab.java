// Stand-in for net.minecraft.world.item.CreativeModeTab (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.item;

public abstract class CreativeModeTab {
    /** TAB_BREWING */
    public static final CreativeModeTab f_40758_ = new CreativeModeTab("brewing") {};

    private final String label;

    public CreativeModeTab(String label) { this.label = label; }

    @Override public String toString() { return label; }
}
