// Stand-in for net.minecraft.resources.ResourceLocation (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.resources;

public class ResourceLocation {
    /** getNamespace */
    public String m_135827_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getPath [also used as method reference] */
    public String m_135815_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** tryParse — null when the string is not a valid id */
    public static ResourceLocation m_135820_(String id) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
