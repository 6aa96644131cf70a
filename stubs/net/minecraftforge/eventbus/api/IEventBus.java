// Stand-in for net.minecraftforge.eventbus.api.IEventBus (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** registers @SubscribeEvent methods of the object (instance handlers here) */
    void register(Object target);
}
