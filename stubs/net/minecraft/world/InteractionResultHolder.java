// Stand-in for net.minecraft.world.InteractionResultHolder (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    /** pass(value) */
    public static <T> InteractionResultHolder<T> m_19098_(T value) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** consume(value) */
    public static <T> InteractionResultHolder<T> m_19096_(T value) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
