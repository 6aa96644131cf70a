// Stand-in for net.minecraftforge.common.MinecraftForge (Forge 40), written for this project: only the members its code calls.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** game (FORGE) event bus */
    public static final IEventBus EVENT_BUS = new EventBus();
}
