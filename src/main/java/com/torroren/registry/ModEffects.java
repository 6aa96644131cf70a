/*
 * Queues the venom mob effect on a deferred registry under this mod's namespace; Forge builds it
 * only once the register is attached to a mod event bus.
 */
package com.torroren.registry;

import com.torroren.effect.SlitherwingVenomEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEffects {

    private ModEffects() {
    }

    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(
            ForgeRegistries.MOB_EFFECTS, "noones_better_httyd_dragons");

    /**
     * Registered as noones_better_httyd_dragons:slitherwing_venom.
     */
    public static final RegistryObject<MobEffect> SLITHERWING_VENOM = MOB_EFFECTS.register(
            "slitherwing_venom", SlitherwingVenomEffect::new);
}
