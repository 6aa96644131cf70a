// Stand-in for net.minecraft.world.effect.MobEffect (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.effect;

public class MobEffect {
    /** super-constructor used by SlitherwingVenomEffect [called via super(...)] */
    public MobEffect(MobEffectCategory category, int color) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
