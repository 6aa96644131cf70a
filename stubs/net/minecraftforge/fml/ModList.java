// Stand-in for net.minecraftforge.fml.ModList (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraftforge.fml;

public class ModList {
    /** singleton */
    public static ModList get() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** mod present */
    public boolean isLoaded(String modId) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
