// Stand-in for net.minecraft.resources.ResourceKey (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.resources;

public class ResourceKey<T> {
    /** location — id of the entry [also used as method reference] */
    public ResourceLocation m_135782_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** registry — id of the registry the key belongs to */
    public ResourceLocation m_211136_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
