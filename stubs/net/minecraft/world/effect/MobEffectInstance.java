// Stand-in for net.minecraft.world.effect.MobEffectInstance (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    /** main constructor used everywhere */
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }
    /** copy constructor (DragonAbilityEvents) */
    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }
    /** getDuration — remaining ticks */
    public int m_19557_() { return duration; }

    public MobEffect getEffect() { return effect; }
    public int getAmplifier() { return amplifier; }
    public boolean isAmbient() { return ambient; }
    public boolean showIcon() { return showIcon; }

    /** one tick of the owner: counts the duration down; false once expired */
    public boolean tick() {
        if (duration > 0) duration--;
        return duration > 0;
    }

    /** merges a re-applied instance of the same effect: a stronger one replaces, an equal one may extend; true if changed */
    public boolean update(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && other.duration > duration) {
            duration = other.duration;
            changed = true;
        }
        if (changed) {
            ambient = other.ambient;
            visible = other.visible;
            showIcon = other.showIcon;
        }
        return changed;
    }

    /** e.g. "minecraft:slowness 100t amp 1" */
    @Override public String toString() { return effect + " " + duration + "t amp " + amplifier; }
}
