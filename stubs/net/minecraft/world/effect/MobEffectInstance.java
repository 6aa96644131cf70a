// Stand-in for net.minecraft.world.effect.MobEffectInstance (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.effect;

public class MobEffectInstance {
    /** main constructor used everywhere */
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** copy constructor (DragonAbilityEvents) */
    public MobEffectInstance(MobEffectInstance other) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getDuration — remaining ticks */
    public int m_19557_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
