// Stand-in for net.minecraft.world.effect.MobEffectCategory (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL;
}
