// Stand-in for the Isle of Berk mod class com.GACMD.isleofberk.IsleOfBerk, written for this project.
package com.GACMD.isleofberk;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBase;
import com.GACMD.isleofberk.registery.ModEntities;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The Isle of Berk mod: registers its entity types and plays the dragons' animations after each world tick. */
@Mod(IsleOfBerk.MOD_ID)
public class IsleOfBerk {
    public static final String MOD_ID = "isleofberk";

    public IsleOfBerk() {
        ModEntities.register();
        MinecraftForge.EVENT_BUS.register(this);
    }

    /** after every entity of the world ticked, each dragon's GeckoLib controllers run, as the client renderer would */
    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        for (Entity entity : event.world.entities()) {
            if (entity instanceof ADragonBase dragon && !dragon.isRemoved()) dragon.playAnimations();
        }
    }
}
