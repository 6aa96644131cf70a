/*
 * Defines a harmful mob effect type, tagged with a fixed color value, that adds no behavior of its
 * own.
 */
package com.torroren.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class SlitherwingVenomEffect extends MobEffect {
    public SlitherwingVenomEffect() {
        super(MobEffectCategory.HARMFUL, 0x73977D);
    }
}
